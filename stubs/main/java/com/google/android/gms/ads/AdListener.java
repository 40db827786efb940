package com.google.android.gms.ads;

/**
 * 替身：代表 Google Mobile Ads 的 AdListener，只含 Fad 用到的回调。
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
