package stub;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

/**
 * The auxiliary tables LoginActivity loads after login (replies as TabelasAuxiliaresDao reads
 * them). Most take an empty body; BUSCAR_LOCAIS_VEICULOS takes {"CodigoFilial"}, BUSCAR_TIPOS_OS
 * a bandeira code, BUSCAR_SERVICOS_PLANO_MANUTENCAO and BUSCAR_TEXTO_PADRAO_CONTRATO a filial
 * code, each as plain text.
 */
public final class TabelasAuxiliaresOperacoes {

	private static final String[] CAMPOS_CHAVE = {"Chave", "Descricao"};

	private TabelasAuxiliaresOperacoes() {
	}

	static void registrar(DmsServer server) {
		Store store = server.getStore();

		lista(server, "BUSCAR_DADOS_TPAGENDA", "TiposAgenda", "CamposChave", CAMPOS_CHAVE);
		lista(server, "BUSCAR_DADOS_TPVEIC", "TiposVeiculo", "CamposChave", CAMPOS_CHAVE);
		lista(server, "BUSCAR_DADOS_ATIVIDADES", "Atividades", "CamposChave", CAMPOS_CHAVE);
		lista(server, "BUSCAR_DADOS_RESULVIS", "ResultadosVisita", "CamposChave", CAMPOS_CHAVE);
		lista(server, "BUSCAR_DADOS_CIDADES", "Cidades", "CamposChaveCidade", "Chave", "Descricao", "Uf");
		lista(server, "BUSCAR_CORES_VEICULOS", "CoresVeiculos", "CamposChave", CAMPOS_CHAVE);
		lista(server, "BUSCAR_TIPOS_COMBUSTIVEL", "TiposCombustivel", "CamposChave", CAMPOS_CHAVE);
		lista(server, "BUSCAR_MODELOS_VEICULOS", "ModelosVeiculos", "CamposChave", "Chave", "Descricao", "Modelo");
		lista(server, "BUSCAR_ESTADOS_SERVICOS", "EstadosServico", "EstadosServico", "EstadoServ", "DescrEstado", "FinalServ");
		lista(server, "BUSCAR_PLANO_MANUTENCAO", "PlanosManutencao", "PlanosManutencao", "Modelo", "Sintoma", "DescrSintoma", "IdServico", "ValorPlano");
		lista(server, "BUSCAR_TIPOS_CULTURA", "TiposCultura", "TiposCultura", "CodCultura", "Descricao", "Observacao");
		lista(server, "BUSCAR_TIPOS_ESPECIE", "TiposEspecie", "TiposEspecie", "CodEspecie", "Descricao", "TipoEspecie");

		server.operacao("BUSCAR_LOCAIS_VEICULOS", corpo -> {
			String filial = filial(store, Json.texto(Json.corpoObjeto(corpo), "CodigoFilial"));
			return resposta(store, "LocaisVeiculos", r -> filial.equals(Json.texto(r, "CodigoFilial")), "CamposChave", CAMPOS_CHAVE);
		});

		server.operacao("BUSCAR_TIPOS_OS", corpo -> {
			String bandeira = corpo.trim();
			if (bandeira.isEmpty())
				throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Informe a bandeira.");
			return resposta(store, "TiposOs", r -> bandeira.equalsIgnoreCase(Json.texto(r, "Bandeira")), "CamposChave", CAMPOS_CHAVE);
		});

		server.operacao("BUSCAR_SERVICOS_PLANO_MANUTENCAO", corpo -> {
			String filial = filial(store, corpo);
			return resposta(store, "PlanosServicos", r -> filial.equals(Json.texto(r, "CodigoFilial")), "PlanosServicos",
					"IdServico", "DescrProdServ", "TempoServico", "ValorServico", "ValorPecas");
		});

		server.operacao("BUSCAR_TEXTO_PADRAO_CONTRATO", corpo -> {
			String filial = filial(store, corpo);
			JsonObject texto = store.primeiro("TextosContrato", r -> filial.equals(Json.texto(r, "CodigoFilial")));
			if (texto == null)
				throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Filial " + filial + " sem texto padrão de contrato.");
			JsonObject json = Json.ok();
			json.addProperty("TextoContrato", Json.texto(texto, "TextoContrato"));
			return json.toString();
		});
	}

	/** An operation that answers a whole table under {@code chaveResposta}, each record cut to {@code campos}. */
	private static void lista(DmsServer server, String operacao, String tabela, String chaveResposta, String... campos) {
		server.operacao(operacao, corpo -> resposta(server.getStore(), tabela, r -> true, chaveResposta, campos));
	}

	private static String resposta(Store store, String tabela, Predicate<JsonObject> filtro, String chaveResposta, String... campos) {
		List<JsonObject> registros = store.listar(tabela, filtro);
		registros.replaceAll(r -> Json.projetar(r, campos));
		JsonObject json = Json.ok();
		json.add(chaveResposta, Json.array(registros));
		return json.toString();
	}

	/** The code of a branch the store holds; anything else is refused. */
	static String filial(Store store, String codigo) throws ErroServico {
		String filial = codigo == null ? "" : codigo.trim();
		if (store.primeiro("Filiais", f -> filial.equals(Json.texto(f, "CodigoFilial"))) == null)
			throw new ErroServico(ErroServico.NAO_ENCONTRADO, "Filial não encontrada: " + filial);
		return filial;
	}
}
