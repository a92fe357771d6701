package linx.lib.model.atendimentoOs;

import java.util.ArrayList;
import java.util.List;

/**
 * The closed pre-OS waiting to be sent with GRAVAR_PRE_ORDENS_SERVICO. The list starts empty,
 * never null.
 */
public class CarregarDadosGravarPreOs {

	private List<PreOrdemServicoAtendimentoOs> preOrdensServico = new ArrayList<PreOrdemServicoAtendimentoOs>();

	public List<PreOrdemServicoAtendimentoOs> getPreOrdensServico() {
		return preOrdensServico;
	}

	public void setPreOrdensServico(List<PreOrdemServicoAtendimentoOs> preOrdensServico) {
		this.preOrdensServico = preOrdensServico;
	}
}
