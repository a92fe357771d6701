package linx.lib.model.atendimentoOs;

import java.util.ArrayList;
import java.util.List;

/**
 * The closed OS waiting to be sent with GRAVAR_ORDENS_SERVICO. The list starts empty, never null.
 */
public class CarregarDadosGravarAtendimentos {

	private List<OrdemServicoAtendimentoOs> ordensServico = new ArrayList<OrdemServicoAtendimentoOs>();

	public List<OrdemServicoAtendimentoOs> getOrdensServico() {
		return ordensServico;
	}

	public void setOrdensServico(List<OrdemServicoAtendimentoOs> ordensServico) {
		this.ordensServico = ordensServico;
	}
}
