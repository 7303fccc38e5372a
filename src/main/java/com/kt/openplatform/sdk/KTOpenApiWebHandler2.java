/*
 * Web handler for OAuth 2.0 that keeps credentials, the pending call and the access token in a
 * KTOpenApiContext across browser redirects. Every call first checks for a stored access_token;
 * without one it saves the keys, the request URL as callback, apiId and params, and getGrantCode
 * redirects the browser to the authorize URL with response_type "code". When the provider returns
 * the code, authorized exchanges it, stores the access_token and redirects to the saved callback.
 * There call runs again with an empty apiId, restores the saved request and sends it through
 * callByOauth.
 */
package com.kt.openplatform.sdk;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.smartam.leeloo.client.request.OAuthClientRequest;

/**
 * KT Open Api Handler (Web용)
 *  OAuth 2.0 지원
 *
 */
public class KTOpenApiWebHandler2 extends AbstractKTOpenApiHandler2 {

    private static final long serialVersionUID = 5824274222388137931L;

    /**
     * Shared store, described as the Web session, for the token map, the pending call and the
     * settings the single-argument constructor restores.
     */
    private KTOpenApiContext m_context = null;

    /**
     * 생성자 (AOuth Comsumer, Provider 정보 : 저장된 Context 정보)
     */
    public KTOpenApiWebHandler2(KTOpenApiContext ctx) {
        super();
        m_context = ctx;
        // Reads the settings that call saves before redirecting, so a handler rebuilt here after
        // the redirect has the same key, secret, SSL mode and redirect URI.
        String authKey      = (String)ctx.getContextData("authKey");
        String authSecret   = (String)ctx.getContextData("authSecret");
        Boolean bSSL        = (Boolean)ctx.getContextData("sslMode");

        String redirectUri  = (String)ctx.getContextData("redirect_uri");
        this.init(authKey, authSecret, redirectUri, bSSL);
    }

    /**
     * 생성자 (AOuth Comsumer, Provider 정보 : 직접 생성)
     */
    public KTOpenApiWebHandler2(KTOpenApiContext ctx, String authKey, String authSecret, String redirectUri, Boolean bSSL) {
        super(authKey, authSecret, redirectUri, bSSL);
        m_context = ctx;
    }

    /**
     * Spec, 코드매핑, 세션키 내려받기
     */
    public boolean initialize() {
        // Uses the version saved by initialize(String), so a rebuilt handler loads the same spec.
        String sdkVersion = (String)m_context.getContextData("sdkVersion");
        return initialize(sdkVersion);
    }

    public boolean initialize(String sdkVersion) {
        m_context.setContextData("sdkVersion", sdkVersion);
        return super.initialize(sdkVersion);
    }

    public KTOpenApiContext getContext() {
        return m_context;
    }


    /**
     * (OAuth 클라이언트 처리용) OAuth 토큰 정보 관리 (Web 세션에 저장)
     */
    public String getTokenKey() {
        // Token slot per auth key, e.g. "tokenPrefixabc" for m_authKey "abc".
        return "tokenPrefix" + m_authKey;
    }

