/*
 * Adapts the OAuth 1.0 handler to a browser request cycle by keeping credentials, the pending API
 * call and the token in a KTOpenApiContext so they outlive redirects. call looks up the API spec,
 * and when it needs OAuth but no type "A" token is stored, it saves apiId and params and runs
 * authorize. authorize fetches a request token, stores it as type "R", copies the keys and
 * callback into the context and redirects to the provider. authorized later exchanges the
 * verifier, stores the token as "A" and redirects to the saved callback, where call with an empty
 * apiId replays the saved request.
 */
package com.kt.openplatform.sdk;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oauth.signpost.OAuth;

/**
 * KT Open Api Handler (Web용)
 *
 */
public class KTOpenApiWebHandler extends AbstractKTOpenApiHandler {

    private static final long serialVersionUID = 5824274222388137931L;

    /**
     * Shared store, described as the Web session, holding this handler's token map, the pending
     * apiId/params and the settings the single-argument constructor restores.
     */
    private KTOpenApiContext m_context = null;

    /**
     * 생성자 (AOuth Comsumer, Provider 정보 : 저장된 Context 정보)
     */
    public KTOpenApiWebHandler(KTOpenApiContext ctx) {
        super();
        m_context = ctx;
        // These keys are the ones authorize writes, so this constructor rebuilds an equivalent
        // handler after a redirect; authKey must be present, or the equals check below throws
        // NullPointerException.
        String authKey      = (String)ctx.getContextData("authKey");
        String authSecret   = (String)ctx.getContextData("authSecret");
        String authType     = (String)ctx.getContextData("authType");

        String oauthKey     = (String)ctx.getContextData("oauthKey");
        String oauthSecret  = (String)ctx.getContextData("oauthSecret");

        String redirectUri  = (String)ctx.getContextData("redirect_uri");
        Boolean bSSL        = (Boolean)ctx.getContextData("sslMode");

        // The consumer is set up with oauthKey; only when the saved authKey differs from it is the
        // separate key pair applied with setKey.
        init(oauthKey, oauthSecret, redirectUri, bSSL);
        if (!authKey.equals(oauthKey)) {
            setKey(authKey, authSecret);
        }
        setAuthType(authType);
    }

    /**
     * 생성자 (AOuth Comsumer, Provider 정보 : 직접 생성)
     */
    public KTOpenApiWebHandler(KTOpenApiContext ctx, String authKey, String authSecret, String redirectUri, Boolean bSSL) {
        super(authKey, authSecret, redirectUri, bSSL);
        m_context = ctx;
    }

    /**
     * Spec, 코드매핑, 세션키 내려받기
     */
    public boolean initialize() {
        // Reuses the version stored by an earlier initialize(String), so a handler rebuilt from
        // the context loads the same spec.
        String sdkVersion = (String)m_context.getContextData("sdkVersion");
        return initialize(sdkVersion);
    }

    public boolean initialize(String sdkVersion) {
        // Stored before delegating so a later no-argument initialize on a rebuilt handler finds
        // it.
        m_context.setContextData("sdkVersion", sdkVersion);
        return super.initialize(sdkVersion);
    }

    public KTOpenApiContext getContext() {
        return m_context;
    }


