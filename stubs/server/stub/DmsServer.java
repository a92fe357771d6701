/*
 * Stand-in for the dealer back-end (the DMS web service the app talks to), for tests and local runs.
 * It is not the real service: one small HTTP server on 127.0.0.1 that answers, from an in-memory
 * store seeded from stubs/data/seed.json, the PostTask operations (POST /LinxDmsMobile/<OPERACAO>),
 * the Retrofit endpoints of br.linx.dmscore (under /LinxDms/), the update check and the APK download.
 * Every answer is computed from the request and the store. It holds no licence logic.
 *
 * By hand: DmsServer [port] [seed file]   (port 0 or none = a free port, printed at start).
 */
package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class DmsServer {

	public static final Path SEED = Paths.get("stubs", "data", "seed.json");
	public static final String PREFIXO_OPERACOES = "/LinxDmsMobile/";
	public static final String PREFIXO_LINX_DMS = "/LinxDms/";

	/** Handler of one PostTask operation: request body in, reply text out (HTTP 200). */
	public interface Operacao {
		String responder(String corpo) throws Exception;
	}

	/** Handler of any other route. */
	public interface Rota {
		RespostaHttp responder(Requisicao requisicao) throws Exception;
	}

	private static class Registro {
		final String metodo;
		final String modelo;
		final Predicate<String> casaCaminho;
		final Rota rota;

		Registro(String metodo, String modelo, Predicate<String> casaCaminho, Rota rota) {
			this.metodo = metodo;
			this.modelo = modelo;
			this.casaCaminho = casaCaminho;
			this.rota = rota;
		}
	}

	private final Store store;
	private final Map<String, Operacao> operacoes = new ConcurrentHashMap<>();
	private final List<Registro> rotas = new ArrayList<>();
	private HttpServer server;
	private ExecutorService executor;
	private boolean verbose;

	public DmsServer() throws IOException {
		this(SEED);
	}

	public DmsServer(Path seed) throws IOException {
		this.store = Store.carregar(seed);
		LoginOperacoes.registrar(this);
		TabelasAuxiliaresOperacoes.registrar(this);
		TokenEndpoints.registrar(this);
		AtualizacaoEndpoints.registrar(this);
		VendasOps.registrar(this);
		GarantiaOps.registrar(this);
		CheckinOps.registrar(this);
		OficinaOps.registrar(this);
		AtendimentoOps.registrar(this);
		PgsOps.registrar(this);
	}

	public Store getStore() {
		return store;
	}

	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::atender);
		server.start();
	}

	public synchronized int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Registers the handler of the PostTask operation {@code nome} (POST /LinxDmsMobile/nome). */
	public void operacao(String nome, Operacao operacao) {
		operacoes.put(nome, operacao);
	}

	/** Registers a Retrofit endpoint: {@code modelo} is the path under /LinxDms/, {name} segments match any value. */
	public void linxDms(String metodo, String modelo, Rota rota) {
		rota(metodo, PREFIXO_LINX_DMS + modelo, rota);
	}

	/** As linxDms, for an endpoint that needs the Authorization header of an issued token (401 otherwise). */
	public void linxDmsAutenticado(String metodo, String modelo, Rota rota) {
		linxDms(metodo, modelo, requisicao -> TokenEndpoints.usuarioAutenticado(store, requisicao) == null
				? RespostaHttp.texto(401, "Token ausente ou inválido.") : rota.responder(requisicao));
	}

	/** Registers a route by path template ({name} segments match any value). */
	public synchronized void rota(String metodo, String modelo, Rota rota) {
		rotas.add(new Registro(metodo, modelo, caminho -> casar(modelo, caminho) != null, rota));
	}

	/** Registers a route for every path that ends with {@code sufixo}. */
	public synchronized void rotaSufixo(String metodo, String sufixo, Rota rota) {
		rotas.add(new Registro(metodo, null, caminho -> caminho.endsWith(sufixo), rota));
	}

	private void atender(HttpExchange exchange) throws IOException {
		RespostaHttp resposta;
		String caminho = exchange.getRequestURI().getPath();
		try {
			if (caminho.startsWith(PREFIXO_OPERACOES) && !temRotaGet(exchange, caminho))
				resposta = atenderOperacao(exchange, caminho.substring(PREFIXO_OPERACOES.length()));
			else
				resposta = atenderRota(exchange, caminho);
		} catch (Exception e) {
			e.printStackTrace();
			resposta = RespostaHttp.texto(500, e.toString());
		}
		if (verbose)
			System.out.println(exchange.getRequestMethod() + " " + caminho + " -> " + resposta.status);
		exchange.getResponseHeaders().set("Content-Type", resposta.tipo);
		exchange.sendResponseHeaders(resposta.status, resposta.corpo.length == 0 ? -1 : resposta.corpo.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(resposta.corpo);
		}
	}

	/** A GET under /LinxDmsMobile/ that a route serves (e.g. RECUPERAR_PDF, a download). */
	private synchronized boolean temRotaGet(HttpExchange exchange, String caminho) {
		if (!"GET".equals(exchange.getRequestMethod()))
			return false;
		for (Registro r : rotas)
			if (r.metodo.equals("GET") && r.casaCaminho.test(caminho))
				return true;
		return false;
	}

	private RespostaHttp atenderOperacao(HttpExchange exchange, String nome) throws Exception {
		Operacao operacao = operacoes.get(nome);
		if (operacao == null)
			return RespostaHttp.texto(404, "Operação desconhecida: " + nome);
		if (!exchange.getRequestMethod().equals("POST"))
			return RespostaHttp.texto(405, "Use POST");
		Requisicao requisicao = new Requisicao(exchange, new HashMap<>());
		String texto;
		try {
			texto = operacao.responder(requisicao.textoOperacao());
		} catch (ErroServico e) {
			JsonObject json = new JsonObject();
			json.add("Resposta", Json.resposta(e.getCodigo(), e.getMessage()));
			texto = json.toString();
		}
		return RespostaHttp.json(200, texto);
	}

	private RespostaHttp atenderRota(HttpExchange exchange, String caminho) throws Exception {
		List<Registro> lista;
		synchronized (this) {
			lista = new ArrayList<>(rotas);
		}
		boolean outroMetodo = false;
		for (Registro r : lista) {
			if (!r.casaCaminho.test(caminho))
				continue;
			if (!r.metodo.equals(exchange.getRequestMethod())) {
				outroMetodo = true;
				continue;
			}
			Map<String, String> parametros = r.modelo == null ? new HashMap<>() : casar(r.modelo, caminho);
			return r.rota.responder(new Requisicao(exchange, parametros));
		}
		return outroMetodo ? RespostaHttp.texto(405, "Método não aceito") : RespostaHttp.texto(404, "Não encontrado: " + caminho);
	}

	/** The {name} values of the path when it fits the template, else null. */
	static Map<String, String> casar(String modelo, String caminho) {
		String[] partesModelo = modelo.split("/", -1);
		String[] partes = caminho.split("/", -1);
		if (partesModelo.length != partes.length)
			return null;
		Map<String, String> parametros = new HashMap<>();
		for (int i = 0; i < partes.length; i++) {
			String p = partesModelo[i];
			if (p.startsWith("{") && p.endsWith("}") && !partes[i].isEmpty())
				parametros.put(p.substring(1, p.length() - 1), partes[i]);
			else if (!p.equals(partes[i]))
				return null;
		}
		return parametros;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		DmsServer dmsServer = args.length > 1 ? new DmsServer(Paths.get(args[1])) : new DmsServer();
		dmsServer.verbose = true;
		dmsServer.start(port);
		System.out.println("DMS stand-in listening on http://127.0.0.1:" + dmsServer.getPort() + " (Ctrl+C stops it)");
	}
}
