package com.belsanex.android.ahelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Stand-in for the AHelper payment library, a billing service that no registry serves. It
 * answers unpaid, never paid.
 */
public class APaymentUnity {
	private static final String PREFS = "ahelper";
	private static final String USER_ID = "userId";

	/**
	 * 获取用户id，每次安装生成一次并保存
	 * 
	 * @param context
	 * @return
	 */
	public static long getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		long userId = prefs.getLong(USER_ID, 0L);
		while (userId == 0L) {
			userId = new SecureRandom().nextLong();
			prefs.edit().putLong(USER_ID, userId).commit();
		}
		return userId;
	}

	/**
	 * 支付，固定返回未支付
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static byte[] call(Context context, byte[] data) {
		return "unpaid".getBytes();
	}

	/**
	 * 弹出初始化或支付UI
	 * 
	 * @param context
	 * @param isInitUi
	 */
	public static void showUI(Context context, boolean isInitUi) {
		new AlertDialog.Builder(context)
				.setTitle(isInitUi ? "AHelper init" : "AHelper pay")
				.setPositiveButton("Close", null).show();
	}
}
