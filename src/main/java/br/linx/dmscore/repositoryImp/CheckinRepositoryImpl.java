/*
 * Implements CheckinRepository by delegating each method unchanged to the CheckinService it is
 * built with, with no caching, mapping or error handling of its own. The Observables come straight
 * from Retrofit, so no request goes out until something subscribes, and each subscription sends a
 * new one. Failures reach the subscriber as emitted errors.
 */
package br.linx.dmscore.repositoryImp;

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
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.service.CheckinService;

/**
 * CheckinRepository over the Retrofit CheckinService.
 */
public class CheckinRepositoryImpl implements CheckinRepository {

	/**
	 * This is the only state: every method reads it, and it is never replaced after construction.
	 */
	private final CheckinService service;

	/**
	 * The service is stored as given; a null one fails only when a method is first called.
	 */
	public CheckinRepositoryImpl(CheckinService service) {
		this.service = service;
	}

	@Override
	public Observable<CarregarCamposCheckinResposta> carregarCamposCheckin(CarregarCamposCheckinParametros parametros) {
		return service.carregarCamposCheckin(parametros);
	}

	@Override
	public Observable<CarregarAgendasResposta> carregarAgendas(CarregarAgendasParametros parametros) {
		return service.carregarAgendas(parametros);
	}


	@Override
	public Observable<CarregarPassantesResposta> carregarPassantes(CarregarAgendasParametros parametros) {
		// Sends the same parameter type as carregarAgendas, but to the service's Passantes call.
		return service.carregarPassantes(parametros);
	}
	@Override
	public Observable<BuscarClienteCheckinResposta> buscarClienteCheckin(BuscarClienteCheckinParametros parametros) {
		return service.buscarClienteCheckin(parametros);
	}

	@Override
	public Observable<ManterDadosClienteResposta> manterDadosCliente(ManterDadosClienteChamada chamada) {
		return service.manterDadosCliente(chamada);
	}

	@Override
	public Observable<BuscarVeiculoResposta> buscarVeiculo(BuscarVeiculoParametros parametros) {
		return service.buscarVeiculo(parametros);
	}

	@Override
	public Observable<Response<ResponseBody>> geraNotaEntradaVeiculo(GeraNotaEntradaVeiculoParametros parametros) {
		// The Response passes through untouched, so a non-success status reaches the subscriber as
		// a value carrying its error body rather than as an error.
		return service.geraNotaEntradaVeiculo(parametros);
	}

	@Override
	public Observable<List<ObterKitsResposta>> obterKits(ObterKitsParametros parametros) {
		return service.obterKits(parametros);
	}

	@Override
	public Observable<List<Peca>> buscarPeca(BuscarPecasParametros parametros) {
		return service.buscarPeca(parametros);
	}

	@Override
	public Observable<List<CarregarPromocoesResposta>> carregarPromocoes(int empresa, int revenda, String codigoAgenda, String codigoItem) {
		// Arguments go through in the service's parameter order; because empresa and revenda are
		// both ints, a swap here would still compile.
		return service.carregarPromocoes(empresa, revenda, codigoAgenda, codigoItem);
	}

	@Override
	public Observable<CarregarImagemPromocaoResposta> carregarImagemPromocao(int empresa, String codigoPromocao, int sequenciaDiv, String codigoMarca, String localDMS) {
		// Empresa and sequenciaDiv are both ints, and the three codes are all strings, so the
		// order must match the service exactly.
		return service.carregarImagemPromocao(empresa, codigoPromocao, sequenciaDiv, codigoMarca, localDMS);
	}
}
