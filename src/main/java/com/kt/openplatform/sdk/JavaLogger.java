/*
 * Console SdkLogger: info and debug go to standard output, while errors and any stack trace go to
 * standard error. isDebug is never changed here, so debug output is always printed.
 */
package com.kt.openplatform.sdk;

import com.kt.openplatform.sdk.util.SdkLogger;

import java.io.Serializable;

/**
 * Build Java log.
 */
public class JavaLogger implements SdkLogger , Serializable{
	private static final long serialVersionUID = 1366627043422854108L;
	private boolean isDebug = true;

	public void info(Object msg) {
		System.out.println(msg);
	}

	public void debug(Object msg) {
		if (isDebug) {
			System.out.println(msg);
		}
	}

	public void error(Object msg) {
		System.err.println(msg);
	}

	public void error(Object msg, Throwable tw) {
		System.err.println(msg);
		if (tw != null) {
			tw.printStackTrace(System.err);
		}
	}
}
