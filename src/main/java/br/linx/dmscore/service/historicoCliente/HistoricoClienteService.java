package br.linx.dmscore.service.historicoCliente;

import java.util.List;

import br.linx.dmscore.model.historicoCliente.RevisaoCliente;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Histórico do cliente.
 */
public interface HistoricoClienteService {

	/** As passagens dos veículos do cliente pela oficina, da mais recente à mais antiga. */
	@GET("api/HistoricoCliente/{codigoCliente}/Revisoes")
	Observable<List<RevisaoCliente>> buscarRevisoes(@Path("codigoCliente") String codigoCliente);
}
