/*
 * Every listener is answered at once on the calling thread, whereas Google's billing helper
 * reports setup, purchases, consumes and inventory later, after talking to Google Play.
 */
package com.fentavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * 替身：代表 Google Play 内购（billing）的 IabHelper，只含 Fiap 调用的成员。
 * 它总是回答未付款：设置成功，每次购买都以未付款结束，库存为空。
 * 没有任何密钥、设置或启动方式能让它付款；只有测试代码可以覆盖 paid()。
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public static class IabResult {
		private final boolean success;
		private final String message;

		IabResult(boolean success, String message) {
			this.success = success;
			this.message = message;
		}

		public boolean isSuccess() {
			return success;
		}

		public boolean isFailure() {
			return !success;
		}

		public String getMessage() {
			return message;
		}
	}

	public static class Purchase {
		final String sku;

		Purchase(String sku) {
			this.sku = sku;
		}
	}

	public static class Inventory {
		private final Set<String> owned;

		Inventory(Set<String> owned) {
			this.owned = owned;
		}

		public boolean hasPurchase(String sku) {
			return owned.contains(sku);
		}
	}

	// 已付款、尚未消耗的商品
	private final Set<String> owned = new HashSet<String>();

	/**
	 * The key is ignored here, so no purchase signature is checked.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	// 替身不收款，恒为未付款
	protected boolean paid(String sku) {
		return false;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (paid(sku)) {
			owned.add(sku);
			listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, "User canceled."), null);
		}
	}

	// 替身不启动购买界面，没有待处理的结果
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean consumed = owned.remove(purchase.sku);
		listener.onConsumeFinished(purchase, new IabResult(consumed, consumed ? "Successful consume" : "Item not owned"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory(new HashSet<String>(owned)));
	}

	public void dispose() {
		owned.clear();
	}
}
