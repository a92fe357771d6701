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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Atendimento de OS and Inspeção area of the stand-in: the service orders each agent still has to
 * attend, with the agent's shifts (CARREGAR_ORDENS_SERVICO), the closed attendances recorded on
 * them (GRAVAR_ORDENS_SERVICO),
 * the pre-OS opened in the field (GRAVAR_PRE_ORDENS_SERVICO), the maintenance-plan budgets
 * (MANTER_INSPECAO), the signature images of all three (ENVIAR_ASSINATURAS_ATENDIMENTO_OS / _PRE_OS,
 * ENVIAR_ASSINATURA_INSPECAO) and the customers of a vehicle (BUSCAR_CLIENTES). Its records live in
 * its own store, seeded from stubs/data/atendimento.json, whose "Cadastros" are added to the
 * server's store (branch, agent, states and plans the area needs).
 */
public final class AtendimentoOps {

	public static final Path SEED = Paths.get("stubs", "data", "atendimento.json");
	static final String ASSINATURAS_OS = "ENVIAR_ASSINATURAS_ATENDIMENTO_OS";
	static final String ASSINATURAS_PRE_OS = "ENVIAR_ASSINATURAS_ATENDIMENTO_PRE_OS";
	static final String ASSINATURA_INSPECAO = "ENVIAR_ASSINATURA_INSPECAO";
	private static final Map<DmsServer, AtendimentoOps> INSTANCIAS = Collections.synchronizedMap(new WeakHashMap<>());

	private final JsonObject dados;
	private final Store store;

	private AtendimentoOps(JsonObject dados, Store store) {
		this.dados = dados;
		this.store = store;
	}

	static void registrar(DmsServer server) throws IOException {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
		Store store = server.getStore();
		for (Map.Entry<String, JsonElement> tabela : seed.remove("Cadastros").getAsJsonObject().entrySet())
			for (JsonElement registro : tabela.getValue().getAsJsonArray())
				store.inserir(tabela.getKey(), registro.getAsJsonObject());
		AtendimentoOps ops = new AtendimentoOps(seed, store);
		INSTANCIAS.put(server, ops);

		server.operacao("CARREGAR_ORDENS_SERVICO", corpo -> ops.carregarOrdens(Json.corpoObjeto(corpo)).toString());
		server.operacao("GRAVAR_ORDENS_SERVICO", corpo -> ops.gravarOrdem(Json.corpoObjeto(corpo)).toString());
		server.operacao("GRAVAR_PRE_ORDENS_SERVICO", corpo -> ops.gravarPreOrdem(Json.corpoObjeto(corpo)).toString());
		server.operacao(ASSINATURAS_OS, corpo -> ops.assinaturas(ASSINATURAS_OS, VendasOps.Multipart.campos(corpo)).toString());
		server.operacao(ASSINATURAS_PRE_OS, corpo -> ops.assinaturas(ASSINATURAS_PRE_OS, VendasOps.Multipart.campos(corpo)).toString());
		server.operacao(ASSINATURA_INSPECAO, corpo -> ops.assinaturas(ASSINATURA_INSPECAO, VendasOps.Multipart.campos(corpo)).toString());
		server.operacao("MANTER_INSPECAO", corpo -> ops.manterInspecao(Json.corpoObjeto(corpo)).toString());
		server.operacao("BUSCAR_CLIENTES", corpo -> ops.buscarClientes(Json.corpoObjeto(corpo)).toString());
	}

	/** The area's records of a running server, for tests that check what was stored. */
	public static AtendimentoOps de(DmsServer server) {
		return INSTANCIAS.get(server);
	}

	/** A copy of the stored service order, with the work and signatures received, or null. */
	public synchronized JsonObject ordemServico(String idOsCapa) {
		JsonObject os = buscarOrdem(idOsCapa);
		return os == null ? null : os.deepCopy();
	}

	/** A copy of one of the area's tables ("PreOrdensServico", "Inspecoes", ...). */
	public synchronized JsonArray tabela(String nome) {
		return lista(nome).deepCopy();
	}

