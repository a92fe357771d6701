package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Sales area of the stand-in (tiles 1-4): service records (fichas) and digital leads, the vehicle
 * stock with its photos and reservations, used-vehicle evaluation requests and the billing report.
 * Its records live in its own store, seeded from stubs/data/vendas.json; users and branches come
 * from the server's store. Every answer is computed from the request and these records.
 */
public final class VendasOps {

	public static final Path SEED = Paths.get("stubs", "data", "vendas.json");
	private static final Locale PT_BR = new Locale("pt", "BR");

	private final JsonObject dados;
	private final Store store;
	/** Where photos are served, as the app reached the server on its last stock search. */
	private volatile String urlFotos;
	/** Bytes of the photos uploaded with MANTER_FOTO_VEICULO, by photo name. */
	private final Map<String, byte[]> imagens = new java.util.concurrent.ConcurrentHashMap<>();

	private VendasOps(JsonObject dados, Store store) {
		this.dados = dados;
		this.store = store;
	}

	static void registrar(DmsServer server) throws IOException {
		String texto = new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8);
		VendasOps ops = new VendasOps(JsonParser.parseString(texto).getAsJsonObject(), server.getStore());

		// Ficha de atendimento e leads digitais
		server.operacao("CARREGAR_STATUS_CONSULTOR_VENDA", corpo -> ops.consultores(filialDe(corpo)).toString());
		server.operacao("CARREGAR_CAMPOS_FICHA_ATENDIMENTO", corpo -> ops.camposFicha(Json.corpoObjeto(corpo)).toString());
		server.operacao("CARREGAR_MODELO_POR_MARCA", corpo -> ops.modelosPorMarca(corpo.trim()).toString());
		server.operacao("CARREGAR_MODELOS_FAMILIA", corpo -> ops.modelosFamilia(Json.corpoObjeto(corpo)).toString());
		server.operacao("VERIFICAR_CADASTRO_CLIENTE_LEAD", corpo -> ops.verificarClienteLead(Json.corpoObjeto(corpo)).toString());
		server.operacao("VERIFICAR_MIDIA_ATRACAO", corpo -> ops.midiaAtracao(filialDe(corpo)).toString());
		server.operacao("MANTER_FICHA_ATENDIMENTO", corpo -> ops.manterFicha(Json.corpoObjeto(corpo)).toString());
		server.operacao("CARREGAR_LEADS_MOBILE", corpo -> ops.leads(corpo.trim()).toString());
		server.operacao("CARREGAR_MODELOS_LEAD", corpo -> ops.modelosLead().toString());
		server.operacao("CARREGAR_ULTIMA_ATUALIZACAO_LEAD", corpo -> ops.ultimaAtualizacao(corpo.trim()).toString());
		server.operacao("CARREGAR_CORES_EXTERNAS_LEAD", corpo -> ops.coresModelos(Json.corpoObjeto(corpo)).toString());
		server.operacao("CARREGAR_CORES_INTERNAS_LEAD", corpo -> ops.coresInternas(Json.corpoObjeto(corpo)).toString());
		server.operacao("GERAR_FICHA_POR_LEAD_MOBILE", corpo -> ops.gerarFichasPorLead(Json.corpoObjeto(corpo)).toString());

		// Consulta de estoque
		server.operacao("CARREGAR_FILTROS_CONSULTA_ESTOQUE", corpo -> ops.filtrosEstoque().toString());
		server.operacao("MANTER_FOTO_VEICULO", corpo -> ops.manterFoto(Multipart.campos(corpo),
				ops.urlFotos != null ? ops.urlFotos : "http://127.0.0.1:" + server.getPort() + DmsServer.PREFIXO_LINX_DMS + "fotos/").toString());
		server.operacao("MANTER_RESERVA_VEICULO", corpo -> ops.reservar(Json.corpoObjeto(corpo)).toString());
		server.linxDmsAutenticado("POST", "api/Estoque/BuscarVeiculos", requisicao -> {
			ops.urlFotos = "http://" + requisicao.cabecalho("Host") + DmsServer.PREFIXO_LINX_DMS + "fotos/";
			return RespostaHttp.json(200, ops.buscarVeiculos(JsonParser.parseString(requisicao.texto()).getAsJsonObject(), ops.urlFotos));
		});
		server.linxDms("GET", "fotos/{nome}", requisicao -> ops.foto(requisicao.parametro("nome")));

		// Avaliação de seminovos
		server.operacao("CARREGAR_CAMPOS_PEDIDO_AVALIACAO", corpo -> ops.copiaComResposta("CamposPedidoAvaliacao").toString());
		server.operacao("CARREGAR_CAMPOS_AVALIACAO_SEMINOVO", corpo -> ops.copiaComResposta("CamposAvaliacaoSeminovo").toString());
		server.operacao("BUSCAR_AVALIACOES_SEMINOVO", corpo -> ops.buscarAvaliacoes(Json.corpoObjeto(corpo)).toString());
		server.operacao("MANTER_PEDIDO_AVALIACAO", corpo -> ops.manterPedidoAvaliacao(Json.corpoObjeto(corpo)).toString());
		server.operacao("CARREGAR_REPAROS", corpo -> ops.reparos(Json.corpoObjeto(corpo)).toString());
		server.operacao("MANTER_AVALIACAO_SEMINOVO", corpo -> ops.manterAvaliacao(Json.corpoObjeto(corpo)).toString());

