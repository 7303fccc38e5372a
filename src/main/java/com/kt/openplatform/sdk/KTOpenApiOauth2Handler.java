package com.kt.openplatform.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.smartam.leeloo.client.OAuthClient;
import net.smartam.leeloo.client.URLConnectionClient;
import net.smartam.leeloo.client.request.OAuthClientRequest;
import net.smartam.leeloo.client.response.OAuthJSONAccessTokenResponse;
import net.smartam.leeloo.common.message.types.GrantType;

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
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>KT Open API Handler to handle OAuth2 Authorization.
 * </p>
 *
 */

public class KTOpenApiOauth2Handler extends KTOpenApiRestHandler {
	private static final long serialVersionUID = -1646361739042333166L;
	
	/**
	 * m_redirectUri is sent both with the authorize URL and with the code exchange.
	 */
	protected String m_redirectUri;
	
	/*
	 *  KTOpenApiLoader.KTOpenApiOauth provides retrieving informations such as below
	 *  - get Authorization Server Url
	 *  - get Access Token Server Url
	 *  - get Request Token Server Url
	 *  
	 */
	protected KTOpenApiLoader.KTOpenApiOauth m_oauth;
	/**
	 * This is set only through setOauthToken. The access token methods below return the token but
	 * do not store it.
	 */
	protected String m_oauthToken;
		
	/**
	 * m_oauth stays null until setOauthInfo is called. Every URL and token method dereferences it.
	 */
	public KTOpenApiOauth2Handler() {
		m_oauth = null;
	}
	
	public KTOpenApiOauth2Handler(String authKey, String authSecret, String redirectUri, Boolean bSSL) {
		init(authKey, authSecret, redirectUri, bSSL);
	}
	
	public void init(String authKey, String authSecret, String redirectUri, Boolean bSSL) {
		super.init(authKey, authSecret, bSSL);
		m_redirectUri = redirectUri;
	}

	public void setOauthInfo(KTOpenApiLoader.KTOpenApiOauth oauth) {
		m_oauth = oauth;
	}
	
	/**
	 * to set the access token
	 * @param String token
	 */
	public void setOauthToken(String token) {
		m_oauthToken = token;
	}
	
	/**
	 * to get the access token
	 * @return String accessToken
	 */
	public String getOauthToken() {
		return m_oauthToken;
	}
	
	/**
	 * is the access token is set?
	 * @return boolean
	 */
	public boolean hasAccessToken() {
		return (m_oauthToken != null && !m_oauthToken.isEmpty());
	}
	
	/**
	 * to clear the access token
	 */
	public void clearToken() {
		m_oauthToken = null;
	}
	
	protected String makeOauthUrl(String uri, Map<?, ?>params) {
		String http = "http://";
		String host = m_oee.getHost();
		String port = m_oee.getPort();
		String api_root = m_oauth.getOauthRoot();
		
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
		url.append(http).append(host).append(port).append(api_root).append(uri);
		
		return url.toString();
	}
	
	/**
	 * to get Authroize URL
	 * @return String
	 */
	public String getAuthorizeUrl() throws Exception {
		// The default is stored in the field, so a later getAccessTokenForCode sends the same
		// redirect URI.
		if (m_redirectUri == null || m_redirectUri.isEmpty()) {
			m_redirectUri = "http://localhost:65533/cb";
		}
		
		String authUrl = makeOauthUrl(m_oauth.getAuthorizeUrl(), null);
		
        // The query message puts every parameter into the location URI. That URI is returned for
        // the user agent to open.
        OAuthClientRequest request = OAuthClientRequest
            .authorizationLocation(authUrl)
            .setRedirectURI(m_redirectUri)
            .setResponseType("code")
            .setClientId(m_authKey)
        	.buildQueryMessage();
        
        return request.getLocationUri();
	}

