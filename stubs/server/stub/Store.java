package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in's in-memory store: the seed file's JSON object, one top-level key per table (an
 * array of records) or value. Every read hands out copies, every write goes through a synchronized
 * method, so handlers running on different threads never see a half-made change. Nothing is
 * written back to the seed file.
 */
public class Store {

	private final JsonObject dados;

	private Store(JsonObject dados) {
		this.dados = dados;
	}

	public static Store carregar(Path seed) throws IOException {
		String texto = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
		return new Store(JsonParser.parseString(texto).getAsJsonObject());
	}

	/** A top-level scalar of the seed as text ("VersaoBanco", "InstanciaBd", ...), or null. */
	public synchronized String valor(String chave) {
		JsonElement e = dados.get(chave);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A copy of a top-level object of the seed, or null. */
	public synchronized JsonObject objeto(String chave) {
		JsonElement e = dados.get(chave);
		return e == null || !e.isJsonObject() ? null : e.getAsJsonObject().deepCopy();
	}

	/** Copies of the records of a table that pass the filter, in stored order. */
	public synchronized List<JsonObject> listar(String tabela, Predicate<JsonObject> filtro) {
		List<JsonObject> lista = new ArrayList<>();
		for (JsonElement e : tabela(tabela)) {
			JsonObject registro = e.getAsJsonObject();
			if (filtro.test(registro))
				lista.add(registro.deepCopy());
		}
		return lista;
	}

	public List<JsonObject> listar(String tabela) {
		return listar(tabela, r -> true);
	}

	/** A copy of the first record of a table that passes the filter, or null. */
	public synchronized JsonObject primeiro(String tabela, Predicate<JsonObject> filtro) {
		List<JsonObject> lista = listar(tabela, filtro);
		return lista.isEmpty() ? null : lista.get(0);
	}

	/** Appends a copy of the record to the table (created when missing). */
	public synchronized void inserir(String tabela, JsonObject registro) {
		tabela(tabela).add(registro.deepCopy());
	}

	/** Applies the change to every record of the table that passes the filter. */
	public synchronized void atualizar(String tabela, Predicate<JsonObject> filtro, java.util.function.Consumer<JsonObject> mudanca) {
		for (JsonElement e : tabela(tabela))
			if (filtro.test(e.getAsJsonObject()))
				mudanca.accept(e.getAsJsonObject());
	}

	/** Removes every record of the table that passes the filter. */
	public synchronized void remover(String tabela, Predicate<JsonObject> filtro) {
		java.util.Iterator<JsonElement> it = tabela(tabela).iterator();
		while (it.hasNext())
			if (filtro.test(it.next().getAsJsonObject()))
				it.remove();
	}

	/**
	 * Next number of a named sequence (seed object "Sequencias"; a sequence not in the seed starts
	 * at 1).
	 */
	public synchronized long proximoNumero(String sequencia) {
		if (!dados.has("Sequencias"))
			dados.add("Sequencias", new JsonObject());
		JsonObject sequencias = dados.getAsJsonObject("Sequencias");
		long proximo = sequencias.has(sequencia) ? sequencias.get(sequencia).getAsLong() + 1 : 1;
		sequencias.addProperty(sequencia, proximo);
		return proximo;
	}

	private JsonArray tabela(String nome) {
		if (!dados.has(nome))
			dados.add(nome, new JsonArray());
		return dados.getAsJsonArray(nome);
	}
}
