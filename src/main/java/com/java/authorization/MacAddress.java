package com.java.authorization;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the local machine's network identity: IP address and host name from InetAddress, and MAC
 * addresses as upper-case hex bytes joined by dashes. getMacAddress tries the interface bound to
 * the local host address, then on Linux the eth0 interface, then MacAddress2, and throws if none
 * yields an address. getALlMacAddress lists each interface that reports a hardware address.
 */
public class MacAddress {
	private static final Log LOG = LogFactory.getLog(MacAddress.class);
	
	/**
	 * Read once at class load; only a value starting with "Linux" enables the eth0 fallback.
	 */
	private static final String OS = System.getProperty("os.name");
	
	/**
	 * 获取本机IP地址
	 */
	public static String getIpAddress() throws SocketException, UnknownHostException {
		// Both lookups resolve the local host name, so they throw UnknownHostException when it
		// cannot be resolved.
		return InetAddress.getLocalHost().getHostAddress();
	}
	
	/**
	 * 本机机器名
	 */
	public static String getHostName() throws SocketException, UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}
	
	/**
	 * Returns the physical address of the local host with hexadecimal bytes.
	 */
	public static String getMacAddress() {
		// Each lookup failure is logged and swallowed so the next source can be tried; the method
		// never returns null or empty, it throws instead.
		String address = null;
		try {
			address = getMacAddress(NetworkInterface.getByInetAddress(InetAddress.getLocalHost()));
		} catch (Exception e) {
			// ignore
			LOG.debug(ExceptionUtils.getStackTrace(e));
		}
		if (StringUtils.isEmpty(address)) {
			try {
				// 使用外部程序获取MAC地址
				LOG.debug("使用外部程序！");
				address = MacAddress2.getMacAddress();
			} catch (Exception e) {
				// ignore
				LOG.debug(ExceptionUtils.getStackTrace(e));
			}
		}
		if (StringUtils.isEmpty(address)) {
			throw new RuntimeException("网络地址不可用");
		}
		return address;
	}
	
	/**
	 * Returns the all physical address of the local network interface.
	 */
	public static List<String> getALlMacAddress() throws SocketException{
		List<String> result = new ArrayList<String>();
		Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
		while (ifs.hasMoreElements()) {
			NetworkInterface ni = ifs.nextElement();
			// Interfaces with no hardware address are skipped, so the list may be empty but holds
			// no nulls.
			if (ni.getHardwareAddress() != null) {
				result.add(getMacAddressUseJDKOnly(ni));
			}
		}
		return result;
	}
	
	/**
	 * Return the physical address of the specific network interface using JDK only
	 */
	private static String getMacAddressUseJDKOnly(NetworkInterface ni) throws SocketException {
		if (ni != null) {
			byte[] hardwareAddress = ni.getHardwareAddress();
			if (hardwareAddress != null){
				return byteToHexMac(hardwareAddress);
			}
			throw new RuntimeException("网络地址不可用");			
		}
		throw new RuntimeException("本机网络接口设备没有找到");
	}
	
	/**
	 * Return the physical address of the specific network interface
	 */
	private static String getMacAddress(NetworkInterface ni) {
		if (ni != null) {
			try {
				byte[] hardwareAddress = ni.getHardwareAddress();
				// On Linux, when the bound interface reports no hardware address, the address of
				// eth0 is used instead.
				if (hardwareAddress == null && OS.startsWith("Linux")) {
					LOG.debug("为LINUX进行特殊处理！");
					hardwareAddress = getLinuxMacAddress();
				}
				if (hardwareAddress != null){
					return byteToHexMac(hardwareAddress);
				}
				return null;
			} catch (SocketException e) {
				LOG.debug(e.getMessage());
				return null;
			}
		}
		return null;
	}
	
	/**
	 * The Linux special process
	 */
	private static byte[] getLinuxMacAddress() {
		try {
			// 通常Linux使用eth0
			return NetworkInterface.getByName("eth0").getHardwareAddress();
		} catch (SocketException e) {
			return null;
		}
	}
	
	/**
	 * bytes to hex string presentation
	 */
	private static String byteToHexMac(byte[] data) {
		// Each byte prints as two upper-case hex digits, negatives as unsigned, with a dash
		// between bytes: {0x00, (byte)0xAB} gives "00-AB".
		String toSeparator = "-";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02X%s", data[i], (i < data.length - 1) ? toSeparator : ""));
		}
		return sb.toString().toUpperCase();
	}
}
