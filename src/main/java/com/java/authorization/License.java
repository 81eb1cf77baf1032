/*
 * Holds a software license (client, MAC and UUID, project, version, user limit, end date) and
 * moves it between a serial number string, the live object, and an encoded copy in
 * java.util.prefs. generateSerialNumber serializes the checked fields to XML, then encodes and
 * DES-encrypts them behind seven padding rows and a key row, and createFromSerialNumber cuts the
 * key and ciphertext back out at fixed offsets. persistence writes each field under an encoded key
 * in the project's preference node, and getFromPersistence rebuilds it, returning null on any gap.
 * The is/has methods are the runtime checks, and isOvertime also records today as the last visit.
 */
package com.java.authorization;

import com.java.common.lang.DateUtils;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 授权信息类
 */
public class License extends SerialNumberGenerator {
	private static final Log LOG = LogFactory.getLog(License.class);
	
	/** 忽略在线人数 */
	public static final int IGNORE_ONLINE_USER_NUMBER = -999;
	
	
	/** 字符集 */
	private static final String CHARTSET = "UTF-8";
	
	/** 企业名称 */
	private String clientName;
	
	/** 授权日期结束日期 */
	private Date endDate;
	
	/** 上次访问日期 */
	private Date lastVisit;
	
	/** 在线人数 */
	private Integer onLineUserNumber;
	
	/** MAC地址 */
	private String macAddress;
	
	/** 产品版本号 */
	private Double version;
	
	/** 项目ID */
	private String projectId;
	
	/** 项目名称 */
	private String projectName;
	
	/** 项目编码 */
	private String projectCode;
	
	/**
	 * 通过序列号创建
	 */
	public final static License createFromSerialNumber(String serialNumber) throws Exception {
		// The key is the 12 characters at offsets 610 to 621 and the ciphertext is everything from
		// 622 on, so the seven padding rows and key row must fill exactly the first 622
		// characters; a shorter string yields an empty key and ciphertext.
		String key = getKey(serialNumber);
		return createFromString(getLicense(serialNumber), key);
	}
	
