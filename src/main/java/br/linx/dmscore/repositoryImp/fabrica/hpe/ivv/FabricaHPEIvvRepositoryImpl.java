/*
 * Implements FabricaHPEIvvRepository by handing both calls unchanged to the FabricaHPEIvvService
 * it is built with. No caching or error mapping happens here.
 */
package br.linx.dmscore.repositoryImp.fabrica.hpe.ivv;

import java.util.List;

import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvDadosNota;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvObterNotasFiltro;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvTipoTransacao;
import br.linx.dmscore.repository.fabrica.hpe.ivv.FabricaHPEIvvRepository;
import br.linx.dmscore.service.fabrica.hpe.ivv.FabricaHPEIvvService;
import io.reactivex.Observable;

public class FabricaHPEIvvRepositoryImpl implements FabricaHPEIvvRepository {

	private final FabricaHPEIvvService service;

	public FabricaHPEIvvRepositoryImpl(FabricaHPEIvvService service) {
		this.service = service;
	}

	@Override
	public Observable<List<FabricaHPEIvvTipoTransacao>> obterTipoTransacao() {
		// Takes no argument because the service fetches transaction types with a parameterless
		// GET, while obterNotas sends its filter as a POST body.
		return service.obterTipoTransacao();
	}

	@Override
	public Observable<List<FabricaHPEIvvDadosNota>> obterNotas(FabricaHPEIvvObterNotasFiltro filtro) {
		return service.obterNotas(filtro);
	}
}
