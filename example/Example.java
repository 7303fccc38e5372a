import java.util.HashMap;

import com.kt.openplatform.sdk.KTOpenApiLoader;
import com.kt.openplatform.sdk.KTOpenApiOauth2Handler;
import com.kt.openplatform.sdk.KTOpenApiRestHandler;

/**
 * Calls the platform (here the stand-in from stubs/) with an API key, then with an OAuth 2 token.
 */
public class Example {
	public static void main(String[] args) {
		String key = "sample-key", secret = "sample-secret";

		KTOpenApiLoader loader = new KTOpenApiLoader();
		loader.load("1.0");
		KTOpenApiLoader.KTOpenApi echo = loader.getApiInfo("echo");

		KTOpenApiRestHandler rest = new KTOpenApiRestHandler(key, secret, false);
		rest.setOeeInfo(loader.getOeeInfo());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msg", "hello");
		System.out.println("REST: " + rest.callByRest(echo.getRestUri(), echo.getHttpMethod(), params));

		KTOpenApiLoader loader2 = new KTOpenApiLoader();
		loader2.load("2.0");
		KTOpenApiOauth2Handler oauth2 = new KTOpenApiOauth2Handler(key, secret, null, false);
		oauth2.setOeeInfo(loader2.getOeeInfo());
		oauth2.setOauthInfo(loader2.getOauthInfo());
		HashMap<String, String> token = oauth2.getAccessTokenForCredentials();
		System.out.println("OAuth 2 token: " + token);
		oauth2.setOauthToken(token.get("access_token"));
		System.out.println("OAuth 2: " + oauth2.callByOauth(echo.getRestUri(), "GET", params));
	}
}
