/*
 * Manages a banner and an interstitial ad for Base.mActivity through lifecycle callbacks, where
 * Create must run first to build the interstitial and add a hidden banner near the bottom of the
 * screen. The banner is shown through adHandler and hidden directly on the UI thread.
 * Interstitials show if already loaded, otherwise a load is requested and a later call or Resume
 * shows it. The same interstitial serves as the TV ad by swapping in tvListener, whose close
 * notifies native code through Base.tvCallBack and restores adListener.
 */
package com.fentavik;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.cpp.AppActivity;

public class Fad implements AppActivity.LifeCycle {

	private String BANNER_AD_UNIT_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static AdView adView;
	public static InterstitialAd mInterstitialAd;
	int height;
	LinearLayout.LayoutParams params;
	
   static AdListener adListener=new AdListener(){
	   @Override
	   public void onAdLoaded() {
		   super.onAdLoaded();
		   Log.e("Banner Load finish","Banner Load finish");
	   } 
   };

	// 视频（TV）广告关闭后回调原生层，并恢复普通插屏的监听
	static AdListener tvListener = new AdListener() {
		@Override
		public void onAdClosed() {
			mInterstitialAd.setAdListener(adListener);
			Base.tvCallBack();
		}
	};
   
   
	/**
	 * Bound to the Looper of the thread that loads Fad; both codes dereference adView, so Create
	 * must have run first.
	 */
	public static Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 0 显示横幅，1 隐藏横幅
			switch (msg.what) {
			case 0:
				adView.setVisibility(View.VISIBLE);
				break;
			case 1:
				adView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private void initAd() {
		height = Base.mActivity.getWindowManager().getDefaultDisplay().getHeight();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		adView = new AdView(Base.mActivity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(BANNER_AD_UNIT_ID);
		adView.setBottom(80);
		// Places the banner at 59/64 of the display height, e.g. a 1280 px tall display gives y
		// 1180.
		adView.setY(height*59/64f);
		Base.mActivity.addContentView(adView, params);
		adView.loadAd(new AdRequest.Builder().build());

		adView.setVisibility(View.INVISIBLE);
	}

	// cocos2d-x 调用接口
	public void and_hideAd() {
		Base.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					adView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	public void and_ShowInterstitialAd() {
			showInterstitial();
	}
	public void and_showAd() {
		showBanner();
	}
	public void and_showTV() {
		Base.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When not yet loaded, only a load is requested; nothing shows when it completes,
				// so a later call is needed.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.setAdListener(tvListener);
					mInterstitialAd.show();
				} else {
					loadInterstitial();
				}
			}
		});
	}

	// 显示层
	private static void showBanner() {
		adHandler.sendEmptyMessage(0);
	}

	private static void showInterstitial(){
		Base.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null && mInterstitialAd.isLoaded()){
					mInterstitialAd.show();
				} else {
					loadInterstitial();
					mInterstitialAd.setAdListener(adListener);
				} 
			}
		});
	}
	private static void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	// 生命周期接口
	@Override
	public void ActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void Create() {
		// Created before initAd so Resume and the show methods find a non-null mInterstitialAd.
		mInterstitialAd = new InterstitialAd(Base.mActivity);
		mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		initAd();
	}

	@Override
	public void Destroy() {
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void Pause() {
	}

	@Override
	public void Restart() {
	}

	@Override
	public void Resume() {
		// 已载入则显示插屏，否则请求新的广告
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			loadInterstitial();
		}
	}

	@Override
	public void Start() {
	}

	@Override
	public void Stop() {
	}
}
