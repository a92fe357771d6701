package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * PGS board and customer history area of the stand-in: the board's steps (status with their
 * movement type), the vehicles of each branch on the board and their moves between steps, and the
 * customers' workshop visits. Records live in its own store, seeded from stubs/data/pgs.json; users
 * and tokens come from the server's store. Endpoints: the app's PgsService and HistoricoClienteService.
 */
public final class PgsOps {

	public static final Path SEED = Paths.get("stubs", "data", "pgs.json");
	private static final Map<DmsServer, PgsOps> INSTANCIAS = Collections.synchronizedMap(new WeakHashMap<>());

	/** Movement types (TipoMovimentacao) of the steps. */
	static final int ENTRADA = 1, EXECUCAO = 2, AGUARDANDO = 3, ENTREGA = 4;

	private final Store dados;

	private PgsOps(Store dados) {
		this.dados = dados;
	}

	static void registrar(DmsServer server) throws IOException {
		PgsOps ops = new PgsOps(Store.carregar(SEED));
		INSTANCIAS.put(server, ops);
		rota(server, "GET", "api/Pgs/Status", r -> RespostaHttp.json(200, ops.status()));
		rota(server, "GET", "api/Pgs/Painel", r -> ops.painel(r.consulta()));
		rota(server, "POST", "api/Pgs/Movimentar", r -> ops.movimentar(Json.corpoObjeto(r.texto())));
		rota(server, "GET", "api/HistoricoCliente/{codigoCliente}/Revisoes", r -> ops.revisoes(r.parametro("codigoCliente")));
	}

	/** The area's records of a running server, for tests that check what was stored. */
	public static PgsOps de(DmsServer server) {
		return INSTANCIAS.get(server);
	}

	/** The step a vehicle of the board is in, or null when there is no such vehicle. */
	public synchronized Integer statusDoVeiculo(int id) {
		JsonObject veiculo = veiculo(id);
		return veiculo == null ? null : veiculo.get("Status").getAsInt();
	}

	/** A /LinxDms/ route that needs a valid token (401 otherwise); a bad request body gives 400. */
	private static void rota(DmsServer server, String metodo, String caminho, DmsServer.Rota rota) {
		server.linxDmsAutenticado(metodo, caminho, requisicao -> {
			try {
				return rota.responder(requisicao);
			} catch (ErroServico e) {
				return erro(400, e.getMessage());
			}
		});
	}

	private synchronized JsonObject status() {
		JsonObject resposta = new JsonObject();
		resposta.add("Status", Json.array(dados.listar("Status")));
		resposta.add("StatusAguardando", Json.array(dados.listar("StatusAguardando")));
		return resposta;
	}

	/** The vehicles on the board of the branch (empresa, revenda). */
	private synchronized RespostaHttp painel(Map<String, String> consulta) {
		Integer empresa = inteiro(consulta.get("empresa"));
		Integer revenda = inteiro(consulta.get("revenda"));
		if (empresa == null || revenda == null)
			return erro(400, "Informe empresa e revenda.");
		JsonArray veiculos = new JsonArray();
		for (JsonObject v : dados.listar("Veiculos", x -> x.get("Empresa").getAsInt() == empresa && x.get("Revenda").getAsInt() == revenda))
			veiculos.add(Json.projetar(v, "Id", "NroOS", "Placa", "DescricaoModelo", "NomeCliente", "NomeConsultor", "Status"));
		JsonObject resposta = new JsonObject();
		resposta.add("Veiculos", veiculos);
		return RespostaHttp.json(200, resposta);
	}

