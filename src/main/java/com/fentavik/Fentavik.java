/*
 * Static entry points hand purchase and restore requests to the Fiap in Base.iap, which a Base
 * constructor must have created, and picture save and share requests to Base.
 */
package com.fentavik;

import android.util.Log;

public class Fentavik {
	public static void c2d_buy(final int payIndex) {
		Log.e("go android pay", "pay index is->" + payIndex);
		Base.iap.android_pay(payIndex);
	}

	public static void c2d_restore_purchase() {
		Log.e("go android pay", "c2d_restore_purchase");
		Base.iap.android_restore();
	}

	public static void c2d_savePhotoablum(final int index) {
		Base.android_savepic(index);
	}

	public static void c2d_sharepic(final int index) {
		Base.android_goShare(index);
	}
	

}
