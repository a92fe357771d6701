package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Workshop check-in area of the stand-in (tile 5): the reception board (agendas per consultant and
 * day), walk-ins, customers and vehicles, the check-ins themselves (created, loaded, sent, deleted,
 * checked out), their evidence uploads, checklist rules, prisms, request items (models, services,
 * parts, kits, promotions), OS generation with its PDF, the check-in PDF and the entry invoice
 * questions. Records live in its own store, seeded from stubs/data/checkin.json; users and
 * tokens come from the server's store. Its api/Checkin endpoints are those of the app's
 * br.linx.dmscore.service.CheckinService.
 */
public final class CheckinOps {

	public static final Path SEED = Paths.get("stubs", "data", "checkin.json");

	/** Error code the app shows through AlertaResponseUtil (first message of the reply). */
	static final int ERRO_ALERTA = 54698;

	private final Store dados;
	private final Store servidor;
	/** PDFs kept by path (PdfUrl), served by RECUPERAR_PDF. */
	private final Map<String, byte[]> pdfs = new ConcurrentHashMap<>();

	private CheckinOps(Store dados, Store servidor) {
		this.dados = dados;
		this.servidor = servidor;
	}

	static void registrar(DmsServer server) throws IOException {
		CheckinOps ops = new CheckinOps(Store.carregar(SEED), server.getStore());
		ops.resolverDias();

		// PostTask operations
		server.operacao("CARREGAR_CAMPOS_CHECKINVW", corpo -> ops.camposCheckinVw(Json.corpoObjeto(corpo)).toString());
		server.operacao("MANTER_CHECKIN", corpo -> ops.manterCheckin(Json.corpoObjeto(corpo)).toString());
		server.operacao("CARREGAR_CHECKIN", corpo -> ops.carregarCheckin(Json.corpoObjeto(corpo)).toString());
		server.operacao("EXCLUIR_CHECKIN", corpo -> ops.excluirCheckin(Json.corpoObjeto(corpo)).toString());
		server.operacao("CARREGAR_CHECKOUT", corpo -> ops.carregarCheckout(Json.corpoObjeto(corpo)).toString());
		server.operacao("CARREGAR_REGRAS_ITENS_CHECKIN", corpo -> ops.regrasItens(Json.corpoObjeto(corpo)).toString());
		server.operacao("BUSCAR_PRISMAS_CHECKIN", corpo -> ops.prismas(Json.corpoObjeto(corpo)).toString());
		server.operacao("BUSCAR_MODELOS_VEICULO_CHECKIN", corpo -> ops.modelos(Json.corpoObjeto(corpo)).toString());
		server.operacao("BUSCAR_SERVICOS_CHECKIN", corpo -> ops.servicos(Json.corpoObjeto(corpo)).toString());
		server.operacao("MANTER_DADOS_VEICULO", corpo -> ops.manterVeiculo(Json.corpoObjeto(corpo)).toString());
		server.operacao("LISTA_CATEGORIA_OS", corpo -> ops.categoriasOs(Json.corpoObjeto(corpo)).toString());
		server.operacao("GERAR_OS", corpo -> ops.gerarOs(Json.corpoObjeto(corpo)).toString());
		server.operacao("IMPRESSAO_OS", corpo -> ops.impressaoOs(Json.corpoObjeto(corpo)).toString());
		server.operacao("MANTER_PDF_CHECKIN", corpo -> ops.pdfCheckin(Json.corpoObjeto(corpo)).toString());
		server.operacao("MANTER_EVIDENCIA_CHECKIN", corpo -> ops.manterEvidencia(VendasOps.Multipart.campos(corpo)).toString());
		server.rota("GET", DmsServer.PREFIXO_OPERACOES + "RECUPERAR_PDF", requisicao -> ops.recuperarPdf(requisicao));

		// Retrofit endpoints (CheckinService)
		server.linxDmsAutenticado("POST", "api/Checkin/CarregarCamposCheckin", r -> RespostaHttp.json(200, ops.camposCheckin(objeto(r))));
		server.linxDmsAutenticado("POST", "api/Checkin/CarregarAgendas", r -> RespostaHttp.json(200, ops.agendas(objeto(r))));
		server.linxDmsAutenticado("POST", "api/Checkin/Passantes", r -> RespostaHttp.json(200, ops.passantes(objeto(r))));
		server.linxDmsAutenticado("POST", "api/Checkin/BuscarCliente", r -> RespostaHttp.json(200, ops.buscarCliente(objeto(r))));
		server.linxDmsAutenticado("POST", "api/Checkin/ManterDadosCliente", r -> RespostaHttp.json(200, ops.manterCliente(objeto(r))));
		server.linxDmsAutenticado("POST", "api/Checkin/BuscarVeiculo", r -> RespostaHttp.json(200, ops.buscarVeiculo(objeto(r))));
		server.linxDmsAutenticado("POST", "api/Checkin/GeraNotaEntradaVeiculo", r -> ops.notaEntrada(objeto(r)));
		server.linxDmsAutenticado("POST", "api/Checkin/ObterKits", r -> RespostaHttp.json(200, ops.kits(objeto(r))));
		server.linxDmsAutenticado("POST", "api/Checkin/BuscarPeca", r -> RespostaHttp.json(200, ops.pecas(objeto(r))));
		server.linxDmsAutenticado("GET", "api/Checkin/Promocoes", r -> RespostaHttp.json(200, ops.promocoes(r.consulta())));
		server.linxDmsAutenticado("GET", "api/Checkin/Promocoes/Imagem", r -> RespostaHttp.json(200, ops.imagemPromocao(r.consulta())));
	}

	private static JsonObject objeto(Requisicao requisicao) throws ErroServico {
		return Json.corpoObjeto(requisicao.texto());
	}

	/** Agendas seeded with "Dia" (days after today) get their "Data". */
	private void resolverDias() {
		for (JsonObject agenda : dados.listar("Agendas", a -> a.has("Dia"))) {
			String data = LocalDate.now().plusDays(agenda.get("Dia").getAsLong()).toString();
			atualizar("Agendas", "CodigoAgenda", Json.texto(agenda, "CodigoAgenda"), a -> a.addProperty("Data", data));
		}
	}

	// ------------------------------------------------------------------
	// Fields, board and walk-ins
	// ------------------------------------------------------------------

	JsonObject camposCheckinVw(JsonObject corpo) throws ErroServico {
		filial(corpo);
		JsonObject json = Json.ok();
		json.add("ItensChecklistCategorias", Json.array(dados.listar("ItensChecklistCategorias")));
		json.add("Cores", Json.array(dados.listar("Cores")));
		return json;
	}

	JsonObject camposCheckin(JsonObject corpo) throws ErroServico {
		codigoFilial(corpo);
		JsonObject json = Json.ok();
		json.add("TiposVeiculos", Json.array(dados.listar("TiposVeiculos")));
		json.add("TiposServicos", Json.array(dados.listar("TiposServicos")));
		json.add("ItensChecklistCategorias", Json.array(dados.listar("ItensChecklistCategorias")));
		return json;
	}

