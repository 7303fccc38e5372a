package com.kt.openplatform.sdk.util;

/**
 * Standard Base64 (RFC 4648, padded, no line breaks).
 */
public class Base64 {
	public static byte[] encode(byte[] src) {
		return java.util.Base64.getEncoder().encode(src);
	}
}
