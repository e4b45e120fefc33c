package com.taldador.data;

/**
 * Stand-in for the web (OAuth) sign-in with a social network, whose servers can't be had here:
 * it keeps the app key, secret and verifier, but there is no authorization page to open
 * (getAuthorizUrl is a blank page) and no token to get (getAccessToken is null), so a web
 * sign-in never completes: the user stays not signed in.
 */
public class OAuth {

	private static OAuth instance;

	private String key;
	private String secret;
	private String verifier;

	public static synchronized OAuth getInstance() {
		if (instance == null) {
			instance = new OAuth();
		}
		return instance;
	}

	public void clear() {
		key = null;
		secret = null;
		verifier = null;
	}

	public void setKeyAndSecret(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}

	public void setOauthVerifier(String verifier) {
		this.verifier = verifier;
	}

	public String getAuthorizUrl() {
		return "about:blank";
	}

	public String getAccessToken() {
		return null;
	}

	public String getOauth_token() {
		return null;
	}

	public String getOauth_token_secret() {
		return null;
	}
}
