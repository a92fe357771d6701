/*
 * Declares two FabricaHPEIvv reads: one takes no argument and lists transaction types, and one
 * takes a filter and lists note data. Both are Observables.
 */
package br.linx.dmscore.repository.fabrica.hpe.ivv;

import java.util.List;

import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvDadosNota;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvObterNotasFiltro;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvTipoTransacao;
import io.reactivex.Observable;

public interface FabricaHPEIvvRepository {

	Observable<List<FabricaHPEIvvTipoTransacao>> obterTipoTransacao();

	Observable<List<FabricaHPEIvvDadosNota>> obterNotas(FabricaHPEIvvObterNotasFiltro filtro);
}
