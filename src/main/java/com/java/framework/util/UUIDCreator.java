/*
 * Eagerly built singleton that returns random type 4 UUIDs as 36-character hyphenated strings.
 */
package com.java.framework.util;

import java.util.UUID;

/**
 * UUID生成器
 */
public class UUIDCreator {
	private static final UUIDCreator INSTANCE = new UUIDCreator();
	
	/**
	 * The constructor is private, so getUUIDIstance is the only way to get an instance.
	 */
	private UUIDCreator() {
	}
	
	public static UUIDCreator getUUIDIstance() {
		return INSTANCE;
	}
	
	/**
	 * 生成随机UUID
	 */
	public String createUUID() {
		return UUID.randomUUID().toString();
	}
}
