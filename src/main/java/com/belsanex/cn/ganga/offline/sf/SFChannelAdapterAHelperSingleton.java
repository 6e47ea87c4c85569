/*
 * Eagerly built singleton whose only job is returning the shared SFChannelAdapterFactory, so
 * callers reach the AHelper adapters through instance().getChannelAdapterAHelper().
 */
package com.belsanex.cn.ganga.offline.sf;

import com.belsanex.cn.ganga.offline.channel.SFChannelAdapterFactory;

/**
 * AHelper渠道单例
 */
public class SFChannelAdapterAHelperSingleton {
	private static final SFChannelAdapterAHelperSingleton singleton = new SFChannelAdapterAHelperSingleton();

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static SFChannelAdapterAHelperSingleton instance() {
		return singleton;
	}

	/**
	 * 获取AHelper渠道适配器工厂
	 * 
	 * @return
	 */
	public SFChannelAdapterFactory getChannelAdapterAHelper() {
		return SFChannelAdapterFactory.instance();
	}
}