	// ------------------------------------------------------------------
	// Ordens de serviço
	// ------------------------------------------------------------------

	private synchronized JsonObject carregarOrdens(JsonObject pedido) throws ErroServico {
		String agente = obrigatorio(pedido, "CodigoUsuario");
		JsonObject filial = pedido.has("Filial") && pedido.get("Filial").isJsonObject() ? pedido.getAsJsonObject("Filial") : null;
		if (filial == null)
			throw invalida("Informe a filial.");
		String codigoFilial = usuarioNaFilial(agente, obrigatorio(filial, "CodigoFilial"));

		JsonArray ordens = new JsonArray();
		for (JsonElement e : lista("OrdensServico")) {
			JsonObject os = e.getAsJsonObject();
			if (agente.equals(Json.texto(os, "Agente")) && codigoFilial.equals(Json.texto(os, "CodigoFilial"))
					&& !os.has("AtendimentoEncerrado"))
				ordens.add(Json.projetar(os, "IdOsCapa", "OrdemServ", "Cliente", "Chassi", "CgcCpf", "TpPessoa", "DataAbertura",
						"Modelo", "DescrModelo", "AnoFabric", "AnoModelo", "Diagnosticos"));
		}
		JsonArray turnos = new JsonArray();
		for (JsonElement e : lista("TurnosAgentes")) {
			JsonObject turno = e.getAsJsonObject();
			if (agente.equals(Json.texto(turno, "Agente")))
				turnos.add(Json.projetar(turno, "DiaSemana", "HoraInicio", "HoraFim", "HoraInicioIntervalo", "HoraFimIntervalo",
						"DataIntervaloDiferenciado"));
		}
		JsonObject resposta = Json.ok();
		resposta.add("OrdensServico", ordens);
		resposta.add("TurnosAgente", turnos);
		return resposta;
	}

