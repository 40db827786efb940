/*
 * Only BANNER here; the real AdSize has more sizes and getWidth/getHeight.
 */
package com.google.android.gms.ads;

/**
 * 替身：代表 Google Mobile Ads 的广告尺寸（dp）。
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
