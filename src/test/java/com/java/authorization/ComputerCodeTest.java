/*
 * Checks that a machine code made from a MAC address and a project code parses back to the same
 * MAC, project code and uuid. Also checks that generating one without a MAC throws
 * GenerateException.
 */
package com.java.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ComputerCodeTest {
	@Test
	void machineCodeRoundTrip() throws Exception {
		ComputerCode code = new ComputerCode();
		code.setMacAddress("02-FC-00-00-00-01");
		code.setProjectCode("com.java.test");
		ComputerCode read = ComputerCode.createFromComputerCode(code.generateSerialNumber());
		assertEquals("02-FC-00-00-00-01", read.getMacAddress());
		assertEquals("com.java.test", read.getProjectCode());
		assertEquals(code.getUuid(), read.getUuid());
	}
	
	@Test
	void machineCodeNeedsMacAddress() {
		ComputerCode code = new ComputerCode();
		code.setProjectCode("com.java.test");
		assertThrows(GenerateException.class, code::generateSerialNumber);
	}
}
