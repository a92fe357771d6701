/*
 * Declares two Retrofit endpoints under api/Fabrica/Hpe/Ivv. One is a GET of transaction types
 * with no parameters, and the other is a POST that sends the notes filter as the body. Both
 * replies are JSON arrays decoded into lists.
 */
package br.linx.dmscore.service.fabrica.hpe.ivv;

import java.util.List;

import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvDadosNota;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvObterNotasFiltro;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvTipoTransacao;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface FabricaHPEIvvService {

	@GET("api/Fabrica/Hpe/Ivv/TiposTransacao")
	Observable<List<FabricaHPEIvvTipoTransacao>> obterTipoTransacao();

	@POST("api/Fabrica/Hpe/Ivv/Notas")
	Observable<List<FabricaHPEIvvDadosNota>> obterNotas(@Body FabricaHPEIvvObterNotasFiltro filtro);
}
