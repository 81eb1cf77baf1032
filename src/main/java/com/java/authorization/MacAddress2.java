/*
 * Finds a MAC address by running the platform's network listing command and scanning its output
 * line by line, with error output merged in. Only the first match on each line is checked; the
 * first one that is not all zeros is returned, otherwise a RuntimeException is thrown.
 */
package com.java.authorization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用外部程序获取MAC地址：Windows运行ipconfig /all，其他系统运行ip link show up
 */
public class MacAddress2 {
	/**
	 * The lookarounds reject six pairs cut out of a longer run of hex digits, colons or hyphens.
	 */
	private static final Pattern MAC_PATTERN = Pattern.compile("(?<![0-9A-Fa-f:-])[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}(?![0-9A-Fa-f:-])");
	private static final String ZERO_MAC = "00-00-00-00-00-00";
	
	/**
	 * 返回外部程序列出的第一个不全为0的MAC地址，格式同MacAddress
	 */
	public static String getMacAddress() throws IOException {
		String[] command = System.getProperty("os.name").startsWith("Windows") ? new String[] { "ipconfig", "/all" } : new String[] { "ip", "link", "show", "up" };
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher matcher = MAC_PATTERN.matcher(line);
				if (matcher.find()) {
					// For example, "02:fc:00:00:00:01" becomes "02-FC-00-00-00-01", the same form
					// ZERO_MAC uses.
					String address = matcher.group().replace(':', '-').toUpperCase();
					if (!ZERO_MAC.equals(address)) {
						return address;
					}
				}
			}
		}
		throw new RuntimeException("网络地址不可用");
	}
}
