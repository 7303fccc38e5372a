/*
 * Adds OAuth 1.0 signing on top of the REST handler using the signpost consumer and provider. The
 * consumer is created in init and holds the current token and secret. The provider is built in
 * setOauthInfo from the endpoint settings, so setOeeInfo and setOauthInfo must both run before any
 * token method. The usual flow is getRequestToken, then getAccessTokenForVerifier, or
 * getAccessTokenForXauth directly, and then callByOauth. callByOauth builds the api_token URL, and
 * the overridden callApi signs the request with whatever token the consumer holds. Failures come
 * back as result maps and are never thrown.
 */
package com.kt.openplatform.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthNotAuthorizedException;
import oauth.signpost.http.HttpParameters;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class KTOpenApiOauthHandler extends KTOpenApiRestHandler {

	private static final long serialVersionUID = -1646361739042200166L;
	
	/**
	 * Callback URL sent with the request token call; getRequestToken overwrites it with a fixed
	 * local default when it is null or empty, and that default then persists.
	 */
	protected String m_redirectUri;
	/**
	 * Endpoint paths for the token steps; makeOauthUrl dereferences it, so it must be set before
	 * any URL is built.
	 */
	protected KTOpenApiLoader.KTOpenApiOauth m_oauth;
	protected String m_authComment;
	/**
	 * Set only by setOauthToken and cleared by clearToken; hasAccessToken treats the value "A" as
	 * holding an access token.
	 */
	protected String m_oauthTokenType;
	/**
	 * Sent as the realm parameter on every token request and on every signed API call.
	 */
	protected String m_authType = "userAuth";
	
	/**
	 * Stays null after the no-argument constructor until init runs, so every token and call method
	 * needs init first.
	 */
	protected CommonsHttpOAuthConsumer consumer = null;
	/**
	 * Stays null until setOauthInfo is called.
	 */
	protected CommonsHttpOAuthProvider provider = null;
	
	public KTOpenApiOauthHandler() {
		m_oauth = null;
		m_authComment = null;
	}

	public KTOpenApiOauthHandler(String authKey, String authSecret,
			String redirectUri, Boolean bSSL) {

		init(authKey, authSecret, redirectUri, bSSL);
	}

	public void init(String authKey, String authSecret, String redirectUri,
			Boolean bSSL) {
		super.init(authKey, authSecret, bSSL);
		this.m_redirectUri = redirectUri;

		// A fresh consumer carries no token, so calling init again discards any token held so far.
		consumer = new CommonsHttpOAuthConsumer(authKey, authSecret);
	}

	public void setOauthInfo(KTOpenApiLoader.KTOpenApiOauth oauth) {
		this.m_oauth = oauth;

		// The three URLs are fixed here, so a later change to SSL mode or endpoint settings takes
		// effect only after setOauthInfo is called again; m_oee must already be set because
		// makeOauthUrl reads it.
		provider = new CommonsHttpOAuthProvider(makeOauthUrl(
				m_oauth.getRequestTokenUrl(), null),
				makeOauthUrl(m_oauth.getAccessTokenUrl(), null),
				makeOauthUrl(m_oauth.getAuthorizeUrl(), null));
	}

	public void setOauthToken(String token, String tokenSecret, String tokenType) {
		// The consumer is the single store for the token that callApi signs with, so this also
		// selects which token later API calls use.
		consumer.setTokenWithSecret(token, tokenSecret);
		m_oauthTokenType = tokenType;
	}

	public void setAuthComment(String authComment) {
		this.m_authComment = authComment;
	}
	
	public void setAuthType(String authType) {
		this.m_authType = authType;
	}
	
	public String getOauthToken() {
		return consumer.getToken();
	}
	
	public String getOauthTokenSecret() {
		return consumer.getTokenSecret();
	}
	
	public boolean hasAccessToken() {
		return "A".equals(this.m_oauthTokenType);
	}
	
	public void clearToken() {
		this.m_oauthTokenType = null;
		this.consumer.setTokenWithSecret(null, null);
	}

	/**
	 * Builds scheme, host, optional port, OAuth root and uri; params is not used. Port 8080 gives
	 * ":8080" after the host, while 80 or 443 gives nothing, whichever scheme is chosen.
	 */
	protected String makeOauthUrl(String uri, Map<?, ?> params) {
		String http = "http://";
		String host = m_oee.getHost();
		String port = m_oee.getPort();
		String api_root = m_oauth.getOauthRoot();

		// m_bSSL is a Boolean that is unboxed here, so it must be set before any URL is built.
		if (m_bSSL) {
			http = "https://";
			port = m_oee.getSslPort();
		}

		if (!port.equals("80") && !port.equals("443")) {
			port = ":" + port;
		} else {
			port = "";
		}

		StringBuffer url = new StringBuffer();
		url.append(http).append(host).append(port).append(api_root)
				.append(uri);

		return url.toString();
	}

	/**
	 * Keeps only the first value of each key, so a repeated parameter collapses to one entry.
	 */
	private HashMap<String, String> responseParamsToHash(HttpParameters resParams) {
		HashMap<String, String> result = new HashMap<String, String>();
		String key = "";
		Set<String> set = resParams.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			key = it.next();
			result.put(key, resParams.getFirst(key));
		}

		return result;
	}
	
	public HashMap<String, String> getRequestToken() {
		HashMap<String, String> result = null;
		
		try
		{
			// signpost takes extra parameters as a flat array of alternating names and values, so
			// each name is added just before its value.
			Vector<String> v = new Vector<String>();
			v.addElement("realm");
			v.addElement(this.m_authType);
			
			if(m_authComment != null) {
				v.addElement("auth_comment");
				v.addElement(m_authComment);
			}
			
			String[] addParams = new String[v.size()];
			v.copyInto(addParams);		
			
			if(m_redirectUri == null || m_redirectUri.isEmpty()) {
				m_redirectUri = "http://localhost:65533/cb";
			}
			
			// On success signpost stores the returned request token and secret in the consumer,
			// and they are read back from it below.
			provider.retrieveRequestToken(consumer, m_redirectUri, addParams);
			
			result = new HashMap<String, String>();
			result.put("oauth_token", consumer.getToken());
			result.put("oauth_token_secret", consumer.getTokenSecret());
		}
		catch(OAuthNotAuthorizedException ex)
		{
			// A refused request still carries the server's response fields, which are returned so
			// the caller can see the reason.
			result = responseParamsToHash(provider.getResponseParameters());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// 999 marks any other failure; the message is passed as is and may be null.
			result = makeErrResult(999, ex.getMessage());
		}
		
		return result;
	}
	
	public HashMap<String, String> getAccessTokenForVerifier(String oauth_verifier) {
		HashMap<String, String> result = null;
		
		try
		{
			consumer.setTokenWithSecret(getOauthToken(), getOauthTokenSecret());
			// only OAuth 1.0a has a verifier; a provider rebuilt from the session has lost that flag
			provider.setOAuth10a(provider.isOAuth10a() || oauth_verifier != null);
			// On success the consumer now holds the access token, but m_oauthTokenType is not
			// changed here, so hasAccessToken reports the value from the last setOauthToken call.
			provider.retrieveAccessToken(consumer, oauth_verifier, "realm", m_authType);
			
			
			result = new HashMap<String, String>();
			result.put("oauth_token", consumer.getToken());
			result.put("oauth_token_secret", consumer.getTokenSecret());
		}
		catch(OAuthNotAuthorizedException ex)
		{
			result = responseParamsToHash(provider.getResponseParameters());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = makeErrResult(999, ex.getMessage());
		}
		
		return result;
	}
	
	public HashMap<String, String> getAccessTokenForXauth(String username, String password) {
		HashMap<String, String> result = null;
		
		try
		{
			/* xAuth sends the credentials directly, so there is no verifier */
            provider.retrieveAccessToken(consumer, null, "realm", m_authType,
                    "x_auth_mode"			, "client_auth",
                    "x_auth_username"		, username,
                    "x_auth_password"		, password
                    );
			
			
			result = new HashMap<String, String>();
			result.put("oauth_token", consumer.getToken());
			result.put("oauth_token_secret", consumer.getTokenSecret());
		}
		catch(OAuthNotAuthorizedException ex)
		{
			result = responseParamsToHash(provider.getResponseParameters());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = makeErrResult(999, ex.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Same request flow as the base callApi, except that the request is signed with the consumer's
	 * token after it is built and before it is sent.
	 */
	@Override
	protected HashMap<String, ?> callApi(String url, String httpMethod,
			HashMap<String, ?> params, String format) {

		HashMap<String, ?> result = null;
		HttpUriRequest request = null;

		HttpClient client = new DefaultHttpClient();
		List<NameValuePair> nameValuePairs = makeNameValuePairs(params);

		try {
			if ("POST".equals(httpMethod)) {
				HttpPost reqPost = new HttpPost(url);
				if (nameValuePairs != null) {
					reqPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
				}

				request = reqPost;
			} else if ("PUT".equals(httpMethod)) {
				HttpPut reqPut = new HttpPut(url);
				if (nameValuePairs != null) {
					reqPut.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
				}

				request = reqPut;
			} else if ("DELETE".equals(httpMethod)) {
				request = new HttpDelete(url);
			} else {
				request = new HttpGet(url);
			}

			HttpParameters additionalParameters = new HttpParameters();
			// realm is set again on each call, so a change to m_authType applies to the next
			// request.
			additionalParameters.put("realm", m_authType);
			consumer.setAdditionalParameters(additionalParameters);

			consumer.setTokenWithSecret(getOauthToken(), getOauthTokenSecret());
			// Signing must come after the URL and form entity are in place, because signpost
			// computes the signature over them and adds it to the request.
			consumer.sign(request);

			HttpResponse response = client.execute(request);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				sb.append(line + '\n');
			}

			String http_result = sb.toString();

			StatusLine statusLine = response.getStatusLine();
			int res_code = statusLine.getStatusCode();
			// A non-200 status whose body contains result_code is parsed like a normal reply;
			// otherwise the status code and raw body become the error result.
			if (res_code != 200) {
				if (http_result != null && !http_result.isEmpty()
						&& http_result.indexOf("result_code") != -1) {
					result = makeResult(http_result, format);
				} else {
					result = makeErrResult(res_code, http_result);
				}
			} else {
				result = makeResult(http_result, format);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = makeErrResult(999, ex.getMessage());
		} finally {
			// Each call creates its own client, so its connections are released here on success
			// and on failure alike.
			client.getConnectionManager().shutdown();
		}

		return result;
	}
	
	/**
	 * The URL gets the REST path plus ".json" and then ?api_token. GET and DELETE also carry
	 * params in the query string, while POST and PUT send them as a form body in callApi.
	 */
	public HashMap<String, ?> callByOauth(String urlstr, String httpMethod,
			HashMap<String, ?> params) {
		String url = makeRestUrl(urlstr, params, ".json");

		StringBuffer sBuffer = new StringBuffer(url);
		String authToken = makeAuthToken();
		sBuffer.append("?api_token=").append(authToken);

		if ("GET".equals(httpMethod) || "DELETE".equals(httpMethod)) {
			String qstr = makeQueryString(params);

			if (qstr != null) {
				sBuffer.append("&").append(qstr);
			}
		}

		url = sBuffer.toString();

		return callApi(url, httpMethod, params, ".json");
	}
}
