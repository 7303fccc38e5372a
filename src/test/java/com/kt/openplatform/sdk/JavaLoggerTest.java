package com.kt.openplatform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.kt.openplatform.sdk.util.SdkLogger;

public class JavaLoggerTest {
	private final PrintStream stdout = System.out;
	private final PrintStream stderr = System.err;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private final SdkLogger logger = new JavaLogger();

	@Before
	public void capture() {
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		System.setErr(stderr);
	}

	@Test
	public void infoGoesToStandardOutput() {
		logger.info("hello");
		assertEquals("hello" + System.lineSeparator(), out.toString());
		assertEquals("", err.toString());
	}

	@Test
	public void errorWritesTheStackTraceOnlyWithAThrowable() {
		logger.error("failed", new IllegalStateException("boom"));
		String written = err.toString();
		assertTrue(written.startsWith("failed" + System.lineSeparator() + "java.lang.IllegalStateException: boom"));
		assertTrue(written.contains("\tat "));

		err.reset();
		logger.error("failed", null);
		assertEquals("failed" + System.lineSeparator(), err.toString());
		assertEquals("", out.toString());
	}
}
