/*
 * Payment adapter: showUI opens the AHelper pay UI rather than the init UI, and call hands the
 * request bytes to APaymentUnity and returns its reply unchanged.
 */
package com.belsanex.cn.ganga.offline.channel;

import android.content.Context;

import com.belsanex.android.ahelper.APaymentUnity;

/**
 * 支付渠道适配器
 */
public class SFPayAdapter extends SFBasicAdapter {
	/**
	 * 显示支付UI
	 * 
	 * @param context
	 */
	@Override
	public void showUI(Context context) {
		APaymentUnity.showUI(context, false);
	}

	/**
	 * 发起支付，返回支付结果
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public byte[] call(Context context, byte[] data) {
		return APaymentUnity.call(context, data);
	}
}
