/*
 * Joins path parts with single slashes.
 */
package com.java.common.lang;

import org.apache.commons.lang.StringUtils;

/**
 * 路径工具
 */
public class UriUtils {
	/**
	 * 用"/"连接各部分，不产生重复的"/"
	 */
	public static String linkUri(String[] parts) {
		// For example, {"a/", "/b"} joins to "a///b", which then collapses to "a/b".
		return StringUtils.join(parts, "/").replaceAll("/{2,}", "/");
	}
}
