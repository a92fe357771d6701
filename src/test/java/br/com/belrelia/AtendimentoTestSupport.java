package br.com.belrelia;

import org.junit.Before;

import linx.lib.db.dao.TabelasAuxiliaresDao;

/**
 * Atendimento de OS / Inspeção tests: the HPE agent logs in as LoginActivity does and the
 * auxiliary tables these screens read are stored.
 */
public abstract class AtendimentoTestSupport extends ServidorTestSupport {

	@Before
	public void entrar() throws Exception {
		entrar("pedro.alves", "Agro#2024", "21");
		TabelasAuxiliaresDao tabelas = app.getDatabaseManager().getTabelasAuxiliaresDAO();
		tabelas.guardarEstadosServicos(operacao("BUSCAR_ESTADOS_SERVICOS", ""));
		tabelas.guardarDadosModeloVeiculos(operacao("BUSCAR_MODELOS_VEICULOS", ""));
		tabelas.guardarDadosPlanosManutencao(operacao("BUSCAR_PLANO_MANUTENCAO", ""));
		tabelas.guardarDadosServicosPlanosManutencao(operacao("BUSCAR_SERVICOS_PLANO_MANUTENCAO", "21"));
		tabelas.guardarTextoContrato(operacao("BUSCAR_TEXTO_PADRAO_CONTRATO", "21"));
		tabelas.guardarDadosTipos(operacao("BUSCAR_TIPOS_OS", "HPE"), 9);
	}
}
