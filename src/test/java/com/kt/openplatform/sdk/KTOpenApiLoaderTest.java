package com.kt.openplatform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KTOpenApiLoaderTest {

	private static List<String> names(List<KTOpenApiLoader.KTOpenApiParam> params) {
		List<String> names = new ArrayList<String>();
		for (KTOpenApiLoader.KTOpenApiParam param : params) {
			names.add(param.getName());
		}
		return names;
	}

	@Test
	public void loadsTheShippedSpecFromTheClasspath() {
		KTOpenApiLoader loader = new KTOpenApiLoader();
		assertTrue(loader.load("1.0"));
		assertTrue(loader.isLoaded());
		assertEquals(Arrays.asList("sample", "message"), new ArrayList<String>(loader.getApiGroupList().keySet()));

		KTOpenApiLoader.KTOpenApi echo = loader.getApiInfo("echo");
		assertSame(echo, loader.getApiInfo("sample", "echo"));
		assertNull(loader.getApiInfo("message", "echo"));
		assertEquals("/sample/echo", echo.getRestUri());
		assertEquals(Arrays.asList("lang", "msg"), names(echo.getInParams(true)));
		assertEquals(Arrays.asList("msg"), names(echo.getInParams(false)));
		assertFalse(echo.isRequiredOauth());
		assertFalse(echo.isPay());
		assertTrue(loader.getApiInfo("profile").isRequiredOauth());
		assertTrue(loader.getApiInfo("sms").isPay());
		assertTrue(loader.getApiInfo("sms").isIdPay());

		assertEquals("/request_token", loader.getOauthInfo().getRequestTokenUrl());
		assertEquals("HMAC-SHA1", loader.getOauthInfo().getSignatureMethod());
		assertEquals("18080", loader.getOeeInfo().getPort());
		assertEquals("sign", loader.getOeeInfo().getAuthzMethod());

		KTOpenApiLoader loader2 = new KTOpenApiLoader();
		assertTrue(loader2.load("2.0"));
		assertEquals("2.0", loader2.getOauthInfo().getVersion());
		assertEquals("", loader2.getOauthInfo().getRequestTokenUrl());
		assertEquals("/oauth/v2", loader2.getOauthInfo().getOauthRoot());
	}

	@Test
	public void anUnknownVersionIsNotLoaded() {
		KTOpenApiLoader loader = new KTOpenApiLoader();
		assertFalse(loader.load("9.9"));
		assertFalse(loader.isLoaded());
	}
}
