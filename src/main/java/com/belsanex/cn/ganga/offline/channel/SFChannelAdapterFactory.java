/*
 * Hands out channel adapters through one shared instance; AHelper is the only channel, so neither
 * create method reads context or channelCode.
 */
package com.belsanex.cn.ganga.offline.channel;

import android.content.Context;

/**
 * AHelper渠道适配器工厂
 */
public class SFChannelAdapterFactory {
	private static final SFChannelAdapterFactory factory = new SFChannelAdapterFactory();

	/**
	 * 获取工厂实例
	 * 
	 * @return
	 */
	public static SFChannelAdapterFactory instance() {
		return factory;
	}

	/**
	 * 创建基础适配器，AHelper为唯一渠道
	 * 
	 * @param context
	 * @param channelCode
	 * @return
	 */
	public SFBasicAdapter createBasicAdapter(Context context,
			String channelCode) {
		// A fresh adapter is built on every call, so callers do not share adapter objects.
		return new SFBasicAdapter();
	}

	/**
	 * 创建支付适配器，AHelper为唯一渠道
	 * 
	 * @param context
	 * @param channelCode
	 * @return
	 */
	public SFPayAdapter createPayAdapter(Context context, String channelCode) {
		return new SFPayAdapter();
	}
}
