package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The app's update check (POST /VersaoAndroid/RetornaVersaoAndroid.php) and APK download (GET of
 * any path ending .apk), which the app sends to the update host of its settings.
 */
public final class AtualizacaoEndpoints {

	private AtualizacaoEndpoints() {
	}

	static void registrar(DmsServer server) {
		Store store = server.getStore();

		server.rota("POST", "/VersaoAndroid/RetornaVersaoAndroid.php", requisicao -> {
			String aplicativo;
			String versao;
			try {
				JsonObject entrada = JsonParser.parseString(requisicao.texto()).getAsJsonObject();
				aplicativo = Json.texto(entrada, "aplicativo");
				versao = Json.texto(entrada, "versao");
			} catch (JsonParseException | IllegalStateException e) {
				Map<String, String> campos = requisicao.formulario();
				aplicativo = campos.get("aplicativo");
				versao = campos.get("versao");
			}
			String[] partes = versao == null ? new String[0] : versao.trim().split("\\.");
			if (aplicativo == null || partes.length < 2)
				return RespostaHttp.texto(400, "Informe aplicativo e versao (major.minor[.build]).");
			return RespostaHttp.texto(200, String.valueOf(ultimoBuild(store, aplicativo, partes[0] + "." + partes[1])));
		});

		server.rotaSufixo("GET", ".apk", requisicao -> {
			JsonObject apk = store.objeto("Apk");
			return new RespostaHttp(200, "application/vnd.android.package-archive",
					Base64.getDecoder().decode(Json.texto(apk, "ConteudoBase64")));
		});
	}

	/**
	 * The highest build number stored for the application within the major.minor release
	 * ("5.14" finds 5.14.0, 5.14.3, ...), or 0 when there is none.
	 */
	static int ultimoBuild(Store store, String aplicativo, String release) {
		List<JsonObject> versoes = store.listar("VersoesAndroid", v -> aplicativo.equalsIgnoreCase(Json.texto(v, "Aplicativo"))
				&& Json.texto(v, "Versao").startsWith(release + "."));
		int ultimo = 0;
		for (JsonObject v : versoes)
			ultimo = Math.max(ultimo, Integer.parseInt(Json.texto(v, "Versao").substring(release.length() + 1)));
		return ultimo;
	}
}
