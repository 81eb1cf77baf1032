/*
 * Base64 helpers: encoding uses the basic encoder with no line breaks, decoding uses the MIME
 * decoder, and the string variants go through UTF-8.
 */
package com.java.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * BASE64编码，字符串按UTF-8处理
 */
public class BASE64Coder {
	/**
	 * 编码
	 */
	public static String encrypt(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
	
	/**
	 * 解码，跳过换行等非BASE64字符
	 */
	public static byte[] decrypt(String data) {
		// The MIME decoder skips characters outside the Base64 alphabet, so line-wrapped text
		// still decodes.
		return Base64.getMimeDecoder().decode(data);
	}
	
	/**
	 * 字符串编码
	 */
	public static String encryptFromString(String data) {
		return encrypt(data.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * 解码为字符串
	 */
	public static String decryptToString(String data) {
		return new String(decrypt(data), StandardCharsets.UTF_8);
	}
}
