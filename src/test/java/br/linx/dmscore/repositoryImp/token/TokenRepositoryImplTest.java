/*
 * Calls the token repository against the local server on its port. It checks both the granted
 * token and how a refused login is turned into a message for the user.
 */
package br.linx.dmscore.repositoryImp.token;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.belrelia.ServidorTestSupport;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.token.TokenResponse;
import br.linx.dmscore.service.token.TokenService;
import br.linx.dmscore.util.DMSErrorHandler;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class TokenRepositoryImplTest extends ServidorTestSupport {

	private TokenRepositoryImpl repository;

	@Before
	public void setUp() {
		AppPreferences.init(app);
		repository = new TokenRepositoryImpl(new ApiLinxDMS("http://127.0.0.1:" + server.getPort(), "/LinxDms/", true)
				.createService(TokenService.class));
	}

	@Test
	public void tokenPorSenhaEErroComMensagemDoServidor() {
		// blockingFirst waits for the first emission, so the request has finished before the
		// checks run.
		TokenResponse token = repository.token("password", "joao.silva", "Linx@2024").blockingFirst();
		assertFalse(token.getAccess_token().isEmpty());
		assertEquals("bearer", token.getToken_type());
		// LoginActivity schedules the refresh every expires_token_in - 120 seconds.
		assertTrue(token.getExpires_token_in() > 120);

		TestObserver<TokenResponse> negado = repository.token("password", "joao.silva", "errada").test();
		negado.awaitTerminalEvent();
		// The error of the refused call is passed through CheckErrorResponse, which gives an
		// IllegalArgumentException carrying the server's message.
		Exception exibida = DMSErrorHandler.CheckErrorResponse(negado.errors().get(0));
		assertTrue(exibida instanceof IllegalArgumentException);
		assertEquals("Usuário ou senha inválidos.", exibida.getMessage());
	}
}
