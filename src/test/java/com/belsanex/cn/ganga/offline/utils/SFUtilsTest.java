/*
 * Robolectric tests that pin SFUtils behaviour: payment calls, init and pay dialogs, choice of
 * data directory, app id from manifest metadata, SIM reads, reflective channel lookup, user id and
 * the paying flag. setUp hands SFUtils the Robolectric application before every test, since
 * several calls take no Context.
 */
package com.belsanex.cn.ganga.offline.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SFUtilsTest {
	private Application app;

	/** 由getSafeClassName加载的渠道类 */
	public static class Channel {
		public static String getId() {
			return "channel-7";
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SFUtils.setApplicationContext(app);
	}

	@Test
	public void callAnswersUnpaid() {
		// The request bytes do not matter; the stub's APaymentUnity.call always answers "unpaid".
		assertArrayEquals("unpaid".getBytes(),
				SFUtils.call(app, "amount=100".getBytes()));
	}

	@Test
	public void prepareShowUIShowsInitOrPayUI() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup()
				.get();
		SFUtils.prepareShowUI(activity, true);
		// Running queued main-looper tasks first keeps the check valid if prepareShowUI posts the
		// dialog to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("AHelper init", shadowOf(dialog).getTitle());
		// The second call opens a new dialog, so the latest dialog must now carry the pay title.
		SFUtils.prepareShowUI(activity, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AHelper pay",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void dataPathNeedsMountedStorageWithMoreThanMinimumFree() {
		// Before any storage state is set, the data path is the private app directory, which must
		// already exist.
		String privatePath = SFUtils.getAppDataPath();
		assertTrue(new File(privatePath).isDirectory());
		assertEquals(privatePath, SFUtils.getApaymentDataPath());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File external = Environment.getExternalStorageDirectory();
		// 4096-byte blocks: 75 give exactly 300 KB, which is not enough
		ShadowStatFs.registerStats(external, 1000, 75, 75);
		assertEquals(privatePath, SFUtils.getApaymentDataPath());
		// 76 blocks give 311,296 bytes, just over the 307,200 that 75 blocks give, so the external
		// "apayment" directory is chosen and created.
		ShadowStatFs.registerStats(external, 1000, 76, 76);
		String path = SFUtils.getApaymentDataPath();
		assertEquals(new File(external, "apayment").getAbsolutePath(), path);
		assertTrue(new File(path).isDirectory());
	}

	@Test
	public void appIdReadsHexMetaData() {
		// No metadata yields 0.
		assertEquals(0L, SFUtils.getAppId());
		Bundle metaData = new Bundle();
		// Braces and the hyphen are skipped by the hex parser, so "000012ab" becomes 0x12ab.
		metaData.putString("com.belsanex.appid", "{0000-12ab}");
		// Metadata is set after the first call, so getAppId must reread it rather than cache the
		// earlier 0.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(
				app.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals(0x12abL, SFUtils.getAppId());
	}

	@Test
	public void telephonyReadsBothSims() {
		// Without this permission the subscriber id is not read; see the PLMN fallback test.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class))
				.setSubscriberId("460001234567890");
		assertEquals("460001234567890", SFUtils.getIMSI(app, 0));
		// Only slot 0 has an IMSI here, so slot 1 gives null for IMSI and "" for PLMN.
		assertNull(SFUtils.getIMSI(app, 1));
		assertEquals("", SFUtils.getPLMN(app, 1));

		ShadowSystemProperties.override("gsm.sim.state", "READY,ABSENT");
		ShadowSystemProperties.override("gsm.sim.state.2", "PIN_REQUIRED");
		// Slot 0 takes READY (5) from the comma list; slot 1 reads gsm.sim.state.2 and gets
		// PIN_REQUIRED (2), not the list's second entry ABSENT.
		assertEquals(5, SFUtils.getSimState(app, 0));
		assertEquals(2, SFUtils.getSimState(app, 1));
		// Unknown: SIM1 asks TelephonyManager, SIM2 gives 0
		ShadowSystemProperties.override("gsm.sim.state", "");
		ShadowSystemProperties.override("gsm.sim.state.2", "");
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(
				TelephonyManager.SIM_STATE_NETWORK_LOCKED);
		// With empty properties, slot 0 reports the TelephonyManager state NETWORK_LOCKED (4).
		assertEquals(TelephonyManager.SIM_STATE_NETWORK_LOCKED,
				SFUtils.getSimState(app, 0));
		assertEquals(0, SFUtils.getSimState(app, 1));
	}

	@Test
	public void plmnFallsBackToSimOperatorWithoutImsi() {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimOperator("46002");
		// No permission means no IMSI, so the SIM operator code is used.
		assertEquals("46002", SFUtils.getPLMN(app, 0));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(telephony).setSubscriberId("460001234567890");
		// Once the IMSI is readable, its first five digits win over the SIM operator.
		assertEquals("46000", SFUtils.getPLMN(app, 0));
	}

	@Test
	public void safeClassNameCallsStaticGetId() {
		assertEquals("channel-7",
				SFUtils.getSafeClassName(app, Channel.class.getName()));
		// An unknown class name yields null instead of an exception.
		assertNull(SFUtils.getSafeClassName(app, "no.such.Channel"));
	}

	@Test
	public void userIdIsKeptAcrossCalls() {
		long userId = SFUtils.getUserId();
		// 0 is never accepted as an id, and the same id must come back on the next call.
		assertNotEquals(0L, userId);
		assertEquals(userId, SFUtils.getUserId());
	}

	@Test
	public void payingStateExpiresAfterTenSeconds() throws Exception {
		SFUtils.setPayingState(true);
		assertTrue(SFUtils.isPaying());
		Field lastPaytime = SFUtils.class.getDeclaredField("lastPaytime");
		lastPaytime.setAccessible(true);
		// Moving the private static lastPaytime back 10,001 ms, one past the ten-second window,
		// expires the flag without sleeping.
		lastPaytime.setLong(null, System.currentTimeMillis() - 10001);
		assertFalse(SFUtils.isPaying());
		SFUtils.setPayingState(true);
		// Clearing the flag ends paying at once, even inside the window.
		SFUtils.setPayingState(false);
		assertFalse(SFUtils.isPaying());
	}
}
