/*
 * Sends grant type, user name and password, and emits one TokenResponse.
 */
package br.linx.dmscore.repository.token;

import br.linx.dmscore.model.token.TokenResponse;
import io.reactivex.Observable;

public interface TokenRepository {

	Observable<TokenResponse> token(String grantType, String username, String password);
}