	/**
	 * Every active or inactive consultant of the branch, with the agendas of the day grouped by
	 * start time; each agenda carries the colours of its situation (scheduled, check-in going on,
	 * check-in sent).
	 */
	JsonObject agendas(JsonObject corpo) throws ErroServico {
		String filial = codigoFilial(corpo);
		String data = Json.texto(corpo, "Data");
		JsonObject json = Json.ok();
		JsonObject parametros = dados.objeto("ParametrosAgenda");
		JsonArray status = new JsonArray();
		for (JsonObject s : dados.listar("StatusAgenda"))
			status.add(Json.projetar(s, "Descricao", "Cor", "Borda"));
		parametros.add("StatusAgenda", status);
		json.add("ParametrosAgenda", parametros);

		JsonArray recepcao = new JsonArray();
		for (JsonObject consultor : dados.listar("Consultores", c -> filial.equals(Json.texto(c, "Filial")))) {
			String codigoConsultor = Json.texto(consultor, "CodigoConsultor");
			TreeMap<String, JsonArray> porHorario = new TreeMap<>();
			for (JsonObject agenda : dados.listar("Agendas", a -> filial.equals(Json.texto(a, "Filial"))
					&& codigoConsultor.equals(Json.texto(a, "CodigoConsultor")) && data != null && data.equals(Json.texto(a, "Data"))))
				porHorario.computeIfAbsent(Json.texto(agenda, "HoraAgenda"), h -> new JsonArray()).add(agendaApp(agenda));
			JsonArray agendamentos = new JsonArray();
			for (Map.Entry<String, JsonArray> e : porHorario.entrySet()) {
				JsonObject agendamento = new JsonObject();
				agendamento.addProperty("Horario", e.getKey());
				agendamento.add("Agendas", e.getValue());
				agendamentos.add(agendamento);
			}
			JsonObject item = Json.projetar(consultor, "CodigoConsultor", "NomeConsultor", "StatusConsultor");
			item.add("Agendamentos", agendamentos);
			recepcao.add(item);
		}
		json.add("AgendasRecepcao", recepcao);
		return json;
	}

	private JsonObject agendaApp(JsonObject agenda) {
		JsonObject json = Json.projetar(agenda, "CodigoAgenda", "CodigoCliente", "HoraAgenda", "HoraFimAgenda", "Importado");
		int codigoCheckin = agenda.has("CodigoCheckin") ? agenda.get("CodigoCheckin").getAsInt() : 0;
		json.addProperty("CodigoCheckin", codigoCheckin);
		json.addProperty("DataAgenda", dataBr(Json.texto(agenda, "Data")));
		JsonObject veiculo = dados.primeiro("Veiculos", v -> Json.texto(v, "Placa").equals(Json.texto(agenda, "Placa")));
		JsonObject cliente = cliente(agenda.get("CodigoCliente").getAsInt());
		json.addProperty("PlacaVeiculo", Json.texto(agenda, "Placa"));
		json.addProperty("NomeCliente", cliente != null ? Json.texto(cliente, "NomeCliente") : "");
		if (veiculo != null) {
			json.addProperty("Veiculo", Json.texto(veiculo, "DescricaoModelo"));
			json.addProperty("CodigoModeloVeiculo", Json.texto(veiculo, "CodigoModelo"));
			String chassi = Json.texto(veiculo, "Chassi");
			if (chassi != null && !chassi.isEmpty())
				json.addProperty("ChassiVeiculo", chassi);
		}
		JsonObject checkin = codigoCheckin == 0 ? null : checkin(codigoCheckin);
		String situacao = checkin == null ? "AGENDADO" : checkin.get("Enviado").getAsBoolean() ? "REALIZADO" : "EM_ANDAMENTO";
		JsonObject status = dados.primeiro("StatusAgenda", s -> situacao.equals(Json.texto(s, "Codigo")));
		json.addProperty("CorStatus", Json.texto(status, "Cor"));
		json.addProperty("CorBordaStatus", Json.texto(status, "Borda"));
		json.addProperty("Selecionavel", true);
		return json;
	}

	/** The branch's consultants with the walk-in check-ins (no agenda) they opened on the day. */
	JsonObject passantes(JsonObject corpo) throws ErroServico {
		String filial = codigoFilial(corpo);
		String data = Json.texto(corpo, "Data");
		JsonArray consultores = new JsonArray();
		for (JsonObject consultor : dados.listar("Consultores", c -> filial.equals(Json.texto(c, "Filial")))) {
			String codigo = Json.texto(consultor, "CodigoConsultor");
			JsonArray passantes = new JsonArray();
			for (JsonObject checkin : dados.listar("Checkins", c -> filial.equals(Json.texto(c, "Filial")) && codigo.equals(Json.texto(c, "CodigoConsultor"))
					&& vazio(Json.texto(c, "CodigoAgenda")) && data != null && data.equals(Json.texto(c, "Data")))) {
				JsonObject item = new JsonObject(), completo = montarCheckin(checkin);
				item.addProperty("CodigoCheckin", checkin.get("CodigoCheckin").getAsInt());
				item.addProperty("PlacaVeiculo", Json.texto(completo, "PlacaVeiculo"));
				item.addProperty("NomeCliente", Json.texto(completo, "Proprietario"));
				item.addProperty("Horario", Json.texto(checkin, "Horario"));
				item.addProperty("Editavel", !checkin.get("Enviado").getAsBoolean());
				passantes.add(item);
			}
			JsonObject item = Json.projetar(consultor, "CodigoConsultor", "NomeConsultor", "StatusConsultor", "Ativo");
			item.add("CheckinsPassantes", passantes);
			consultores.add(item);
		}
		JsonObject json = Json.ok();
		json.add("Consultores", consultores);
		return json;
	}

	// ------------------------------------------------------------------
	// Customers and vehicles
	// ------------------------------------------------------------------

	/** By CPF/CNPJ (digits, leading zeros ignored, person type when sent) or, without one, by code. */
	JsonObject buscarCliente(JsonObject corpo) {
		String documento = digitos(Json.texto(corpo, "CpfCNPJ"));
		String tipo = Json.texto(corpo, "TpPessoa");
		int codigo = corpo.has("CodigoCliente") && !corpo.get("CodigoCliente").isJsonNull() ? corpo.get("CodigoCliente").getAsInt() : 0;
		List<JsonObject> clientes;
		if (!documento.isEmpty())
			clientes = dados.listar("Clientes", c -> semZeros(digitos(Json.texto(c, "CpfCNPJ"))).equals(semZeros(documento))
					&& (vazio(tipo) || tipo.equals(Json.texto(c, "TpPessoa"))));
		else if (codigo > 0)
			clientes = dados.listar("Clientes", c -> c.get("CodigoCliente").getAsInt() == codigo);
		else
			clientes = new ArrayList<>();
		JsonObject json = new JsonObject();
		json.add("Cliente", Json.array(clientes));
		return json;
	}

