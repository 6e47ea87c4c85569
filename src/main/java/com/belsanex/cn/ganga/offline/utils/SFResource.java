package com.belsanex.cn.ganga.offline.utils;

/**
 * 资源常量
 */
public class SFResource {
	/**
	 * 数据存储目录名
	 */
	public static final byte[] BASE_DIR = "apayment".getBytes();
}
