/*
 * Returns random strings of ASCII letters and digits of the requested length, using Commons Lang.
 */
package com.java.common.lang;

import org.apache.commons.lang.RandomStringUtils;

/**
 * 随机工具
 */
public class RandomUtils {
	/**
	 * 指定长度的随机字母与数字
	 */
	public static String getRandomString(int length) {
		return RandomStringUtils.randomAlphanumeric(length);
	}
}