		// Relatório de faturamento
		server.operacao("GERAR_RELATORIO", corpo -> ops.gerarRelatorio(Json.corpoObjeto(corpo)).toString());
	}

	// ------------------------------------------------------------------
	// Store helpers (this area's records)
	// ------------------------------------------------------------------

	private synchronized JsonArray tabela(String nome) {
		if (!dados.has(nome))
			dados.add(nome, new JsonArray());
		return dados.getAsJsonArray(nome);
	}

	/** The live records that pass the filter (callers hold the lock while changing them). */
	private synchronized List<JsonObject> registros(String tabela, Predicate<JsonObject> filtro) {
		List<JsonObject> lista = new ArrayList<>();
		for (JsonElement e : tabela(tabela))
			if (filtro.test(e.getAsJsonObject()))
				lista.add(e.getAsJsonObject());
		return lista;
	}

	private synchronized long proximoNumero(String sequencia) {
		JsonObject sequencias = dados.getAsJsonObject("Sequencias");
		long proximo = sequencias.has(sequencia) ? sequencias.get(sequencia).getAsLong() + 1 : 1;
		sequencias.addProperty(sequencia, proximo);
		return proximo;
	}

	private static String texto(JsonObject json, String chave) {
		String valor = Json.texto(json, chave);
		return valor == null ? "" : valor;
	}

	private static String digitos(String texto) {
		return texto == null ? "" : texto.replaceAll("[^0-9]", "");
	}

	/** The branch code of a body that is a Filial JSON, or the plain code itself. */
	private static String filialDe(String corpo) throws ErroServico {
		String texto = corpo.trim();
		if (!texto.startsWith("{"))
			return texto;
		return codigoFilial(Json.corpoObjeto(texto));
	}

	private static String codigoFilial(JsonObject json) throws ErroServico {
		JsonObject filial = json.has("Filial") && json.get("Filial").isJsonObject() ? json.getAsJsonObject("Filial") : json;
		String codigo = Json.texto(filial, "CodigoFilial");
		if (codigo == null || codigo.isEmpty())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Filial não informada.");
		return codigo;
	}

	private JsonObject usuario(String codigoUsuario) throws ErroServico {
		JsonObject usuario = codigoUsuario == null ? null
				: store.primeiro("Usuarios", u -> codigoUsuario.equals(Json.texto(u, "CodigoUsuario")));
		if (usuario == null)
			throw new ErroServico(ErroServico.ACESSO_NEGADO, "Usuário não encontrado: " + codigoUsuario);
		return usuario;
	}

	private String bandeiraDaFilial(String codigoFilial) {
		JsonObject filial = store.primeiro("Filiais", f -> codigoFilial.equals(Json.texto(f, "CodigoFilial")));
		return filial == null ? "" : Json.texto(filial, "Bandeira");
	}

	private String nomeDaFilial(String codigoFilial) {
		JsonObject filial = store.primeiro("Filiais", f -> codigoFilial.equals(Json.texto(f, "CodigoFilial")));
		return filial == null ? codigoFilial : Json.texto(filial, "NomeFilial");
	}

	private static JsonArray array(List<JsonObject> lista) {
		JsonArray array = new JsonArray();
		for (JsonObject o : lista)
			array.add(o.deepCopy());
		return array;
	}

	// ------------------------------------------------------------------
	// Ficha de atendimento
	// ------------------------------------------------------------------

	/** The branch's consultants with their status and the open records (fichas) of each. */
	synchronized JsonObject consultores(String codigoFilial) {
		JsonArray lista = new JsonArray();
		for (JsonObject c : registros("ConsultoresVenda", c -> codigoFilial.equals(texto(c, "CodigoFilial")))) {
			JsonObject consultor = Json.projetar(c, "CodigoConsultorVenda", "NomeConsultorVenda", "Status");
			String codigo = texto(c, "CodigoConsultorVenda");
			consultor.addProperty("TotalAtendimentos", registros("FichasAtendimento", f -> codigoFilial.equals(texto(f, "CodigoFilial"))
					&& codigo.equals(texto(f, "CodigoConsultorVenda"))).size());
			lista.add(consultor);
		}
		JsonObject json = Json.ok();
		json.add("ConsultoresVenda", lista);
		return json;
	}

	/** The form lists of the branch's flag (TOY has its own), else the default ones. */
	synchronized JsonObject camposFicha(JsonObject filial) throws ErroServico {
		String bandeira = bandeiraDaFilial(codigoFilial(filial));
		JsonObject campos = dados.getAsJsonObject("CamposFichaAtendimento");
		JsonObject json = (campos.has(bandeira) ? campos.getAsJsonObject(bandeira) : campos.getAsJsonObject("PADRAO")).deepCopy();
		json.add("Resposta", Json.resposta(0));
		return json;
	}

	synchronized JsonObject modelosPorMarca(String codigoMarca) {
		JsonArray modelos = new JsonArray();
		for (JsonObject m : registros("ModelosPorMarca", m -> codigoMarca.equals(texto(m, "CodigoMarca"))))
			modelos.add(Json.projetar(m, "Codigo", "Descricao"));
		JsonObject json = Json.ok();
		json.add("Modelos", modelos);
		return json;
	}

	synchronized JsonObject modelosFamilia(JsonObject chamada) throws ErroServico {
		usuario(Json.texto(chamada, "IdAgente"));
		JsonObject familia = chamada.has("FamiliaVeiculo") ? chamada.getAsJsonObject("FamiliaVeiculo") : null;
		String codigo = familia == null ? null : Json.texto(familia, "CodigoFamiliaVeiculo");
		if (codigo == null || codigo.isEmpty())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Família do veículo não informada.");
		JsonArray modelos = new JsonArray();
		for (JsonObject m : registros("ModelosFamilia", m -> codigo.equals(texto(m, "CodigoFamiliaVeiculo"))))
			modelos.add(Json.projetar(m, "CodigoModeloVeiculo", "DescricaoModeloVeiculo"));
		JsonObject json = Json.ok();
		json.add("Modelos", modelos);
		return json;
	}

	/**
	 * Whether the customer (by mobile number, else by e-mail) already has an open record or a lost
	 * sale at the branch. Answers "true"/"false" texts, as the app parses them.
	 */
	synchronized JsonObject verificarClienteLead(JsonObject chamada) throws ErroServico {
		String filial = codigoFilial(chamada);
		JsonObject ficha = chamada.getAsJsonObject("FichaAtendimento");
		String celular = digitos(Json.texto(ficha, "Celular"));
		String email = texto(ficha, "Email").trim();
		Predicate<JsonObject> mesmoCliente = r -> filial.equals(texto(r, "CodigoFilial"))
				&& ((!celular.isEmpty() && celular.equals(digitos(texto(r, "Celular"))))
				|| (!email.isEmpty() && email.equalsIgnoreCase(texto(r, "Email"))));
		boolean fichaAberta = !registros("FichasAtendimento", f -> mesmoCliente.test(f) && "A".equals(texto(f, "Situacao"))).isEmpty();
		boolean vendaPerdida = !registros("VendasPerdidas", mesmoCliente).isEmpty();
		JsonObject json = Json.ok();
		json.addProperty("ExisteFichaEmAberto", String.valueOf(fichaAberta));
		json.addProperty("ExisteVendaPerdida", String.valueOf(vendaPerdida));
		return json;
	}

	synchronized JsonObject midiaAtracao(String codigoFilial) throws ErroServico {
		List<JsonObject> midias = registros("MidiasAtracaoLead", m -> codigoFilial.equals(texto(m, "CodigoFilial")));
		if (midias.isEmpty())
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Mídia de atração de leads não cadastrada para a filial.");
		JsonObject json = Json.ok();
		json.addProperty("CodigoMidiaAtracao", texto(midias.get(0), "CodigoMidiaAtracao"));
		json.addProperty("DescricaoMidiaAtracao", texto(midias.get(0), "DescricaoMidiaAtracao"));
		return json;
	}

	/** Stores the record with the next number; it needs a name and a consultant of the branch. */
	synchronized JsonObject manterFicha(JsonObject chamada) throws ErroServico {
		String filial = codigoFilial(chamada);
		usuario(Json.texto(chamada, "CodigoUsuario"));
		JsonObject ficha = chamada.getAsJsonObject("FichaAtendimento");
		if (ficha == null || texto(ficha, "NomeCliente").trim().isEmpty())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Nome do cliente não informado.");
		String consultor = texto(ficha, "CodigoConsultorVenda");
		if (registros("ConsultoresVenda", c -> filial.equals(texto(c, "CodigoFilial")) && consultor.equals(texto(c, "CodigoConsultorVenda"))).isEmpty())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Selecione o consultor de vendas.");
		String numero = String.valueOf(proximoNumero("FichaAtendimento"));
		JsonObject registro = ficha.deepCopy();
		registro.addProperty("NumeroFichaAtendimento", numero);
		registro.addProperty("CodigoFilial", filial);
		registro.addProperty("CodigoUsuario", Json.texto(chamada, "CodigoUsuario"));
		registro.addProperty("Situacao", "A");
		tabela("FichasAtendimento").add(registro);
		JsonObject json = Json.ok();
		json.addProperty("NumeroFichaAtendimento", numero);
		return json;
	}

	private static final String[] CAMPOS_LEAD = {"IdLead", "DataHoraCriacao", "DataCriacao", "HoraCriacao", "NomeCliente",
			"LojaInteresse", "CodigoModelo", "DescricaoModelo", "UsadoComoPagamentoDescricao", "CodigoCorExterna",
			"DescricaoCorExterna", "CodigoCorInterna", "DescricaoCorInterna", "IdVendedor"};

	/** The branch's leads that have no record yet. */
	synchronized JsonObject leads(String codigoFilial) {
		JsonArray lista = new JsonArray();
		for (JsonObject l : registros("LeadsDigitais", l -> codigoFilial.equals(texto(l, "CodigoFilial")) && !l.get("FichaGerada").getAsBoolean()))
			lista.add(Json.projetar(l, CAMPOS_LEAD));
		JsonObject json = Json.ok();
		json.add("LeadsDigitais", lista);
		return json;
	}

	synchronized JsonObject modelosLead() {
		JsonObject json = Json.ok();
		json.add("Modelos", tabela("ModelosLead").deepCopy());
		return json;
	}

	synchronized JsonObject ultimaAtualizacao(String codigoFilial) {
		List<JsonObject> lista = registros("UltimaAtualizacaoLead", u -> codigoFilial.equals(texto(u, "CodigoFilial")));
		JsonObject json = Json.ok();
		json.addProperty("DataUltimaAtualizacaoLead", lista.isEmpty() ? "" : texto(lista.get(0), "DataUltimaAtualizacaoLead"));
		return json;
	}

	private List<String> modelosPedidos(JsonObject chamada) throws ErroServico {
		List<String> modelos = new ArrayList<>();
		JsonArray array = chamada.getAsJsonArray("Modelos");
		if (array == null)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Modelos não informados.");
		for (JsonElement e : array)
			modelos.add(e.getAsString().trim());
		return modelos;
	}

	/** Exterior and interior colours of each model asked for. */
	synchronized JsonObject coresModelos(JsonObject chamada) throws ErroServico {
		List<String> modelos = modelosPedidos(chamada);
		JsonObject json = Json.ok();
		json.add("CoresModelo", array(registros("CoresModelos", c -> modelos.contains(texto(c, "Modelo")))));
		return json;
	}

	synchronized JsonObject coresInternas(JsonObject chamada) throws ErroServico {
		List<String> modelos = modelosPedidos(chamada);
		JsonArray cores = new JsonArray();
		for (JsonObject c : registros("CoresModelos", c -> modelos.contains(texto(c, "Modelo")))) {
			for (JsonElement cor : c.getAsJsonArray("CoresInternas")) {
				JsonObject item = cor.getAsJsonObject().deepCopy();
				item.addProperty("Modelo", texto(c, "Modelo"));
				cores.add(item);
			}
		}
		JsonObject json = Json.ok();
		json.add("Cores", cores);
		return json;
	}

	/**
	 * Turns each complete lead into a record for its consultant. All leads are checked first, so a
	 * refused batch changes nothing.
	 */
	synchronized JsonObject gerarFichasPorLead(JsonObject chamada) throws ErroServico {
		JsonArray leads = chamada.getAsJsonArray("LeadsDigitais");
		if (leads == null || leads.size() == 0)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Nenhuma lead enviada.");
		List<JsonObject[]> pares = new ArrayList<>();
		for (JsonElement e : leads) {
			JsonObject enviada = e.getAsJsonObject();
			String id = texto(enviada, "IdLead");
			List<JsonObject> guardadas = registros("LeadsDigitais", l -> id.equals(texto(l, "IdLead")) && !l.get("FichaGerada").getAsBoolean());
			if (guardadas.isEmpty())
				throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Lead " + id + " não encontrada ou já atendida.");
			String filial = texto(guardadas.get(0), "CodigoFilial");
			String vendedor = texto(enviada, "IdVendedor");
			if (registros("ConsultoresVenda", c -> filial.equals(texto(c, "CodigoFilial")) && vendedor.equals(texto(c, "CodigoConsultorVenda"))).isEmpty())
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Lead " + id + ": consultor de vendas inválido.");
			for (String campo : new String[]{"DataCriacao", "HoraCriacao", "NomeCliente", "DescricaoModelo", "DescricaoCorExterna", "DescricaoCorInterna"})
				if (texto(enviada, campo).trim().isEmpty())
					throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Lead " + id + ": campo " + campo + " não preenchido.");
			usuario(texto(enviada, "CodigoUsuarioLogado"));
			pares.add(new JsonObject[]{guardadas.get(0), enviada});
		}
		for (JsonObject[] par : pares) {
			JsonObject guardada = par[0];
			JsonObject enviada = par[1];
			for (String campo : CAMPOS_LEAD)
				if (enviada.has(campo) && !"IdLead".equals(campo))
					guardada.add(campo, enviada.get(campo).deepCopy());
			guardada.addProperty("FichaGerada", true);
			JsonObject ficha = new JsonObject();
			ficha.addProperty("NumeroFichaAtendimento", String.valueOf(proximoNumero("FichaAtendimento")));
			ficha.addProperty("CodigoFilial", texto(guardada, "CodigoFilial"));
			ficha.addProperty("NomeCliente", texto(guardada, "NomeCliente"));
			ficha.addProperty("Celular", texto(guardada, "Celular"));
			ficha.addProperty("CodigoConsultorVenda", texto(enviada, "IdVendedor"));
			ficha.addProperty("CodigoModeloVeiculo", texto(guardada, "CodigoModelo"));
			ficha.addProperty("IdLead", texto(guardada, "IdLead"));
			ficha.addProperty("DataHoraGeracaoFicha", texto(enviada, "DataHoraGeracaoFicha"));
			ficha.addProperty("CodigoUsuario", texto(enviada, "CodigoUsuarioLogado"));
			ficha.addProperty("Situacao", "A");
			tabela("FichasAtendimento").add(ficha);
		}
		return Json.ok();
	}

	// ------------------------------------------------------------------
	// Consulta de estoque
	// ------------------------------------------------------------------

	synchronized JsonObject filtrosEstoque() {
		JsonObject json = dados.getAsJsonObject("FiltrosConsultaEstoque").deepCopy();
		json.add("Resposta", Json.resposta(0));
		return json;
	}

	private JsonObject disponibilidade(String codigo) {
		for (JsonElement e : dados.getAsJsonObject("FiltrosConsultaEstoque").getAsJsonArray("Disponibilidades")) {
			JsonObject d = e.getAsJsonObject();
			if (codigo.equals(texto(d, "CodigoDisponibilidade"))) {
				JsonObject json = new JsonObject();
				json.addProperty("Codigo", codigo);
				json.addProperty("Descricao", texto(d, "DescricaoDisponibilidade"));
				json.addProperty("Cor", texto(d, "CorDisponibilidade"));
				return json;
			}
		}
		return new JsonObject();
	}

	private String situacao(String codigo) {
		for (JsonElement e : dados.getAsJsonObject("FiltrosConsultaEstoque").getAsJsonArray("Situacoes"))
			if (codigo.equals(texto(e.getAsJsonObject(), "CodigoSituacao")))
				return texto(e.getAsJsonObject(), "DescricaoSituacao");
		return "";
	}

	/** A stock record as the app's Estoque reads it; photos become URLs under urlFotos. */
	private JsonObject estoque(JsonObject v, String urlFotos) {
		JsonObject json = Json.projetar(v, "Empresa", "Revenda", "Veiculo", "Novo", "PedidoFabrica", "Marca", "Familia", "Modelo",
				"DescricaoModelo", "AnoFabricacao", "AnoModelo", "Combustivel", "Preco", "Quilometragem", "Chassi", "Placa",
				"CorExterna", "Opcionais", "Localizacao");
		json.addProperty("DiasEmEstoque", ChronoUnit.DAYS.between(LocalDate.parse(texto(v, "DataEntrada")), LocalDate.now()));
		json.addProperty("NomeFilial", nomeDaFilial(v.get("Empresa").getAsInt() + "." + v.get("Revenda").getAsInt()));
		json.addProperty("Situacao", situacao(texto(v, "CodigoSituacao")));
		json.add("Disponibilidade", disponibilidade(texto(v, "CodigoDisponibilidade")));
		JsonArray fotos = new JsonArray();
		for (JsonElement f : v.getAsJsonArray("FotosVeiculo"))
			fotos.add(urlFotos + f.getAsString());
		json.add("FotosVeiculo", fotos);
		String capa = Json.texto(v, "FotoCapa");
		json.addProperty("FotoCapa", capa == null ? null : urlFotos + capa);
		return json;
	}

	private static boolean vazio(JsonObject filtro, String chave) {
		JsonElement e = filtro.get(chave);
		return e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isEmpty())
				|| (e.isJsonArray() && e.getAsJsonArray().size() == 0);
	}

	private static List<String> lista(JsonObject filtro, String chave) {
		List<String> lista = new ArrayList<>();
		for (JsonElement e : filtro.getAsJsonArray(chave))
			lista.add(e.getAsString());
		return lista;
	}

	/** Body WrapRequest {Pagina, Tamanho, Dados: Filtro}; reply WrapPagination {..., Itens}. */
	synchronized String buscarVeiculos(JsonObject wrap, String urlFotos) {
		int pagina = Math.max(1, wrap.get("Pagina").getAsInt());
		int tamanho = Math.max(1, wrap.get("Tamanho").getAsInt());
		JsonObject f = wrap.has("Dados") && wrap.get("Dados").isJsonObject() ? wrap.getAsJsonObject("Dados") : new JsonObject();
		boolean novo = vazio(f, "NovoUsado") || "N".equals(texto(f, "NovoUsado"));

		List<JsonObject> achados = registros("Estoque", v -> {
			if (v.get("Novo").getAsBoolean() != novo)
				return false;
			if (!vazio(f, "Modelo")) {
				String modelo = texto(f, "Modelo").trim().toUpperCase(PT_BR);
				if (!texto(v, "DescricaoModelo").toUpperCase(PT_BR).contains(modelo) && !texto(v, "Modelo").toUpperCase(PT_BR).contains(modelo))
					return false;
			}
			if (!vazio(f, "AnoModeloMin") && v.get("AnoModelo").getAsInt() < f.get("AnoModeloMin").getAsInt())
				return false;
			if (!vazio(f, "AnoModeloMax") && v.get("AnoModelo").getAsInt() > f.get("AnoModeloMax").getAsInt())
				return false;
			if (!vazio(f, "PrecoMin") && v.get("Preco").getAsDouble() < f.get("PrecoMin").getAsDouble())
				return false;
			if (!vazio(f, "PrecoMax") && v.get("Preco").getAsDouble() > f.get("PrecoMax").getAsDouble())
				return false;
			if (!vazio(f, "Familia") && v.get("CodigoFamilia").getAsInt() != f.get("Familia").getAsInt())
				return false;
			if (!vazio(f, "Combustivel") && !texto(f, "Combustivel").equals(texto(v, "CodigoCombustivel")))
				return false;
			if (!vazio(f, "Situacoes") && !lista(f, "Situacoes").contains(texto(v, "CodigoSituacao")))
				return false;
			if (!vazio(f, "Disponibilidades") && !lista(f, "Disponibilidades").contains(texto(v, "CodigoDisponibilidade")))
				return false;
			if (!vazio(f, "Filiais")) {
				boolean daFilial = false;
				for (JsonElement e : f.getAsJsonArray("Filiais")) {
					JsonObject filial = e.getAsJsonObject();
					daFilial |= filial.get("Empresa").getAsInt() == v.get("Empresa").getAsInt()
							&& filial.get("Revenda").getAsInt() == v.get("Revenda").getAsInt();
				}
				if (!daFilial)
					return false;
			}
			if (!novo) {
				if (!vazio(f, "Quilometragem") && v.get("Quilometragem").getAsInt() > f.get("Quilometragem").getAsInt())
					return false;
				if (!vazio(f, "Marca") && !texto(f, "Marca").equals(texto(v, "CodigoMarca")))
					return false;
				String placa = texto(v, "Placa");
				if (!vazio(f, "FinalPlacas") && (placa.isEmpty() || !lista(f, "FinalPlacas").contains(placa.substring(placa.length() - 1))))
					return false;
			}
			return true;
		});

		Comparator<JsonObject> ordem;
		int ordenacao = vazio(f, "Ordenacao") ? 1 : f.get("Ordenacao").getAsInt();
		switch (ordenacao) {
			case 2: ordem = Comparator.comparingDouble((JsonObject v) -> v.get("Preco").getAsDouble()).reversed(); break;
			case 3: ordem = Comparator.comparing((JsonObject v) -> texto(v, "DataEntrada")); break;
			case 4: ordem = Comparator.comparingInt((JsonObject v) -> v.get("Quilometragem").getAsInt()); break;
			case 5: ordem = Comparator.comparingInt((JsonObject v) -> v.get("AnoModelo").getAsInt()).reversed(); break;
			default: ordem = Comparator.comparingDouble((JsonObject v) -> v.get("Preco").getAsDouble()); break;
		}
		achados.sort(ordem);

		int de = Math.min((pagina - 1) * tamanho, achados.size());
		int ate = Math.min(de + tamanho, achados.size());
		JsonArray itens = new JsonArray();
		for (JsonObject v : achados.subList(de, ate))
			itens.add(estoque(v, urlFotos));
		JsonObject json = new JsonObject();
		json.addProperty("Pagina", pagina);
		json.addProperty("ProximaPagina", ate < achados.size() ? pagina + 1 : 0);
		json.addProperty("TotalRegistros", achados.size());
		json.add("Itens", itens);
		return json.toString();
	}

	private static String nomeFoto(String caminho) {
		return caminho == null ? "" : caminho.substring(caminho.lastIndexOf('/') + 1);
	}

	/**
	 * MANTER_FOTO_VEICULO (multipart): I adds the sent image (to the vehicle by chassis, or to every
	 * vehicle of the model for TipoFoto M), A makes a photo the cover, E removes it.
	 */
	synchronized JsonObject manterFoto(Map<String, String> campos, String urlFotos) throws ErroServico {
		String modo = campos.getOrDefault("Modo", "");
		String tipo = campos.getOrDefault("TipoFoto", "C");
		String identificador = campos.getOrDefault("IdentificadorVeiculo", "");
		String[] partes = identificador.split(",");
		String chassi = tipo.equals("M") && partes.length == 1 ? null : partes[0];
		String modelo = partes.length > 1 ? partes[1] : (tipo.equals("M") ? partes[0] : null);
		Predicate<JsonObject> doVeiculo = chassi != null ? v -> chassi.equals(texto(v, "Chassi")) : v -> modelo.equals(texto(v, "Modelo"));
		List<JsonObject> veiculos = registros("Estoque", doVeiculo);
		if (veiculos.isEmpty())
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Veículo não encontrado: " + identificador);

		JsonObject json = Json.ok();
		switch (modo) {
			case "I": {
				if (!campos.containsKey("Imagem"))
					throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Imagem não enviada.");
				String nome = "foto" + proximoNumero("Foto") + "_" + nomeFoto(campos.get("Imagem.nome"));
				imagens.put(nome, campos.get("Imagem").getBytes(StandardCharsets.ISO_8859_1));
				for (JsonObject v : veiculos)
					v.getAsJsonArray("FotosVeiculo").add(nome);
				json.addProperty("CaminhoFoto", urlFotos + nome);
				break;
			}
			case "A": {
				String nome = nomeFoto(campos.get("CaminhoFoto"));
				for (JsonObject v : veiculos)
					if (v.getAsJsonArray("FotosVeiculo").contains(new com.google.gson.JsonPrimitive(nome)))
						v.addProperty("FotoCapa", nome);
				json.addProperty("CaminhoFoto", campos.get("CaminhoFoto"));
				break;
			}
			case "E": {
				String nome = nomeFoto(campos.get("CaminhoFoto"));
				for (JsonObject v : veiculos) {
					v.getAsJsonArray("FotosVeiculo").remove(new com.google.gson.JsonPrimitive(nome));
					if (nome.equals(Json.texto(v, "FotoCapa")))
						v.add("FotoCapa", JsonNull.INSTANCE);
				}
				json.addProperty("CaminhoFoto", campos.get("CaminhoFoto"));
				break;
			}
			default:
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Modo inválido: " + modo);
		}
		return json;
	}

	/** A stock photo: the bytes uploaded for it, or a plain image for a photo of the seed, which has names only. */
	synchronized RespostaHttp foto(String nome) {
		boolean existe = !registros("Estoque", v -> v.getAsJsonArray("FotosVeiculo").contains(new com.google.gson.JsonPrimitive(nome))).isEmpty();
		if (!existe)
			return RespostaHttp.texto(404, "Foto não encontrada: " + nome);
		return new RespostaHttp(200, imagens.containsKey(nome) ? "image/jpeg" : "image/png", imagens.getOrDefault(nome, pngCinza(64, 36)));
	}

	/** Reserves an available vehicle of the branch for the user. */
	synchronized JsonObject reservar(JsonObject chamada) throws ErroServico {
		JsonObject usuario = usuario(Json.texto(chamada, "CodigoUsuario"));
		JsonObject reserva = chamada.getAsJsonObject("ReservaVeiculo");
		if (reserva == null)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Reserva não informada.");
		String chassi = texto(reserva, "Chassi");
		String filial = texto(reserva, "CodigoFilial");
		List<JsonObject> veiculos = registros("Estoque", v -> chassi.equals(texto(v, "Chassi"))
				&& filial.equals(v.get("Empresa").getAsInt() + "." + v.get("Revenda").getAsInt()));
		if (veiculos.isEmpty())
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Veículo não encontrado: " + chassi);
		JsonObject veiculo = veiculos.get(0);
		if (!"1".equals(texto(veiculo, "CodigoDisponibilidade")))
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Veículo não está disponível para reserva.");
		veiculo.addProperty("CodigoDisponibilidade", "2");
		veiculo.addProperty("ReservadoPor", Json.texto(usuario, "CodigoUsuario"));
		JsonObject disponibilidade = disponibilidade("2");
		JsonObject json = Json.ok();
		json.addProperty("Reservado", true);
		json.addProperty("MensagemConfirmacao", "Veículo " + texto(veiculo, "DescricaoModelo") + " (chassi " + chassi
				+ ") reservado para " + Json.texto(usuario, "NomeUsuario") + ".");
		json.addProperty("DescricaoDisponibilidade", texto(disponibilidade, "Descricao"));
		json.addProperty("CorDisponibilidade", texto(disponibilidade, "Cor"));
		return json;
	}

	// ------------------------------------------------------------------
	// Avaliação de seminovos
	// ------------------------------------------------------------------

	synchronized JsonObject copiaComResposta(String chave) {
		JsonObject json = dados.getAsJsonObject(chave).deepCopy();
		json.add("Resposta", Json.resposta(0));
		return json;
	}

	private boolean avaliador(String filial, String codigoUsuario) {
		return !registros("Avaliadores", a -> filial.equals(texto(a, "CodigoFilial")) && codigoUsuario.equals(texto(a, "CodigoUsuario"))).isEmpty();
	}

	private static final String[] CAMPOS_AVALIACAO = {"CodigoAvaliacaoSeminovo", "Solicitante", "Placa", "DescricaoModelo",
			"CorExterna", "AnoModelo", "CodigoTipoVeiculo", "CodigoCombustivel", "CodigoMarca", "EstadoPedido"};

	/**
	 * Open requests (P, I) of the branch: all of them for an evaluator, the user's own for a
	 * salesperson; one page from IntervaloResultado (Inicio is 1-based).
	 */
	synchronized JsonObject buscarAvaliacoes(JsonObject chamada) throws ErroServico {
		String filial = codigoFilial(chamada);
		String codigoUsuario = Json.texto(usuario(Json.texto(chamada, "CodigoUsuario")), "CodigoUsuario");
		boolean avaliador = avaliador(filial, codigoUsuario);
		JsonObject intervalo = chamada.getAsJsonObject("IntervaloResultado");
		int inicio = intervalo == null ? 1 : Integer.parseInt(texto(intervalo, "Inicio"));
		int quantidade = intervalo == null ? Integer.MAX_VALUE : Integer.parseInt(texto(intervalo, "Quantidade"));
		if (inicio < 1 || quantidade < 1)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Intervalo de resultados inválido.");
		List<JsonObject> todas = registros("AvaliacoesSeminovos", a -> filial.equals(texto(a, "CodigoFilial"))
				&& ("P".equals(texto(a, "EstadoPedido")) || "I".equals(texto(a, "EstadoPedido")))
				&& (avaliador || codigoUsuario.equals(texto(a, "CodigoSolicitante"))));
		JsonArray pagina = new JsonArray();
		for (int i = inicio - 1; i < todas.size() && i < inicio - 1 + (long) quantidade; i++)
			pagina.add(Json.projetar(todas.get(i), CAMPOS_AVALIACAO));
		JsonObject json = Json.ok();
		json.add("AvaliacoesSeminovos", pagina);
		json.addProperty("TotalRegistros", todas.size());
		json.addProperty("Avaliador", avaliador);
		return json;
	}

	private JsonObject pedidoDoUsuario(String filial, String codigo, String codigoUsuario) throws ErroServico {
		List<JsonObject> lista = registros("AvaliacoesSeminovos", a -> filial.equals(texto(a, "CodigoFilial")) && codigo.equals(texto(a, "CodigoAvaliacaoSeminovo")));
		if (lista.isEmpty())
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Pedido de avaliação não encontrado: " + codigo);
		if (!codigoUsuario.equals(texto(lista.get(0), "CodigoSolicitante")))
			throw new ErroServico(ErroServico.ACESSO_NEGADO, "Somente o solicitante pode alterar o pedido " + codigo + ".");
		return lista.get(0);
	}

	/** Modo I (new), A (change a pending request) or E (remove); the required attributes must be filled. */
	synchronized JsonObject manterPedidoAvaliacao(JsonObject chamada) throws ErroServico {
		String filial = codigoFilial(chamada);
		JsonObject usuario = usuario(Json.texto(chamada, "CodigoUsuario"));
		String codigoUsuario = Json.texto(usuario, "CodigoUsuario");
		String modo = texto(chamada, "Modo");
		JsonObject pedido = chamada.getAsJsonObject("AvaliacaoSeminovo");
		if (pedido == null)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Pedido não informado.");
		if (!modo.equals("E")) {
			for (JsonElement e : dados.getAsJsonObject("CamposPedidoAvaliacao").getAsJsonArray("AtributosObrigatorios")) {
				String valor = texto(pedido, e.getAsString()).trim();
				if (valor.isEmpty() || valor.equals("0"))
					throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Campo obrigatório não preenchido: " + e.getAsString());
			}
		}
		String codigo;
		switch (modo) {
			case "I":
				codigo = String.valueOf(proximoNumero("AvaliacaoSeminovo"));
				JsonObject novo = new JsonObject();
				novo.addProperty("CodigoFilial", filial);
				novo.addProperty("CodigoAvaliacaoSeminovo", codigo);
				novo.addProperty("CodigoSolicitante", codigoUsuario);
				novo.addProperty("Solicitante", Json.texto(usuario, "NomeUsuario"));
				copiarPedido(pedido, novo);
				novo.addProperty("EstadoPedido", "P");
				tabela("AvaliacoesSeminovos").add(novo);
				break;
			case "A": {
				codigo = texto(pedido, "CodigoAvaliacaoSeminovo");
				JsonObject guardado = pedidoDoUsuario(filial, codigo, codigoUsuario);
				if (!"P".equals(texto(guardado, "EstadoPedido")))
					throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Somente pedidos pendentes podem ser alterados.");
				copiarPedido(pedido, guardado);
				break;
			}
			case "E": {
				codigo = texto(pedido, "CodigoAvaliacaoSeminovo");
				JsonObject guardado = pedidoDoUsuario(filial, codigo, codigoUsuario);
				tabela("AvaliacoesSeminovos").remove(guardado);
				break;
			}
			default:
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Modo inválido: " + modo);
		}
		JsonObject json = Json.ok();
		json.addProperty("CodigoAvaliacaoSeminovo", codigo);
		return json;
	}

	private static void copiarPedido(JsonObject de, JsonObject para) {
		for (String campo : new String[]{"Placa", "DescricaoModelo", "CorExterna", "AnoModelo", "CodigoTipoVeiculo", "CodigoCombustivel", "CodigoMarca"})
			if (de.has(campo))
				para.add(campo, de.get(campo).deepCopy());
	}

	private JsonObject pedidoAberto(String filial, String codigo) throws ErroServico {
		List<JsonObject> lista = registros("AvaliacoesSeminovos", a -> filial.equals(texto(a, "CodigoFilial"))
				&& codigo.equals(texto(a, "CodigoAvaliacaoSeminovo")) && !"A".equals(texto(a, "EstadoPedido")));
		if (lista.isEmpty())
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Pedido de avaliação não encontrado: " + codigo);
		return lista.get(0);
	}

	/** The request's repairs; opening the evaluation turns a pending request into started (I). */
	synchronized JsonObject reparos(JsonObject chamada) throws ErroServico {
		String codigo = texto(chamada, "CodigoAvaliacaoSeminovo");
		JsonObject pedido = pedidoAberto(codigoFilial(chamada), codigo);
		pedido.addProperty("EstadoPedido", "I");
		JsonArray reparos = new JsonArray();
		for (JsonObject r : registros("Reparos", r -> codigo.equals(texto(r, "CodigoAvaliacaoSeminovo"))))
			reparos.add(Json.projetar(r, "CodigoReparo", "DescricaoReparo", "ValorReparo"));
		JsonObject json = Json.ok();
		json.add("Reparos", reparos);
		return json;
	}

	/** Stores the grades and checklist; the request is then evaluated (A) and leaves the list. */
	synchronized JsonObject manterAvaliacao(JsonObject chamada) throws ErroServico {
		JsonObject usuario = usuario(Json.texto(chamada, "CodigoUsuario"));
		JsonObject pedido = pedidoAberto(codigoFilial(chamada), texto(chamada, "CodigoAvaliacaoSeminovo"));
		JsonObject campos = dados.getAsJsonObject("CamposAvaliacaoSeminovo");
		JsonArray escolhidos = chamada.getAsJsonArray("ComponentesEscolhidos");
		if (escolhidos == null || escolhidos.size() == 0)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Avalie ao menos um componente.");
		for (JsonElement e : escolhidos) {
			JsonObject escolhido = e.getAsJsonObject();
			if (!contemCodigo(campos.getAsJsonArray("ComponentesVeiculo"), "CodigoComponenteVeiculo", texto(escolhido, "CodigoComponenteVeiculo"))
					|| !contemCodigo(campos.getAsJsonArray("NotasComponenteVeiculo"), "CodigoNotaComponenteVeiculo", texto(escolhido, "CodigoNotaComponenteVeiculo")))
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Componente ou nota inválidos: " + escolhido);
		}
		JsonObject avaliacao = new JsonObject();
		avaliacao.add("ComponentesEscolhidos", escolhidos.deepCopy());
		avaliacao.add("ItensChecklist", chamada.has("ItensChecklist") ? chamada.get("ItensChecklist").deepCopy() : new JsonArray());
		avaliacao.addProperty("Avaliador", Json.texto(usuario, "CodigoUsuario"));
		pedido.add("Avaliacao", avaliacao);
		pedido.addProperty("EstadoPedido", "A");
		return Json.ok();
	}

	private static boolean contemCodigo(JsonArray lista, String chave, String codigo) {
		for (JsonElement e : lista)
			if (codigo.equals(texto(e.getAsJsonObject(), chave)))
				return true;
		return false;
	}

	// ------------------------------------------------------------------
	// Relatório de faturamento
	// ------------------------------------------------------------------

	private static final Map<String, String> TIPOS_NOTA = new LinkedHashMap<>();
	static {
		TIPOS_NOTA.put("V", "Veículos");
		TIPOS_NOTA.put("P", "Peças");
		TIPOS_NOTA.put("S", "Serviços");
	}

	private static String valor(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static JsonObject coluna(String nome, int tipoDado, int largura, boolean geraGrafico) {
		JsonObject json = new JsonObject();
		json.addProperty("NomeColuna", nome);
		json.addProperty("TipoDado", tipoDado);
		json.addProperty("Largura", largura);
		json.addProperty("GeraGrafico", geraGrafico);
		return json;
	}

	private static JsonArray valores(String... valores) {
		JsonArray array = new JsonArray();
		for (String v : valores)
			array.add(v);
		return array;
	}

	private static JsonObject relatorio(String titulo, JsonArray colunas, JsonArray linhas, JsonArray totais, JsonArray adicionais) {
		JsonObject json = new JsonObject();
		json.addProperty("Titulo", titulo);
		json.add("Colunas", colunas);
		json.add("Linhas", linhas);
		json.add("Totais", totais);
		json.add("LinhasAdicionais", adicionais);
		return json;
	}

	/**
	 * FATURAMENTO: the branch's invoices issued between the DATA parameters DataInicial and
	 * DataFinal (dd/MM/yyyy, inclusive), by date; vehicle invoices are highlighted, each row opens
	 * the invoice's items, and the additional rows give the subtotal of each kind.
	 */
	synchronized JsonObject gerarRelatorio(JsonObject chamada) throws ErroServico {
		String filial = codigoFilial(chamada);
		usuario(Json.texto(chamada, "CodigoUsuario"));
		if (!"FATURAMENTO".equals(texto(chamada, "NomeRelatorio")))
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Relatório desconhecido: " + texto(chamada, "NomeRelatorio"));
		Map<String, String> parametros = new LinkedHashMap<>();
		if (chamada.has("Parametros"))
			for (JsonElement e : chamada.getAsJsonArray("Parametros"))
				parametros.put(texto(e.getAsJsonObject(), "NomeParametro"), texto(e.getAsJsonObject(), "Valor"));
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", PT_BR);
		sdf.setLenient(false);
		Date inicio;
		Date fim;
		try {
			inicio = sdf.parse(parametros.getOrDefault("DataInicial", ""));
			fim = sdf.parse(parametros.getOrDefault("DataFinal", ""));
		} catch (ParseException e) {
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Informe o período no formato dd/mm/aaaa.");
		}
		if (inicio.after(fim))
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "A data inicial é posterior à data final.");

		List<JsonObject> notas = registros("NotasFiscais", n -> {
			if (!filial.equals(texto(n, "CodigoFilial")))
				return false;
			try {
				Date data = sdf.parse(texto(n, "DataEmissao"));
				return !data.before(inicio) && !data.after(fim);
			} catch (ParseException e) {
				return false;
			}
		});
		notas.sort(Comparator.comparing((JsonObject n) -> {
			try {
				return sdf.parse(texto(n, "DataEmissao"));
			} catch (ParseException e) {
				return new Date(0);
			}
		}).thenComparing(n -> texto(n, "NumeroNota")));

		JsonArray colunas = new JsonArray();
		colunas.add(coluna("Data", 1, 90, false));
		colunas.add(coluna("Nota", 0, 80, false));
		colunas.add(coluna("Cliente", 0, 200, false));
		colunas.add(coluna("Tipo", 0, 90, false));
		colunas.add(coluna("Valor", 3, 120, true));

		JsonArray linhas = new JsonArray();
		double total = 0;
		Map<String, Double> subtotais = new LinkedHashMap<>();
		for (String tipo : TIPOS_NOTA.keySet())
			subtotais.put(tipo, 0.0);
		for (JsonObject nota : notas) {
			JsonArray colunasItens = new JsonArray();
			colunasItens.add(coluna("Item", 0, 200, false));
			colunasItens.add(coluna("Quantidade", 5, 90, false));
			colunasItens.add(coluna("Unitário", 3, 110, false));
			colunasItens.add(coluna("Total", 3, 120, true));
			JsonArray linhasItens = new JsonArray();
			double valorNota = 0;
			for (JsonElement e : nota.getAsJsonArray("Itens")) {
				JsonObject item = e.getAsJsonObject();
				double quantidade = item.get("Quantidade").getAsDouble();
				double unitario = item.get("ValorUnitario").getAsDouble();
				valorNota += quantidade * unitario;
				JsonObject linhaItem = new JsonObject();
				linhaItem.add("Valores", valores(texto(item, "Descricao"), valor(quantidade), valor(unitario), valor(quantidade * unitario)));
				linhaItem.addProperty("Destaque", false);
				linhaItem.add("Relatorio", JsonNull.INSTANCE);
				linhasItens.add(linhaItem);
			}
			valorNota = Math.round(valorNota * 100) / 100.0;
			String tipo = texto(nota, "Tipo");
			total += valorNota;
			subtotais.merge(tipo, valorNota, Double::sum);

			JsonObject linha = new JsonObject();
			linha.add("Valores", valores(texto(nota, "DataEmissao"), texto(nota, "NumeroNota"), texto(nota, "Cliente"),
					TIPOS_NOTA.getOrDefault(tipo, tipo), valor(valorNota)));
			linha.addProperty("Destaque", "V".equals(tipo));
			linha.add("Relatorio", relatorio("Nota " + texto(nota, "NumeroNota") + " - " + texto(nota, "Cliente"), colunasItens, linhasItens,
					valores("Total", "", "", valor(valorNota)), new JsonArray()));
			linhas.add(linha);
		}
		JsonArray adicionais = new JsonArray();
		for (Map.Entry<String, Double> subtotal : subtotais.entrySet()) {
			JsonObject adicional = new JsonObject();
			adicional.add("Valores", valores(TIPOS_NOTA.get(subtotal.getKey()), "", "", "", valor(subtotal.getValue())));
			adicionais.add(adicional);
		}

		JsonObject json = Json.ok();
		json.addProperty("Timestamp", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", PT_BR).format(new Date()));
		json.add("Relatorio", relatorio("Faturamento de " + sdf.format(inicio) + " a " + sdf.format(fim) + " - " + nomeDaFilial(filial),
				colunas, linhas, valores("Total", "", "", "", valor(total)), adicionais));
		return json;
	}

	// ------------------------------------------------------------------
	// Small helpers: multipart fields, a plain PNG
	// ------------------------------------------------------------------

	/**
	 * Text fields of a multipart/form-data body; a file part gives "<name>" (content), "<name>.nome" (file name)
	 * and "<name>.tipo" (its content type). The body arrives read as ISO-8859-1 (Requisicao.textoOperacao): a
	 * file's content keeps one char per byte (getBytes(ISO_8859_1) gives the file back), text fields are decoded
	 * as UTF-8 here.
	 */
	static final class Multipart {
		static Map<String, String> campos(String corpo) throws ErroServico {
			Map<String, String> campos = new LinkedHashMap<>();
			int fimLinha = corpo.indexOf("\r\n");
			if (!corpo.startsWith("--") || fimLinha < 0)
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Requisição inválida: era esperado multipart/form-data.");
			String separador = corpo.substring(0, fimLinha);
			for (String parte : corpo.split(java.util.regex.Pattern.quote(separador))) {
				int fimCabecalho = parte.indexOf("\r\n\r\n");
				if (fimCabecalho < 0)
					continue;
				String cabecalho = parte.substring(0, fimCabecalho);
				String conteudo = parte.substring(fimCabecalho + 4);
				if (conteudo.endsWith("\r\n"))
					conteudo = conteudo.substring(0, conteudo.length() - 2);
				String nome = atributo(cabecalho, "name");
				if (nome == null)
					continue;
				String arquivo = atributo(cabecalho, "filename");
				campos.put(nome, arquivo != null ? conteudo : new String(conteudo.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				if (arquivo != null) {
					campos.put(nome + ".nome", arquivo);
					java.util.regex.Matcher tipo = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(cabecalho);
					campos.put(nome + ".tipo", tipo.find() ? tipo.group(1) : null);
				}
			}
			return campos;
		}

		private static String atributo(String cabecalho, String atributo) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + atributo + "=\"([^\"]*)\"").matcher(cabecalho);
			return m.find() ? m.group(1) : null;
		}
	}

	static byte[] pngCinza(int largura, int altura) {
		try {
			java.io.ByteArrayOutputStream bruto = new java.io.ByteArrayOutputStream();
			for (int y = 0; y < altura; y++) {
				bruto.write(0);
				for (int x = 0; x < largura * 3; x++)
					bruto.write(200);
			}
			Deflater deflater = new Deflater();
			deflater.setInput(bruto.toByteArray());
			deflater.finish();
			java.io.ByteArrayOutputStream comprimido = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (!deflater.finished())
				comprimido.write(buffer, 0, deflater.deflate(buffer));
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(largura).putInt(altura).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			bloco(png, "IHDR", ihdr.array());
			bloco(png, "IDAT", comprimido.toByteArray());
			bloco(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void bloco(java.io.ByteArrayOutputStream png, String tipo, byte[] dados) throws IOException {
		png.write(java.nio.ByteBuffer.allocate(4).putInt(dados.length).array());
		byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
		png.write(t);
		png.write(dados);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(dados);
		png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
