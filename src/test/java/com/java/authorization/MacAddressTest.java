/*
 * Checks that MacAddress gives an upper-case hyphenated address and that MacAddress2's result is
 * among the addresses MacAddress lists.
 */
package com.java.authorization;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MacAddressTest {
	@Test
	void macAddressesOfThisMachine() throws Exception {
		assertTrue(MacAddress.getMacAddress().matches("([0-9A-F]{2}-){5}[0-9A-F]{2}"));
		assertTrue(MacAddress.getALlMacAddress().contains(MacAddress2.getMacAddress()));
	}
}
