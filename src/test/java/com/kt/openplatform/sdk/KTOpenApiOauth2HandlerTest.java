package com.kt.openplatform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class KTOpenApiOauth2HandlerTest {
	private static KTOpenApiLoader loader = new KTOpenApiLoader();

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		assertTrue(loader.load("2.0"));
	}

	private static KTOpenApiOauth2Handler handler() {
		KTOpenApiOauth2Handler handler = new KTOpenApiOauth2Handler(StandIn.KEY, StandIn.SECRET, StandIn.REDIRECT_URI, false);
		handler.setOeeInfo(loader.getOeeInfo());
		handler.setOauthInfo(loader.getOauthInfo());
		return handler;
	}

	private static KTOpenApiWebHandler2 webHandler(HttpSession session) {
		KTOpenApiWebHandler2 handler = new KTOpenApiWebHandler2(new KTOpenApiSessionContext(session), StandIn.KEY,
				StandIn.SECRET, StandIn.REDIRECT_URI, false);
		assertTrue(handler.initialize("2.0"));
		return handler;
	}

	@Test
	public void eachGrantGivesAnAccessToken() throws Exception {
		KTOpenApiOauth2Handler handler = handler();
		String authorizeUrl = handler.getAuthorizeUrl();
		assertTrue(authorizeUrl, authorizeUrl.startsWith("http://localhost:18080/oauth/v2/authorize?"));
		assertEquals("code", StandIn.param(authorizeUrl, "response_type"));
		assertNull(StandIn.param(authorizeUrl, "client_secret"));
		String code = StandIn.param(StandIn.location(authorizeUrl), "code");

		assertNotNull(handler.getAccessTokenForCode(code).get("access_token"));
		assertNotNull(handler.getAccessTokenForXauth(StandIn.USER, StandIn.PASSWORD).get("access_token"));
		HashMap<String, String> credentials = handler.getAccessTokenForCredentials();
		assertNotNull(credentials.get("access_token"));
		assertEquals("3600", credentials.get("expires_in"));
	}

	@Test
	public void aRefusedGrantGivesTheErrorResult() {
		HashMap<String, String> result = handler().getAccessTokenForXauth(StandIn.USER, "wrong-password");
		assertEquals("999", result.get("result_code"));
		assertFalse(result.containsKey("access_token"));
	}

	@Test
	public void theHandlerKeepsTheTokenAndCallsWithIt() {
		KTOpenApiWebHandler2 handler = webHandler(StandIn.session());
		assertFalse(handler.hasAccessToken());
		handler.getAccessTokenForCredentials();
		assertTrue(handler.hasAccessToken());

		HashMap<String, ?> result = handler.callByOauth("/sample/profile", "POST", StandIn.params("msg", "posted"));
		assertEquals("200", result.get("result_code"));
		assertEquals("posted", result.get("msg"));

		handler = webHandler(StandIn.session());
		handler.getAccessTokenForXauth(StandIn.USER, StandIn.PASSWORD);
		result = handler.callByOauth("/sample/echo", "GET", StandIn.params("msg", "a b"));
		assertEquals("GET", result.get("method"));
		assertEquals("a b", result.get("msg"));
		assertEquals("안녕", handler.callByOauth("/sample/echo", "GET", StandIn.params("msg", "안녕")).get("msg"));
		assertFalse(result.containsKey("access_token"));
	}

	@Test
	public void aCallWithEmptyParamsSendsTheToken() {
		KTOpenApiOauth2Handler handler = handler();
		handler.setOauthToken(handler.getAccessTokenForCredentials().get("access_token"));
		assertEquals("200", handler.callByOauth("/sample/profile", "POST", new HashMap<String, String>()).get("result_code"));
		assertEquals("200", handler.callByOauth("/sample/echo", "GET", new HashMap<String, String>()).get("result_code"));
	}

	@Test
	public void webFlowRunsThroughTheSession() throws Exception {
		HttpSession session = StandIn.session();
		String pageUrl = "http://localhost:18081/app/profile";
		HttpServletRequest page = StandIn.request(pageUrl);

		// first request: the handler sends the browser to the authorize URL
		HttpServletResponse response = mock(HttpServletResponse.class);
		assertEquals("CBWAIT", webHandler(session).call("profile", StandIn.params("msg", "hi"), page, response).get("result_code"));
		ArgumentCaptor<String> authorizeUrl = ArgumentCaptor.forClass(String.class);
		verify(response).sendRedirect(authorizeUrl.capture());
		assertNull(StandIn.param(authorizeUrl.getValue(), "client_secret"));
		String callback = StandIn.location(authorizeUrl.getValue());
		assertTrue(callback, callback.startsWith(StandIn.REDIRECT_URI + "?"));

		// callback request: a handler rebuilt from the session exchanges the code
		KTOpenApiWebHandler2 second = new KTOpenApiWebHandler2(new KTOpenApiSessionContext(session));
		response = mock(HttpServletResponse.class);
		HashMap<String, String> authorized = second.authorized(StandIn.param(callback, "code"), StandIn.request(callback), response);
		assertEquals("CBWAIT", authorized.get("result_code"));
		verify(response).sendRedirect(pageUrl);

		// resumed request: the stored call runs with the access token
		KTOpenApiWebHandler2 third = webHandler(session);
		HashMap<String, ?> result = third.call(null, null, page, mock(HttpServletResponse.class));
		assertEquals("200", result.get("result_code"));
		assertEquals("POST", result.get("method"));
		assertEquals("hi", result.get("msg"));
		assertEquals("900", third.call("unknown", StandIn.params("msg", "x"), page, null).get("result_code"));
	}
}
