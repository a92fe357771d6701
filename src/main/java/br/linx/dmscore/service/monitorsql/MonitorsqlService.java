package br.linx.dmscore.service.monitorsql;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MonitorsqlService {

	/** Opens a SQL monitor sequence for the user; the reply is its id. */
	@POST("api/MonitorSql/{codUser}")
	Single<Long> monitorSql(@Path("codUser") int codigoUsuario);
}
