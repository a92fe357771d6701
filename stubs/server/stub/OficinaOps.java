package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Workshop area of the stand-in: Valorização de OS (tile 7: BUSCAR_OS with its filters and paging,
 * CARREGAR_OS with complaints, items and totals) and Inventário de Peças (tile 12: the open
 * parts-count inventories of the branches, BUSCAR_PRODUTO_CONTAGEM, ATUALIZAR_PECA_INVENTARIO,
 * BUSCAR_LISTA_PRODUTOS, GRAVAR_NOVO_ITEM_INVENTARIO). Its records live in its own store, seeded
 * from stubs/data/oficina.json; counts saved change that store.
 */
public final class OficinaOps {

	public static final Path SEED = Paths.get("stubs", "data", "oficina.json");
	/** Erro code the inventory screen reads as "no product found" (it clears its list). */
	static final int PRODUTO_NAO_ENCONTRADO = 404;
	private static final Locale PT_BR = new Locale("pt", "BR");

	private final JsonObject dados;

	private OficinaOps(JsonObject dados) {
		this.dados = dados;
	}

	static void registrar(DmsServer server) throws IOException {
		OficinaOps ops = new OficinaOps(JsonParser.parseString(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject());

		// Valorização de OS
		server.operacao("BUSCAR_OS", corpo -> ops.buscarOs(corpo).toString());
		server.operacao("CARREGAR_OS", corpo -> ops.carregarOs(Json.corpoObjeto(corpo)).toString());

		// Inventário de peças
		server.operacao("BUSCAR_PRODUTO_CONTAGEM", corpo -> ops.buscarProdutoContagem(Json.corpoObjeto(corpo)).toString());
		server.operacao("ATUALIZAR_PECA_INVENTARIO", corpo -> ops.atualizarPeca(Json.corpoObjeto(corpo)).toString());
		server.operacao("GRAVAR_NOVO_ITEM_INVENTARIO", corpo -> ops.gravarNovoItem(Json.corpoObjeto(corpo)).toString());
		server.operacao("BUSCAR_LISTA_PRODUTOS", corpo -> ops.buscarListaProdutos(Json.corpoObjeto(corpo)).toString());
	}

	// ----------------------------------------------------------------- Valorização de OS

	/**
	 * BuscarOsChamada {NomeCliente, CodigoOs, Placa (no dash), Filial{CodigoFilial},
	 * IntervaloResultado{Inicio (1-based), Quantidade}}. Each filled filter must match (name by part,
	 * code exactly, plate without dash and case). BuscarOsResposta needs OrdensServico and
	 * TotalRegistros in every reply, refusals included.
	 */
	synchronized JsonObject buscarOs(String corpo) {
		try {
			JsonObject entrada = Json.corpoObjeto(corpo);
			String filial = codigoFilial(entrada.getAsJsonObject("Filial"));
			String nome = textoOuVazio(entrada, "NomeCliente").toUpperCase(PT_BR);
			String codigoOs = textoOuVazio(entrada, "CodigoOs");
			String placa = placaNormalizada(textoOuVazio(entrada, "Placa"));
			if (nome.isEmpty() && codigoOs.isEmpty() && placa.isEmpty())
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Informe o nome do cliente, o código da O.S. ou a placa.");
			JsonObject intervalo = entrada.getAsJsonObject("IntervaloResultado");
			int inicio = intervalo == null ? 1 : Math.max(1, Integer.parseInt(Json.texto(intervalo, "Inicio")));
			int quantidade = intervalo == null ? 20 : Math.max(1, Integer.parseInt(Json.texto(intervalo, "Quantidade")));

			List<JsonObject> encontradas = new ArrayList<>();
			for (JsonElement e : dados.getAsJsonArray("OrdensServico")) {
				JsonObject os = e.getAsJsonObject();
				if (!Json.texto(os, "CodigoFilial").equals(filial))
					continue;
				if (!nome.isEmpty() && !Json.texto(os, "NomeCliente").toUpperCase(PT_BR).contains(nome))
					continue;
				if (!codigoOs.isEmpty() && !Json.texto(os, "CodigoOs").equals(codigoOs))
					continue;
				if (!placa.isEmpty() && !placaNormalizada(Json.texto(os, "Placa")).equals(placa))
					continue;
				encontradas.add(os);
			}
			if (encontradas.isEmpty())
				throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Nenhuma O.S. encontrada.");

			JsonArray pagina = new JsonArray();
			for (int i = inicio - 1; i < encontradas.size() && i < inicio - 1 + quantidade; i++) {
				JsonObject os = encontradas.get(i);
				JsonObject item = Json.projetar(os, "NomeCliente", "CodigoOs", "NomeConsultor", "Placa", "Veiculo", "AnoFabricacaoModelo", "Cliente");
				item.addProperty("Total", new DecimalFormat("#,##0.00", new DecimalFormatSymbols(PT_BR)).format(totalOs(os)));
				pagina.add(item);
			}
			JsonObject resposta = Json.ok();
			resposta.add("OrdensServico", pagina);
			resposta.addProperty("TotalRegistros", encontradas.size());
			return resposta;
		} catch (ErroServico e) {
			JsonObject resposta = new JsonObject();
			resposta.add("Resposta", Json.resposta(e.getCodigo(), e.getMessage()));
			resposta.add("OrdensServico", new JsonArray());
			resposta.addProperty("TotalRegistros", 0);
			return resposta;
		}
	}

	/**
	 * CarregarOsChamada {CodigoOs, Filial{CodigoFilial}}. CarregarOsResposta reads
	 * OrdemServicoDetalhada as JSON text, and inside it Franquia and IcmsRetido as JSON text too.
	 */
	synchronized JsonObject carregarOs(JsonObject entrada) throws ErroServico {
		String filial = codigoFilial(entrada.getAsJsonObject("Filial"));
		String codigoOs = textoOuVazio(entrada, "CodigoOs");
		JsonObject os = null;
		for (JsonElement e : dados.getAsJsonArray("OrdensServico"))
			if (Json.texto(e.getAsJsonObject(), "CodigoFilial").equals(filial) && Json.texto(e.getAsJsonObject(), "CodigoOs").equals(codigoOs))
				os = e.getAsJsonObject();
		if (os == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "O.S. " + codigoOs + " não encontrada na filial " + filial + ".");

		JsonObject detalhada = Json.projetar(os, "DataEmissao", "TelefoneCliente", "EnderecoCliente", "Reclamacoes");
		detalhada.addProperty("Franquia", os.get("Franquia").toString());
		detalhada.addProperty("IcmsRetido", os.get("IcmsRetido").toString());
		JsonObject resposta = Json.ok();
		resposta.addProperty("OrdemServicoDetalhada", detalhada.toString());
		return resposta;
	}

	/**
	 * Total of the O.S.: its parts and services plus the ICMS retido (the franquia is the customer's
	 * share of an insurance claim, already inside the items).
	 */
	static BigDecimal totalOs(JsonObject os) {
		BigDecimal total = valor(os.getAsJsonObject("IcmsRetido"), "TotalItem");
		for (JsonElement r : os.getAsJsonArray("Reclamacoes"))
			for (String lista : new String[] { "Pecas", "Servicos" })
				for (JsonElement item : r.getAsJsonObject().getAsJsonArray(lista))
					total = total.add(valor(item.getAsJsonObject(), "TotalItem"));
		return total;
	}

	private static BigDecimal valor(JsonObject registro, String chave) {
		String texto = textoOuVazio(registro, chave);
		return texto.isEmpty() ? BigDecimal.ZERO : new BigDecimal(texto);
	}

	private static String placaNormalizada(String placa) {
		return placa.replace("-", "").trim().toUpperCase(Locale.ROOT);
	}

	// ----------------------------------------------------------------- Inventário de peças

	/**
	 * EntradaPecas {filial (number, "1.1" as 1.1), produto, digitacao (I item code, L location, G
	 * product group), tpInventario (G, P, R, D), movContag (P: the count number), dataGeracaoDiaria
	 * (R/D, dd/MM/yyyy)} → ListaProdutos [{Produto, DescricaoProduto, Classe, Contagem1..3, MovContag}]
	 * of the open inventory, as texts.
	 */
	synchronized JsonObject buscarProdutoContagem(JsonObject entrada) throws ErroServico {
		String tipo = textoOuVazio(entrada, "tpInventario");
		JsonObject inventario = inventario(numero(entrada, "filial"), tipo,
				entrada.has("movContag") ? entrada.get("movContag").getAsInt() : 0, textoOuVazio(entrada, "dataGeracaoDiaria"));
		String filial = Json.texto(inventario, "CodigoFilial");
		String digitacao = textoOuVazio(entrada, "digitacao");
		String pesquisa = textoOuVazio(entrada, "produto").trim().toUpperCase(PT_BR);
		if (pesquisa.isEmpty())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Informe o produto.");
		String campo;
		if (digitacao.equals("I"))
			campo = "Produto";
		else if (digitacao.equals("L"))
			campo = "Locacao";
		else if (digitacao.equals("G"))
			campo = "Grupo";
		else
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Digitação inválida: " + digitacao + ".");

		JsonArray lista = new JsonArray();
		for (JsonElement e : inventario.getAsJsonArray("Itens")) {
			JsonObject linha = e.getAsJsonObject();
			JsonObject produto = produto(filial, Json.texto(linha, "Produto"));
			String valorCampo = Json.texto(produto, campo).toUpperCase(PT_BR);
			// The item code matches by part, location and group exactly.
			if (campo.equals("Produto") ? !valorCampo.contains(pesquisa) : !valorCampo.equals(pesquisa))
				continue;
			JsonObject item = new JsonObject();
			item.addProperty("Produto", Json.texto(produto, "Produto"));
			item.addProperty("DescricaoProduto", Json.texto(produto, "DescricaoProduto"));
			item.addProperty("Classe", Json.texto(produto, "Classe"));
			for (String contagem : new String[] { "Contagem1", "Contagem2", "Contagem3" })
				item.addProperty(contagem, linha.get(contagem).getAsBigDecimal().toPlainString());
			item.addProperty("MovContag", String.valueOf(inventario.get("MovContag").getAsInt()));
			lista.add(item);
		}
		if (lista.size() == 0)
			throw new ErroServico(PRODUTO_NAO_ENCONTRADO, "Nenhum produto encontrado.");
		JsonObject resposta = Json.ok();
		resposta.add("ListaProdutos", lista);
		return resposta;
	}

	/**
	 * EntradaAtualizarPeca {pecaInventario{produto, contagem1..3, movContag, filial}, tpInventario,
	 * codigoUsuario, dataGeracaoDiaria}: stores the three counts of the product's line and who
	 * counted.
	 */
	synchronized JsonObject atualizarPeca(JsonObject entrada) throws ErroServico {
		JsonObject peca = peca(entrada);
		JsonObject inventario = inventarioDaPeca(entrada, peca);
		String produto = textoOuVazio(peca, "produto");
		JsonObject linha = linha(inventario, produto);
		if (linha == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "O produto " + produto + " não está neste inventário.");
		gravarContagens(linha, peca, entrada);
		return Json.ok();
	}

	/**
	 * The same body as ATUALIZAR_PECA_INVENTARIO: adds a product of the branch's catalogue that the
	 * inventory does not hold yet, with the counts typed.
	 */
	synchronized JsonObject gravarNovoItem(JsonObject entrada) throws ErroServico {
		JsonObject peca = peca(entrada);
		JsonObject inventario = inventarioDaPeca(entrada, peca);
		String produto = textoOuVazio(peca, "produto").trim();
		String filial = Json.texto(inventario, "CodigoFilial");
		if (produtoOuNulo(filial, produto) == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Produto " + produto + " não cadastrado na filial " + filial + ".");
		if (linha(inventario, produto) != null)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "O produto " + produto + " já está neste inventário.");
		JsonObject linha = new JsonObject();
		linha.addProperty("Produto", Json.texto(produtoOuNulo(filial, produto), "Produto"));
		gravarContagens(linha, peca, entrada);
		inventario.getAsJsonArray("Itens").add(linha);
		// The app reads this reply's Erro at the top level, not under "Resposta".
		return Json.resposta(0);
	}

	/**
	 * EntradaBuscaListaProdutos {filial ("1.1"), pesquisa} → ListaProdutos [{Chave, Descricao}] of the
	 * branch's products whose code or description holds the text.
	 */
	synchronized JsonObject buscarListaProdutos(JsonObject entrada) throws ErroServico {
		double filial = numero(entrada, "filial");
		String pesquisa = textoOuVazio(entrada, "pesquisa").trim().toUpperCase(PT_BR);
		if (pesquisa.isEmpty())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Informe o produto a pesquisar.");
		JsonArray lista = new JsonArray();
		for (JsonElement e : dados.getAsJsonArray("ProdutosPecas")) {
			JsonObject produto = e.getAsJsonObject();
			if (Double.parseDouble(Json.texto(produto, "CodigoFilial")) != filial)
				continue;
			if (!Json.texto(produto, "Produto").toUpperCase(PT_BR).contains(pesquisa)
					&& !Json.texto(produto, "DescricaoProduto").toUpperCase(PT_BR).contains(pesquisa))
				continue;
			JsonObject item = new JsonObject();
			item.addProperty("Chave", Json.texto(produto, "Produto"));
			item.addProperty("Descricao", Json.texto(produto, "DescricaoProduto"));
			lista.add(item);
		}
		JsonObject resposta = Json.ok();
		resposta.add("ListaProdutos", lista);
		return resposta;
	}

	private static JsonObject peca(JsonObject entrada) throws ErroServico {
		if (!entrada.has("pecaInventario") || !entrada.get("pecaInventario").isJsonObject())
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Requisição sem pecaInventario.");
		return entrada.getAsJsonObject("pecaInventario");
	}

	private JsonObject inventarioDaPeca(JsonObject entrada, JsonObject peca) throws ErroServico {
		return inventario(numero(peca, "filial"), textoOuVazio(entrada, "tpInventario"),
				peca.has("movContag") ? peca.get("movContag").getAsInt() : 0, textoOuVazio(entrada, "dataGeracaoDiaria"));
	}

	/** Counts must be numbers of at least 0 (P's second count stores 99999.99 as the third). */
	private static void gravarContagens(JsonObject linha, JsonObject peca, JsonObject entrada) throws ErroServico {
		BigDecimal[] contagens = new BigDecimal[3];
		for (int i = 0; i < 3; i++) {
			JsonElement e = peca.get("contagem" + (i + 1));
			contagens[i] = e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
			if (contagens[i].signum() < 0)
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "A contagem não pode ser negativa.");
		}
		for (int i = 0; i < 3; i++)
			linha.addProperty("Contagem" + (i + 1), contagens[i]);
		linha.addProperty("CodigoUsuario", textoOuVazio(entrada, "codigoUsuario"));
	}

