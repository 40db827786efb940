/*
 * Drives purchases and restores from the native entry points in Fentavik and reads the results
 * that ShadowBase records as call strings. The billing stub never takes payment, so paidHelper
 * swaps in a subclass that pays for one product and can skip the consume to leave that product
 * owned.
 */
package com.fentavik;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.fentavik.utils.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiapTest {
	@Before
	public void start() throws Exception {
		Launcher.start();
	}

	// 测试里才有的收款：paidSku 付款，consume 为 false 时购买停在消耗之前
	private static void paidHelper(final String paidSku, final boolean consume) {
		// The helper is replaced after launch, so setup never runs on it, and iap_is_ok keeps the
		// value the launch gave it.
		Base.mHelper = new IabHelper(Base.mActivity, "") {
			@Override
			protected boolean paid(String sku) {
				return sku.equals(paidSku);
			}

			@Override
			public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
				if (consume) {
					super.consumeAsync(purchase, listener);
				}
			}
		};
	}

	@Test
	public void buyUnpaidReportsZeroThroughGlView() throws Exception {
		Fentavik.c2d_buy(0);
		Fentavik.c2d_buy(3);
		// Results arrive in call order, index 0 then index 3, each with 0 because nothing was
		// paid.
		assertEquals("cpay(0,0)", ShadowBase.calls.poll(5, SECONDS));
		assertEquals("cpay(3,0)", ShadowBase.calls.poll(5, SECONDS));
	}

	@Test
	public void buyPaidConsumesThenReportsOne() throws Exception {
		paidHelper(Fiap.PRODUCTS[2], true);
		Fentavik.c2d_buy(2);
		assertEquals("cpay(2,1)", ShadowBase.calls.poll(5, SECONDS));
	}

	@Test
	public void buyWithoutBillingTellsPlayerAndReportsZero() throws Exception {
		Base.iap_is_ok = false;
		Fentavik.c2d_buy(1);
		assertEquals("cpay(1,0)", ShadowBase.calls.poll(5, SECONDS));
		assertEquals("支付服务暂不可用，请稍后再试！", Launcher.latestMessage());
	}

	@Test
	public void restoreReportsOwnedOrTellsPlayer() throws Exception {
		Fentavik.c2d_restore_purchase();
		assertEquals("没有可恢复的购买。", Launcher.latestMessage());

		// Paying without consuming leaves product 5 owned, and that buy never answers. So the
		// restore must report product 5 once, and no other call may follow.
		paidHelper(Fiap.PRODUCTS[5], false);
		Fentavik.c2d_buy(5);
		Fentavik.c2d_restore_purchase();
		assertEquals("restorePurchase(5,1)", ShadowBase.calls.poll(5, SECONDS));
		assertNull(ShadowBase.calls.poll(200, MILLISECONDS));
	}

	@Test
	public void limitedOfferConfirmBuysTheBox() throws Exception {
		Base.b_handler.sendEmptyMessage(9);
		Launcher.await(() -> "您要购买限时特惠吗？".equals(Launcher.latestMessage()));
		Launcher.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("cpay(" + (Fiap.PRODUCTS.length - 1) + ",0)", ShadowBase.calls.poll(5, SECONDS));
	}
}