	/** Mode "I": a new customer (name and a valid-length CPF/CNPJ required, no duplicate document). */
	JsonObject manterCliente(JsonObject corpo) {
		JsonObject cliente = corpo.getAsJsonObject("Cliente");
		if (!"I".equals(Json.texto(corpo, "Modo")) || cliente == null)
			return erro(ErroServico.REQUISICAO_INVALIDA, "Só a inclusão de clientes é aceita.");
		String documento = digitos(Json.texto(cliente, "CpfCNPJ"));
		String tipo = Json.texto(cliente, "TpPessoa");
		if (vazio(Json.texto(cliente, "NomeCliente")))
			return erro(ErroServico.REQUISICAO_INVALIDA, "Informe o nome do cliente.");
		if (!(("F".equals(tipo) && documento.length() == 11) || ("J".equals(tipo) && documento.length() == 14)))
			return erro(ErroServico.REQUISICAO_INVALIDA, "CPF/CNPJ inválido: " + Json.texto(cliente, "CpfCNPJ"));
		if (dados.primeiro("Clientes", c -> semZeros(digitos(Json.texto(c, "CpfCNPJ"))).equals(semZeros(documento))) != null)
			return erro(ERRO_ALERTA, "Já existe um cliente com o CPF/CNPJ " + documento + ".");
		JsonObject novo = cliente.deepCopy();
		int codigo = (int) dados.proximoNumero("Cliente");
		novo.addProperty("CodigoCliente", codigo);
		novo.addProperty("CpfCNPJ", documento);
		if (!novo.has("Sexo"))
			novo.addProperty("Sexo", "");
		if (!novo.has("ClienteMarca"))
			novo.addProperty("ClienteMarca", "N");
		if (!novo.has("Ramal"))
			novo.addProperty("Ramal", 0);
		if (novo.has("DataNascimento") && novo.get("DataNascimento").isJsonPrimitive())
			novo.addProperty("DataNascimento", dataBr(novo.get("DataNascimento").getAsString()));
		dados.inserir("Clientes", novo);
		JsonObject json = Json.ok();
		json.addProperty("CodigoCliente", codigo);
		return json;
	}

	JsonObject buscarVeiculo(JsonObject corpo) {
		String placa = placa(Json.texto(corpo, "Placa"));
		String chassi = Json.texto(corpo, "Chassi");
		JsonObject veiculo = null;
		if (!placa.isEmpty())
			veiculo = dados.primeiro("Veiculos", v -> placa.equals(placa(Json.texto(v, "Placa"))));
		else if (!vazio(chassi))
			veiculo = dados.primeiro("Veiculos", v -> chassi.equalsIgnoreCase(Json.texto(v, "Chassi")));
		JsonObject json = new JsonObject();
		json.add("Veiculo", veiculo == null ? JsonNull.INSTANCE : veiculo);
		return json;
	}

	/** Mode "I" adds the vehicle of a customer; a plate already registered is refused with an alert. */
	JsonObject manterVeiculo(JsonObject corpo) throws ErroServico {
		String filial = filial(corpo);
		JsonObject veiculo = corpo.getAsJsonObject("Veiculo");
		if (veiculo == null || !"I".equals(Json.texto(corpo, "Modo")))
			return erro(ErroServico.REQUISICAO_INVALIDA, "Só a inclusão de veículos é aceita.");
		String placa = placa(Json.texto(veiculo, "Placa"));
		if (placa.isEmpty())
			return erro(ErroServico.REQUISICAO_INVALIDA, "Informe a placa do veículo.");
		if (dados.primeiro("Veiculos", v -> placa.equals(placa(Json.texto(v, "Placa")))) != null)
			return erro(ERRO_ALERTA, "O veículo de placa " + placa + " já está cadastrado.");
		int codigoCliente = veiculo.has("CodigoCliente") ? veiculo.get("CodigoCliente").getAsInt() : 0;
		if (cliente(codigoCliente) == null)
			return erro(ErroServico.NAO_ENCONTRADO, "Cliente " + codigoCliente + " não encontrado.");
		JsonObject novo = new JsonObject();
		novo.addProperty("Empresa", Integer.parseInt(filial.split("\\.")[0]));
		novo.addProperty("Placa", placa);
		novo.addProperty("Chassi", Json.texto(veiculo, "Chassi"));
		novo.addProperty("DescricaoModelo", Json.texto(veiculo, "DescModelo"));
		novo.addProperty("CodigoModelo", Json.texto(veiculo, "CodigoModelo"));
		novo.addProperty("AnoFabricacao", veiculo.get("AnoFabricacao").getAsInt());
		novo.addProperty("AnoModelo", veiculo.get("AnoModelo").getAsInt());
		novo.addProperty("DataVenda", Json.texto(veiculo, "DataVenda"));
		novo.addProperty("DataUltServico", "");
		novo.addProperty("TipoCombustivel", Json.texto(veiculo, "TipoCombustivel"));
		novo.addProperty("TipoRevisao", "");
		novo.addProperty("CorExterna", Json.texto(veiculo, "CorExterna"));
		novo.addProperty("Quilometragem", veiculo.has("Quilometragem") ? veiculo.get("Quilometragem").getAsInt() : 0);
		novo.addProperty("DescricaoUltimoServico", "");
		novo.addProperty("CodigoCliente", String.valueOf(codigoCliente));
		JsonObject modelo = dados.primeiro("Veiculos", v -> Json.texto(v, "CodigoModelo").equals(Json.texto(veiculo, "CodigoModelo")));
		novo.addProperty("CodigoTipoVeiculo", modelo != null ? modelo.get("CodigoTipoVeiculo").getAsInt() : 31);
		dados.inserir("Veiculos", novo);
		return Json.ok();
	}

	// ------------------------------------------------------------------
	// Check-in
	// ------------------------------------------------------------------