    public Boolean hasToken() {
        return m_context.hasContextData(getTokenKey());
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, String> getToken() {
        return (HashMap<String, String>)m_context.getContextData(getTokenKey());
    }

    /**
     * The stored map holds only access_token; the same value is also passed to the superclass.
     */
    public void setOauthToken(String token) {
        HashMap<String, String> oauth_token = new HashMap<String, String>();
        oauth_token.put("access_token", token);
        m_context.setContextData(getTokenKey(), oauth_token);
        super.setOauthToken(token);
    }

    public void clearToken() {
        super.clearToken();
        m_context.setContextData(getTokenKey(), null);
    }

    /**
     * Returns null for a missing map, a missing key, or a null or empty value.
     */
    private String getTokenData(String key) {
        HashMap<String, String> token = getToken();
        if (token != null && token.containsKey(key)) {
            String val = token.get(key);
            if (val != null && !val.isEmpty()) {
                return val;
            }
        }
        return null;
    }

    public String getOauthToken() {
        return getTokenData("access_token");
    }

    public boolean hasAccessToken() {
        String accessToken = getTokenData("access_token");
        if (accessToken != null && !accessToken.isEmpty()) {
            return true;
        }

        return false;
    }


    /**
     * 1. 인가 코드 발급을 위해 인증 페이지로 이동
     */
    public HashMap<String, String> getGrantCode(HttpServletRequest request, HttpServletResponse response) {
        HashMap<String, String> result = null;
        try {
            // The leeloo builder appends redirect_uri, response_type=code and client_id as query
            // parameters to the authorize location.
            String authUrl = makeOauthUrl(m_oauth.getAuthorizeUrl(), null);
            OAuthClientRequest oauthRequest = OAuthClientRequest
                    .authorizationLocation(authUrl)
                    .setRedirectURI(m_redirectUri)
                    .setResponseType("code")
                    .setClientId(m_authKey)
                    .buildQueryMessage();

            authUrl = oauthRequest.getLocationUri();

            // The response is committed by the redirect, so the result only reports "CBWAIT"; any
            // failure yields code 999 with the exception message.
            response.sendRedirect(authUrl);
            result = new HashMap<String, String>();
            result.put("result_code", "CBWAIT");
        } catch (Exception ex) {
            ex.printStackTrace();
            result = makeErrResult(999, ex.getMessage());
        }

        return result;
    }

    /**
     * 2. Access Token 세팅 및 기 호출 이어받기
     */
    public HashMap<String, String> authorized(String code, HttpServletRequest request, HttpServletResponse response) {
        // A handler rebuilt from the context has no spec loader until initialize runs with the
        // saved sdkVersion.
        if (m_specLoader == null) {
            initialize();
        }

        // Without access_token in the exchange result, that result is returned unchanged and no
        // redirect happens.
        HashMap<String, String> result = getAccessTokenForCode(code);
        if (result.containsKey("access_token")) {
            setOauthToken(result.get("access_token"));

            //원 콜 Request 이어 받기
            String callback = (String)m_context.getContextData("callback");
            try {
                response.sendRedirect(callback);

                result = new HashMap<String, String>();
                result.put("result_code", "CBWAIT");
            } catch (Exception ex) {
                ex.printStackTrace();
                result = makeErrResult(999, ex.getMessage());
            }
        }
        return result;
    }

    /**
     * 기본 콜백 처리용 URL
     */
    private String getCallbackUrl(HttpServletRequest request) {
        return request.getRequestURL().toString();
    }

    /**
     * Api 호출
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public HashMap<String, ?> call(String apiId, HashMap<String, ?> params, HttpServletRequest request, HttpServletResponse response) {

        // The token check comes first, so apiId and params are saved even when they are empty.
        if (!hasAccessToken()) {
            String callback = getCallbackUrl(request);
            //임시 보관
            m_context.setContextData("authKey",     m_authKey);
            m_context.setContextData("authSecret",  m_authSecret);
            m_context.setContextData("sslMode",     m_bSSL);
            m_context.setContextData("callback",    callback);
            m_context.setContextData("redirect_uri", m_redirectUri);
            m_context.setContextData("apiId", apiId);
            m_context.setContextData("params", params);

            return getGrantCode(request, response);
        }

        // An empty apiId marks the replay after the callback; the values saved before the redirect
        // are restored.
        if (apiId == null || apiId.isEmpty()) {
            apiId = (String)m_context.getContextData("apiId");
            params = (HashMap)m_context.getContextData("params");
        }

        KTOpenApiLoader.KTOpenApi api = m_specLoader.getApiInfo(apiId);
        if (api == null) {
            return makeErrResult(KT_ERR_NOTFOUND_API);
        }

        String  httpMethod  = api.getHttpMethod();
        // Only the first of comma-separated methods is used, e.g. "GET,POST" yields "GET".
        String[] parts      = httpMethod.split(",");
        httpMethod = parts[0]; //처음 꺼 기본 으로 사용.

        return callByOauth(api.getRestUri(), httpMethod, params);

    }

}
