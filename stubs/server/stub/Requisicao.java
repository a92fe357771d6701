package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request as the handlers see it: method, path, path parameters, headers and body. */
public class Requisicao {

	private final HttpExchange exchange;
	private final byte[] corpo;
	private final Map<String, String> parametros;

	Requisicao(HttpExchange exchange, Map<String, String> parametros) throws IOException {
		this.exchange = exchange;
		this.parametros = parametros;
		try (InputStream in = exchange.getRequestBody()) {
			this.corpo = in.readAllBytes();
		}
	}

	public String metodo() {
		return exchange.getRequestMethod();
	}

	public String caminho() {
		return exchange.getRequestURI().getPath();
	}

	/** The raw query string of the URI (after "?"), or null. */
	public String query() {
		return exchange.getRequestURI().getRawQuery();
	}

	/** The query string's name=value pairs, decoded (a name without "=" gets ""). */
	public Map<String, String> consulta() {
		Map<String, String> valores = new LinkedHashMap<>();
		String query = query();
		if (query == null)
			return valores;
		for (String par : query.split("&")) {
			int i = par.indexOf('=');
			String nome = i < 0 ? par : par.substring(0, i);
			String valor = i < 0 ? "" : par.substring(i + 1);
			valores.put(URLDecoder.decode(nome, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
		}
		return valores;
	}

	/** A {nome} segment of the route's path. */
	public String parametro(String nome) {
		return parametros.get(nome);
	}

	public String cabecalho(String nome) {
		return exchange.getRequestHeaders().getFirst(nome);
	}

	public String texto() {
		return new String(corpo, StandardCharsets.UTF_8);
	}

	/**
	 * The body for a PostTask operation: UTF-8 text, except a multipart/form-data body, which is read as
	 * ISO-8859-1 so that each byte of its file parts stays one char (VendasOps.Multipart decodes its text parts).
	 */
	public String textoOperacao() {
		String tipo = cabecalho("Content-Type");
		boolean multipart = tipo != null && tipo.toLowerCase().startsWith("multipart/form-data");
		return new String(corpo, multipart ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
	}

	/** The fields of an application/x-www-form-urlencoded body. */
	public Map<String, String> formulario() {
		Map<String, String> campos = new HashMap<>();
		String texto = texto();
		if (texto.isEmpty())
			return campos;
		for (String par : texto.split("&")) {
			int i = par.indexOf('=');
			String nome = i < 0 ? par : par.substring(0, i);
			String valor = i < 0 ? "" : par.substring(i + 1);
			campos.put(decodificar(nome), decodificar(valor));
		}
		return campos;
	}

	private static String decodificar(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
