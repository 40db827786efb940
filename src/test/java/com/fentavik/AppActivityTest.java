/*
 * Launches AppActivity under Robolectric and checks the visible effects of the lifecycle
 * forwarding. It checks that onCreate filled Base, set up billing and made the GL view the first
 * content child, that the ad module loaded its banner and interstitial, and that destroying the
 * activity clears the banner.
 */
package com.fentavik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startJoinsBaseAndHandsLifecycleToFiapAndFad() throws Exception {
		// Both fields are reset first, so the later asserts prove that this launch's Create set
		// them.
		Base.iap_is_ok = false;
		Base.mHelper = null;
		ActivityController<AppActivity> controller = Launcher.start();
		assertSame(controller.get(), Base.mActivity);
		assertNotNull(Base.iap);
		assertNotNull(Base.ad);
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		// Create 到了 Fiap：内购已设好
		assertNotNull(Base.mHelper);
		assertTrue(Base.iap_is_ok);
		// Create 和 Resume 到了 Fad：横幅和插屏都载入了
		View banner = content.getChildAt(1);
		Launcher.await(() -> Fad.mInterstitialAd.isLoaded() && banner.getBackground() != null);
		// Destroy 到了 Fad：横幅被销毁
		controller.pause().stop().destroy();
		assertNull(banner.getBackground());
	}
}
