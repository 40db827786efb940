/*
 * Tests the ad module through Base.ad and Fad's static fields. The banner is taken as the second
 * content child, after the GL view. Setup waits until the interstitial has loaded, so each test
 * starts with one ad ready.
 */
package com.fentavik;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FadTest {
	@Before
	public void start() throws Exception {
		Launcher.start();
		// Resume 已经开始载入插屏
		Launcher.await(() -> Fad.mInterstitialAd.isLoaded());
	}

	@Test
	public void bannerShownThenHidden() throws Exception {
		ViewGroup content = Base.mActivity.findViewById(android.R.id.content);
		final View banner = content.getChildAt(1);
		assertTrue(banner instanceof AdView);
		// The banner stays invisible until and_showAd, and message 1 to adHandler hides it again.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Base.ad.and_showAd();
		Launcher.await(() -> banner.getVisibility() == View.VISIBLE);
		Fad.adHandler.sendEmptyMessage(1);
		Launcher.await(() -> banner.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void interstitialShowsWhenLoadedElseLoads() throws Exception {
		// Showing uses up the loaded ad, so the first call leaves nothing loaded. The second call,
		// with nothing loaded, must start a new load and make no native call.
		Base.ad.and_ShowInterstitialAd();
		Launcher.await(() -> !Fad.mInterstitialAd.isLoaded());
		Base.ad.and_ShowInterstitialAd();
		Launcher.await(() -> Fad.mInterstitialAd.isLoaded());
		assertNull(ShadowBase.calls.poll(100, MILLISECONDS));
	}

	@Test
	public void tvAdClosedCallsNativeOnce() throws Exception {
		Base.ad.and_showTV();
		Launcher.await(() -> !Fad.mInterstitialAd.isLoaded());
		// Exactly one cTvCallBack() is expected once the TV ad closes.
		assertEquals("cTvCallBack()", ShadowBase.calls.poll(5, SECONDS));
		// 没有载入的广告时先载入，不回调
		Base.ad.and_showTV();
		Launcher.await(() -> Fad.mInterstitialAd.isLoaded());
		// 之后的普通插屏不再回调 TV
		Base.ad.and_ShowInterstitialAd();
		Launcher.await(() -> !Fad.mInterstitialAd.isLoaded());
		assertNull(ShadowBase.calls.poll(200, MILLISECONDS));
	}
}
