/*
 * Takes a user code and yields a Long once, as a Single.
 */
package br.linx.dmscore.repository.monitorsql;

import io.reactivex.Single;

public interface MonitorsqlRepository {

	Single<Long> monitorSql(int codigoUsuario);
}
