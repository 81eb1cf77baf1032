/*
 * Serves the authorization pages. The download handler builds a serial number from the installed
 * project code and this machine's MAC address. It exposes the result as a byte stream with a file
 * name. The registration handler reads an uploaded "license" file and checks it against this
 * computer and then this project. It persists the license only when both checks pass, and reports
 * the outcome through doneSuccess and doneInfo in the action context. clear removes the persisted
 * license and leaves a message in the request map.
 */
package com.java.authorization.action;

import com.java.authorization.AuthorizationException;
import com.java.authorization.ComputerCode;
import com.java.authorization.License;
import com.java.authorization.MacAddress;
import com.java.framework.ext.upload.UpLoadedFiles;
import com.java.framework.web.struts.action.FrameworkAction;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class AuthorizationAction extends FrameworkAction {
	private static final long serialVersionUID = 5964246535036167922L;
	private static final Log LOG = LogFactory.getLog(AuthorizationAction.class);
	/**
	 * Request key under which clear stores its result message.
	 */
	public static final String NO_AUTHORIZATION_MESSAGE = "noAuthorizationMessage";
	
	@Getter
	@Setter
	private UpLoadedFiles upLoadFiles;
	/**
	 * Both fields are filled only by authorizationFileDownload.
	 */
	@Getter @Setter private InputStream downloadAuthorizationFile;
	@Getter @Setter private String downloadFileName;
	
	public String authorize() {
		return SUCCESS;
	}
	
	public String  authorizationFileDownload() throws Exception {
		String projectName = License.getInstallProjectName();
		// An empty project name stops the download before any MAC address lookup.
		if(StringUtils.isEmpty(projectName)){
			throw new AuthorizationException("没有找到项目描述信息");
		}
		
		String macStr = MacAddress.getMacAddress();
		// Without a MAC address, no computer-bound serial number can be built.
		if(StringUtils.isEmpty(macStr)){
			throw new AuthorizationException("没有找到项目描述信息，错误代码：00001");
		}
		
		ComputerCode cc = new ComputerCode();
		cc.setProjectCode(License.getInstallProjectCode());
		cc.setMacAddress(macStr);
		
		// The serial number text becomes bytes in the platform default charset.
		setDownloadAuthorizationFile(new ByteArrayInputStream(cc.generateSerialNumber().getBytes()));
		// file name bytes re-read as ISO8859-1 for the download header
		setDownloadFileName(new String((projectName + "_" + MacAddress.getHostName() + ".auth").getBytes(), "ISO8859-1"));
		
		return "authorizationFileDownload";
	}
	
	public String regist() {
			return SUCCESS;
	}
	
	public String registing() {
		// A missing upload or missing "license" entry returns SUCCESS without setting doneSuccess.
		if (upLoadFiles == null)
			return SUCCESS;
		if (upLoadFiles.getUploadFile("license") == null)
			return SUCCESS;
		try {
			License lic = License.createFromSerialNumber(upLoadFiles.getUploadFile("license").getFileObject());
			// The computer check runs before the project check, and each failure sets its own
			// doneInfo message.
			if (lic.isForCurrentComputer()) {
				if(lic.isForCurrentProject()){
					lic.persistence();
					ActionContext.getContext().put("doneSuccess", Boolean.valueOf(true));
					ActionContext.getContext().put("lic", lic);
				}else{
					ActionContext.getContext().put("doneSuccess", Boolean.valueOf(false));
					ActionContext.getContext().put("doneInfo", "此注册文件对于当前产品不可用，请联系客服获取当前产品可用的注册文件！");
				}
			} else {
				ActionContext.getContext().put("doneSuccess", Boolean.valueOf(false));
				ActionContext.getContext().put("doneInfo", "此注册文件不可用，请联系客服获取可用的注册文件！");
			}

		} catch (Exception e) {
			ActionContext.getContext().put("doneSuccess", Boolean.valueOf(false));
			ActionContext.getContext().put("doneInfo", "上传的注册文件格式错误！");
			LOG.debug(ExceptionUtils.getStackTrace(e));
		}
		return SUCCESS;
	}


	public String clear() {
		// The success message is placed in the request before the stored license is cleared.
		getRequest().put(NO_AUTHORIZATION_MESSAGE, "清除本机注册信息成功！");
		License.clearPersistence();
		return SUCCESS;
	}
}
