package com.kt.openplatform.sdk.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.kt.openplatform.sdk.KTOpenApiRestHandler;
import com.kt.openplatform.sdk.StandIn;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class HttpCallerTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void sendRequestPostsAFormAndReadsTheAnswer() {
		String url = "http://localhost:18080/api/sample/echo.json";
		String body = HttpCaller.sendRequest(url + "?api_token=" + StandIn.KEY, "POST",
				Collections.singletonMap("msg", "hi there"), Collections.singletonMap("Accept", "application/json"));
		assertTrue(body, body.contains("\"msg\":\"hi there\""));

		// a 400 answer is read from the error stream
		body = HttpCaller.sendRequest(url, "POST", Collections.singletonMap("msg", "hi"), null);
		assertTrue(body, body.contains("\"result_code\":\"400\""));

		// a GET goes out as a GET, and an empty map as an empty body
		body = HttpCaller.sendRequest(url + "?api_token=" + StandIn.KEY + "&msg=hi", "GET", Collections.emptyMap(), null);
		assertTrue(body, body.contains("\"method\":\"GET\"") && body.contains("\"msg\":\"hi\""));
		body = HttpCaller.sendRequest(url + "?api_token=" + StandIn.KEY, "POST", Collections.emptyMap(), null);
		assertTrue(body, body.contains("\"method\":\"POST\""));
	}

	@Test
	public void disabledCertificateCheckingReachesASelfSignedServer() throws Exception {
		File dir = Files.createTempDirectory("tls").toFile();
		File keystore = new File(dir, "server.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=localhost", "-validity", "1", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
				"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true)
				.redirectOutput(new File(dir, "keytool.log")).start();
		assertEquals(0, p.waitFor());

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(keystore), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", ex -> {
			byte[] answer = "secure".getBytes("UTF-8");
			ex.sendResponseHeaders(200, answer.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			String url = "https://localhost:" + server.getAddress().getPort() + "/";
			assertNull(HttpCaller.sendRequest(url, "POST", Collections.singletonMap("a", "b"), null));
			KTOpenApiRestHandler.disableSSLCertificateChecking();
			assertEquals("secure", HttpCaller.sendRequest(url, "POST", Collections.singletonMap("a", "b"), null));
		} finally {
			server.stop(0);
		}
	}
}