	/**
	 * The branch's open inventory of the type: P is chosen by its count number, R and D by the date of
	 * the count, G is the only one of the branch.
	 */
	private JsonObject inventario(double filial, String tipo, int movContag, String data) throws ErroServico {
		if (!tipo.matches("[GPRD]"))
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Tipo de inventário inválido: " + tipo + ".");
		for (JsonElement e : dados.getAsJsonArray("InventariosPecas")) {
			JsonObject inventario = e.getAsJsonObject();
			if (Double.parseDouble(Json.texto(inventario, "CodigoFilial")) != filial || !Json.texto(inventario, "TpInventario").equals(tipo))
				continue;
			if (tipo.equals("P") && inventario.get("MovContag").getAsInt() != movContag)
				continue;
			if ((tipo.equals("R") || tipo.equals("D")) && !Json.texto(inventario, "DataGeracaoDiaria").equals(data.trim()))
				continue;
			return inventario;
		}
		throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Nenhum inventário aberto para o tipo, a contagem ou a data informados.");
	}

	private static JsonObject linha(JsonObject inventario, String produto) {
		for (JsonElement e : inventario.getAsJsonArray("Itens"))
			if (Json.texto(e.getAsJsonObject(), "Produto").equalsIgnoreCase(produto.trim()))
				return e.getAsJsonObject();
		return null;
	}

	private JsonObject produto(String filial, String produto) throws ErroServico {
		JsonObject encontrado = produtoOuNulo(filial, produto);
		if (encontrado == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Produto " + produto + " não cadastrado na filial " + filial + ".");
		return encontrado;
	}

	private JsonObject produtoOuNulo(String filial, String produto) {
		for (JsonElement e : dados.getAsJsonArray("ProdutosPecas")) {
			JsonObject p = e.getAsJsonObject();
			if (Json.texto(p, "CodigoFilial").equals(filial) && Json.texto(p, "Produto").equalsIgnoreCase(produto))
				return p;
		}
		return null;
	}

	private static double numero(JsonObject json, String chave) throws ErroServico {
		try {
			return json.get(chave).getAsDouble();
		} catch (RuntimeException e) {
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Filial inválida.");
		}
	}

	private static String codigoFilial(JsonObject filial) throws ErroServico {
		String codigo = filial == null ? null : Json.texto(filial, "CodigoFilial");
		if (codigo == null)
			throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Informe a filial.");
		return codigo;
	}

	private static String textoOuVazio(JsonObject json, String chave) {
		String texto = Json.texto(json, chave);
		return texto == null ? "" : texto;
	}
}
