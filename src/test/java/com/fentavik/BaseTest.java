/*
 * Robolectric tests of the Base helpers: the exit dialog, the handler message codes, manifest
 * metadata, device identifiers, the SIM operator and locale mapping, the network check, MD5 and
 * the form POST of B_send. Each test first launches the whole activity through Launcher.start, so
 * Base is set up by the real onCreate.
 */
package com.fentavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {
	@Before
	public void start() throws Exception {
		Launcher.start();
	}

	@Test
	public void exitAsksAndOnlyConfirmEndsTheProcess() throws Exception {
		Base.exitGame();
		Launcher.await(() -> "您确定要离开了吗？".equals(Launcher.latestMessage()));
		// Declining must leave the process alive. A second dialog is then confirmed, and only that
		// one must kill it.
		Launcher.click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		Base.exitGame();
		Launcher.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Launcher.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void handlerCodesShowWhatTheyName() throws Exception {
		// Code 0 must show no dialog at all. Await with an always-true condition just drains the
		// main looper once.
		Base.b_handler.sendEmptyMessage(0);
		Launcher.await(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
		Base.b_handler.sendEmptyMessage(5);
		Launcher.await(() -> "您输入的内容含敏感词汇请修改！".equals(ShadowToast.getTextOfLatestToast()));
		Base.android_ConUs();
		Launcher.await(() -> "此版本暂不支持此功能！".equals(Launcher.latestMessage()));
		Base.android_alert("标题", "内容");
		assertEquals("标题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("内容", Launcher.latestMessage());
	}

	@Test
	public void appInfoComesFromManifest() throws Exception {
		assertEquals("12", Base.android_get_game_code());
		assertEquals("1.2.0", Base.android_get_game_version());
		assertEquals("google", Base.android_get_channel());
		assertEquals("google_play", Base.android_get_umeng_channel());
		// Removing CHANNEL from the live package metadata checks that a missing key gives an empty
		// string rather than null.
		shadowOf(Base.mActivity.getPackageManager()).getInternalMutablePackageInfo(Base.mActivity.getPackageName())
				.applicationInfo.metaData.remove("CHANNEL");
		assertEquals("", Base.android_get_channel());
	}

	@Test
	public void deviceIdsFallBackToMac() throws Exception {
		WifiManager wifi = (WifiManager) Base.mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf(wifi).setConnectionInfo(info);
		// With a MAC set, android_get_only_id returns it, and the start query repeats it as idfa
		// while idfv stays empty.
		assertEquals("aa:bb:cc:dd:ee:ff", Base.android_get_only_id());
		assertEquals("cmd=start&mac=aa:bb:cc:dd:ee:ff&idfa=aa:bb:cc:dd:ee:ff&idfv=", Base.android_get_userOnlyID());
		shadowOf(info).setMacAddress(null);
		// A null MAC must map to the literal none.
		assertEquals("none", Base.android_get_mac_id());
	}

	@Test
	public void operatorAndLanguageRules() throws Exception {
		TelephonyManager tm = (TelephonyManager) Base.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String[] sims = { "46000", "46001", "46003", "310260" };
		// The asserted mapping is 46000 to 1, 46001 to 3 and 46003 to 2, and an unlisted operator
		// such as 310260 gives 0.
		int[] operators = { 1, 3, 2, 0 };
		for (int i = 0; i < sims.length; i++) {
			shadowOf(tm).setSimOperator(sims[i]);
			assertEquals(sims[i], operators[i], Base.android_operator());
		}
		String[] countries = { "CN", "TW", "US" };
		for (int i = 0; i < countries.length; i++) {
			// Only the country changes here. The expected results are CN 1, TW 2 and US 3.
			Base.mActivity.getResources().getConfiguration().setLocale(new Locale("zh", countries[i]));
			assertEquals(countries[i], i + 1, Base.get_mobile_language());
		}
	}

	@Test
	public void internetAndMd5() throws Exception {
		assertTrue(Base.is_can_internet(Base.mActivity));
		shadowOf((ConnectivityManager) Base.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Base.is_can_internet(Base.mActivity));
		// The expected value is the well-known MD5 digest of abc, so the result must be lowercase
		// hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Base.md5("abc"));
	}

	@Test
	public void sendPostsFormAndReturnsBodyOrNull() throws Exception {
		// Port 0 lets the system pick a free port. The handler echoes the posted body after got,
		// so the reply shows exactly how send encoded the form.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		java.util.List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "兑换"));
		// The form must be URL-encoded as UTF-8: the two Chinese characters become six
		// percent-escaped bytes.
		assertEquals("got a=1&b=%E5%85%91%E6%8D%A2", Base.B_send.send(url, params, 5000));
		server.stop(0);
		// Once the server is stopped, the same call must return null instead of throwing.
		assertNull(Base.B_send.send(url, params, 5000));
	}
}
