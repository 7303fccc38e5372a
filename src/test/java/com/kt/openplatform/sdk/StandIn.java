package com.kt.openplatform.sdk;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Test helper: starts the platform stand-in from stubs/ once for the whole run, on the spec files'
 * port, and stands in for the browser and the servlet container around the SDK.
 */
public class StandIn {
	// the same settings as at the top of stubs/OpenPlatformServer.java
	public static final String KEY = "sample-key";
	public static final String SECRET = "sample-secret";
	public static final String USER = "sample-user";
	public static final String PASSWORD = "sample-password";
	public static final String REDIRECT_URI = "http://localhost:18081/cb";
	private static Process server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/OpenPlatformServer.java", "18080").redirectErrorStream(true)
				.redirectOutput(new File("target/stand-in.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("localhost", 18080).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stand-in did not start");
	}

	/** What a browser is redirected to when it opens url. */
	public static String location(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setInstanceFollowRedirects(false);
		String location = con.getHeaderField("Location");
		con.disconnect();
		return location;
	}

	public static String param(String url, String name) {
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	public static HashMap<String, String> params(String... pairs) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	public static HttpSession session() {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		HttpSession session = mock(HttpSession.class);
		when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		return session;
	}

	public static HttpServletRequest request(String url) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRequestURL()).thenReturn(new StringBuffer(url));
		return request;
	}
}
