package br.linx.dmscore.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import br.linx.dmscore.AppPreferences;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the dmscore services: base URL + path (e.g. "http://host:port" + "/LinxDms/"),
 * Gson bodies with dates as "yyyy-MM-dd'T'HH:mm:ss", RxJava 2 calls. An authenticated client sends
 * the stored token as "Authorization: <token_type> <token>" once there is one. A malformed base
 * URL throws IllegalArgumentException.
 */
public abstract class Api {

	public static final String FORMATO_DATA = "yyyy-MM-dd'T'HH:mm:ss";

	private final Retrofit retrofit;

	protected Api(String baseUrl, String path, boolean autenticado) {
		OkHttpClient.Builder cliente = new OkHttpClient.Builder();
		if (autenticado)
			cliente.addInterceptor(new AutorizacaoInterceptor());
		retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl + path)
				.client(cliente.build())
				.addConverterFactory(GsonConverterFactory.create(gson()))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();
	}

	public <T> T createService(Class<T> service) {
		return retrofit.create(service);
	}

	protected static Gson gson() {
		return new GsonBuilder().setDateFormat(FORMATO_DATA).create();
	}

	private static class AutorizacaoInterceptor implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			String token = AppPreferences.INSTANCE.getToken();
			if (token != null && !token.isEmpty())
				request = request.newBuilder()
						.header("Authorization", AppPreferences.INSTANCE.getToken_type() + " " + token)
						.build();
			return chain.proceed(request);
		}
	}
}
