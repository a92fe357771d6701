package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Warranty registration area of the stand-in (tile 16): the vehicle sale invoices of the branches, seeded
 * from stubs/data/garantia.json, their transaction types, and the search with the app's filter.
 */
public final class GarantiaOps {

	public static final Path SEED = Paths.get("stubs", "data", "garantia.json");

	private GarantiaOps() {
	}

	static void registrar(DmsServer server) throws IOException {
		JsonArray notas = JsonParser.parseString(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonArray("Notas");

		server.linxDms("GET", "api/Fabrica/Hpe/Ivv/TiposTransacao", requisicao -> {
			if (TokenEndpoints.usuarioAutenticado(server.getStore(), requisicao) == null)
				return RespostaHttp.texto(401, "Token ausente ou inválido.");
			Set<String> tipos = new LinkedHashSet<>();
			for (JsonElement nota : notas)
				tipos.add(nota.getAsJsonObject().get("TipoTransacao").getAsString());
			JsonArray resposta = new JsonArray();
			for (String tipo : tipos) {
				JsonObject item = new JsonObject();
				item.addProperty("TipoTransacao", tipo);
				resposta.add(item);
			}
			return RespostaHttp.json(200, resposta);
		});

		server.linxDms("POST", "api/Fabrica/Hpe/Ivv/Notas", requisicao -> {
			if (TokenEndpoints.usuarioAutenticado(server.getStore(), requisicao) == null)
				return RespostaHttp.texto(401, "Token ausente ou inválido.");
			JsonObject filtro = JsonParser.parseString(requisicao.texto()).getAsJsonObject();
			JsonArray resposta = new JsonArray();
			for (JsonElement elemento : notas) {
				JsonObject nota = elemento.getAsJsonObject();
				if (atende(nota, filtro))
					resposta.add(nota);
			}
			return RespostaHttp.json(200, resposta);
		});
	}

	/** Each filter key present must match: numbers and codes exactly, names by part, the sale date by day. */
	static boolean atende(JsonObject nota, JsonObject filtro) {
		for (String chave : new String[] { "Empresa", "Revenda", "TipoTransacao", "CpfCnpj", "Cliente", "Placa", "Chassi", "NumeroNotaFiscal" })
			if (filtro.has(chave) && !filtro.get(chave).getAsString().equalsIgnoreCase(nota.get(chave).getAsString()))
				return false;
		if (filtro.has("NomeCliente") && !nota.get("NomeCliente").getAsString().toUpperCase()
				.contains(filtro.get("NomeCliente").getAsString().toUpperCase()))
			return false;
		return !filtro.has("DataVenda") || nota.get("DataVenda").getAsString().substring(0, 10)
				.equals(filtro.get("DataVenda").getAsString().substring(0, 10));
	}
}
