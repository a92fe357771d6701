/*
 * Implements TokenRepository by passing grant type, user name and password unchanged to
 * TokenService, which sends them as form fields. Nothing is kept here.
 */
package br.linx.dmscore.repositoryImp.token;

import br.linx.dmscore.model.token.TokenResponse;
import br.linx.dmscore.repository.token.TokenRepository;
import br.linx.dmscore.service.token.TokenService;
import io.reactivex.Observable;

public class TokenRepositoryImpl implements TokenRepository {

	private final TokenService service;

	public TokenRepositoryImpl(TokenService service) {
		this.service = service;
	}

	@Override
	public Observable<TokenResponse> token(String grantType, String username, String password) {
		return service.token(grantType, username, password);
	}
}
