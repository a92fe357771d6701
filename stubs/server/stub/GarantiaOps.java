package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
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
		List<JsonObject> notas = Store.carregar(SEED).listar("Notas");

		server.linxDmsAutenticado("GET", "api/Fabrica/Hpe/Ivv/TiposTransacao", requisicao -> {
			Set<String> tipos = new LinkedHashSet<>();
			for (JsonObject nota : notas)
				tipos.add(nota.get("TipoTransacao").getAsString());
			JsonArray resposta = new JsonArray();
			for (String tipo : tipos) {
				JsonObject item = new JsonObject();
				item.addProperty("TipoTransacao", tipo);
				resposta.add(item);
			}
			return RespostaHttp.json(200, resposta);
		});

		server.linxDmsAutenticado("POST", "api/Fabrica/Hpe/Ivv/Notas", requisicao -> {
			JsonObject filtro = JsonParser.parseString(requisicao.texto()).getAsJsonObject();
			JsonArray resposta = new JsonArray();
			for (JsonObject nota : notas)
				if (atende(nota, filtro))
					resposta.add(nota);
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
