package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 替身：代表 Google Mobile Ads 的横幅广告视图。广告载入后显示一块纯色占位，
 * destroy 后清空；不联网。
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
	}

	// 替身不联网，广告位 ID 不用
	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Unlike Google's AdView, loadAd only paints a colour, with no network access.
	 */
	public void loadAd(AdRequest request) {
		post(new Runnable() {
			@Override
			public void run() {
				setBackgroundColor(Color.rgb(255, 193, 7));
			}
		});
	}

	public void destroy() {
		setBackground(null);
	}
}
