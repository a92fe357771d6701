package br.linx.dmscore.model.token;

/**
 * Reply of the token endpoint: {"access_token","token_type","expires_token_in"} (lifetime in
 * seconds).
 */
public class TokenResponse {

	private String access_token;
	private String token_type;
	private long expires_token_in;

	public String getAccess_token() {
		return access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public long getExpires_token_in() {
		return expires_token_in;
	}
}
