/*
 * Checks parseHexToLong on plain hex, on input with non-hex characters and more than sixteen
 * digits, and on null, which gives 0.
 */
package com.belsanex.cn.ganga.offline.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringHelperTest {
	@Test
	public void parseHexToLong() {
		assertEquals(0xabcL, StringHelper.parseHexToLong("abc"));
		// Only the first 16 digits count, and they may pass Long.MAX_VALUE
		assertEquals(0xfedcba9876543210L,
				StringHelper.parseHexToLong("{fedcba98-76543210}ff"));
		assertEquals(0L, StringHelper.parseHexToLong(null));
	}
}
