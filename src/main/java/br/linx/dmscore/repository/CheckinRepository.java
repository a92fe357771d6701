/*
 * Declares the check-in calls. Each takes a request object or query values and returns an RxJava
 * Observable of the decoded reply. CheckinRepositoryImpl fulfils the interface by passing every
 * call unchanged to the Retrofit CheckinService, so the signatures here mirror that service one to
 * one.
 */
package br.linx.dmscore.repository;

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

/**
 * Calls of the workshop check-in (dmscore); each Observable emits the reply once and completes.
 */
public interface CheckinRepository {

	Observable<CarregarCamposCheckinResposta> carregarCamposCheckin(CarregarCamposCheckinParametros parametros);

	Observable<CarregarAgendasResposta> carregarAgendas(CarregarAgendasParametros parametros);

	/**
	 * Takes the same parameter type as carregarAgendas but yields a CarregarPassantesResposta, so
	 * one request object can serve both calls.
	 */
	Observable<CarregarPassantesResposta> carregarPassantes(CarregarAgendasParametros parametros);

	Observable<BuscarClienteCheckinResposta> buscarClienteCheckin(BuscarClienteCheckinParametros parametros);

	Observable<ManterDadosClienteResposta> manterDadosCliente(ManterDadosClienteChamada chamada);

	Observable<BuscarVeiculoResposta> buscarVeiculo(BuscarVeiculoParametros parametros);

	/**
	 * Returns the raw Response instead of a decoded type, so the caller reads the status code and
	 * body itself and tells the different outcomes apart.
	 */
	Observable<Response<ResponseBody>> geraNotaEntradaVeiculo(GeraNotaEntradaVeiculoParametros parametros);

	Observable<List<ObterKitsResposta>> obterKits(ObterKitsParametros parametros);

	Observable<List<Peca>> buscarPeca(BuscarPecasParametros parametros);

	/**
	 * The four values are sent as separate query values rather than as a request object. Empresa
	 * and revenda are both ints, so swapping them at a call site still compiles.
	 */
	Observable<List<CarregarPromocoesResposta>> carregarPromocoes(int empresa, int revenda, String codigoAgenda, String codigoItem);

	Observable<CarregarImagemPromocaoResposta> carregarImagemPromocao(int empresa, String codigoPromocao, int sequenciaDiv, String codigoMarca, String localDMS);
}