	/**
	 * 通过许可证流创建
	 */
	public final static License createFromSerialNumber(InputStream is) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		StringBuilder sb = new StringBuilder();
		// Chunks are decoded with the platform default charset and concatenated until read stops
		// returning a positive count.
		while ((len = is.read(buffer)) > 0) {
			sb.append(new String(buffer, 0, len));
		}
		return createFromSerialNumber(sb.toString());
	}
	
	/**
	 * 通过许可证文件创建
	 * 
	 * @param serialNumberFile 许可证文件
	 */
	public final static License createFromSerialNumber(File serialNumberFile) throws Exception {
		// A missing file surfaces as FileNotFoundException from FileInputStream.
		return createFromSerialNumber(new FileInputStream(serialNumberFile));
	}
	
	/**
	 * 生成序列号
	 */
	public String generateSerialNumber() throws Exception {
		// 生成明文
		String plain = this.generateToString();
		// 生成秘钥
		String key = DESCoder.initKey();
		// generateToString has already run checkNull, so none of the values written into the
		// padding rows can be null; createFromSerialNumber ignores these rows and reads only the
		// encrypted tail.
		StringBuilder sb = new StringBuilder();
		sb.append(createNoUseRow(this.getClientName()))
		.append(createNoUseRow(this.getMacAddress()))
		.append(createNoUseRow(this.getEndDate().toString()))
		.append(createNoUseRow(this.getOnLineUserNumber() + ""))
		.append(createNoUseRow(this.getProjectId()))
		.append(createNoUseRow(this.getProjectName()))
		.append(createNoUseRow(this.getVersion() + ""))
		.append(createKeyRow(key));
		sb.append(DESCoder.encryptToString(plain, key));
		return sb.toString();
	}
	
	/**
	 * 生成序列化许可证
	 */
	public void generateLiceseFile(OutputStream os) throws Exception {
		os.write(generateSerialNumber().getBytes());
	}
	
	/**
	 * 生成序列化许可证
	 * 
	 * @param f 许可证文件
	 */
	public void generateLiceseFile(File f) throws Exception {
		generateLiceseFile(new FileOutputStream(f));
	}
	
	/**
	 * 判断在线人数是否还可以增加
	 * 
	 * @param onlineUserCount [in] 在线用户数量
	 * @return true: 还可以增加  false: 不可以增加了
	 */
	public boolean hasMoreOnLineUser(int onlineUserCount) {
		// A null limit is an error, not "no limit"; unlimited must be expressed with
		// IGNORE_ONLINE_USER_NUMBER.
		if (getOnLineUserNumber() == null) {
			throw new RuntimeException("在线用户数没有定义");
		}
		if (getOnLineUserNumber() == IGNORE_ONLINE_USER_NUMBER) {
			// 忽略在线用户数
			return true;
		}
		// Strict comparison: with a limit of 10, a count of 9 returns true and 10 returns false.
		return onlineUserCount < getOnLineUserNumber();
	}
	
	/**
	 * 判断授权是否过期
	 * 
	 * @return true: 过期  false: 没有过期
	 */
	public boolean isOvertime() {
		if (getEndDate() == null) {
			throw new RuntimeException("许可证到期日期没有定义");
		}
		
		/**
		 * 如果当前的日期是在上次访问日期之前，则说明本系统时间已经被调整到过去了，此时视为过期
		 * */
		if (DateUtils.beforeDay(new Date(), getLastVisit())) {
			LOG.debug("lastVisit is before now !!!!");
			return true;
		}
		
		// 更新本次登录日期
		Preferences node = createNode(getInstallProjectCode());
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			node.put(BASE64Coder.encryptFromString("lastVisit"), BASE64Coder.encryptFromString(format.format(new Date())));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		// 再进行更新后的时间与过期日期比较
		boolean temp =  DateUtils.beforeDay(getEndDate(), new Date());
		return temp;
	}
	
	/**
	 * 判断是否是给当前项目的授权
	 */
	public boolean isForCurrentProject() {
		checkNull();
		// checkNull throws GenerateException unless every field, uuid included, is set.
		return getProjectCode().equals(getInstallProjectCode());
	}
	
	/**
	 * 判断是否是给当前机器的授权
	 */
	public boolean isForCurrentComputer() {
		checkNull();
		// MacAddress.getMacAddress throws when no address can be found, so this check may throw
		// instead of returning false.
		return getMacAddress().equals(MacAddress.getMacAddress()) && getUuid().equals(getRegistUUID());
	}
	
	/**
	 * 从持久化地方获取
	 */
	public static License getFromPersistence() {
		return getFromPersistence(getInstallProjectCode());
	}
	
	/**
	 * 从首选项中读取编码后的授权信息，任一项缺失或读取失败时返回null
	 * 
	 * @param projectCode [in] 项目编码
	 * @return License对象
	 */
	public static License getFromPersistence(String projectCode) {
		// An empty code gives no node to read, so null is returned without touching preferences.
		if (StringUtils.isEmpty(projectCode)) {
			return null;
		}
		try {
			License license = new License();
			Preferences node = createNode(projectCode);
			
			// Keys as well as values go through BASE64Coder.encryptFromString, so each lookup must
			// encode the plain field name exactly as persistence did.
			String tempProjectCode = node.get(BASE64Coder.encryptFromString("projectCode"), null);
			if (StringUtils.isEmpty(tempProjectCode)) {
				return null;
			}
			license.setProjectCode(BASE64Coder.decryptToString(tempProjectCode));
			
			String clientName = node.get(BASE64Coder.encryptFromString("clientName"), null);
			if (StringUtils.isEmpty(clientName)) {
				return null;
			}
			license.setClientName(BASE64Coder.decryptToString(clientName));
			
			String macAddress = node.get(BASE64Coder.encryptFromString("macAddress"), null);
			if (StringUtils.isEmpty(macAddress)) {
				return null;
			}
			license.setMacAddress(BASE64Coder.decryptToString(macAddress));
			
			String tempProjectName = node.get(BASE64Coder.encryptFromString("projectName"), null);
			if (StringUtils.isEmpty(tempProjectName)) {
				return null;
			}
			String projectName = BASE64Coder.decryptToString(tempProjectName);
			license.setProjectName(projectName);
			
			String tempProjectId = node.get(BASE64Coder.encryptFromString("projectId"), null);
			if (StringUtils.isEmpty(tempProjectId)) {
				return null;
			}
			String projectId = BASE64Coder.decryptToString(tempProjectId);
			license.setProjectId(projectId);
			
			// version is the one value stored with putDouble under its plain name; the default -1
			// marks it absent.
			Double version = node.getDouble("version", -1F);
			if (version == -1F) {
				return null;
			}
			license.setVersion(version);
			
			String tempOnLineUserNumber = node.get(BASE64Coder.encryptFromString("onLineUserNumber"), null);
			if (StringUtils.isEmpty(tempOnLineUserNumber)) {
				return null;
			}
			String onLineUserNumber = BASE64Coder.decryptToString(tempOnLineUserNumber);
			// A non-numeric stored count throws NumberFormatException, which the catch below turns
			// into a null result.
			license.setOnLineUserNumber(Integer.parseInt(onLineUserNumber));
			
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			
			String tempEndDate = node.get(BASE64Coder.encryptFromString("endDate"), null);
			if (StringUtils.isEmpty(tempEndDate)) {
				return null;
			}
			String endDate = BASE64Coder.decryptToString(tempEndDate);
			license.setEndDate(format.parse(endDate));
			
			/**
			 * 最后登录
			 * */
			String tempLastVisit = node.get(BASE64Coder.encryptFromString("lastVisit"), null);
			// A first load with no recorded visit takes now as the baseline and stores it for
			// later isOvertime checks.
			if (StringUtils.isEmpty(tempLastVisit)) {
				Date lastVisit = new Date();
				license.lastVisit = lastVisit;
				node.put(BASE64Coder.encryptFromString("lastVisit"), BASE64Coder.encryptFromString(format.format(lastVisit)));
			} else {
				String lastVisit = BASE64Coder.decryptToString(tempLastVisit);
				// lastVisit has no setter, so it is assigned directly.
				license.lastVisit = format.parse(lastVisit);
			}
			
			return license;
		} catch (Exception e) { 
			LOG.debug(ExceptionUtils.getStackTrace(e));
			return null;
		}
	}
	
	/**
	 * 将授权信息持久化到系统首选项，并将数据编码
	 */
	public void persistence() {
		persistence(getProjectCode());
	}
	
	/**
	 * 将授权信息持久化到系统首选项，并将数据编码
	 * 
	 * @param projectCode [in] 项目编码
	 */
	public void persistence(String projectCode) {
		// Writing requires every field including uuid, though uuid itself is not stored.
		checkNull();
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The node comes from the argument, while the stored projectCode comes from this
			// object, so the two can differ when this overload is called directly.
			Preferences node = createNode(projectCode);
			node.put(BASE64Coder.encryptFromString("endDate"), BASE64Coder.encryptFromString(format.format(getEndDate())));
			node.put(BASE64Coder.encryptFromString("onLineUserNumber"), BASE64Coder.encryptFromString(getOnLineUserNumber() + ""));
			node.put(BASE64Coder.encryptFromString("projectId"), BASE64Coder.encryptFromString(getProjectId()));
			node.put(BASE64Coder.encryptFromString("projectName"), BASE64Coder.encryptFromString(getProjectName()));
			node.put(BASE64Coder.encryptFromString("macAddress"), BASE64Coder.encryptFromString(getMacAddress()));
			node.put(BASE64Coder.encryptFromString("clientName"), BASE64Coder.encryptFromString(getClientName()));
			node.put(BASE64Coder.encryptFromString("projectCode"), BASE64Coder.encryptFromString(getProjectCode()));
			// Saving always resets the recorded last visit to today.
			node.put(BASE64Coder.encryptFromString("lastVisit"), BASE64Coder.encryptFromString(format.format(new Date())));
			node.putDouble("version", getVersion());
		} catch (Exception e) {
			LOG.debug(ExceptionUtils.getStackTrace(e));
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 清除首选项中项目路径信息
	 */
	public static void clearPersistence() {
		clearPersistence(getInstallProjectCode());
	}
	
	/**
	 * 清除首选项中项目路径信息
	 * 
	 * @param projectCode [in] 项目编码
	 */
	public static void clearPersistence(String projectCode) {
		Preferences node = createNode(projectCode);
		try {
			// Removes every key in the project's node; the node itself remains.
			node.clear();
		} catch (BackingStoreException e) {
			LOG.debug(ExceptionUtils.getStackTrace(e));
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取秘钥
	 */
	private static String getKey(String serialNumber){
		return StringUtils.substring(serialNumber, 610, 622);
	}
	
	/**
	 * 获取授权信息
	 */
	private static String getLicense(String serialNumber){
		return StringUtils.substring(serialNumber, 622);
	}
	
	/**
	 * 检查是否有为空的属性值
	 */
	private void checkNull() {
		// endDate, onLineUserNumber and version are checked only for null; strings must be
		// non-null and non-empty.
		if (
				getOnLineUserNumber() == null ||
				getEndDate() == null ||
				getVersion() == null ||
				StringUtils.isEmpty(getMacAddress()) ||
				StringUtils.isEmpty(getClientName()) ||
				StringUtils.isEmpty(getProjectName()) ||
				StringUtils.isEmpty(getProjectId()) ||
				
				StringUtils.isEmpty(getProjectCode()) ||
				StringUtils.isEmpty(getUuid()) 
			) {
			throw new GenerateException("参数异常:\t" + 
					"getOnLineUserNumber() == null || " + 
					"getVersion() == null || " + 
					"getDayNumber() == null || " + 
					"StringUtils.isEmpty(getMacAddress()) || " + 
					"StringUtils.isEmpty(getClientName()) || " + 
					"StringUtils.isEmpty(getProjectName()) || " + 
					"StringUtils.isEmpty(getProjectId())) || " + 
					"StringUtils.isEmpty(getProjectCode()) || " + 
					"StringUtils.isEmpty(getUuid())"
					);
		}
	}
	
	/**
	 * 生成授权信息编码后的字符串
	 */
	private String generateToString() throws Exception {
		checkNull();
		XStream xStream = new XStream();
		// The alias "license" must match the one in createFromString so the root element maps back
		// to License.
		xStream.alias("license", this.getClass());
		String xml = xStream.toXML(this);
		// The XML becomes bytes as UTF-8 explicitly, matching the UTF-8 decode in
		// createFromString.
		return BASE64Coder.encrypt(xml.getBytes(CHARTSET));
	}
	
	/**
	 * 字符串创建授权信息
	 */
	private static License createFromString(String license, String key) throws Exception {
		String xml = new String(BASE64Coder.decrypt(DESCoder.decryptFromString(license, key)), CHARTSET);
		XStream xStream = new XStream();
		// Only License, String, Date, null and primitive types may be built from the XML; anything
		// else makes fromXML throw.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { License.class, String.class, Date.class });
		xStream.alias("license", License.class);
		return (License) xStream.fromXML(xml);
	}
	
	public Double getVersion() {
		return version;
	}
	
	public void setVersion(Double version) {
		this.version = version;
	}
	
	public Integer getOnLineUserNumber() {
		return onLineUserNumber;
	}
	
	public void setOnLineUserNumber(Integer onLineUserNumber) {
		this.onLineUserNumber = onLineUserNumber;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public Date getLastVisit() {
		return lastVisit;
	}
}
