/*
 * Encrypts and decrypts UTF-8 strings with DES, keeping both the key and the ciphertext as Base64
 * text. Each call decodes the key and builds its own Cipher, so calls share no state.
 */
package com.java.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密，秘钥与密文均为BASE64编码
 */
public class DESCoder {
	private static final String ALGORITHM = "DES";
	
	/**
	 * 生成秘钥，BASE64编码后为12个字符
	 */
	public static String initKey() throws Exception {
		// The 8 key bytes become 12 Base64 characters, the last of which is padding.
		return BASE64Coder.encrypt(KeyGenerator.getInstance(ALGORITHM).generateKey().getEncoded());
	}
	
	/**
	 * 加密
	 */
	public static String encryptToString(String data, String key) throws Exception {
		return BASE64Coder.encrypt(createCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
	
	/**
	 * 解密
	 */
	public static String decryptFromString(String data, String key) throws Exception {
		return new String(createCipher(Cipher.DECRYPT_MODE, key).doFinal(BASE64Coder.decrypt(data)), StandardCharsets.UTF_8);
	}
	
	private static Cipher createCipher(int mode, String key) throws Exception {
		// The bare name "DES" leaves mode and padding to the provider's defaults, which encryption
		// and decryption share.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(BASE64Coder.decrypt(key), ALGORITHM));
		return cipher;
	}
}