	/**
	 * Moves a vehicle of the branch from StatusOrigem to StatusDestino, by the movement types of the
	 * two steps (the app's rule): the entry takes vehicles that were waiting; the work steps take
	 * them from the entry, a work step or waiting; waiting takes them from the entry or a work step;
	 * delivery only from a work step. 404 for a vehicle not on the branch's board, 409 when it is no
	 * longer in StatusOrigem or the move is not allowed.
	 */
	private synchronized RespostaHttp movimentar(JsonObject pedido) {
		Integer empresa = inteiro(Json.texto(pedido, "Empresa"));
		Integer revenda = inteiro(Json.texto(pedido, "Revenda"));
		Integer id = inteiro(Json.texto(pedido, "Id"));
		Integer origem = inteiro(Json.texto(pedido, "StatusOrigem"));
		Integer destino = inteiro(Json.texto(pedido, "StatusDestino"));
		if (empresa == null || revenda == null || id == null || origem == null || destino == null)
			return erro(400, "Informe Empresa, Revenda, Id, StatusOrigem e StatusDestino.");
		JsonObject veiculo = veiculo(id);
		if (veiculo == null || veiculo.get("Empresa").getAsInt() != empresa || veiculo.get("Revenda").getAsInt() != revenda)
			return erro(404, "Veículo não encontrado no painel da filial.");
		if (veiculo.get("Status").getAsInt() != origem)
			return erro(409, "O veículo já está em outro passo; atualize o painel.");
		JsonObject passoOrigem = passo(origem);
		JsonObject passoDestino = passo(destino);
		if (passoDestino == null)
			return erro(400, "Status de destino inexistente: " + destino + ".");
		if (passoOrigem == null || !permitido(passoOrigem.get("TipoMovimentacao").getAsInt(), passoDestino.get("TipoMovimentacao").getAsInt()))
			return erro(409, "Movimentação não permitida para " + Json.texto(passoDestino, "Descricao") + ".");
		dados.atualizar("Veiculos", v -> v.get("Id").getAsInt() == id, v -> v.addProperty("Status", destino));
		veiculo.addProperty("Status", destino);
		return RespostaHttp.json(200, Json.projetar(veiculo, "Id", "NroOS", "Placa", "DescricaoModelo", "NomeCliente", "NomeConsultor", "Status"));
	}

	static boolean permitido(int origem, int destino) {
		switch (destino) {
			case ENTRADA:
				return origem == AGUARDANDO;
			case EXECUCAO:
				return origem == ENTRADA || origem == EXECUCAO || origem == AGUARDANDO;
			case AGUARDANDO:
				return origem == ENTRADA || origem == EXECUCAO;
			case ENTREGA:
				return origem == EXECUCAO;
			default:
				return false;
		}
	}

	/** The customer's visits, newest first. */
	private synchronized RespostaHttp revisoes(String codigoCliente) {
		Integer codigo = inteiro(codigoCliente);
		if (codigo == null)
			return erro(400, "Código de cliente inválido: " + codigoCliente + ".");
		List<JsonObject> lista = new ArrayList<>();
		for (JsonObject r : dados.listar("Revisoes", x -> x.get("CodigoCliente").getAsInt() == codigo))
			lista.add(Json.projetar(r, "NroOS", "DataRevisao", "Placa", "Chassi", "DescricaoModelo", "Quilometragem", "DescricaoServico", "NomeConsultor"));
		lista.sort(Comparator.comparing((JsonObject r) -> Json.texto(r, "DataRevisao")).reversed());
		return RespostaHttp.json(200, Json.array(lista));
	}

	private JsonObject veiculo(int id) {
		return dados.primeiro("Veiculos", v -> v.get("Id").getAsInt() == id);
	}

	private JsonObject passo(int id) {
		JsonObject passo = dados.primeiro("Status", p -> p.get("Id").getAsInt() == id);
		return passo != null ? passo : dados.primeiro("StatusAguardando", p -> p.get("Id").getAsInt() == id);
	}

	private static Integer inteiro(String texto) {
		try {
			return texto == null ? null : Integer.valueOf(texto.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static RespostaHttp erro(int status, String mensagem) {
		JsonObject json = new JsonObject();
		json.addProperty("Mensagem", mensagem);
		return RespostaHttp.json(status, json);
	}
}
