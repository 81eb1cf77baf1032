/*
 * SHA-1 digest of a string's UTF-8 bytes, returned as 40 lowercase hex characters.
 */
package com.java.security;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * SHA-1摘要
 */
public class SHACoder {
	/**
	 * 40位十六进制摘要
	 */
	public static String encrypt(String data) {
		return DigestUtils.sha1Hex(data);
	}
}
