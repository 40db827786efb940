/*
 * Robolectric shadow for Base's native methods; both int methods always return 0.
 */
package com.fentavik;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 替身：代表原生游戏层（C++），即 Base 的三个 native 方法。每次调用连同参数记入 calls。
 */
@Implements(Base.class)
public class ShadowBase {
	public static final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

	@Implementation
	protected static int cpay(int index, int ret) {
		calls.add("cpay(" + index + "," + ret + ")");
		return 0;
	}

	@Implementation
	protected static int restorePurchase(int index, int ret) {
		calls.add("restorePurchase(" + index + "," + ret + ")");
		return 0;
	}

	@Implementation
	protected static void cTvCallBack() {
		calls.add("cTvCallBack()");
	}
}
