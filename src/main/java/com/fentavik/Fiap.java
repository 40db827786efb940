/*
 * Connects the native game's buy and restore requests to Google Play billing through the IabHelper
 * kept in Base.mHelper. Create builds the helper and stores in Base.iap_is_ok whether setup
 * succeeded, and android_pay and android_restore check that flag before using the helper. A
 * purchase is reported through Base.pay only when its consume finishes. Restore reports each owned
 * product through Base.restorecallback by its PRODUCTS index.
 */
package com.fentavik;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.fentavik.utils.IabHelper;
import com.fentavik.utils.IabHelper.IabResult;
import com.fentavik.utils.IabHelper.Inventory;
import com.fentavik.utils.IabHelper.Purchase;

import org.cocos2dx.cpp.AppActivity;

/**
 * Google Play 内购。结果经 Base.pay / Base.restorecallback 在 GL 线程交给原生层。
 */
public class Fiap implements AppActivity.LifeCycle {
	private static final String BASE64_PUBLIC_KEY = "BILLING_PUBLIC_KEY_PLACEHOLDER";
	private static final int RC_REQUEST = 10001;
	// 支付序号 -> 商品 ID，最后一项是限时特惠礼包
	static final String[] PRODUCTS = {"gold_pack", "crystal_pack", "newbie_pack", "deluxe_pack", "stamina_pack", "noads_pack", "time_box"};

	/**
	 * The dialog is built inside runOnUiThread, so callers on any thread may use it. The single
	 * button has no listener, so pressing it only closes the dialog.
	 */
	public static void showMessage(final String title, final String text) {
		Base.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(Base.mActivity).setTitle(title).setMessage(text)
						.setPositiveButton("确定", null).show();
			}
		});
	}

	// cocos2d-x 调用接口
	public void android_pay(final int index) {
		// The player is told, and the caller is still answered with 0 for this index, just as
		// after a failed purchase.
		if (!Base.iap_is_ok) {
			showMessage("提示", "支付服务暂不可用，请稍后再试！");
			Base.pay(index, 0);
			return;
		}
		// index must be from 0 to PRODUCTS.length - 1, which is 0 to 6 here. Any other value
		// throws ArrayIndexOutOfBoundsException before billing starts.
		Base.mHelper.launchPurchaseFlow(Base.mActivity, PRODUCTS[index], RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isFailure()) {
					Log.e("Fiap", "purchase failed: " + result.getMessage());
					Base.pay(index, 0);
					return;
				}
				// 付款成功，消耗后才算到账
				Base.mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						// Success here means the consume succeeded, so a paid item whose consume
						// fails is still reported as 0.
						Base.pay(index, result.isSuccess() ? 1 : 0);
					}
				});
			}
		});
	}

	public void android_restore() {
		if (!Base.iap_is_ok) {
			showMessage("提示", "支付服务暂不可用，请稍后再试！");
			return;
		}
		Base.mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				boolean restored = false;
				// isSuccess sits in the loop condition, so a failed query never reads inventory
				// and ends at the no-purchases message. The loop does not stop at a hit, so each
				// owned product gets its own callback.
				for (int i = 0; result.isSuccess() && i < PRODUCTS.length; i++) {
					if (inventory.hasPurchase(PRODUCTS[i])) {
						Base.restorecallback(i, 1);
						restored = true;
					}
				}
				if (!restored) {
					showMessage("提示", "没有可恢复的购买。");
				}
			}
		});
	}

	// 购买限时特惠礼包
	public void BuytimeBox() {
		// The limited-time box must stay the last entry. With seven products that is index 6.
		android_pay(PRODUCTS.length - 1);
	}

	// 生命周期接口
	@Override
	public void Create() {
		Base.mHelper = new IabHelper(Base.mActivity, BASE64_PUBLIC_KEY);
		Base.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Base.iap_is_ok = result.isSuccess();
			}
		});
	}

	@Override
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		Base.mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void Destroy() {
		Base.mHelper.dispose();
	}

	@Override
	public void Start() {
	}

	@Override
	public void Restart() {
	}

	@Override
	public void Resume() {
	}

	@Override
	public void Pause() {
	}

	@Override
	public void Stop() {
	}
}
