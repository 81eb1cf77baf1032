/*
 * Finds one project descriptor class in a store directory under the classpath root, reads its
 * ProjectInfo annotation for the project code and name, and gives subclasses helpers for building
 * serial number text. Both static getters load the annotation on their first call and cache it in
 * projectInfo for later calls. The project code also names a system preference node, where an
 * installation UUID is created and stored the first time it is read. The row builders emit
 * CRLF-terminated lines that mix digests of the input with random characters.
 */
package com.java.authorization;

import com.java.common.lang.RandomUtils;
import com.java.common.lang.UriUtils;
import com.java.framework.util.UUIDCreator;
import com.java.security.BASE64Coder;
import com.java.security.MD5Coder;
import com.java.security.SHACoder;

import java.io.File;
import java.io.FileFilter;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SerialNumberGenerator {
	private static final Log LOG = LogFactory.getLog(SerialNumberGenerator.class);
	private static final String ENCODE_KEY = "5085542525275709430L";
	/**
	 * Matches any path ending in ".class", in any letter case, so only compiled classes in the
	 * store directory count.
	 */
	private static final Pattern JAVA_FILE_PATTERN = Pattern.compile(".*\\.class$", Pattern.CASE_INSENSITIVE);
	private static final String STORE_PROJECTCODE_DIR = "com/java/authorization/store";
	
	protected static final String SEPERATOR = "\r\n";
	protected static final int LINE_LENGTH = 78;
	/**
	 * Cache shared by both static getters; it stays null until the first getter call loads it.
	 */
	protected static ProjectInfo projectInfo = null;
	
	public static String getInstallProjectCode(){
		if(projectInfo == null){
			projectInfo = loadInstallProjectInfo();
		}
		return projectInfo.projectCode();
	}
	
	public static String getInstallProjectName(){
		if(projectInfo == null){
			projectInfo = loadInstallProjectInfo();
		}
		return projectInfo.projectName();
	}
	
	/** Reads the installation UUID from the system preferences, creating and storing one on first use. */
	protected String getRegistUUID() {
		try {
			// The preference key is the Base64-encoded form of the word, not the plain word.
			String uuidKey = BASE64Coder.encryptFromString("uuid");
			Preferences pref = createNode(getInstallProjectCode());
			String uuid = pref.get(uuidKey, null);
			if (StringUtils.isEmpty(uuid)) {
				uuid = UUIDCreator.getUUIDIstance().createUUID();
				pref.put(uuidKey, uuid);
			}
			return uuid;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The row is the SHA digest, then the MD5 digest, of the input with ENCODE_KEY appended,
	 * followed by four random characters and CRLF.
	 */
	protected String createNoUseRow(String input) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(SHACoder.encrypt((input + ENCODE_KEY))).append(MD5Coder.encrypt(input + ENCODE_KEY)).append(RandomUtils.getRandomString(4)).append(SEPERATOR);
		return sb.toString();
	}
	
	/**
	 * Sixty-four random characters come first, so the input itself starts at offset 64 of the row.
	 */
	protected String createKeyRow(String input) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(RandomUtils.getRandomString(64)).append(input).append(SEPERATOR);
		return sb.toString();
	}
	
	protected static Preferences createNode(String projectCode){
		// Dots in the project code become slashes, so a code "a.b" contributes the path segments
		// a/b after com/java.
		String nodeName=UriUtils.linkUri(new String[]{"/" ,"com", "java", projectCode.replace('.','/')});
		// The node sits under the system root, not a user root, so every user of the machine
		// shares it.
		return Preferences.systemRoot().node(nodeName);
	}
	
	@Getter @Setter private String uuid;
	
	private static ProjectInfo loadInstallProjectInfo(){
		String classFile = getInstallAuthorizeClassName();
		LOG.debug(classFile);
		try {
			// A class that cannot be found and a class without the annotation both end in an
			// AuthorizationException.
			ProjectInfo projectInfo = (Class.forName(classFile)).getAnnotation(ProjectInfo.class);
			if(projectInfo == null){
				throw new AuthorizationException("未找到项目描述信息");
			}else{
				return projectInfo;
			}
		} catch (ClassNotFoundException e) {
			throw new AuthorizationException("项目描述信息未定义");
		}
	}
	
	/** Finds the single class file in the store directory and returns its fully qualified class name. */
	private static String getInstallAuthorizeClassName(){
		// The classpath root is taken from the resource path "/" as seen by the License class.
		String webRootPath = License.class.getResource("/").getPath();
		File[] files = new File(UriUtils.linkUri(new String[]{webRootPath}),STORE_PROJECTCODE_DIR).listFiles(new FileFilter(){
			@Override
			public boolean accept(File file) {
				if(JAVA_FILE_PATTERN.matcher(file.getAbsolutePath()).matches()){
					return true;
				}else{
					return false;
				}
			}});
		// Exactly one class file is required; a missing or unreadable directory (null result), an
		// empty one, or more than one match all throw.
		if(files == null || files.length<=0){
			throw new AuthorizationException("没有找到项目描述信息");
		}else if(files.length>1){
			throw new AuthorizationException("找到多个项目描述信息");
		}else{
			// A file named "Foo.class" yields "com.java.authorization.store.Foo".
			return STORE_PROJECTCODE_DIR.replace("/", ".")+"."+StringUtils.substringBeforeLast(files[0].getName(), ".");
		}
	}
}
