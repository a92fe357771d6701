package stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

/**
 * Retrofit endpoints of the session (br.linx.dmscore TokenService and MonitorsqlService): the
 * OAuth-style password grant and the SQL monitor id. Issued tokens are kept in the store
 * (table "Tokens") so the other /LinxDms/ endpoints can check their Authorization header.
 */
public final class TokenEndpoints {

	private static final SecureRandom RANDOM = new SecureRandom();

	private TokenEndpoints() {
	}

	static void registrar(DmsServer server) {
		Store store = server.getStore();

		server.linxDms("POST", "token", requisicao -> token(store, requisicao.formulario()));

		server.linxDms("POST", "api/MonitorSql/{codUser}", requisicao -> {
			String codUser = requisicao.parametro("codUser");
			if (store.primeiro("Usuarios", u -> codUser.equals(Json.texto(u, "CodigoUsuario"))) == null) {
				JsonObject erro = new JsonObject();
				erro.addProperty("Message", "Usuário não encontrado: " + codUser);
				return RespostaHttp.json(400, erro);
			}
			long idSeq = store.proximoNumero("MonitorSql");
			JsonObject registro = new JsonObject();
			registro.addProperty("IdSeq", idSeq);
			registro.addProperty("CodigoUsuario", codUser);
			registro.addProperty("Data", System.currentTimeMillis());
			store.inserir("MonitorSql", registro);
			return RespostaHttp.json(200, String.valueOf(idSeq));
		});
	}

	/** Form fields grant_type=password, username, password. */
	static RespostaHttp token(Store store, Map<String, String> campos) {
		if (!"password".equals(campos.get("grant_type")))
			return erro("unsupported_grant_type", "O tipo de concessão deve ser password.");
		String username = campos.get("username");
		String password = campos.get("password");
		JsonObject usuario = username == null ? null : LoginOperacoes.usuario(store, username);
		if (usuario == null || !Json.texto(usuario, "Senha").equals(password))
			return erro("invalid_grant", "Usuário ou senha inválidos.");

		long validade = Long.parseLong(store.valor("ValidadeTokenSegundos"));
		byte[] bytes = new byte[32];
		RANDOM.nextBytes(bytes);
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);

		JsonObject registro = new JsonObject();
		registro.addProperty("Token", token);
		registro.addProperty("CodigoUsuario", Json.texto(usuario, "CodigoUsuario"));
		registro.addProperty("Expira", System.currentTimeMillis() + validade * 1000);
		store.inserir("Tokens", registro);

		JsonObject json = new JsonObject();
		json.addProperty("access_token", token);
		json.addProperty("token_type", "bearer");
		json.addProperty("expires_token_in", validade);
		return RespostaHttp.json(200, json);
	}

	/**
	 * The user of a request's "Authorization: <token_type> <token>" header when the token was
	 * issued here and has not expired, else null.
	 */
	public static JsonObject usuarioAutenticado(Store store, Requisicao requisicao) {
		String cabecalho = requisicao.cabecalho("Authorization");
		if (cabecalho == null || cabecalho.trim().indexOf(' ') < 0)
			return null;
		String token = cabecalho.trim().substring(cabecalho.trim().indexOf(' ') + 1).trim();
		long agora = System.currentTimeMillis();
		JsonObject registro = store.primeiro("Tokens",
				t -> token.equals(Json.texto(t, "Token")) && t.get("Expira").getAsLong() > agora);
		if (registro == null)
			return null;
		String codigo = Json.texto(registro, "CodigoUsuario");
		return store.primeiro("Usuarios", u -> codigo.equals(Json.texto(u, "CodigoUsuario")));
	}

	private static RespostaHttp erro(String erro, String descricao) {
		JsonObject json = new JsonObject();
		json.addProperty("error", erro);
		json.addProperty("error_description", descricao);
		return RespostaHttp.json(400, json);
	}
}