	/**
	 * Records the agent's closed attendance of one OS: the parts applied (quantity within the one
	 * released) and the time entries of each service sent, which replace the ones the OS had. The
	 * OS then leaves the agent's list. Everything is checked before anything changes.
	 */
	private synchronized JsonObject gravarOrdem(JsonObject pedido) throws ErroServico {
		JsonObject os = ordemDoPedido(obrigatorio(pedido, "IdOsCapa"), obrigatorio(pedido, "CodigoFilial"));
		if (!Json.texto(os, "OrdemServ").equals(Json.texto(pedido, "OrdemServ")))
			throw invalida("O número da O.S não confere com o atendimento " + Json.texto(os, "IdOsCapa") + ".");
		if (!Json.texto(os, "Agente").equals(obrigatorio(pedido, "CodigoUsuario")))
			throw new ErroServico(ErroServico.ACESSO_NEGADO, "A O.S " + Json.texto(os, "OrdemServ") + " não está atribuída ao usuário.");
		if (os.has("AtendimentoEncerrado"))
			throw invalida("O atendimento da O.S " + Json.texto(os, "OrdemServ") + " já foi encerrado.");

		Map<JsonObject, JsonObject> pecas = new IdentityHashMap<>();
		Map<JsonObject, JsonArray> apontamentos = new IdentityHashMap<>();
		for (JsonElement d : arrayObrigatorio(pedido, "Diagnosticos")) {
			JsonObject enviado = d.getAsJsonObject();
			JsonObject diagnostico = item(os.getAsJsonArray("Diagnosticos"), "NroItem", Json.texto(enviado, "NroItem"),
					"Diagnóstico inexistente na O.S: ");
			for (JsonElement p : arrayObrigatorio(enviado, "Pecas")) {
				JsonObject peca = p.getAsJsonObject();
				JsonObject daOs = null;
				for (JsonElement e : diagnostico.getAsJsonArray("Pecas"))
					if (Json.texto(e.getAsJsonObject(), "Romaneio").equals(Json.texto(peca, "Romaneio"))
							&& Json.texto(e.getAsJsonObject(), "Produto").equals(Json.texto(peca, "Produto")))
						daOs = e.getAsJsonObject();
				if (daOs == null)
					throw invalida("Peça inexistente no diagnóstico: " + Json.texto(peca, "Produto"));
				boolean aplicada = peca.has("Aplicada") && peca.get("Aplicada").getAsBoolean();
				int quantidade = aplicada ? inteiro(peca, "QuantidadeAplicada") : 0;
				if (aplicada && (quantidade < 1 || quantidade > daOs.get("Quantidade").getAsInt()))
					throw invalida("Quantidade aplicada inválida para a peça " + Json.texto(peca, "Produto") + ".");
				JsonObject alteracao = new JsonObject();
				alteracao.addProperty("QuantidadeAplicada", quantidade);
				pecas.put(daOs, alteracao);
			}
			for (JsonElement s : arrayObrigatorio(enviado, "Servicos")) {
				JsonObject servico = s.getAsJsonObject();
				JsonObject daOs = item(diagnostico.getAsJsonArray("Servicos"), "IdServico", Json.texto(servico, "IdServico"),
						"Serviço inexistente no diagnóstico: ");
				JsonArray lista = new JsonArray();
				for (JsonElement a : arrayObrigatorio(servico, "Apontamentos"))
					lista.add(apontamento(a.getAsJsonObject()));
				apontamentos.put(daOs, lista);
			}
		}
		for (Map.Entry<JsonObject, JsonObject> e : pecas.entrySet())
			e.getKey().add("QuantidadeAplicada", e.getValue().get("QuantidadeAplicada"));
		for (Map.Entry<JsonObject, JsonArray> e : apontamentos.entrySet())
			e.getKey().add("Apontamentos", e.getValue());
		os.addProperty("AtendimentoEncerrado", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		return Json.ok();
	}

	/** A time entry as stored: start required, end empty while running or not before the start, a known state. */
	private JsonObject apontamento(JsonObject enviado) throws ErroServico {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		formato.setLenient(false);
		String inicial = Json.texto(enviado, "DataInicial");
		String fim = Json.texto(enviado, "DataFinal");
		try {
			Date dataInicial = formato.parse(inicial == null ? "" : inicial);
			if (fim != null && formato.parse(fim).before(dataInicial))
				throw invalida("Apontamento com data final anterior à inicial: " + inicial + " / " + fim + ".");
		} catch (ParseException e) {
			throw invalida("Data de apontamento inválida (yyyy-MM-dd HH:mm): " + inicial + " / " + fim + ".");
		}
		String estado = Json.texto(enviado, "EstadoServ");
		if (estado == null || store.primeiro("EstadosServico", r -> estado.equals(Json.texto(r, "EstadoServ"))) == null)
			throw invalida("Estado de serviço desconhecido: " + estado + ".");
		JsonObject apontamento = new JsonObject();
		apontamento.addProperty("DataInicial", inicial);
		apontamento.add("DataFinal", enviado.get("DataFinal"));
		apontamento.addProperty("EstadoServ", Integer.parseInt(estado));
		return apontamento;
	}

	/**
	 * Stores a pre-OS with its diagnosis, service items and the OS parts used in it, numbered by
	 * the server, with the signatures sent just before it. The reply gives back the app's own id.
	 */
	private synchronized JsonObject gravarPreOrdem(JsonObject pedido) throws ErroServico {
		String id = obrigatorio(pedido, "Id");
		String agente = obrigatorio(pedido, "CodigoUsuario");
		String codigoFilial = usuarioNaFilial(agente, obrigatorio(pedido, "CodigoFilial"));
		obrigatorio(pedido, "Cliente");
		obrigatorio(pedido, "Chassi");
		documento(obrigatorio(pedido, "CgcCpf"), Json.texto(pedido, "TpPessoa"), false);
		JsonObject diagnostico = pedido.has("Diagnostico") && pedido.get("Diagnostico").isJsonObject()
				? pedido.getAsJsonObject("Diagnostico") : null;
		if (diagnostico == null || vazio(Json.texto(diagnostico, "DataInicio")) || vazio(Json.texto(diagnostico, "HoraInicio")))
			throw invalida("O tempo de serviço da pré O.S deve ser apontado.");
		for (JsonElement p : arrayObrigatorio(diagnostico, "Pecas")) {
			JsonObject peca = p.getAsJsonObject();
			JsonObject os = buscarOrdem(Json.texto(peca, "IdOsCapa"));
			if (os == null || !agente.equals(Json.texto(os, "Agente")))
				throw invalida("Peça de O.S inexistente para o usuário: " + Json.texto(peca, "IdOsCapa") + ".");
			if (inteiro(peca, "QuantidadeAplicada") < 1)
				throw invalida("Quantidade aplicada inválida para a peça " + Json.texto(peca, "Produto") + ".");
		}

		JsonObject registro = pedido.deepCopy();
		long numero = proximoNumero("PreOrdemServico");
		registro.addProperty("NumeroPreOs", numero);
		registro.add("Assinaturas", retirarPendente(ASSINATURAS_PRE_OS, codigoFilial, id));
		lista("PreOrdensServico").add(registro);

		JsonObject resposta = Json.ok();
		resposta.addProperty("IdPreOs", Integer.parseInt(id));
		resposta.addProperty("NumeroPreOs", numero);
		return resposta;
	}

	// ------------------------------------------------------------------
	// Inspeção
	// ------------------------------------------------------------------

	/** Stores a finished maintenance-plan budget with its chosen services, total and signatures. */
	private synchronized JsonObject manterInspecao(JsonObject pedido) throws ErroServico {
		String codigoFilial = obrigatorio(pedido, "CodigoFilial");
		JsonObject plano = pedido.has("PlanoManutencao") && pedido.get("PlanoManutencao").isJsonObject()
				? pedido.getAsJsonObject("PlanoManutencao") : null;
		if (plano == null)
			throw invalida("Informe o orçamento.");
		usuarioNaFilial(obrigatorio(plano, "IdAgente"), codigoFilial);
		String id = obrigatorio(plano, "Id");
		obrigatorio(plano, "Modelo");
		obrigatorio(plano, "Propriedade");
		documento(obrigatorio(plano, "CgcCpf"), Json.texto(plano, "TpPessoa"), true);
		if (vazio(Json.texto(plano, "DataFim")))
			throw invalida("Orçamento " + id + " não finalizado.");
		if (vazio(Json.texto(plano, "DataInicioContrato")) || vazio(Json.texto(plano, "DataFimContrato")))
			throw invalida("Informe o período do contrato do orçamento " + id + ".");
		double total = 0;
		int itens = 0;
		for (JsonElement c : arrayObrigatorio(plano, "Categorias"))
			for (JsonElement i : arrayObrigatorio(c.getAsJsonObject(), "Itens")) {
				JsonObject item = i.getAsJsonObject();
				total += item.get("ValorUnitario").getAsDouble() + item.get("ValorPecas").getAsDouble();
				itens++;
			}
		if (itens == 0)
			throw invalida("O orçamento " + id + " não tem serviços.");

		JsonObject registro = plano.deepCopy();
		long numero = proximoNumero("Inspecao");
		registro.addProperty("NumeroOrcamento", numero);
		registro.addProperty("CodigoFilialOrcamento", codigoFilial);
		registro.addProperty("ValorTotal", Math.round(total * 100) / 100.0);
		registro.add("Assinaturas", retirarPendente(ASSINATURA_INSPECAO, codigoFilial, id));
		lista("Inspecoes").add(registro);

		JsonObject resposta = Json.ok();
		resposta.addProperty("NumeroOrcamento", numero);
		return resposta;
	}

	// ------------------------------------------------------------------
	// Assinaturas e clientes
	// ------------------------------------------------------------------

	/**
	 * Receives the customer's and the consultant's/technician's signature images. OS signatures go
	 * straight onto the OS; pre-OS and budget signatures wait for the record they precede.
	 */
	private synchronized JsonObject assinaturas(String operacao, Map<String, String> campos) throws ErroServico {
		if (!"I".equals(campos.get("Modo")))
			throw invalida("Modo de envio de assinatura inválido: " + campos.get("Modo") + ".");
		String codigoFilial = TabelasAuxiliaresOperacoes.filial(store, campos.get("CodigoFilial"));
		String id = campos.get("Id");
		if (vazio(id))
			throw invalida("Informe o registro das assinaturas.");
		JsonObject recebidas = new JsonObject();
		for (String[] lado : new String[][] {{"AssinaturaCliente", "Cliente"}, {"AssinaturaVendedor", "Vendedor"}}) {
			if (campos.get(lado[0] + ".nome") == null)
				continue;
			JsonObject arquivo = new JsonObject();
			arquivo.addProperty("Arquivo", campos.get(lado[0] + ".nome"));
			arquivo.addProperty("Tipo", campos.get(lado[0] + ".tipo"));
			arquivo.addProperty("Tamanho", campos.get(lado[0]).length());
			recebidas.add(lado[1], arquivo);
		}
		if (recebidas.size() == 0)
			throw invalida("Nenhuma assinatura enviada.");

		if (operacao.equals(ASSINATURAS_OS)) {
			JsonObject os = ordemDoPedido(id, codigoFilial);
			if (!os.has("Assinaturas"))
				os.add("Assinaturas", new JsonObject());
			for (Map.Entry<String, JsonElement> e : recebidas.entrySet())
				os.getAsJsonObject("Assinaturas").add(e.getKey(), e.getValue());
		} else {
			JsonObject pendente = null;
			for (JsonElement e : lista("AssinaturasPendentes"))
				if (mesmaAssinatura(e.getAsJsonObject(), operacao, codigoFilial, id))
					pendente = e.getAsJsonObject();
			if (pendente == null) {
				pendente = new JsonObject();
				pendente.addProperty("Operacao", operacao);
				pendente.addProperty("CodigoFilial", codigoFilial);
				pendente.addProperty("Id", id);
				pendente.add("Assinaturas", new JsonObject());
				lista("AssinaturasPendentes").add(pendente);
			}
			for (Map.Entry<String, JsonElement> e : recebidas.entrySet())
				pendente.getAsJsonObject("Assinaturas").add(e.getKey(), e.getValue());
		}
		return Json.ok();
	}

	/** The customers that own the vehicle with the chassis given. */
	private synchronized JsonObject buscarClientes(JsonObject pedido) throws ErroServico {
		TabelasAuxiliaresOperacoes.filial(store, Json.texto(pedido, "CodigoFilial"));
		String chassi = obrigatorio(pedido, "Chassi").trim();
		JsonArray clientes = new JsonArray();
		for (JsonElement e : lista("Clientes")) {
			JsonObject cliente = e.getAsJsonObject();
			for (JsonElement c : cliente.getAsJsonArray("Chassis"))
				if (c.getAsString().equalsIgnoreCase(chassi)) {
					JsonObject item = Json.projetar(cliente, "CodigoCliente", "NomeCliente", "CgcCpf", "TpPessoa", "Telefone", "Celular");
					item.addProperty("Chassi", c.getAsString());
					clientes.add(item);
				}
		}
		JsonObject resposta = Json.ok();
		resposta.add("Clientes", clientes);
		return resposta;
	}

	// ------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------

	private JsonArray lista(String nome) {
		if (!dados.has(nome))
			dados.add(nome, new JsonArray());
		return dados.getAsJsonArray(nome);
	}

	private long proximoNumero(String sequencia) {
		JsonObject sequencias = dados.getAsJsonObject("Sequencias");
		long proximo = sequencias.has(sequencia) ? sequencias.get(sequencia).getAsLong() + 1 : 1;
		sequencias.addProperty(sequencia, proximo);
		return proximo;
	}

	private JsonObject buscarOrdem(String idOsCapa) {
		for (JsonElement e : lista("OrdensServico"))
			if (Json.texto(e.getAsJsonObject(), "IdOsCapa").equals(idOsCapa))
				return e.getAsJsonObject();
		return null;
	}

	/** The stored OS of that id in that branch (the app sends the branch code as a number). */
	private JsonObject ordemDoPedido(String idOsCapa, String codigoFilial) throws ErroServico {
		JsonObject os = buscarOrdem(idOsCapa);
		if (os == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Ordem de serviço não encontrada: " + idOsCapa + ".");
		if (!Json.texto(os, "CodigoFilial").equals(codigoFilial))
			throw new ErroServico(ErroServico.ACESSO_NEGADO, "A O.S " + Json.texto(os, "OrdemServ") + " não pertence à filial " + codigoFilial + ".");
		return os;
	}

	/** The branch code, when the user exists and works in that branch. */
	private String usuarioNaFilial(String codigoUsuario, String codigoFilial) throws ErroServico {
		JsonObject usuario = store.primeiro("Usuarios", u -> codigoUsuario.equals(Json.texto(u, "CodigoUsuario")));
		if (usuario == null)
			throw new ErroServico(ErroServico.ACESSO_NEGADO, "Usuário não cadastrado: " + codigoUsuario + ".");
		String filial = TabelasAuxiliaresOperacoes.filial(store, codigoFilial);
		for (JsonElement f : usuario.getAsJsonArray("Filiais"))
			if (f.getAsString().equals(filial))
				return filial;
		throw new ErroServico(ErroServico.ACESSO_NEGADO, "Usuário " + codigoUsuario + " sem acesso à filial " + filial + ".");
	}

	private static boolean mesmaAssinatura(JsonObject pendente, String operacao, String codigoFilial, String id) {
		return operacao.equals(Json.texto(pendente, "Operacao")) && codigoFilial.equals(Json.texto(pendente, "CodigoFilial"))
				&& id.equals(Json.texto(pendente, "Id"));
	}

	/** Takes the signatures waiting for this record (none gives an empty object). */
	private JsonObject retirarPendente(String operacao, String codigoFilial, String id) {
		JsonArray pendentes = lista("AssinaturasPendentes");
		for (int i = 0; i < pendentes.size(); i++)
			if (mesmaAssinatura(pendentes.get(i).getAsJsonObject(), operacao, codigoFilial, id))
				return pendentes.remove(i).getAsJsonObject().getAsJsonObject("Assinaturas");
		return new JsonObject();
	}

	/** CPF (11 digits, person type 1) or CNPJ (14 digits, type 2); budgets also take type 3 (outros). */
	private static void documento(String cgcCpf, String tpPessoa, boolean aceitaOutros) throws ErroServico {
		String digitos = cgcCpf.replaceAll("\\D", "");
		boolean valido = digitos.equals(cgcCpf) && (digitos.length() == 11 || digitos.length() == 14);
		if (valido && !(aceitaOutros && "3".equals(tpPessoa)))
			valido = (digitos.length() == 11 ? "1" : "2").equals(tpPessoa);
		if (!valido)
			throw invalida("CPF/CNPJ ou tipo de pessoa inválido: " + cgcCpf + " / " + tpPessoa + ".");
	}

	private static JsonObject item(JsonArray itens, String chave, String valor, String erro) throws ErroServico {
		for (JsonElement e : itens)
			if (Json.texto(e.getAsJsonObject(), chave).equals(valor))
				return e.getAsJsonObject();
		throw invalida(erro + valor);
	}

	private static String obrigatorio(JsonObject json, String chave) throws ErroServico {
		String valor = Json.texto(json, chave);
		if (vazio(valor))
			throw invalida("Campo obrigatório não informado: " + chave + ".");
		return valor;
	}

	private static JsonArray arrayObrigatorio(JsonObject json, String chave) throws ErroServico {
		if (!json.has(chave) || !json.get(chave).isJsonArray())
			throw invalida("Lista obrigatória não informada: " + chave + ".");
		return json.getAsJsonArray(chave);
	}

	private static int inteiro(JsonObject json, String chave) throws ErroServico {
		try {
			return Integer.parseInt(obrigatorio(json, chave));
		} catch (NumberFormatException e) {
			throw invalida("Valor inválido em " + chave + ".");
		}
	}

	private static boolean vazio(String valor) {
		return valor == null || valor.trim().isEmpty();
	}

	private static ErroServico invalida(String mensagem) {
		return new ErroServico(ErroServico.REQUISICAO_INVALIDA, mensagem);
	}
}
