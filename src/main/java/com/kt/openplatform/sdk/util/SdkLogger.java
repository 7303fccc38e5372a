package com.kt.openplatform.sdk.util;

/**
 * Logger used by the SDK; JavaLogger writes to standard output and error.
 */
public interface SdkLogger {
	public void info(Object msg);

	public void debug(Object msg);

	public void error(Object msg);

	public void error(Object msg, Throwable tw);
}
