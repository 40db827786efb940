package com.google.android.gms.ads;

/**
 * 替身：代表 Google Mobile Ads 的广告请求。
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
