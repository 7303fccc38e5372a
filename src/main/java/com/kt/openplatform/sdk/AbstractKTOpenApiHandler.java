/*
 * Base for OAuth 1.0a handlers. It loads endpoint and OAuth settings from a KTOpenApiLoader and
 * runs the two-step xAuth exchange. initialize must succeed before the loaded settings are in
 * place. getAccessTokenForXauth first fetches a request token and stores it as the current token.
 * It then trades the username and password for an access token and stores that in turn.
 */
package com.kt.openplatform.sdk;

import java.util.HashMap;

public abstract class AbstractKTOpenApiHandler extends KTOpenApiOauthHandler {
	private static final long serialVersionUID = 7588493478471121999L;
	protected KTOpenApiLoader m_specLoader = null;

	protected AbstractKTOpenApiHandler(){
	}
	protected AbstractKTOpenApiHandler(String authKey, String authSecret, String redirectUri, Boolean bSSL) {
		super(authKey, authSecret, redirectUri, bSSL);
	}

	/**
	 * Prints the version, then returns false if loading the spec fails. m_specLoader is kept
	 * either way, so getApiLoader can return a loader whose load failed.
	 */
	public boolean initialize(String sdkVersion) {
		System.out.println("sdkVersion:" + sdkVersion);

		m_specLoader = new KTOpenApiLoader();
		if(m_specLoader==null){
			return false;
		}

		boolean ret = m_specLoader.load(sdkVersion);
		if(!ret){
			return false;
		}

		this.setOeeInfo(m_specLoader.getOeeInfo());
		this.setOauthInfo(m_specLoader.getOauthInfo());

		return true;
	}

	public KTOpenApiLoader getApiLoader(){
		return m_specLoader;
	}

	public HashMap<String, String> getAccessTokenForXauth(String username, String password){
		HashMap<String, String> result = this.getRequestToken();
		if(result.containsKey(KTOpenApiConsts.DEF_OAUTH_TOKEN)){
			// The request token is stored with type marker R before the super call, so the xAuth
			// request runs with it in place.
			setOauthToken(result.get(KTOpenApiConsts.DEF_OAUTH_TOKEN), result.get(KTOpenApiConsts.DEF_OAUTH_TOKEN_SECRET), KTOpenApiConsts.DEF_OAUTH_REQUEST_TOKEN);
			result = super.getAccessTokenForXauth(username, password);
			if(result.containsKey(KTOpenApiConsts.DEF_OAUTH_TOKEN)){
				setOauthToken(result.get(KTOpenApiConsts.DEF_OAUTH_TOKEN), result.get(KTOpenApiConsts.DEF_OAUTH_TOKEN_SECRET), KTOpenApiConsts.DEF_OAUTH_ACCESS_TOKEN);							
			}
		}
		// If either step fails, the map from that step, which lacks oauth_token, is returned as it
		// came.
		return result;
	}
}
