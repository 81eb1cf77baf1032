/*
 * Issues licenses for tests. It parses a machine code and copies its MAC and uuid into a new
 * License, adding a fixed client, version, project id and name plus the given end date, user limit
 * and project code. It then writes the license to a new temporary .lic file in dir and returns
 * that file.
 */
package com.java.authorization;

import java.io.File;
import java.util.Date;

/**
 * 供应商一侧：读取客户的机器码，生成授权文件
 */
public class Vendor {
	public static final String CLIENT_NAME = "测试客户";
	
	public static File issue(String computerCode, String projectCode, Date endDate, int onLineUserNumber, File dir) throws Exception {
		ComputerCode code = ComputerCode.createFromComputerCode(computerCode);
		License license = new License();
		license.setClientName(CLIENT_NAME);
		license.setEndDate(endDate);
		license.setOnLineUserNumber(onLineUserNumber);
		license.setVersion(2.5);
		license.setProjectId("P-01");
		license.setProjectName("测试产品");
		license.setMacAddress(code.getMacAddress());
		license.setProjectCode(projectCode);
		license.setUuid(code.getUuid());
		File file = File.createTempFile("license", ".lic", dir);
		license.generateLiceseFile(file);
		return file;
	}
}
