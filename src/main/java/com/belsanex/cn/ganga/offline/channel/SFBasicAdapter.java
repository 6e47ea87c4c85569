/*
 * Base channel adapter: showUI opens the AHelper init UI, and SFPayAdapter overrides it to open
 * the pay UI instead.
 */
package com.belsanex.cn.ganga.offline.channel;

import android.content.Context;

import com.belsanex.android.ahelper.APaymentUnity;

/**
 * 基础渠道适配器
 */
public class SFBasicAdapter {
	/**
	 * 显示初始化UI
	 * 
	 * @param context
	 */
	public void showUI(Context context) {
		APaymentUnity.showUI(context, true);
	}
}
