/*
 * Static helpers shared by the payment code: they keep the application context set by
 * setApplicationContext, choose and create a data directory, read the app id from manifest
 * meta-data, and query SIM identity and state through TelephonyManager or, by reflection, hidden
 * system services and properties. A main-looper Handler, created on the first prepareHandler or
 * prepareShowUI call, turns message codes 1 and 2 into showing the basic or pay adapter UI for the
 * last context passed in. A paying flag with a timestamp lets isPaying report an in-progress
 * payment that expires after ten seconds. Many lookups swallow errors and return a default value.
 */
package com.belsanex.cn.ganga.offline.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.belsanex.android.ahelper.APaymentUnity;
import com.belsanex.cn.ganga.offline.channel.SFChannelAdapterFactory;
import com.belsanex.cn.ganga.offline.sf.SFChannelAdapterAHelperSingleton;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 系统工具
 */
public class SFUtils {
	public static final String GANGATAG = "sfwarning";
	public static final int MINSIZEKB = 300;// 存数据最小空间300k
	/**
	 * Read by getAppId, getAppDataPath and getUserId, which need it set first; getAppId falls back
	 * to 0 while it is still null.
	 */
	public static Context context;

	/**
	 * byte数组转换为String
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytesToString(byte[] bytes) {
		// Uses the platform default charset, so the bytes must be encoded in it.
		return new String(bytes);
	}

	/**
	 * call方法，对接一个支付即可，第一个参数为Context第二个为传入的各种不定参数转换为byte数组后的结果
	 * 
	 * @param activity
	 * @param data
	 * @return
	 */
	public static byte[] call(Context activity, byte[] data) {
		byte[] result = null;
		// Any failure, including a missing adapter, is swallowed and null is returned, so callers
		// must handle a null result.
		try {
			SFChannelAdapterAHelperSingleton adapter = SFChannelAdapterAHelperSingleton
					.instance();
			result = adapter.getChannelAdapterAHelper()
					.createPayAdapter(activity, "").call(activity, data);
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 获取数据存储路径
	 * 
	 * @return
	 */
	public static String getApaymentDataPath() {
		String path;
		// External storage is used only when it is mounted and has more than MINSIZEKB (300 KB)
		// free; otherwise the app's private directory is used.
		if (isAvaiableSpaceSDCard(MINSIZEKB)) {
			// 路径为：外部存储根目录/BASE_DIR
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + new String(SFResource.BASE_DIR);
		} else {
			String filePath = new String(SFResource.BASE_DIR);
			// This needs setApplicationContext to have run first.
			path = getApplicationContext().getDir(filePath, Context.MODE_PRIVATE)
					.getAbsolutePath();
		}
		File desFile = new File(path);
		// mkdirs also creates any missing parent directories.
		if (!desFile.exists()) {
			desFile.mkdirs();
		}
		return path;
	}

	/**
	 * 获取数据存储路径
	 * 
	 * @return
	 */
	public static String getAppDataPath() {
		String path;
		// Unlike getApaymentDataPath, this always uses the private app directory whatever the
		// state of external storage.
		String filePath = new String(SFResource.BASE_DIR);
		path = getApplicationContext().getDir(filePath, Context.MODE_PRIVATE)
				.getAbsolutePath();
		File desFile = new File(path);
		if (!desFile.exists()) {
			desFile.mkdirs();
		}
		return path;
	}

	/**
	 * 从meta-data读取应用id
	 * 
	 * @return
	 */
	public static long getAppId() {
		long appId = 0L;
		try {
			// The meta-data string is parsed as hex, e.g. "1A" gives 26; a missing key gives null,
			// which parses to 0, and a null context, absent meta-data or bad hex throw and also
			// leave 0.
			appId = StringHelper.parseHexToLong(context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("com.belsanex.appid"));
		} catch (Exception e) {
		}
		return appId;
	}

	/**
	 * 获取app context
	 * 
	 * @return
	 */
	public static Context getApplicationContext() {
		return context;
	}

	/**
	 * One reflective wrapper per SIM slot, indexes 0 and 1, built when the class loads;
	 * invokeInTelephonyManager indexes this array directly, so type must be 0 or 1.
	 */
	private static LocalTelephonyManager[] localTelephonyManager = {
			new LocalTelephonyManager(0), new LocalTelephonyManager(1) };

	/**
	 * 获取IMSI号
	 * 
	 * @param context
	 * @param type
	 *            0代表取SIM1，1代表取SIM2
	 * @return
	 */
	public static String getIMSI(Context context, int type) {
		String imsi = "";

		try {
			imsi = (String) invokeInTelephonyManager(type, "getSubscriberId",
					new Class[0]);
		} catch (Throwable e) {
		}
		// Only SIM1 falls back to the public TelephonyManager when the hidden-service lookup gave
		// null or empty; SIM2 returns whatever that lookup produced.
		if ((imsi == null || imsi.equals("")) && type == 0)
			try {
				imsi = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSubscriberId();
			} catch (Throwable e) {
			}
		return imsi;
	}

	/**
	 * 获取运营商标识，例如中国移动为46000
	 * 
	 * @param context
	 * @param type
	 *            0代表取SIM1，1代表取SIM2
	 * @return
	 */
	public static String getPLMN(Context context, int type) {
		String plmn = "";
		String imsi = "";

		try {
			imsi = getIMSI(context, type);
			// The PLMN is the first five digits of the IMSI (MCC plus MNC), e.g. an IMSI starting
			// 46000 gives 46000; an IMSI of five or fewer characters leaves it empty.
			if (imsi != null && imsi.length() > 5)
				plmn = imsi.substring(0, 5);
		} catch (Throwable e) {
		}
		// For SIM1 only, an empty result falls back to the operator code reported by
		// TelephonyManager.
		if ((plmn == null || plmn.equals("")) && type == 0)
			try {
				plmn = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimOperator();
			} catch (Throwable e) {
			}
		return plmn;
	}

	/**
	 * 获取渠道的标识id
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	public static String getSafeClassName(Context context, String className) {
		try {
			// Calls a static no-argument getId on the named class; a missing class or method, an
			// instance method or a non-String result all end in the catch and give null.
			return (String) context.getClassLoader().loadClass(className)
					.getMethod("getId", new Class[0]).invoke(null);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 获取SIM卡状态
	 * 
	 * @param context
	 * @param type
	 *            0代表SIM1，1代表SIM2
	 * @return
	 */
	public static int getSimState(Context context, int type) {
		try {
			String stateString = "";

			if (type == 0)
				stateString = SFUtils.getSystemProperty("gsm.sim.state");
			else
				stateString = SFUtils.getSystemProperty("gsm.sim.state.2");
			// A value such as "READY,ABSENT" is cut at the first comma and read as READY.
			if (stateString != null)
				stateString = stateString.split(",")[0];
			// SIM2 is unknown when no property value matches.
			if ("ABSENT".equals(stateString))
				return TelephonyManager.SIM_STATE_ABSENT;
			if ("PIN_REQUIRED".equals(stateString))
				return TelephonyManager.SIM_STATE_PIN_REQUIRED;
			if ("PUK_REQUIRED".equals(stateString))
				return TelephonyManager.SIM_STATE_PUK_REQUIRED;
			if ("NETWORK_LOCKED".equals(stateString))
				return TelephonyManager.SIM_STATE_NETWORK_LOCKED;
			if ("READY".equals(stateString))
				return TelephonyManager.SIM_STATE_READY;
			// When no known state string matched, only SIM1 asks TelephonyManager.
			if (type == 0) {
				return ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimState();
			}
		} catch (Throwable e) {
		}
		return TelephonyManager.SIM_STATE_UNKNOWN;
	}

	/**
	 * 通过反射读取系统属性
	 * 
	 * @param key
	 * @return
	 */
	private static String getSystemProperty(String key) {
		String systemPropertyValue = "";
		try {
			// The reflected SystemProperties.get is looked up once and cached; any failure leaves
			// the empty-string default.
			if (systemPropertiesGetter == null) {
				systemPropertiesGetter = Class
						.forName("android.os.SystemProperties")
						.getDeclaredMethod("get",
								new Class[] { String.class });
				systemPropertiesGetter.setAccessible(true);
			}

			systemPropertyValue = (String) systemPropertiesGetter.invoke(null,
					new Object[] { key });
		} catch (Exception e) {
		}
		return systemPropertyValue;
	}

	private static Method systemPropertiesGetter;

	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public static long getUserId() {
		return APaymentUnity.getUserId(SFUtils.getApplicationContext());
	}

	public static Object invokeInTelephonyManager(int type,
			String methodName, Class<?>[] args, Object... argList) {
		// A type outside 0..1 throws ArrayIndexOutOfBoundsException, and a slot whose service was
		// not found returns null.
		return localTelephonyManager[type].invoke(methodName, args,
				argList);
	}

	/**
	 * 是否已通过AHelper支付，固定返回false
	 * 
	 * @param context
	 * @param channelCode
	 * @param payType
	 * @param amount
	 * @return
	 */
	public static boolean isAHelperPaid(Context context, String channelCode,
			int payType, int amount) {
		return false;
	}

	/**
	 * 检查存储空间是否够用
	 * 
	 * @param size
	 * @return
	 */
	public static boolean isAvaiableSpaceSDCard(int size) {
		boolean avaiable = false;
		try {
			avaiable = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (avaiable) {
				StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
						.getPath());
				long blockSize = sf.getBlockSize();
				long avaiableBlock = sf.getAvailableBlocks();
				// Free space in KB is block size times available blocks divided by 1024, e.g.
				// 4096-byte blocks with 100 free give 400 KB, which passes a 300 KB check.
				long totalsize = blockSize * avaiableBlock / 1024;

				// The comparison is strict, so exactly size KB free counts as not enough.
				if (totalsize > size) {
					avaiable = true;
				} else {
					avaiable = false;
				}
			}
		} catch (Throwable e) {
			avaiable = false;
			e.printStackTrace();
		}
		return avaiable;
	}

	/**
	 * 是否正在支付，超过10秒自动重置为未支付
	 * 
	 * @return
	 */
	public static boolean isPaying() {
		boolean flag = false;
		if (isPaying) {
			// Expiry is checked only on read: more than 10000 ms after the last
			// setPayingState(true) the flag is cleared, e.g. set at t=0 and read at t=10001 gives
			// false.
			if (System.currentTimeMillis() - lastPaytime > 10000) {
				setPayingState(false);
			}
			flag = isPaying;
		}
		return flag;
	}

	/**
	 * true 说明是Unity应用
	 * 
	 * @return
	 */
	public static boolean isUnity() {
		return isUnity;
	}

	/**
	 * 准备Handler
	 * 
	 * @param activity
	 */
	public static void prepareHandler(final Context activity) {
		// The context is replaced on every call, so the handler, though created once, always shows
		// UI for the most recent context.
		SFUtils.activity = activity;
		if (handler == null) {
			// Bound to the main looper so showUI runs on the UI thread whichever thread posts the
			// message.
			handler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						SFChannelAdapterFactory
								.instance()
								.createBasicAdapter(SFUtils.activity, "")
								.showUI(SFUtils.activity);
						break;
					case 2:
						SFChannelAdapterFactory.instance()
								.createPayAdapter(SFUtils.activity, "")
								.showUI(SFUtils.activity);
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
	}

	/**
	 * 弹出UI
	 * 
	 * @param activity
	 * @param isInitUi
	 */
	public static void prepareShowUI(Context activity, boolean isInitUi) {
		prepareHandler(activity);
		int mkey = 2;
		if (isInitUi) {
			mkey = 1;
		}
		// Code 1 shows the basic adapter's UI, code 2 the pay adapter's; delivery is asynchronous,
		// so this returns before the UI appears.
		handler.sendEmptyMessage(mkey);
	}

	/**
	 * 应用首次启动获取全局context
	 * 
	 * @param context
	 */
	public static void setApplicationContext(Context context) {
		// Keeps the application-wide context, not the caller's, in the static field.
		SFUtils.context = context.getApplicationContext();
	}

	/**
	 * 记录是否Unity应用
	 * 
	 * @param unity
	 */
	public static void setIsUnity(boolean unity) {
		isUnity = unity;
	}

	/**
	 * 记录支付结果，当前为空实现
	 * 
	 * @param context
	 * @param payType
	 * @param amount
	 * @param payResult
	 */
	public static void setPaid(Context context, int payType, int amount,
			int payResult) {
	}

	/**
	 * 记录是否正在进行付费
	 * 
	 * @param state
	 */
	public static void setPayingState(boolean state) {
		if (state) {
			// Only the start of a payment is timestamped; clearing the flag leaves lastPaytime
			// unchanged.
			lastPaytime = System.currentTimeMillis();
		}
		isPaying = state;
	}

	private static long lastPaytime = 0L;
	private static boolean isPaying = false;
	private static boolean isUnity = false;
	private static Handler handler = null;
	private static Context activity = null;

	/**
	 * 本地电话管理
	 */
	private static class LocalTelephonyManager {
		/**
		 * IPhoneSubInfo proxy from the hidden service manager; stays null when any reflective step
		 * fails, which makes invoke return null.
		 */
		private Object phoneSubInfo;

		public LocalTelephonyManager(int type) {
			Object service = null;
			String serviceName = "";
			if (type == 1)
				serviceName = "iphonesubinfo2";
			else
				serviceName = "iphonesubinfo";
			try {
				Class<?> serviceManagerClass = Class
						.forName("android.os.ServiceManager");
				Method serviceManagerMethod = serviceManagerClass
						.getDeclaredMethod("getService",
								new Class[] { String.class });
				serviceManagerMethod.setAccessible(true);

				service = serviceManagerMethod.invoke(null,
						new Object[] { serviceName });
				// For slot 1, a missing "iphonesubinfo2" service falls back to "iphonesubinfo1".
				if (service == null && type == 1) {
					service = serviceManagerMethod.invoke(null,
							new Object[] { "iphonesubinfo1" });
				}
				if (service != null) {
					Class<?> iphonesubinfoClass = Class
							.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
					// asInterface wraps the raw binder in the IPhoneSubInfo interface so its
					// methods can be called by name.
					Method method = iphonesubinfoClass.getDeclaredMethod("asInterface",
							new Class[] { IBinder.class });
					method.setAccessible(true);
					this.phoneSubInfo = method.invoke(null,
							new Object[] { service });
				}
			} catch (Exception e) {
			}
		}

		public Object invoke(String methodName, Class<?>[] args, Object... argList) {
			Object obj = null;
			if (this.phoneSubInfo != null) {
				try {
					// A null parameter-type array means a no-argument method; getMethod finds only
					// public methods, and any lookup or call failure returns null.
					if (args == null)
						args = new Class[0];
					obj = this.phoneSubInfo.getClass()
							.getMethod(methodName, args)
							.invoke(this.phoneSubInfo, argList);

				} catch (Exception e) {
				}
			}
			return obj;
		}
	}

}
