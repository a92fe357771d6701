/*
 * Declares the token call as a form-encoded POST to the relative path token, emitting one
 * TokenResponse decoded from the reply.
 */
package br.linx.dmscore.service.token;

import br.linx.dmscore.model.token.TokenResponse;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenService {

	/** Password grant: form fields grant_type, username, password. */
	@FormUrlEncoded
	@POST("token")
	Observable<TokenResponse> token(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);
}
