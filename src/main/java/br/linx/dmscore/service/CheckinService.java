/*
 * Declares the check-in endpoints for Retrofit, which generates the implementation. The paths have
 * no leading slash, so they resolve under the base URL's path instead of replacing it. Most calls
 * POST a request object, serialized by the configured converter, as the body and decode the reply
 * into the declared type. The two promotion calls are GETs whose arguments become query
 * parameters. geraNotaEntradaVeiculo alone returns the raw Response so its status codes can be
 * told apart.
 */
package br.linx.dmscore.service;

import java.util.List;

import br.linx.dmscore.model.agenda.CarregarAgendasParametros;
import br.linx.dmscore.model.agenda.CarregarAgendasResposta;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinResposta;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoParametros;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoResposta;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinParametros;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinResposta;
import br.linx.dmscore.model.checkin.carregarPromocoesCheckin.CarregarImagemPromocaoResposta;
import br.linx.dmscore.model.checkin.carregarPromocoesCheckin.CarregarPromocoesResposta;
import br.linx.dmscore.model.cliente.ManterDadosClienteChamada;
import br.linx.dmscore.model.cliente.ManterDadosClienteResposta;
import br.linx.dmscore.model.consultor.CarregarPassantesResposta;
import br.linx.dmscore.model.oficina.checkin.GeraNotaEntradaVeiculoParametros;
import br.linx.dmscore.model.oficinasempapel.parametros.BuscarPecasParametros;
import br.linx.dmscore.model.pecas.Peca;
import br.linx.dmscore.model.solicitacao.ObterKitsParametros;
import br.linx.dmscore.model.solicitacao.ObterKitsResposta;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoints of the workshop check-in.
 */
public interface CheckinService {

	@POST("api/Checkin/CarregarCamposCheckin")
	Observable<CarregarCamposCheckinResposta> carregarCamposCheckin(@Body CarregarCamposCheckinParametros parametros);

	@POST("api/Checkin/CarregarAgendas")
	Observable<CarregarAgendasResposta> carregarAgendas(@Body CarregarAgendasParametros parametros);

	/**
	 * Sends the same body type as CarregarAgendas, but to the Passantes path.
	 */
	@POST("api/Checkin/Passantes")
	Observable<CarregarPassantesResposta> carregarPassantes(@Body CarregarAgendasParametros parametros);

	@POST("api/Checkin/BuscarCliente")
	Observable<BuscarClienteCheckinResposta> buscarClienteCheckin(@Body BuscarClienteCheckinParametros parametros);

	@POST("api/Checkin/ManterDadosCliente")
	Observable<ManterDadosClienteResposta> manterDadosCliente(@Body ManterDadosClienteChamada chamada);

	@POST("api/Checkin/BuscarVeiculo")
	Observable<BuscarVeiculoResposta> buscarVeiculo(@Body BuscarVeiculoParametros parametros);

	/**
	 * The raw reply goes to ApiLinxDMS.responseManager: 200 with a message, 409 with a question
	 * (TextoConfirmacao, InformacoesComplementares), 412 asking for the vehicle value.
	 */
	@POST("api/Checkin/GeraNotaEntradaVeiculo")
	Observable<Response<ResponseBody>> geraNotaEntradaVeiculo(@Body GeraNotaEntradaVeiculoParametros parametros);

	/**
	 * The reply is a JSON array, decoded into a list of kits; buscarPeca below works the same way
	 * for parts.
	 */
	@POST("api/Checkin/ObterKits")
	Observable<List<ObterKitsResposta>> obterKits(@Body ObterKitsParametros parametros);

	@POST("api/Checkin/BuscarPeca")
	Observable<List<Peca>> buscarPeca(@Body BuscarPecasParametros parametros);

	/**
	 * A null codigoAgenda or codigoItem is left out of the query string, while the two ints are
	 * always sent.
	 */
	@GET("api/Checkin/Promocoes")
	Observable<List<CarregarPromocoesResposta>> carregarPromocoes(@Query("empresa") int empresa, @Query("revenda") int revenda,
			@Query("codigoAgenda") String codigoAgenda, @Query("codigoItem") String codigoItem);

	/**
	 * Query values follow parameter order: empresa 1, codigoPromocao "P1", sequenciaDiv 2 and null
	 * brand and location give empresa=1&codigoPromocao=P1&sequenciaDiv=2.
	 */
	@GET("api/Checkin/Promocoes/Imagem")
	Observable<CarregarImagemPromocaoResposta> carregarImagemPromocao(@Query("empresa") int empresa, @Query("codigoPromocao") String codigoPromocao,
			@Query("sequenciaDiv") int sequenciaDiv, @Query("codigoMarca") String codigoMarca, @Query("localDMS") String localDMS);
}
