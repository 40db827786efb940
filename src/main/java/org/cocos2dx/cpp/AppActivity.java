/*
 * Main activity that sets the static Base bridge and forwards every lifecycle callback and
 * activity result to the two modules in Base.iap and Base.ad. Each override calls super first and
 * then the modules, always in the order iap, then ad.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.fentavik.Base;
import com.fentavik.RedeemCode;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主 Activity：设好 Base 的静态桥接，并把每个生命周期调用交给内购（Fiap）和广告（Fad）。
 */
public class AppActivity extends Cocos2dxActivity {
	// 跟随 Activity 生命周期的模块
	public interface LifeCycle {
		void Create();

		void Start();

		void Restart();

		void Resume();

		void Pause();

		void Stop();

		void Destroy();

		void ActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Reads Base.iap and Base.ad on every call rather than caching them, so each callback reaches
	 * whatever objects Base holds at that moment.
	 */
	private static LifeCycle[] modules() {
		return new LifeCycle[] { Base.iap, Base.ad };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在 UI 线程创建，Base 和 RedeemCode 的 Handler 才绑定到主线程
		Base.mActivity = this;
		new Base();
		new RedeemCode();
		// The modules get Create only after mActivity is set, because Fiap.Create passes
		// Base.mActivity to the billing helper.
		for (LifeCycle m : modules()) m.Create();
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifeCycle m : modules()) m.Start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (LifeCycle m : modules()) m.Restart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (LifeCycle m : modules()) m.Resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (LifeCycle m : modules()) m.Pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifeCycle m : modules()) m.Stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycle m : modules()) m.Destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (LifeCycle m : modules()) m.ActivityResult(requestCode, resultCode, data);
	}
}
