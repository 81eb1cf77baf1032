/*
 * Runs the license life cycle on this machine. A machine code built from the local MAC and the
 * installed project code goes to Vendor, which writes a license file in a temporary folder, and
 * License then reads, persists, reloads, clears and judges it. storedLicense chains issue, read,
 * persist and reload, so tests that use it check what came back from storage; each call overwrites
 * what is stored under CODE.
 */
package com.java.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.java.common.lang.DateUtils;
import com.java.security.BASE64Coder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {
	private static final String CODE = License.getInstallProjectCode();
	/**
	 * Midnight today, so end dates are whole days.
	 */
	private static final Date TODAY = DateUtils.truncate(new Date(), Calendar.DATE);
	
	@TempDir
	File dir;
	
	private static String machineCode() throws Exception {
		ComputerCode code = new ComputerCode();
		code.setMacAddress(MacAddress.getMacAddress());
		code.setProjectCode(CODE);
		return code.generateSerialNumber();
	}
	
	/**
	 * Returns the reloaded copy, not the one parsed from the file.
	 */
	private License storedLicense(Date endDate) throws Exception {
		License.createFromSerialNumber(Vendor.issue(machineCode(), CODE, endDate, 3, dir)).persistence(CODE);
		return License.getFromPersistence(CODE);
	}
	
	/**
	 * The expected values are Vendor's fixed ones plus this machine's MAC and CODE.
	 */
	private static void assertIssued(License license, Date endDate) {
		assertEquals(Vendor.CLIENT_NAME, license.getClientName());
		assertEquals(endDate, license.getEndDate());
		assertEquals(3, license.getOnLineUserNumber());
		assertEquals(2.5, license.getVersion());
		assertEquals("P-01", license.getProjectId());
		assertEquals("测试产品", license.getProjectName());
		assertEquals(MacAddress.getMacAddress(), license.getMacAddress());
		assertEquals(CODE, license.getProjectCode());
	}
	
	@Test
	void licenseRoundTrip() throws Exception {
		String machineCode = machineCode();
		License license = License.createFromSerialNumber(Vendor.issue(machineCode, CODE, TODAY, 3, dir));
		assertIssued(license, TODAY);
		assertEquals(ComputerCode.createFromComputerCode(machineCode).getUuid(), license.getUuid());
		assertTrue(license.isForCurrentComputer());
		assertTrue(license.isForCurrentProject());
		
		license.setClientName(null);
		// With no client name set, writing the license file throws.
		assertThrows(GenerateException.class, () -> license.generateLiceseFile(new File(dir, "missing.lic")));
	}
	
	@Test
	void storedLicense() throws Exception {
		License stored = storedLicense(TODAY);
		assertIssued(stored, TODAY);
		// A limit of 3 still leaves room at 2 users but none at 3.
		assertTrue(stored.hasMoreOnLineUser(2));
		assertFalse(stored.hasMoreOnLineUser(3));
		// The ignore value switches the limit off, so even 1000 users pass.
		stored.setOnLineUserNumber(License.IGNORE_ONLINE_USER_NUMBER);
		assertTrue(stored.hasMoreOnLineUser(1000));
		
		License.clearPersistence(CODE);
		assertNull(License.getFromPersistence(CODE));
	}
	
	@Test
	void overtime() throws Exception {
		License stored = storedLicense(TODAY);
		// A license ending today is not overtime yet; one ending yesterday is.
		assertFalse(stored.isOvertime());
		stored.setEndDate(DateUtils.addDays(TODAY, -1));
		assertTrue(stored.isOvertime());
		
		// 系统时间被调回：上次访问日期在今天之后
		storedLicense(DateUtils.addDays(TODAY, 30));
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.addDays(TODAY, 1));
		// Writes tomorrow as the last visit in yyyy-MM-dd form, with both key and value Base64
		// encoded.
		License.createNode(CODE).put(BASE64Coder.encryptFromString("lastVisit"), BASE64Coder.encryptFromString(tomorrow));
		assertTrue(License.getFromPersistence(CODE).isOvertime());
	}
}