	/**
	 * "I" creates the check-in (of the agenda in CodigoAgenda, or a walk-in with a new contact code)
	 * and answers its code and contact; "A" saves what the app sends and marks it sent (with
	 * Checkout "S" the checkout of an imported agenda).
	 */
	JsonObject manterCheckin(JsonObject corpo) throws ErroServico {
		String filial = filial(corpo);
		JsonObject checkin = corpo.has("Checkin") && corpo.get("Checkin").isJsonObject() ? corpo.getAsJsonObject("Checkin") : null;
		if (checkin == null)
			return erro(ErroServico.REQUISICAO_INVALIDA, "Check-in ausente.");
		String modo = Json.texto(corpo, "Modo");
		if ("I".equals(modo)) {
			String codigoAgenda = Json.texto(checkin, "CodigoAgenda");
			JsonObject agenda = vazio(codigoAgenda) ? null : dados.primeiro("Agendas", a -> codigoAgenda.equals(Json.texto(a, "CodigoAgenda")));
			if (!vazio(codigoAgenda) && agenda == null)
				return erro(ErroServico.NAO_ENCONTRADO, "Agenda " + codigoAgenda + " não encontrada.");
			if (agenda != null && agenda.has("CodigoCheckin") && agenda.get("CodigoCheckin").getAsInt() != 0)
				return erro(ErroServico.REQUISICAO_INVALIDA, "A agenda " + codigoAgenda + " já tem o check-in " + agenda.get("CodigoCheckin").getAsInt() + ".");
			int codigo = (int) dados.proximoNumero("Checkin");
			JsonObject registro = checkin.deepCopy();
			registro.addProperty("CodigoCheckin", codigo);
			registro.addProperty("Filial", filial);
			registro.addProperty("CodigoUsuario", Json.texto(corpo, "CodigoUsuario"));
			registro.addProperty("Enviado", false);
			registro.addProperty("Checkout", false);
			String contato = agenda != null ? codigoAgenda : String.valueOf(dados.proximoNumero("Contato"));
			registro.addProperty("Contato", contato);
			if (agenda != null) {
				registro.addProperty("Data", Json.texto(agenda, "Data"));
				atualizar("Agendas", "CodigoAgenda", codigoAgenda, a -> a.addProperty("CodigoCheckin", codigo));
			} else {
				registro.addProperty("CodigoAgenda", "");
				registro.addProperty("Data", LocalDate.now().toString());
				registro.addProperty("Horario", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
			}
			dados.inserir("Checkins", registro);
			JsonObject json = Json.ok();
			json.addProperty("CodigoCheckin", codigo);
			json.addProperty("CodigoAgenda", contato);
			return json;
		}
		if (!"A".equals(modo))
			return erro(ErroServico.REQUISICAO_INVALIDA, "Modo inválido: " + modo);
		int codigo = checkin.has("CodigoCheckin") ? checkin.get("CodigoCheckin").getAsInt() : 0;
		JsonObject atual = checkin(codigo);
		if (atual == null)
			return erro(ErroServico.NAO_ENCONTRADO, "Check-in " + codigo + " não encontrado.");
		boolean checkout = "S".equals(Json.texto(corpo, "Checkout"));
		atualizar("Checkins", "CodigoCheckin", codigo, r -> {
			for (Map.Entry<String, JsonElement> e : checkin.entrySet())
				if (!e.getKey().equals("CodigoAgenda") || !vazio(Json.texto(checkin, "CodigoAgenda")))
					r.add(e.getKey(), e.getValue().deepCopy());
			r.addProperty("Enviado", true);
			if (checkout)
				r.addProperty("Checkout", true);
		});
		JsonObject json = Json.ok();
		json.addProperty("CodigoCheckin", codigo);
		json.addProperty("CodigoAgenda", Json.texto(atual, "Contato"));
		return json;
	}

	/** The check-in with the agenda's vehicle and customer, its consultant and its evidences. */
	JsonObject carregarCheckin(JsonObject corpo) throws ErroServico {
		filial(corpo);
		int codigo = corpo.has("CodigoCheckin") ? corpo.get("CodigoCheckin").getAsInt() : 0;
		JsonObject registro = checkin(codigo);
		if (registro == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Check-in " + codigo + " não encontrado.");
		JsonObject json = Json.ok();
		json.add("Checkin", montarCheckin(registro));
		return json;
	}

	/** The stored check-in as the app reads it back: its agenda's vehicle or the one the app sent (VeiculoCliente), customer, consultant, evidences. */
	private JsonObject montarCheckin(JsonObject registro) {
		int codigo = registro.get("CodigoCheckin").getAsInt();
		String codigoAgenda = Json.texto(registro, "CodigoAgenda");
		JsonObject agenda = vazio(codigoAgenda) ? null : dados.primeiro("Agendas", a -> codigoAgenda.equals(Json.texto(a, "CodigoAgenda")));
		JsonObject checkin = new JsonObject();
		checkin.addProperty("CodigoCheckin", codigo);
		checkin.addProperty("CodigoAgenda", agenda != null ? codigoAgenda : Json.texto(registro, "Contato"));
		int tipoVeiculo = registro.has("CodigoTipoVeiculo") ? registro.get("CodigoTipoVeiculo").getAsInt() : 0;
		JsonObject enviado = registro.has("VeiculoCliente") && registro.get("VeiculoCliente").isJsonObject() ? registro.getAsJsonObject("VeiculoCliente") : new JsonObject();
		String placa = placa(agenda != null ? Json.texto(agenda, "Placa") : Json.texto(enviado, "Placa"));
		JsonObject veiculo = placa.isEmpty() ? null : dados.primeiro("Veiculos", v -> placa.equals(placa(Json.texto(v, "Placa"))));
		if (tipoVeiculo == 0 && veiculo != null)
			tipoVeiculo = veiculo.get("CodigoTipoVeiculo").getAsInt();
		checkin.addProperty("CodigoTipoVeiculo", tipoVeiculo);
		checkin.addProperty("PlacaVeiculo", veiculo != null ? Json.texto(veiculo, "Placa") : texto(enviado, "Placa"));
		checkin.addProperty("Veiculo", veiculo != null ? Json.texto(veiculo, "DescricaoModelo") : texto(enviado, "DescModelo"));
		int codigoCliente = agenda != null ? agenda.get("CodigoCliente").getAsInt()
				: registro.has("CodigoClienteManter") ? registro.get("CodigoClienteManter").getAsInt() : 0;
		JsonObject cliente = cliente(codigoCliente);
		checkin.addProperty("Proprietario", cliente != null ? Json.texto(cliente, "NomeCliente") : texto(registro, "Proprietario"));
		String codigoConsultor = agenda != null ? Json.texto(agenda, "CodigoConsultor") : Json.texto(registro, "CodigoConsultor");
		JsonObject consultor = dados.primeiro("Consultores", c -> Json.texto(c, "CodigoConsultor").equals(codigoConsultor));
		checkin.addProperty("CodigoConsultor", codigoConsultor);
		checkin.addProperty("NomeConsultor", consultor != null ? Json.texto(consultor, "NomeConsultor") : "");
		checkin.addProperty("NivelCombustivel", numero(registro, "NivelCombustivel"));
		checkin.addProperty("Quilometragem", numero(registro, "Quilometragem"));
		checkin.addProperty("ValorVeiculo", registro.has("ValorVeiculo") ? registro.get("ValorVeiculo").getAsDouble() : 0.0);
		checkin.addProperty("NumeroPrisma", numero(registro, "NumeroPrisma"));
		checkin.addProperty("CorPrisma", texto(registro, "CorPrisma"));
		checkin.addProperty("DataHora", texto(registro, "DataHora"));
		checkin.addProperty("Observacao", texto(registro, "Observacao"));
		checkin.add("Solicitacoes", registro.has("Solicitacoes") ? registro.get("Solicitacoes") : new JsonArray());
		checkin.add("ItensChecklistCategoria", registro.has("ItensChecklistCategoria") ? registro.get("ItensChecklistCategoria") : new JsonArray());
		JsonArray evidencias = new JsonArray();
		for (JsonObject evidencia : dados.listar("Evidencias", e -> e.get("CodigoCheckin").getAsInt() == codigo))
			evidencias.add(Json.projetar(evidencia, "SequenciaEvidencia", "Observacao", "CodigoParteVeiculo", "CaminhoFoto", "TamanhoArquivo"));
		checkin.add("Evidencias", evidencias);
		if (veiculo != null) {
			JsonObject veiculoCliente = new JsonObject();
			for (String chave : new String[] { "Placa", "Chassi", "CodigoModelo", "AnoFabricacao", "AnoModelo", "DataVenda", "CorExterna", "Quilometragem", "TipoCombustivel" })
				veiculoCliente.add(chave, veiculo.get(chave));
			veiculoCliente.addProperty("DescModelo", Json.texto(veiculo, "DescricaoModelo"));
			veiculoCliente.addProperty("CodigoCliente", codigoCliente);
			checkin.add("VeiculoCliente", veiculoCliente);
			checkin.addProperty("ChassiManter", Json.texto(veiculo, "Chassi"));
		}
		if (cliente != null)
			checkin.add("Cliente", cliente);
		return checkin;
	}

	/** Deletes a check-in that was never sent, with its evidences, and frees its agenda. */
	JsonObject excluirCheckin(JsonObject corpo) throws ErroServico {
		filial(corpo);
		int codigo = corpo.has("CodigoCheckin") ? corpo.get("CodigoCheckin").getAsInt() : 0;
		JsonObject checkin = checkin(codigo);
		if (checkin == null)
			return erro(ErroServico.NAO_ENCONTRADO, "Check-in " + codigo + " não encontrado.");
		if (checkin.get("Enviado").getAsBoolean())
			return erro(ErroServico.REQUISICAO_INVALIDA, "O check-in " + codigo + " já foi enviado e não pode ser excluído.");
		dados.remover("Checkins", r -> r.get("CodigoCheckin").getAsInt() == codigo);
		dados.remover("Evidencias", r -> r.get("CodigoCheckin").getAsInt() == codigo);
		String codigoAgenda = Json.texto(checkin, "CodigoAgenda");
		if (!vazio(codigoAgenda))
			atualizar("Agendas", "CodigoAgenda", codigoAgenda, a -> a.addProperty("CodigoCheckin", 0));
		return Json.ok();
	}

	/** The check-in's checklist marks, with the problem of each item marked for repair. */
	JsonObject carregarCheckout(JsonObject corpo) throws ErroServico {
		filial(corpo);
		int codigo = corpo.has("CodigoCheckin") ? corpo.get("CodigoCheckin").getAsInt() : 0;
		JsonObject checkin = checkin(codigo);
		if (checkin == null)
			return erro(ErroServico.NAO_ENCONTRADO, "Check-in " + codigo + " não encontrado.");
		JsonArray itens = new JsonArray();
		if (checkin.has("ItensChecklistCategoria")) {
			for (JsonElement categoria : checkin.getAsJsonArray("ItensChecklistCategoria")) {
				for (JsonElement e : categoria.getAsJsonObject().getAsJsonArray("Itens")) {
					JsonObject item = e.getAsJsonObject();
					JsonObject linha = new JsonObject();
					int codigoItem = item.get("CodigoItemChecklist").getAsInt();
					linha.addProperty("IdItemChecklist", codigoItem);
					linha.addProperty("ItemOk", item.has("Ok") && item.get("Ok").getAsBoolean());
					boolean reparar = item.has("Reparar") && item.get("Reparar").getAsBoolean();
					linha.addProperty("ItemReparar", reparar);
					String observacao = Json.texto(item, "Observacao");
					int problema = reparar && observacao != null && observacao.matches("\\d+") ? Integer.parseInt(observacao) : 0;
					linha.addProperty("CodigoProblema", problema);
					linha.addProperty("Descricao", descricaoProblema(codigoItem, problema));
					itens.add(linha);
				}
			}
		}
		JsonObject json = Json.ok();
		json.add("ItensChecklistCheckout", itens);
		return json;
	}

	private String descricaoProblema(int codigoItem, int problema) {
		for (JsonObject regra : dados.listar("RegrasItensChecklist"))
			for (JsonElement e : regra.getAsJsonArray("Itens")) {
				JsonObject item = e.getAsJsonObject();
				if (item.get("CodigoItemChecklist").getAsInt() == codigoItem)
					for (JsonElement s : item.getAsJsonArray("SolicitacoesAssociadas"))
						if (s.getAsJsonObject().get("CodigoProblema").getAsInt() == problema)
							return Json.texto(s.getAsJsonObject(), "DescricaoProblema");
			}
		return "";
	}

	/** Checklist rules; an item is worn (ItemDesgaste) once the current km reaches its KmDesgaste. */
	JsonObject regrasItens(JsonObject corpo) throws ErroServico {
		filial(corpo);
		int km = corpo.has("KmAtual") ? corpo.get("KmAtual").getAsInt() : 0;
		JsonArray regras = new JsonArray();
		for (JsonObject regra : dados.listar("RegrasItensChecklist")) {
			JsonArray itens = new JsonArray();
			for (JsonElement e : regra.getAsJsonArray("Itens")) {
				JsonObject item = Json.projetar(e.getAsJsonObject(), "CodigoItemChecklist", "DescricaoItem", "SolicitacoesAssociadas");
				JsonObject original = e.getAsJsonObject();
				item.addProperty("ItemDesgaste", original.has("KmDesgaste") && km >= original.get("KmDesgaste").getAsInt());
				itens.add(item);
			}
			JsonObject json = new JsonObject();
			json.add("Categoria", regra.get("Categoria"));
			json.add("Itens", itens);
			regras.add(json);
		}
		JsonObject json = Json.ok();
		json.add("ItensRegraCheckin", regras);
		return json;
	}

	/** The branch's prisms, free ("S") unless an open check-in holds them. */
	JsonObject prismas(JsonObject corpo) throws ErroServico {
		String filial = filial(corpo);
		JsonArray prismas = new JsonArray();
		for (JsonObject prisma : dados.listar("Prismas", p -> filial.equals(Json.texto(p, "Filial")))) {
			int numero = prisma.get("NumeroPrisma").getAsInt();
			boolean emUso = dados.primeiro("Checkins", c -> filial.equals(Json.texto(c, "Filial")) && !c.get("Checkout").getAsBoolean()
					&& c.has("NumeroPrisma") && c.get("NumeroPrisma").getAsInt() == numero) != null;
			JsonObject item = Json.projetar(prisma, "NumeroPrisma", "CorPrisma");
			item.addProperty("Status", emUso ? "N" : "S");
			prismas.add(item);
		}
		JsonObject json = Json.ok();
		json.add("Prismas", prismas);
		return json;
	}

	// ------------------------------------------------------------------
	// Evidences
	// ------------------------------------------------------------------

	/**
	 * I adds an evidence (next sequence of the check-in), A changes the one with the sent sequence
	 * (or file name; none found adds it, as for a signature sent again), E deletes it.
	 */
	JsonObject manterEvidencia(Map<String, String> campos) {
		int codigoCheckin = inteiro(campos.get("CodigoCheckin"));
		if (checkin(codigoCheckin) == null)
			return erro(ErroServico.NAO_ENCONTRADO, "Check-in " + codigoCheckin + " não encontrado.");
		String modo = campos.get("Modo");
		int sequencia = inteiro(campos.get("SequenciaEvidencia"));
		String nome = campos.get("NomeImagem");
		JsonObject existente = dados.primeiro("Evidencias", e -> e.get("CodigoCheckin").getAsInt() == codigoCheckin
				&& ((sequencia > 0 && e.get("SequenciaEvidencia").getAsInt() == sequencia) || (nome != null && nome.equals(Json.texto(e, "CaminhoFoto")))));
		if ("E".equals(modo)) {
			if (existente == null)
				return erro(ErroServico.NAO_ENCONTRADO, "Evidência não encontrada.");
			int seq = existente.get("SequenciaEvidencia").getAsInt();
			dados.remover("Evidencias", e -> e.get("CodigoCheckin").getAsInt() == codigoCheckin && e.get("SequenciaEvidencia").getAsInt() == seq);
			JsonObject json = Json.ok();
			json.addProperty("SequenciaEvidencia", seq);
			return json;
		}
		if (!"I".equals(modo) && !"A".equals(modo))
			return erro(ErroServico.REQUISICAO_INVALIDA, "Modo inválido: " + modo);
		if (vazio(nome))
			return erro(ErroServico.REQUISICAO_INVALIDA, "Nome da imagem ausente.");
		if ("I".equals(modo) && !campos.containsKey("Imagem"))
			return erro(ErroServico.REQUISICAO_INVALIDA, "Arquivo da evidência ausente.");
		JsonObject evidencia = new JsonObject();
		evidencia.addProperty("CodigoCheckin", codigoCheckin);
		evidencia.addProperty("CodigoParteVeiculo", inteiro(campos.get("CodigoParteVeiculo")));
		evidencia.addProperty("DescricaoParteVeiculo", campos.get("DescricaoParteVeiculo"));
		evidencia.addProperty("Observacao", campos.get("Observacao") != null ? campos.get("Observacao") : "");
		evidencia.addProperty("CaminhoFoto", nome);
		if (campos.containsKey("Imagem"))
			evidencia.addProperty("TamanhoArquivo", campos.get("Imagem").length());
		int seq;
		if ("A".equals(modo) && existente != null) {
			seq = existente.get("SequenciaEvidencia").getAsInt();
			evidencia.addProperty("SequenciaEvidencia", seq);
			dados.atualizar("Evidencias", e -> e.get("CodigoCheckin").getAsInt() == codigoCheckin && e.get("SequenciaEvidencia").getAsInt() == seq, e -> {
				for (Map.Entry<String, JsonElement> campo : evidencia.entrySet())
					e.add(campo.getKey(), campo.getValue().deepCopy());
			});
		} else {
			seq = 1 + dados.listar("Evidencias", e -> e.get("CodigoCheckin").getAsInt() == codigoCheckin).stream()
					.mapToInt(e -> e.get("SequenciaEvidencia").getAsInt()).max().orElse(0);
			evidencia.addProperty("SequenciaEvidencia", seq);
			dados.inserir("Evidencias", evidencia);
		}
		JsonObject json = Json.ok();
		json.addProperty("SequenciaEvidencia", seq);
		json.addProperty("CaminhoFoto", nome);
		return json;
	}

	// ------------------------------------------------------------------
	// Request items
	// ------------------------------------------------------------------

	JsonObject modelos(JsonObject corpo) throws ErroServico {
		filial(corpo);
		String texto = minusculo(Json.texto(corpo, "Descricao"));
		JsonArray modelos = new JsonArray();
		for (JsonObject modelo : dados.listar("Modelos", m -> minusculo(Json.texto(m, "Descricao")).contains(texto)
				|| minusculo(Json.texto(m, "CodigoModelo")).equals(texto)))
			modelos.add(modelo);
		JsonObject json = Json.ok();
		json.add("Modelos", modelos);
		return json;
	}

	/** Services whose description has the text, for the model when the service is tied to models. */
	JsonObject servicos(JsonObject corpo) throws ErroServico {
		filial(corpo);
		String texto = minusculo(Json.texto(corpo, "Descricao"));
		String modelo = Json.texto(corpo, "CodigoModeloVeiculo");
		JsonArray servicos = new JsonArray();
		for (JsonObject servico : dados.listar("Servicos", s -> minusculo(Json.texto(s, "Descricao")).contains(texto)
				&& (vazio(modelo) || s.getAsJsonArray("Modelos").size() == 0 || s.getAsJsonArray("Modelos").contains(new com.google.gson.JsonPrimitive(modelo)))))
			servicos.add(Json.projetar(servico, "CodigoServico", "CodigoServicoPublico", "Descricao", "ValorUnitario", "QuantidadeItem"));
		JsonObject json = Json.ok();
		json.add("Servicos", servicos);
		return json;
	}

	JsonArray pecas(JsonObject corpo) {
		String busca = minusculo(Json.texto(corpo, "Busca"));
		JsonArray pecas = new JsonArray();
		for (JsonObject peca : dados.listar("Pecas", p -> !busca.isEmpty() && (minusculo(Json.texto(p, "CodigoPeca")).equals(busca)
				|| minusculo(Json.texto(p, "CodigoPecaPublico")).equals(busca) || minusculo(Json.texto(p, "Descricao")).contains(busca))))
			pecas.add(peca);
		return pecas;
	}

	/**
	 * Kits whose description has the text (or whose number it is), for the vehicle model and the
	 * service type when the kit is tied to them; totals computed from the items.
	 */
	JsonArray kits(JsonObject corpo) {
		String texto = minusculo(Json.texto(corpo, "Texto"));
		String modelo = Json.texto(corpo, "CodigoModelo");
		String tipoServico = Json.texto(corpo, "CodigoTipoServico");
		JsonArray kits = new JsonArray();
		for (JsonObject kit : dados.listar("Kits")) {
			if (!texto.isEmpty() && !minusculo(Json.texto(kit, "Descricao")).contains(texto) && !texto.equals(Json.texto(kit, "Kit")))
				continue;
			JsonArray modelos = kit.getAsJsonArray("Modelos");
			if (!vazio(modelo) && modelos.size() > 0 && !modelos.contains(new com.google.gson.JsonPrimitive(modelo)))
				continue;
			if (!vazio(tipoServico) && !vazio(Json.texto(kit, "CodigoTipoServico")) && !tipoServico.equals(Json.texto(kit, "CodigoTipoServico")))
				continue;
			double total = 0;
			JsonArray pecas = new JsonArray();
			for (JsonElement e : kit.getAsJsonArray("Pecas")) {
				JsonObject peca = e.getAsJsonObject().deepCopy();
				double valor = peca.get("ValorUnitario").getAsDouble() * peca.get("Quantidade").getAsDouble();
				peca.addProperty("ValorTotal", valor);
				total += valor;
				pecas.add(peca);
			}
			JsonArray servicos = new JsonArray();
			for (JsonElement e : kit.getAsJsonArray("Servicos")) {
				JsonObject servico = e.getAsJsonObject().deepCopy();
				double valor = servico.get("ValorUnitario").getAsDouble() * servico.get("UnidadeTempo").getAsDouble();
				servico.addProperty("ValorTotal", valor);
				total += valor;
				servicos.add(servico);
			}
			JsonObject item = Json.projetar(kit, "Kit", "Descricao");
			item.addProperty("ValorTotal", total);
			item.add("Pecas", pecas);
			item.add("Servicos", servicos);
			kits.add(item);
		}
		return kits;
	}

	/** Promotions in force today that include the stock item. */
	JsonArray promocoes(Map<String, String> consulta) {
		String item = consulta.get("codigoItem");
		String hoje = LocalDate.now().toString();
		JsonArray promocoes = new JsonArray();
		for (JsonObject promocao : dados.listar("Promocoes")) {
			boolean temItem = false;
			for (JsonElement e : promocao.getAsJsonArray("Itens"))
				temItem |= Json.texto(e.getAsJsonObject(), "ItemEstoque").equals(item);
			if (temItem && Json.texto(promocao, "DataInicio").compareTo(hoje) <= 0 && Json.texto(promocao, "DataFim").compareTo(hoje) >= 0) {
				promocao.remove("Imagem");
				promocoes.add(promocao);
			}
		}
		return promocoes;
	}

	JsonObject imagemPromocao(Map<String, String> consulta) {
		JsonObject promocao = dados.primeiro("Promocoes", p -> Json.texto(p, "CodPromocao").equals(consulta.get("codigoPromocao"))
				&& Json.texto(p, "SequenciaDiv").equals(consulta.get("sequenciaDiv")));
		JsonObject json = new JsonObject();
		json.add("Imagem", promocao != null && promocao.has("Imagem") ? promocao.get("Imagem") : JsonNull.INSTANCE);
		return json;
	}

	// ------------------------------------------------------------------
	// OS, PDFs and the entry invoice
	// ------------------------------------------------------------------

	JsonObject categoriasOs(JsonObject corpo) throws ErroServico {
		filial(corpo);
		JsonObject json = Json.ok();
		json.add("ListaCategoriasOS", Json.array(dados.listar("CategoriasOS")));
		return json;
	}

	/** Numbers a new OS for the check-in whose contact is sent, in a known category. */
	JsonObject gerarOs(JsonObject corpo) throws ErroServico {
		String filial = filial(corpo);
		String contato = Json.texto(corpo, "Contato");
		JsonObject checkin = contato == null ? null : dados.primeiro("Checkins", c -> contato.equals(Json.texto(c, "Contato")) && filial.equals(Json.texto(c, "Filial")));
		if (checkin == null)
			return erro(ErroServico.NAO_ENCONTRADO, "Nenhum check-in para o contato " + contato + ".");
		int categoria = corpo.has("Categoria") ? corpo.get("Categoria").getAsInt() : 0;
		if (dados.primeiro("CategoriasOS", c -> c.get("CategoriaOS").getAsInt() == categoria) == null)
			return erro(ErroServico.REQUISICAO_INVALIDA, "Categoria de OS inválida: " + categoria + ".");
		int nroOs = (int) dados.proximoNumero("OS");
		JsonObject os = corpo.deepCopy();
		os.remove("Filial");
		os.addProperty("NroOS", nroOs);
		os.addProperty("Filial", filial);
		os.addProperty("CodigoCheckin", checkin.get("CodigoCheckin").getAsInt());
		dados.inserir("OrdensServico", os);
		atualizar("Checkins", "CodigoCheckin", checkin.get("CodigoCheckin").getAsInt(), c -> c.addProperty("NroOS", nroOs));
		JsonObject json = Json.ok();
		json.addProperty("NroOS", nroOs);
		return json;
	}

	JsonObject impressaoOs(JsonObject corpo) throws ErroServico {
		filial(corpo);
		int nroOs = corpo.has("NroOS") ? corpo.get("NroOS").getAsInt() : 0;
		JsonObject os = dados.primeiro("OrdensServico", o -> o.get("NroOS").getAsInt() == nroOs);
		if (os == null)
			return erro(ErroServico.NAO_ENCONTRADO, "OS " + nroOs + " não encontrada.");
		JsonObject checkin = checkin(os.get("CodigoCheckin").getAsInt());
		List<String> linhas = new ArrayList<>();
		linhas.add("Ordem de Servico " + nroOs);
		linhas.add("Check-in " + os.get("CodigoCheckin").getAsInt() + " - categoria " + os.get("Categoria").getAsInt());
		linhas.add("Quilometragem: " + numero(os, "Quilometragem") + "  Prisma: " + numero(os, "NroPrisma") + " " + texto(os, "CorPrisma"));
		linhas.add("Conclusao prevista: " + texto(os, "DataHoraConclusao"));
		linhas.addAll(linhasSolicitacoes(checkin));
		String caminho = "pdf/os/" + nroOs + "/OS_" + nroOs + ".pdf";
		pdfs.put(caminho, pdf(linhas));
		registrarEmails("OS", String.valueOf(nroOs), corpo.has("Email") && corpo.get("Email").getAsBoolean(), texto(corpo, "ListaEmail"));
		JsonObject json = Json.ok();
		json.addProperty("PdfUrl", caminho);
		return json;
	}

	/** The check-in (or checkout) PDF: vehicle, requests and, when asked, the evidence list. */
	JsonObject pdfCheckin(JsonObject corpo) {
		int codigo = inteiro(Json.texto(corpo, "CodigoCheckin"));
		JsonObject registro = checkin(codigo);
		if (registro == null)
			return erro(ErroServico.NAO_ENCONTRADO, "Check-in " + codigo + " não encontrado.");
		JsonObject checkin = montarCheckin(registro);
		boolean checkout = "S".equals(Json.texto(corpo, "CheckOut"));
		List<String> linhas = new ArrayList<>();
		linhas.add((checkout ? "Checkout " : "Check-in ") + codigo + " - filial " + texto(corpo, "CodigoFilial"));
		linhas.add("Veiculo: " + texto(checkin, "PlacaVeiculo") + " " + texto(checkin, "Veiculo"));
		linhas.add("Quilometragem: " + numero(checkin, "Quilometragem") + "  Prisma: " + numero(checkin, "NumeroPrisma") + " " + texto(checkin, "CorPrisma"));
		linhas.add("Observacao: " + texto(checkin, "Observacao"));
		if (checkout)
			linhas.add("Observacoes do checkout: " + texto(corpo, "Observacao"));
		if (!corpo.has("Solicitacoes") || corpo.get("Solicitacoes").getAsBoolean())
			linhas.addAll(linhasSolicitacoes(checkin));
		if (corpo.has("Fotos") && corpo.get("Fotos").getAsBoolean())
			for (JsonObject evidencia : dados.listar("Evidencias", e -> e.get("CodigoCheckin").getAsInt() == codigo))
				linhas.add("Evidencia " + evidencia.get("SequenciaEvidencia").getAsInt() + ": " + texto(evidencia, "CaminhoFoto") + " - " + texto(evidencia, "Observacao"));
		String caminho = "pdf/checkin/" + codigo + (checkout ? "_checkout" : "") + ".pdf";
		pdfs.put(caminho, pdf(linhas));
		registrarEmails(checkout ? "Checkout" : "Checkin", String.valueOf(codigo), corpo.has("Email") && corpo.get("Email").getAsBoolean(), texto(corpo, "ListaEmails"));
		JsonObject json = Json.ok();
		json.addProperty("PdfUrl", caminho);
		return json;
	}

	private void registrarEmails(String documento, String codigo, boolean enviar, String lista) {
		if (!enviar || vazio(lista))
			return;
		JsonObject registro = new JsonObject();
		registro.addProperty("Documento", documento);
		registro.addProperty("Codigo", codigo);
		registro.addProperty("Destinatarios", lista);
		dados.inserir("EmailsEnviados", registro);
	}

	private List<String> linhasSolicitacoes(JsonObject checkin) {
		List<String> linhas = new ArrayList<>();
		if (checkin == null || !checkin.has("Solicitacoes"))
			return linhas;
		for (JsonElement e : checkin.getAsJsonArray("Solicitacoes")) {
			JsonObject solicitacao = e.getAsJsonObject();
			linhas.add("Solicitacao: " + texto(solicitacao, "DescricaoSolicitacao") + " - total " + texto(solicitacao, "ValorTotal"));
			if (solicitacao.has("ItensSolicitacao"))
				for (JsonElement i : solicitacao.getAsJsonArray("ItensSolicitacao"))
					linhas.add("   " + texto(i.getAsJsonObject(), "DescricaoItem") + " x" + texto(i.getAsJsonObject(), "QuantidadeItem"));
		}
		return linhas;
	}

	/** GET /LinxDmsMobile/RECUPERAR_PDF?PDFURL=<path>: the PDF kept under that path. */
	RespostaHttp recuperarPdf(Requisicao requisicao) {
		String caminho = requisicao.consulta().get("PDFURL");
		byte[] pdf = caminho == null ? null : pdfs.get(caminho);
		if (pdf == null)
			return RespostaHttp.texto(404, "PDF não encontrado: " + caminho);
		return new RespostaHttp(200, "application/pdf", pdf);
	}

	/**
	 * Entry invoice of the vehicle of an OS: the server first asks whether to issue the invoice
	 * (GerarNF) and, when so, whether it is typed with a free description (DigitarNFDescricaoLivre);
	 * an invoice needs the vehicle value (412 while it is missing or 0).
	 */
	RespostaHttp notaEntrada(JsonObject corpo) {
		int nroOs = corpo.has("NroOS") ? corpo.get("NroOS").getAsInt() : 0;
		JsonObject os = dados.primeiro("OrdensServico", o -> o.get("NroOS").getAsInt() == nroOs);
		if (os == null)
			return RespostaHttp.json(400, mensagem("OS " + nroOs + " não encontrada."));
		if (!corpo.has("GerarNF") || corpo.get("GerarNF").isJsonNull())
			return RespostaHttp.json(409, pergunta("Deseja gerar a nota fiscal de entrada do veículo da OS " + nroOs + "?", "GerarNF"));
		if (!corpo.get("GerarNF").getAsBoolean())
			return RespostaHttp.json(200, new JsonObject());
		if (!corpo.has("DigitarNFDescricaoLivre") || corpo.get("DigitarNFDescricaoLivre").isJsonNull())
			return RespostaHttp.json(409, pergunta("A nota de entrada terá descrição livre do veículo?", "DigitarNFDescricaoLivre"));
		double valor = corpo.has("ValorVeiculo") && !corpo.get("ValorVeiculo").isJsonNull() ? corpo.get("ValorVeiculo").getAsDouble() : 0;
		if (valor <= 0)
			return RespostaHttp.json(412, mensagem("Para gerar a nota de entrada é preciso informar o valor do veículo."));
		long numero = dados.proximoNumero("NotaEntrada");
		JsonObject nota = new JsonObject();
		nota.addProperty("NumeroNota", numero);
		nota.addProperty("NroOS", nroOs);
		nota.addProperty("ValorVeiculo", valor);
		nota.addProperty("DescricaoLivre", corpo.get("DigitarNFDescricaoLivre").getAsBoolean());
		dados.inserir("NotasEntrada", nota);
		return RespostaHttp.json(200, mensagem("Nota fiscal de entrada nº " + numero + " gerada para a OS " + nroOs + "."));
	}

	private static JsonObject mensagem(String texto) {
		JsonObject json = new JsonObject();
		json.addProperty("Mensagem", texto);
		return json;
	}

	private static JsonObject pergunta(String texto, String parametro) {
		JsonObject json = new JsonObject();
		json.addProperty("TextoConfirmacao", texto);
		json.addProperty("InformacoesComplementares", parametro);
		return json;
	}

	/** A one-page PDF with the lines in Helvetica (ASCII only). */
	static byte[] pdf(List<String> linhas) {
		StringBuilder conteudo = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL\n");
		for (String linha : linhas) {
			String ascii = java.text.Normalizer.normalize(linha, java.text.Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "");
			conteudo.append('(').append(ascii.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		}
		conteudo.append("ET\n");
		String[] objetos = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "endstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> posicoes = new ArrayList<>();
		for (int i = 0; i < objetos.length; i++) {
			posicoes.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
		for (int p : posicoes)
			pdf.append(String.format("%010d 00000 n \n", p));
		pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	// ------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------

	/** "CodigoFilial" of the request's Filial, which must be a branch of the server. */
	private String filial(JsonObject corpo) throws ErroServico {
		JsonObject filial = corpo.has("Filial") && corpo.get("Filial").isJsonObject() ? corpo.getAsJsonObject("Filial") : null;
		String codigo = filial == null ? null : Json.texto(filial, "CodigoFilial");
		if (codigo == null || servidor.primeiro("Filiais", f -> codigo.equals(Json.texto(f, "CodigoFilial"))) == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Filial não encontrada: " + codigo);
		return codigo;
	}

	/** "Empresa.Revenda" of a Retrofit body, which must be a branch of the server. */
	private String codigoFilial(JsonObject corpo) throws ErroServico {
		String codigo = (corpo.has("Empresa") ? corpo.get("Empresa").getAsString() : "") + "." + (corpo.has("Revenda") ? corpo.get("Revenda").getAsString() : "");
		if (servidor.primeiro("Filiais", f -> codigo.equals(Json.texto(f, "CodigoFilial"))) == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Filial não encontrada: " + codigo);
		return codigo;
	}

	private JsonObject checkin(int codigo) {
		return dados.primeiro("Checkins", c -> c.get("CodigoCheckin").getAsInt() == codigo);
	}

	private JsonObject cliente(int codigo) {
		return dados.primeiro("Clientes", c -> c.get("CodigoCliente").getAsInt() == codigo);
	}

	private void atualizar(String tabela, String chave, Object valor, java.util.function.Consumer<JsonObject> mudanca) {
		dados.atualizar(tabela, r -> r.has(chave) && r.get(chave).getAsString().equals(String.valueOf(valor)), mudanca);
	}

	private static JsonObject erro(int codigo, String mensagem) {
		JsonObject json = new JsonObject();
		json.add("Resposta", Json.resposta(codigo, mensagem));
		return json;
	}

	private static String dataBr(String iso) {
		if (iso == null || !iso.matches("\\d{4}-\\d{2}-\\d{2}.*"))
			return iso == null ? "" : iso;
		return iso.substring(8, 10) + "/" + iso.substring(5, 7) + "/" + iso.substring(0, 4);
	}

	private static String texto(JsonObject json, String chave) {
		String valor = Json.texto(json, chave);
		return valor == null ? "" : valor;
	}

	private static int numero(JsonObject json, String chave) {
		return json.has(chave) && !json.get(chave).isJsonNull() ? json.get(chave).getAsInt() : 0;
	}

	private static int inteiro(String texto) {
		return texto == null || texto.trim().isEmpty() ? 0 : Integer.parseInt(texto.trim());
	}

	private static boolean vazio(String texto) {
		return texto == null || texto.trim().isEmpty();
	}

	private static String digitos(String texto) {
		return texto == null ? "" : texto.replaceAll("\\D", "");
	}

	private static String semZeros(String digitos) {
		return digitos.replaceFirst("^0+", "");
	}

	private static String placa(String texto) {
		return texto == null ? "" : texto.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
	}

	private static String minusculo(String texto) {
		return texto == null ? "" : texto.trim().toLowerCase(new Locale("pt", "BR"));
	}
}
