/*
 * Parses a hex id, optionally braced and dashed like a GUID, into a long; null gives 0 and digits
 * past the sixteenth are ignored.
 */
package com.belsanex.cn.ganga.offline.utils;

/**
 * 字符串工具
 * 
 */
public class StringHelper {
	public static long parseHexToLong(String hexString) {
		long val = 0L;
		if (hexString == null) {
			return 0L;
		}
		String htmp = hexString;
		htmp = htmp.replace("{", "");
		htmp = htmp.replace("}", "");
		htmp = htmp.replace("-", "");
		if (htmp.length() < 16) {
			val = Long.parseLong(htmp, 16);
		} else {
			// Two 32-bit halves are used because parseLong rejects values above Long.MAX_VALUE,
			// e.g. "FFFFFFFFFFFFFFFF" becomes -1.
			long u32 = Long.parseLong(htmp.substring(0, 8), 16);
			long l32 = Long.parseLong(htmp.substring(8, 16), 16);
			val = u32 << 32 | l32;
		}
		return val;
	}
}
