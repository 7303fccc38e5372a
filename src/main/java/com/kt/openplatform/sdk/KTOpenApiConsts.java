package com.kt.openplatform.sdk;

/**
 * Shared constants: HTTP method names, configuration keys, OAuth 1.0a and xAuth parameter names,
 * OAuth 2.0 parameter, response-type and grant-type values, authorization header schemes, format
 * suffixes and numeric error codes. KTOpenApiBase implements this interface, so it and its
 * subclasses use the names unqualified.
 */
public interface KTOpenApiConsts {
	public static final String DEF_HTTP_GET = "GET";
	public static final String DEF_HTTP_POST = "POST";
	public static final String DEF_HTTP_PUT = "PUT";
	public static final String DEF_HTTP_DELETE = "DELETE";

	public static final String DEF_AUTH_KEY = "authKey";
	public static final String DEF_AUTH_SECRET = "authSecret";
	public static final String DEF_SSL_MODE = "sslMode";
	public static final String DEF_SDK_VERSION = "sdkVersion";
	public static final String DEF_XML_PATH = "xmlPath";
	public static final String DEF_TOKEN_PREFIX = "tokenPrefix";

	public final static String DEF_API_ID = "apiId";
	public final static String DEF_API_PARAMS = "params";

	public final static String DEF_CALLBACK = "callback";

	/**
	 * Key under which makeErrResult stores the numeric code as a string. The message goes under
	 * the literal key result_msg.
	 */
	public final static String DEF_RESULT_CODE = "result_code";

	public final static String DEF_CBWAIT = "CBWAIT";	
	// user authentication
	public static final String DEF_USER_AUTH = "userAuth";
	// auth type 
	public static final String DEF_AUTH_TYPE = "authType";
	public static final String DEF_AUTH_COMMENT = "authComment";
	public static final String DEF_OAUTH_KEY = "oauthKey";
	public static final String DEF_OAUTH_SECRET = "oauthSecret";
	/**
	 * The xAuth flow in AbstractKTOpenApiHandler reads oauth_token and oauth_token_secret from
	 * each token response.
	 */
	public static final String DEF_OAUTH_TOKEN = "oauth_token";
	public static final String DEF_OAUTH_TOKEN_SECRET = "oauth_token_secret";
	public static final String DEF_OAUTH_TOKEN_TYPE = "oauth_token_type";

	public static final String DEF_OAUTH_CONSUMER_KEY = "oauth_consumer_key";
	public static final String DEF_OAUTH_NONCE = "oauth_nonce";
	public static final String DEF_OAUTH_TIMESTAMP = "oauth_timestamp";
	public static final String DEF_OAUTH_SIGNATURE_METHOD = "oauth_signature_method";
	public static final String DEF_OAUTH_VERSION = "oauth_version";
	public static final String DEF_OAUTH_REALM = "oauth_realm";
	public static final String DEF_OAUTH_SIGNATURE = "oauth_signature";	
	public static final String DEF_OAUTH_CALLBACK = "oauth_callback";
	public static final String DEF_OAUTH_VERIFIER = "oauth_verifier";

	public static final String DEF_X_AUTH_MODE = "x_auth_mode";
	public static final String DEF_X_AUTH_USERNAME = "x_auth_username";
	public static final String DEF_X_AUTH_PASSWORD = "x_auth_password";

	/**
	 * Passed to setOauthToken to tag the stored token as a request token (R) or an access token
	 * (A).
	 */
	public static final String DEF_OAUTH_REQUEST_TOKEN = "R";
	public static final String DEF_OAUTH_ACCESS_TOKEN = "A";

	/**
	 * Key that AbstractKTOpenApiHandler2 checks in OAuth 2.0 token responses before storing a
	 * token.
	 */
	public static final String DEF_ACCESS_TOKEN = "access_token";
	public static final String DEF_SCOPE = "scope";
	public static final String DEF_EXPIRES_IN = "expires_in";
	public static final String DEF_CLIENT_ID = "client_id";
	public static final String DEF_RESPONSE_TYPE = "response_type";
	public static final String DEF_REDIRECT_URI = "redirect_uri";
	/**
	 * DEF_CODE and DEF_RESPONSE_CODE hold the same string "code".
	 */
	public static final String DEF_CODE = "code";
	public static final String DEF_GRANT_TYPE = "grant_type";
	public static final String DEF_USERNAME = "username";
	/**
	 * DEF_PASSWORD and DEF_GRANT_TYPE_PASSWORD also share the value "password".
	 */
	public static final String DEF_PASSWORD = "password";

	public static final String DEF_RESPONSE_CODE = "code";
	public static final String DEF_RESPONSE_TOKEN= "token";
	public static final String DEF_RESPONSE_CODE_TOKEN = "code_and_token";

	public static final String DEF_GRANT_TYPE_CODE = "authorization_code";
	public static final String DEF_GRANT_TYPE_PASSWORD= "password";
	public static final String DEF_GRANT_TYPE_CLIENT = "client_credentials";

	public static final String DEF_HEADER_TYPE_BASIC = "Basic";
	public static final String DEF_HEADER_TYPE_BEARER= "Bearer";
	/*****************************************************
	 * SDK Constant
	 ********************************************************/
	public final static String DEF_XML_FMT = ".xml";
	/**
	 * Format suffixes; DEF_WEB_FMT is the empty string.
	 */
	public final static String DEF_JSON_FMT = ".json";
	public final static String DEF_WEB_FMT = "";

	/**
	 * These codes are the keys of the message table in KTOpenApiBase. Any other code gets no
	 * default message.
	 */
	public final static int HTTP_STATUS_400 = 400;
	public final static int HTTP_STATUS_401 = 401;
	public final static int HTTP_STATUS_404 = 404;
	public final static int HTTP_STATUS_500 = 500;
	/**
	 * 900 and 902 are SDK-side codes kept outside the HTTP status range.
	 */
	public final static int KT_ERR_NOTFOUND_API = 900;

	public final static int KT_ERR_REQUEST_TOKEN = 902;	
}
