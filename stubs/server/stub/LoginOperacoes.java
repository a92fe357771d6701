package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Locale;

/** Start of a session: DB version, connection check and login (LoginActivity). */
public final class LoginOperacoes {

	private LoginOperacoes() {
	}

	static void registrar(DmsServer server) {
		Store store = server.getStore();

		server.operacao("BUSCA_VERSAO_BD", corpo -> {
			JsonObject json = Json.ok();
			json.addProperty("CodigoVersaoBD", store.valor("VersaoBanco"));
			return json.toString();
		});

		server.operacao("VERIFICAR_CONEXAO", corpo -> Json.ok().toString());

		server.operacao("EFETUAR_LOGIN", corpo -> {
			try {
				return efetuarLogin(store, Json.corpoObjeto(corpo)).toString();
			} catch (ErroServico e) {
				return loginRecusado(e).toString();
			}
		});
	}

	/**
	 * A refused login keeps the reply's keys, empty (RespostaLogin(JSONObject) requires Usuario,
	 * Filiais and InstanciaBd and reads null Filiais and "" InstanciaBd as none), so the app reads
	 * the Resposta and shows its message.
	 */
	static JsonObject loginRecusado(ErroServico erro) {
		JsonObject usuario = new JsonObject();
		usuario.addProperty("CodigoUsuario", "");
		usuario.addProperty("NomeUsuario", "");
		JsonObject json = new JsonObject();
		json.add("Resposta", Json.resposta(erro.getCodigo(), erro.getMessage()));
		json.add("Usuario", usuario);
		json.add("Filiais", JsonNull.INSTANCE);
		json.addProperty("InstanciaBd", "");
		return json;
	}

	/**
	 * Body EntradaLogin {"Login","Senha","CodigoDispositivo"}. The login is matched trimmed and
	 * without regard to case, the password exactly. The reply lists the user's branches, each with
	 * its functionalities and the user's default one marked Padrao.
	 */
	static JsonObject efetuarLogin(Store store, JsonObject entrada) throws ErroServico {
		String login = Json.texto(entrada, "Login");
		String senha = Json.texto(entrada, "Senha");
		if (login == null || login.trim().isEmpty() || senha == null || senha.isEmpty())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Informe o login e a senha.");

		JsonObject usuario = usuario(store, login);
		if (usuario == null || !senha.equals(Json.texto(usuario, "Senha")))
			throw new ErroServico(ErroServico.ACESSO_NEGADO, "Usuário ou senha inválidos.");

		String filialPadrao = Json.texto(usuario, "FilialPadrao");
		JsonArray filiais = new JsonArray();
		for (JsonElement codigo : usuario.getAsJsonArray("Filiais")) {
			JsonObject filial = store.primeiro("Filiais", f -> Json.texto(f, "CodigoFilial").equals(codigo.getAsString()));
			if (filial == null)
				continue;
			JsonObject item = Json.projetar(filial, "CodigoFilial", "NomeFilial", "Bandeira");
			item.addProperty("Padrao", codigo.getAsString().equals(filialPadrao));
			item.add("Funcionalidades", filial.get("Funcionalidades"));
			filiais.add(item);
		}

		JsonObject instancia = new JsonObject();
		instancia.addProperty("Instancia", store.valor("InstanciaBd"));

		JsonObject resposta = Json.ok();
		resposta.add("Usuario", Json.projetar(usuario, "CodigoUsuario", "NomeUsuario"));
		resposta.add("Filiais", filiais);
		resposta.add("InstanciaBd", instancia);
		return resposta;
	}

	/** The user whose login matches, trimmed and without regard to case, or null. */
	static JsonObject usuario(Store store, String login) {
		String loginNormalizado = login.trim().toLowerCase(Locale.ROOT);
		return store.primeiro("Usuarios", u -> Json.texto(u, "Login").toLowerCase(Locale.ROOT).equals(loginNormalizado));
	}
}
