/*
 * Exercises the redeem-code dialog end to end against RedeemServer on the local machine. redeem
 * opens the input dialog through Base.c2d_redeem, types into its field, confirms, and waits for
 * the expected result message.
 */
package com.fentavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest {
	@Before
	public void start() throws Exception {
		Launcher.start();
	}

	// 原生层调 c2d_redeem，输入兑换码点确定，等到结果对话框
	private static void redeem(String code, final String expected) throws Exception {
		Base.c2d_redeem();
		Launcher.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The input dialog's view is a LinearLayout whose first child is the EditText.
		LinearLayout layout = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) layout.getChildAt(0)).setText(code);
		Launcher.click(AlertDialog.BUTTON_POSITIVE);
		Launcher.await(() -> expected.equals(Launcher.latestMessage()));
	}

	@Test
	public void knownCodesGiveTheirReward() throws Exception {
		redeem("GOLD500", "获得了500金币!");
		redeem("GIFT5", "获得了去广告礼包!");
	}

	@Test
	public void wrongOrSpentCodeIsRefused() throws Exception {
		redeem("NOSUCHCODE", "兑换码错误!");
		// A code works only once: the server marks CRYSTAL20 spent, so its second use is refused.
		redeem("CRYSTAL20", "获得了20花晶石!");
		redeem("CRYSTAL20", "兑换码错误!");
	}

	@Test
	public void noNetworkSaysSo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) Base.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Base.c2d_redeem();
		Launcher.await(() -> "连接不到网络。".equals(Launcher.latestMessage()));
	}

	@Test
	public void emptyCodeSendsNothing() throws Exception {
		Base.c2d_redeem();
		Launcher.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		Launcher.click(AlertDialog.BUTTON_POSITIVE);
		Thread.sleep(200);
		Launcher.await(() -> true);
		// An empty code must open no further dialog, so the latest dialog is still the input
		// dialog.
		assertSame(input, ShadowAlertDialog.getLatestAlertDialog());
	}
}
