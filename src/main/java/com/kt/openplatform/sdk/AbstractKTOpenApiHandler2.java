/*
 * OAuth 2.0 counterpart of the handler above. It loads endpoint and OAuth settings through
 * KTOpenApiLoader and assigns them straight to inherited fields. It also wraps the parent's xAuth
 * and client-credentials token requests, so any returned access_token becomes the current token.
 */
package com.kt.openplatform.sdk;

import java.util.HashMap;

public abstract class AbstractKTOpenApiHandler2 extends KTOpenApiOauth2Handler {
	private static final long serialVersionUID = 7588493476661121999L;
	protected KTOpenApiLoader m_specLoader = null;

	protected AbstractKTOpenApiHandler2(){
	}
	protected AbstractKTOpenApiHandler2(String authKey, String authSecret, String redirectUri, Boolean bSSL) {
		super(authKey, authSecret, redirectUri, bSSL);
	}

	public boolean initialize(String sdkVersion) {
		m_specLoader = new KTOpenApiLoader();
		if(m_specLoader==null){
			return false;
		}

		boolean ret = m_specLoader.load(sdkVersion);
		if(!ret){
			return false;
		}

		// Written directly into the inherited m_oee and m_oauth fields, with no setters.
		this.m_oee = m_specLoader.getOeeInfo();
		this.m_oauth = m_specLoader.getOauthInfo();

		return true;
	}

	public KTOpenApiLoader getApiLoader(){
		return m_specLoader;
	}

	public HashMap<String, String> getAccessTokenForXauth(String username, String password){
		HashMap<String, String> result = super.getAccessTokenForXauth(username, password);
		// Only a response carrying access_token changes the stored token. An error map is returned
		// unchanged.
		if(result.containsKey(KTOpenApiConsts.DEF_ACCESS_TOKEN)){
			setOauthToken(result.get(KTOpenApiConsts.DEF_ACCESS_TOKEN));
		}
		return result;
	}

	public HashMap<String, String> getAccessTokenForCredentials() {
		HashMap<String, String> result = super.getAccessTokenForCredentials();
		if (result.containsKey(KTOpenApiConsts.DEF_ACCESS_TOKEN)) {
			setOauthToken(result.get(KTOpenApiConsts.DEF_ACCESS_TOKEN));
		}
		return result;
	}
}
