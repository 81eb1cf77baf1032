/*
 * Builds and parses the machine code a client sends to the license server. A MAC address and
 * project code are serialized to XML with XStream, encoded with BASE64Coder, DES-encrypted with a
 * fresh key, and placed after a padding row and a key row. generateSerialNumber produces the
 * string, and the generateComputerCodeFile overloads write it out. The createFromComputerCode
 * overloads read a string, stream or file, cut the key and ciphertext out at fixed offsets, and
 * rebuild the object. Both directions must agree on that row layout and on the "computerCode"
 * XStream alias.
 */
package com.java.authorization;

import com.java.security.BASE64Coder;
import com.java.security.DESCoder;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 客户端本机机器码，需要发送给授权服务器
 */
public class ComputerCode extends SerialNumberGenerator{
	/** MAC地址 */
	private String macAddress;
	
	/** 授权软件的项目编码 */
	private String projectCode;
	
	/**
	 * 通过客户端机器码创建
	 */
	public final static ComputerCode createFromComputerCode(String computerCode) throws Exception {
		// The key is taken as the 12 characters at offsets 142 to 153 and the ciphertext as
		// everything from 154 on, so the rows written by generateSerialNumber must fill exactly
		// the first 154 characters.
		String key = getKey(computerCode);
		return createFromString(getLicense(computerCode), key);
	}
	
	/**
	 * 通过机器码流创建机器码
	 */
	public final static ComputerCode createFromComputerCode(InputStream is) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		StringBuilder sb = new StringBuilder();
		// Appends 1024-byte chunks until read stops returning a positive count.
		while ((len = is.read(buffer)) > 0) {
			sb.append(new String(buffer, 0, len));
		}
		return createFromComputerCode(sb.toString());
	}
	
	/**
	 * 通过机器码文件创建机器码
	 * 
	 * @param computerCodeFile 机器码文件
	 */
	public final static ComputerCode createFromComputerCode(File computerCodeFile) throws Exception {
		if (! computerCodeFile.exists()) {
			throw new RuntimeException("文件：" + computerCodeFile.getAbsolutePath() + " 不存在");
		}
		return createFromComputerCode(new FileInputStream(computerCodeFile));
	}
	
	/**
	 * 生成机器码
	 */
	public String generateSerialNumber() throws Exception {
		// 设置UUID
		this.setUuid(this.getRegistUUID());
		// 生成明文
		String plain = this.generateToString();
		// 生成秘钥
		String key = DESCoder.initKey();
		// Calling setUuid before generateToString is what puts the registered UUID into the
		// serialized XML; the output is the MAC padding row, the key row, then the ciphertext.
		StringBuilder sb = new StringBuilder();
		sb.append(createNoUseRow(this.getMacAddress()))
		.append(createKeyRow(key));
		sb.append(DESCoder.encryptToString(plain, key));
		return sb.toString();
	}
	
	/**
	 * 生成机器码文件
	 */
	public void generateComputerCodeFile(OutputStream os) throws Exception {
		os.write(generateSerialNumber().getBytes());
	}
	
	/**
	 * 生成机器码文件
	 * 
	 * @param f 机器码文件
	 */
	public void generateComputerCodeFile(File f) throws Exception {
		generateComputerCodeFile(new FileOutputStream(f));
	}
	
	/**
	 * 获取秘钥
	 */
	private static String getKey(String serialNumber){
		return StringUtils.substring(serialNumber, 142, 154);
	}
	
	/**
	 * 获取机器码信息
	 */
	private static String getLicense(String serialNumber){
		return StringUtils.substring(serialNumber, 154);
	}
	
	/**
	 * 生成机器码信息编码后的字符串
	 */
	private String generateToString() throws Exception {
		// A null or "" value in either field stops generation with GenerateException.
		if (StringUtils.isEmpty(getMacAddress()) || StringUtils.isEmpty(getProjectCode())) {
			throw new GenerateException("参数异常：\tMacAddress Is Empty or ProjectCode Is Empty!!!");
		}
		XStream xStream = new XStream();
		xStream.alias("computerCode", this.getClass());
		String xml = xStream.toXML(this);
		return BASE64Coder.encryptFromString(xml);
	}
	
	/**
	 * 字符串创建机器码
	 */
	private static ComputerCode createFromString(String license, String key) throws Exception {
		// Reverses generateToString: DES-decrypt with the embedded key, then BASE64-decode back to
		// XML.
		String xml = BASE64Coder.decryptToString(DESCoder.decryptFromString(license, key));
		XStream xStream = new XStream();
		// Only ComputerCode, String, Date, null and primitive types may be built from the XML; any
		// other class named in it makes fromXML throw.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { ComputerCode.class, String.class, Date.class });
		xStream.alias("computerCode", ComputerCode.class);
		return (ComputerCode) xStream.fromXML(xml);
	}
	
	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