	/**
	 * to get Access Token for code type
	 * @param String authorizationCode
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getAccessTokenForCode(String authorizationCode) {
		HashMap<String, String> result = null;
		
		try {
        	String tokenUrl = makeOauthUrl(m_oauth.getAccessTokenUrl(), null);
        	
	        // The body message sends the parameters in the request body rather than the URL.
	        OAuthClientRequest request = OAuthClientRequest
	            .tokenLocation(tokenUrl)
	            .setGrantType(GrantType.AUTHORIZATION_CODE)
	            .setRedirectURI(m_redirectUri)
	            .setCode(authorizationCode)
	            .setClientId(m_authKey)
	            .setClientSecret(m_authSecret)
          	.buildBodyMessage();	
          
	        OAuthClient oAuthClient = new OAuthClient(new URLConnectionClient());  
	        
	        // Any failure, including an error response from the token endpoint, goes to the catch
	        // block. The result is then an error map with code 999.
	        OAuthJSONAccessTokenResponse res = oAuthClient.accessToken(request);
	         
	    	// Fields absent from the response are stored as null values.
	    	result = new HashMap<String, String>();
	    	
	    	result.put("access_token", res.getAccessToken());
	    	result.put("expires_in", res.getExpiresIn());
	    	result.put("scope", res.getScope());
		}catch(Exception ex) {
			ex.printStackTrace();
			
			result = makeErrResult(999, ex.getMessage());
		}
        
        return result;
	}
	
	/**
	 * to get Access Token for password type
	 * @param String username
	 * @param String password
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getAccessTokenForXauth(String username, String password) {
		HashMap<String, String> result = null;
		
		try {
        	String tokenUrl = makeOauthUrl(m_oauth.getAccessTokenUrl(), null);
        	
	        OAuthClientRequest request = OAuthClientRequest
	            .tokenLocation(tokenUrl)
	            .setGrantType(GrantType.PASSWORD)
	            .setUsername(username)
	            .setPassword(password)
	            .setClientId(m_authKey)
	            .setClientSecret(m_authSecret)
	        	.buildBodyMessage();
	          
	        OAuthClient oAuthClient = new OAuthClient(new URLConnectionClient());  
	        
	        OAuthJSONAccessTokenResponse res = oAuthClient.accessToken(request);
	         
	    	result = new HashMap<String, String>();
	    	
	    	result.put("access_token", res.getAccessToken());
	    	result.put("expires_in", res.getExpiresIn());
	    	result.put("scope", res.getScope());
		}catch(Exception ex) {
			ex.printStackTrace();
			
			result = makeErrResult(999, ex.getMessage());
		}
        
        return result;
	}
	
	/**
	 * to get Access Token for client credentials type
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getAccessTokenForCredentials() {
		HashMap<String, String> result = null;
		
		try {
			String tokenUrl = makeOauthUrl(m_oauth.getAccessTokenUrl(), null);
        	
	        OAuthClientRequest request = OAuthClientRequest
	            .tokenLocation(tokenUrl)
	            .setParameter(DEF_GRANT_TYPE, DEF_GRANT_TYPE_CLIENT)
	            .setClientId(m_authKey)
	            .setClientSecret(m_authSecret)
	        	.buildBodyMessage();
	          
	        OAuthClient oAuthClient = new OAuthClient(new URLConnectionClient());  
	        
	        OAuthJSONAccessTokenResponse res = oAuthClient.accessToken(request);
	         
	    	result = new HashMap<String, String>();
	    	
	    	result.put("access_token", res.getAccessToken());
	    	result.put("expires_in", res.getExpiresIn());
	    	result.put("scope", res.getScope());
		}catch(Exception ex) {
			ex.printStackTrace();
			
			result = makeErrResult(999, ex.getMessage());
		}
        
        return result;
	}

	@Override
	protected HashMap<String, ?> callApi(String url, String httpMethod, HashMap<String, ?> params, String format) {
		HashMap<String, ?> result = null;
		
		HttpClient client = new DefaultHttpClient();
        try{
        	HttpUriRequest request = null;
    		List<NameValuePair> nameValuePairs = makeNameValuePairs(params);
    		if (nameValuePairs == null)
    			nameValuePairs = new ArrayList<NameValuePair>();
    		
    		// access_token is added even when no token is set, giving a null value. These form
    		// fields are sent as the body only for POST and PUT; callByOauth puts the token in the
    		// query for GET and DELETE.
    		nameValuePairs.add(new BasicNameValuePair("access_token", getOauthToken()));
    		
    		if ("POST".equals(httpMethod)) {
    			HttpPost reqPost = new HttpPost(url);
    			request = reqPost;
    			if (nameValuePairs != null)
    				reqPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
    		} else if ("PUT".equals(httpMethod)) {
    			HttpPut reqPut = new HttpPut(url);
    			request = reqPut;
    			if (nameValuePairs != null)
    				reqPut.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
    		} else if ("DELETE".equals(httpMethod)) {
    			request = new HttpDelete(url);
    		} else {
    			request = new HttpGet(url);
    		}

    		HttpResponse response = client.execute(request);

    		// The body is decoded as UTF-8. Each line is re-joined with '\n', so a non-empty body
    		// always ends with a newline.
    		BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
    		StringBuffer sb = new StringBuffer();
    		String line = "";

    		while ((line = rd.readLine()) != null) {
    			sb.append(line + '\n');
    		}            		            	
                    		
    		String http_result = sb.toString();

    		StatusLine statusLine = response.getStatusLine();
    		
    		int res_code = statusLine.getStatusCode();
    		
    		// A non-200 response whose body contains "result_code" is parsed like a success. Any
    		// other non-200 response becomes an error map with the HTTP status and the raw body.
    		// Code 999 marks an exception, not an HTTP status.
    		if (res_code != 200) {
    			
    			if ((http_result == null ||
    					http_result.isEmpty() ||
    					(http_result.indexOf("result_code")== -1))
    					) {
    				
    				result = makeErrResult(res_code, http_result);
    				
    			} else {
    				result = makeResult(http_result, format);
    			}
    		} else {
    			result = makeResult(http_result, format);
    		}

        }catch(Exception ex) {
        	ex.printStackTrace();
        	result = makeErrResult(999, ex.getMessage());
        } finally {
        	client.getConnectionManager().shutdown();
        }

        return result;
	}
	
	/**
	 * to call OpenApi using Oauth2 access token
	 * @param String urlstr
	 * @param String httpMethod
	 * @param HashMap<String, ?> params
	 * @return HashMap<String, ?>
	 */
	public HashMap<String, ?> callByOauth(String urlstr, String httpMethod, HashMap<String, ?> params) {
		// The format is fixed to ".json" both for the URL and for parsing the result.
		String url = makeRestUrl(urlstr, params, ".json");
		
		StringBuffer sBuffer = new StringBuffer(url);
		
		// A query string is added only for GET and DELETE, ending with the access token. A null
		// query string adds no "?".
		if ("GET".equals(httpMethod) || "DELETE".equals(httpMethod)) {
			String qstr = makeQueryString(params);
			if (qstr != null) {
				sBuffer.append("?").append(qstr.isEmpty() ? "" : qstr + "&").append(URLEncodedUtils.format(
						Collections.singletonList(new BasicNameValuePair("access_token", getOauthToken())), "UTF-8"));
			}
		}
		
		url = sBuffer.toString();
		
		return callApi(url, httpMethod, params, ".json");
	}
}
