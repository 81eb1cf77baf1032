/*
 * MD5 digest of a string's UTF-8 bytes, returned as 32 lowercase hex characters.
 */
package com.java.security;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5摘要
 */
public class MD5Coder {
	/**
	 * 32位十六进制摘要
	 */
	public static String encrypt(String data) {
		return DigestUtils.md5Hex(data);
	}
}
