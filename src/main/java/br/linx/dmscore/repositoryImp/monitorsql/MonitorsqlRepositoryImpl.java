/*
 * Implements MonitorsqlRepository by passing the user code unchanged to MonitorsqlService, whose
 * Single sends the request on subscription and emits the Long reply.
 */
package br.linx.dmscore.repositoryImp.monitorsql;

import br.linx.dmscore.repository.monitorsql.MonitorsqlRepository;
import br.linx.dmscore.service.monitorsql.MonitorsqlService;
import io.reactivex.Single;

public class MonitorsqlRepositoryImpl implements MonitorsqlRepository {

	private final MonitorsqlService service;

	public MonitorsqlRepositoryImpl(MonitorsqlService service) {
		this.service = service;
	}

	@Override
	public Single<Long> monitorSql(int codigoUsuario) {
		return service.monitorSql(codigoUsuario);
	}
}
