package com.kt.openplatform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.lang.management.ManagementFactory;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.sun.management.UnixOperatingSystemMXBean;

public class KTOpenApiOauthHandlerTest {
	private static KTOpenApiLoader loader = new KTOpenApiLoader();

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		assertTrue(loader.load("1.0"));
	}

	private static KTOpenApiOauthHandler handler(String key) {
		KTOpenApiOauthHandler handler = new KTOpenApiOauthHandler(key, StandIn.SECRET, StandIn.REDIRECT_URI, false);
		handler.setOeeInfo(loader.getOeeInfo());
		handler.setOauthInfo(loader.getOauthInfo());
		return handler;
	}

	/** Opens the authorize URL for a fresh request token and returns the callback URL. */
	private static String authorize(KTOpenApiOauthHandler handler) throws Exception {
		String token = handler.getRequestToken().get("oauth_token");
		assertNotNull(token);
		return StandIn.location(handler.provider.getAuthorizationWebsiteUrl() + "?oauth_token=" + token);
	}

	@Test
	public void clientFlowGetsAnAccessTokenAndCallsTheApi() throws Exception {
		KTOpenApiOauthHandler handler = handler(StandIn.KEY);
		String callback = authorize(handler);
		assertTrue(callback, callback.startsWith(StandIn.REDIRECT_URI + "?"));
		String requestToken = StandIn.param(callback, "oauth_token");

		HashMap<String, String> access = handler.getAccessTokenForVerifier(StandIn.param(callback, "oauth_verifier"));
		assertNotNull(access.get("oauth_token_secret"));
		assertNotEquals(requestToken, access.get("oauth_token"));

		HashMap<String, ?> result = handler.callByOauth(loader.getApiInfo("profile").getRestUri(), "POST", StandIn.params("msg", "hi"));
		assertEquals("200", result.get("result_code"));
		assertEquals("hi", result.get("msg"));
		assertEquals("안녕", handler.callByOauth("/sample/profile", "POST", StandIn.params("msg", "안녕")).get("msg"));
	}

	@Test
	public void refusedTokensGiveNoToken() throws Exception {
		assertFalse(handler("unknown-key").getRequestToken().containsKey("oauth_token"));

		KTOpenApiOauthHandler handler = handler(StandIn.KEY);
		authorize(handler);
		assertFalse(handler.getAccessTokenForVerifier("wrong-verifier").containsKey("oauth_token"));
	}

	@Test
	public void xAuthStoresTheAccessToken() {
		HttpSession session = StandIn.session();
		KTOpenApiWebHandler handler = new KTOpenApiWebHandler(new KTOpenApiSessionContext(session), StandIn.KEY,
				StandIn.SECRET, StandIn.REDIRECT_URI, false);
		assertTrue(handler.initialize("1.0"));
		HashMap<String, String> result = handler.getAccessTokenForXauth(StandIn.USER, StandIn.PASSWORD);
		assertEquals(result.get("oauth_token"), handler.getOauthToken());
		assertTrue(handler.hasAccessToken());
		assertEquals("200", handler.callByOauth("/sample/profile", "GET", StandIn.params("msg", "hi")).get("result_code"));

		// each call closes its connection
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 30; i++) {
			handler.callByOauth("/sample/profile", "GET", StandIn.params("msg", "hi"));
		}
		assertTrue(os.getOpenFileDescriptorCount() - open < 10);
	}

	@Test
	public void webFlowRunsThroughTheSession() throws Exception {
		HttpSession session = StandIn.session();
		String pageUrl = "http://localhost:18081/app/profile";
		HttpServletRequest page = StandIn.request(pageUrl);

		// first request: the handler sends the browser to the authorize URL
		KTOpenApiWebHandler first = new KTOpenApiWebHandler(new KTOpenApiSessionContext(session), StandIn.KEY,
				StandIn.SECRET, StandIn.REDIRECT_URI, false);
		assertTrue(first.initialize("1.0"));
		HttpServletResponse response = mock(HttpServletResponse.class);
		assertEquals("CBWAIT", first.call("profile", StandIn.params("msg", "hi"), page, response).get("result_code"));
		ArgumentCaptor<String> authorizeUrl = ArgumentCaptor.forClass(String.class);
		verify(response).sendRedirect(authorizeUrl.capture());
		String callback = StandIn.location(authorizeUrl.getValue());

		// callback request: a handler rebuilt from the session takes the verifier
		KTOpenApiWebHandler second = new KTOpenApiWebHandler(new KTOpenApiSessionContext(session));
		assertEquals(StandIn.REDIRECT_URI, second.m_redirectUri);
		response = mock(HttpServletResponse.class);
		HashMap<String, String> authorized = second.authorized(StandIn.param(callback, "oauth_verifier"),
				StandIn.request(callback), response);
		assertEquals("CBWAIT", authorized.get("result_code"));
		verify(response).sendRedirect(pageUrl);

		// resumed request: the stored call runs with the access token
		KTOpenApiWebHandler third = new KTOpenApiWebHandler(new KTOpenApiSessionContext(session));
		assertTrue(third.initialize("1.0"));
		HashMap<String, ?> result = third.call(null, null, page, mock(HttpServletResponse.class));
		assertEquals("200", result.get("result_code"));
		assertEquals("POST", result.get("method"));
		assertEquals("hi", result.get("msg"));

		assertEquals("open", third.call("echo", StandIn.params("msg", "open"), page, null).get("msg"));
		assertEquals("900", third.call("unknown", StandIn.params("msg", "x"), page, null).get("result_code"));
	}
}
