/*
 * Shared launch and wait helpers for the Robolectric tests. start brings up the redeem server and
 * the media-store provider, clears the recorded native calls, then builds AppActivity through its
 * full lifecycle setup. await, click and latestMessage drive the main looper and read the latest
 * alert dialog.
 */
package com.fentavik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 在 Robolectric 下启动游戏：登记本机的替身（媒体库、兑换服务器），再创建 AppActivity。
 * README 的启动命令运行 run()；各测试经 start() 用同样的方式启动。
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	static MediaStoreProvider mediaStore;

	static ActivityController<AppActivity> start() throws Exception {
		// RedeemServer.start returns early once it is running, so every test after the first
		// reuses one server.
		RedeemServer.start();
		mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShadowBase.calls.clear();
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	// 跑主线程消息，直到条件成立（最多 10 秒）
	static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of an idle pass and a 20 ms sleep give about 10 seconds. The sleep lets other
		// threads, such as the GL executor, make progress between checks.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	// 点最近一个对话框的按钮
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null both when no dialog exists and when the latest dialog has no message.
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void run() throws Exception {
		AppActivity activity = start().get();
		System.out.println("AppActivity started: " + activity + " version " + Base.android_get_game_version()
				+ " channel " + Base.android_get_channel());
	}
}