    /**
     * (OAuth 클라이언트 처리용) AOuth 토큰 정보 관리 (Web 세션에 저장)
     */
    public String getTokenKey() {
        // Token slot per auth key: for m_authKey "abc" the context key is "tokenPrefixabc", so
        // handlers with different keys keep separate tokens.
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
     * Writes the token to the context map and to the superclass; type "R" marks a request token
     * and "A" an access token, as authorize and authorized use them.
     */
    public void setOauthToken(String token, String tokenSecret, String tokenType) {
        HashMap<String, String> oauth_token = new HashMap<String, String>();
        oauth_token.put("oauth_token",          token);
        oauth_token.put("oauth_token_secret",   tokenSecret);
        oauth_token.put("oauth_token_type",     tokenType);
        m_context.setContextData(getTokenKey(), oauth_token);
        super.setOauthToken(token, tokenSecret, tokenType);
    }

    public void clearToken() {
        super.clearToken();
        // Storing null makes getToken return null, so every getter below then returns null and
        // hasAccessToken returns false.
        m_context.setContextData(getTokenKey(), null);
    }

    /**
     * Returns null for a missing map, a missing key, or a null or empty value, so callers only
     * test for null.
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
        return getTokenData("oauth_token");
    }

    public String getOauthTokenSecret() {
        return getTokenData("oauth_token_secret");
    }

    public boolean hasAccessToken() {
        // Only type "A" counts; the "R" token stored by authorize keeps call sending the user
        // through authorization until authorized finishes.
        if ("A".equals(getTokenData("oauth_token_type"))) {
            return true;
        }

        return false;
    }


    /**
     * (OAuth 인증처리 1) Request Token 세팅 및 Authorize 호출
     */
    public HashMap<String, String> authorize(String callback, HttpServletRequest request, HttpServletResponse response) {
        // When the provider returns no oauth_token, its result map is returned unchanged and no
        // redirect happens.
        HashMap<String, String> result = getRequestToken();
        if (result.containsKey("oauth_token")) {
            setOauthToken(result.get("oauth_token"), result.get("oauth_token_secret"), "R");

            // Appends the consumer's current token as the oauth_token query parameter of the
            // provider's authorization URL.
            String authUrl = OAuth.addQueryParameters(provider.getAuthorizationWebsiteUrl(), OAuth.OAUTH_TOKEN, consumer.getToken());

            //Context 임시 저장
            m_context.setContextData("authKey",     m_authKey);
            // Saves exactly the settings the single-argument constructor reads, plus the callback
            // that authorized redirects to once the access token is obtained.
            m_context.setContextData("authSecret",  m_authSecret);
            m_context.setContextData("sslMode",     m_bSSL);
            m_context.setContextData("oauthKey",    consumer.getConsumerKey());
            m_context.setContextData("oauthSecret", consumer.getConsumerSecret());
            m_context.setContextData("authType",    m_authType);
            m_context.setContextData("callback",    callback);
            m_context.setContextData("redirect_uri", m_redirectUri);

            try {
                // After the redirect the response is committed, so the result is just result_code
                // "CBWAIT"; a failed redirect yields error code 999 with the exception message.
                response.sendRedirect(authUrl);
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
     * (OAuth 인증처리 2) Access Token 세팅 및 기 호출 이어받기
     */
    public HashMap<String, String> authorized(String oauth_verifier, HttpServletRequest request, HttpServletResponse response) {
        // A handler freshly built from the context has no spec loader yet, so it is initialized
        // with the saved sdkVersion.
        if (m_specLoader == null) {
            initialize();
        }

        HashMap<String, String> result = getAccessTokenForVerifier(oauth_verifier);
        if (result.containsKey("oauth_token")) {
            // The first exchange result is stored as type "R", so hasAccessToken stays false until
            // the second exchange succeeds.
            setOauthToken(result.get("oauth_token"), result.get("oauth_token_secret"), "R");
            // ** AccessToken 획득위해 super.getAccessTokenForVerifier(oauth_verifier) 직접 호출 필요
            result = super.getAccessTokenForVerifier(oauth_verifier);
            if (result.containsKey("oauth_token")) {
                // Type "A" makes hasAccessToken true, so the replayed call takes the callByOauth
                // path.
                setOauthToken(result.get("oauth_token"), result.get("oauth_token_secret"), "A");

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
        }
        return result;
    }

    /**
     * 기본 콜백 처리용 URL
     */
    private String getCallbackUrl(HttpServletRequest request) {
        // getRequestURL excludes the query string, so after the round trip the pending call is
        // recovered from the context rather than from request parameters.
        return request.getRequestURL().toString();
    }

    /**
     * Api 호출
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public HashMap<String, ?> call(String apiId, HashMap<String, ?> params, HttpServletRequest request, HttpServletResponse response) {

        // An empty apiId marks a replay after authorization: apiId and params saved before
        // authorize are restored.
        if (apiId ==null || apiId.isEmpty()) {
            apiId = (String)m_context.getContextData("apiId");
            params = (HashMap)m_context.getContextData("params");
        }

        // m_specLoader must have been set by initialize; an unknown apiId returns
        // KT_ERR_NOTFOUND_API.
        KTOpenApiLoader.KTOpenApi api = m_specLoader.getApiInfo(apiId);
        if (api == null) {
            return makeErrResult(KT_ERR_NOTFOUND_API);
        }

        String  httpMethod  = api.getHttpMethod();
        // A spec may list several methods separated by commas, e.g. "GET,POST" yields "GET".
        String[] parts      = httpMethod.split(",");
        httpMethod = parts[0]; //처음 꺼 기본 으로 사용.

        // 1. OAuth 인증 필요 여부 판단 로직
        if (api.isRequiredOauth()) {
            // 2. 필요시 RequestToken 발급을 위해 authorized 호출
            // 3. 콜백을 통해 AccessToken 발급
            // 4. 원 요청에 대해 처리
            if (!hasAccessToken()) {
                //임시 보관
                m_context.setContextData("apiId", apiId);
                // Saved so the replay branch above can resume this call after the callback.
                m_context.setContextData("params", params);

                String callbackUrl = getCallbackUrl(request);
                return authorize(callbackUrl, request, response);
            }

            // With an access token the call is signed through OAuth; otherwise it goes out as a
            // plain REST call.
            return super.callByOauth(api.getRestUri(), httpMethod, params);
        } else {
            // 5. 필요 아니면 권한 필요한 Rest Api 호출 로직
            return callByRest(api.getRestUri(), httpMethod, params);

        }

    }

}
