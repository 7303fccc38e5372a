package com.kt.openplatform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class KTOpenApiRestHandlerTest {
	private static KTOpenApiLoader loader = new KTOpenApiLoader();

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		assertTrue(loader.load("1.0"));
	}

	@Test
	public void callsTheRestApiSignedWithTheKey() throws Exception {
		KTOpenApiRestHandler handler = new KTOpenApiRestHandler(StandIn.KEY, StandIn.SECRET, false);
		handler.setOeeInfo(loader.getOeeInfo());

		HashMap<String, ?> result = handler.callByRest(loader.getApiInfo("echo").getRestUri(), "GET", StandIn.params("msg", "hi there"));
		assertEquals("200", result.get("result_code"));
		assertEquals("GET", result.get("method"));
		assertEquals("hi there", result.get("msg"));

		result = handler.callByRest(loader.getApiInfo("sms").getRestUri(), "POST", StandIn.params("to", "0101234", "text", "hello"));
		assertEquals("POST", result.get("method"));
		assertEquals("/api/message/sms.json", result.get("path"));
		assertEquals("hello", result.get("text"));

		// non-ASCII values are sent and read as UTF-8 whatever the platform's charset
		assertEquals("안녕 é", handler.callByRest("/sample/echo", "GET", StandIn.params("msg", "안녕 é")).get("msg"));
		assertEquals("안녕 é", handler.callByRest("/message/sms", "POST", StandIn.params("text", "안녕 é")).get("text"));

		// with another authz_method the plain key is sent
		String oee = "<n1:oee><n1:host>localhost</n1:host><n1:port>18080</n1:port><n1:ssl_port>18443</n1:ssl_port>"
				+ "<n1:api_root>/api</n1:api_root><n1:authz_method>key</n1:authz_method></n1:oee>";
		handler.setOeeInfo(loader.new KTOpenApiOee(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(oee.getBytes("UTF-8"))).getDocumentElement()));
		assertEquals(StandIn.KEY, handler.makeAuthToken());
		assertEquals("200", handler.callByRest("/sample/echo", "GET", StandIn.params("msg", "plain")).get("result_code"));
	}

	@Test
	public void aWrongSecretGivesTheErrorResult() {
		KTOpenApiRestHandler handler = new KTOpenApiRestHandler(StandIn.KEY, "wrong-secret", false);
		handler.setOeeInfo(loader.getOeeInfo());
		HashMap<String, ?> result = handler.callByRest("/sample/echo", "GET", StandIn.params("msg", "hi"));
		assertEquals("401", result.get("result_code"));
		assertEquals("api_token rejected", result.get("result_msg"));
	}

	@Test
	public void makeResultReadsJsonWebFormAndXml() {
		KTOpenApiRestHandler handler = new KTOpenApiRestHandler();
		HashMap<String, ?> json = handler.makeResult("{\"a\":\"b\",\"list\":[\"x\",\"y\"]}", ".json");
		assertEquals("b", json.get("a"));
		assertEquals(Arrays.asList("x", "y"), json.get("list"));
		json = handler.makeResult("{\"code\":200,\"ok\":true,\"o\":{\"a\":\"b\"}}", ".json");
		assertEquals(200, json.get("code"));
		assertEquals(true, json.get("ok"));
		assertEquals("b", ((JSONObject) json.get("o")).get("a"));

		assertEquals(StandIn.params("a", "b", "c", "d"), handler.makeResult("a=b&c=d", ""));
		assertEquals(StandIn.params("a", "b", "c", "d"), handler.makeResult("<result><a>b</a><c>d</c></result>", ".xml"));
		assertTrue(handler.makeResult("a=b", ".xml").isEmpty());
	}
}
