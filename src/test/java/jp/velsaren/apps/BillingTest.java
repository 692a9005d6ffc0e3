/*
 * Drives BillingManagerDenai's static calls against a Moob launched through MoobLaunch.start with
 * a StoreBillingService. Each test then checks the result through Robolectric: the intent-sender
 * request Moob starts, the items the engine shadow records as unlocked, and the dialogs shown.
 * Purchase results are fed back by calling Moob's onActivityResult directly with an Intent built
 * by purchaseResult. start resets the engine shadow before launching, so unlockedItems begins
 * empty in every test.
 */
package jp.velsaren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.StoreBillingService;

import java.util.Arrays;

import jp.velsaren.billing.BillingManagerDenai;
import jp.velsaren.engine.ShadowNativeMainModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The engine's calls into BillingManagerDenai, with the store's answers. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/**
	 * Purchase JSON with every field the flow reads. The bad-data test strips purchaseToken from
	 * it to make an incomplete purchase, and the restore test gives it to the store as an owned
	 * item's data.
	 */
	private static final String PURCHASE = "{\"orderId\":\"1\",\"packageName\":\"jp.velsaren.apps.denaist6\","
			+ "\"productId\":\"scenario_all\",\"purchaseTime\":\"1\",\"purchaseState\":\"0\","
			+ "\"developerPayload\":\"developerPayload\",\"purchaseToken\":\"token\"}";

	/**
	 * An instance field, so JUnit builds a new unpaid store for each test and owned items added in
	 * one test never reach another.
	 */
	private final StoreBillingService store = new StoreBillingService(RuntimeEnvironment.getApplication());


	/**
	 * Builds the activity result the billing code reads: RESPONSE_CODE 0 plus the given purchase
	 * JSON under INAPP_PURCHASE_DATA.
	 */
	private static Intent purchaseResult(String data) {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data);
	}

	/**
	 * Counts every error-titled dialog shown so far in the test, not only the latest one. It idles
	 * first so that dialogs posted to the main looper are shown before counting. Because the count
	 * is cumulative, the bad-result test expects 1, then 2, then 3.
	 */
	private static int errorDialogs() {
		ShadowLooper.idleMainLooper();
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("エラー".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void aPurchaseStartsTheBuyIntentAndItsReturnUnlocksTheItem() {
		Moob moob = MoobLaunch.start(store).get();
		BillingManagerDenai.requestPurchase(0);
		// requestPurchase starts the store's BUY_INTENT as an intent sender, and 1001 is the
		// request code the result must come back with.
		assertEquals(1001, shadowOf(moob).getLastIntentSenderRequest().requestCode);
		assertTrue(ShadowNativeMainModule.unlockedItems.isEmpty());

		// Only a result under code 1001 with complete data unlocks, and the item unlocked is the
		// index 0 that was passed to requestPurchase.
		shadowOf(moob).callOnActivityResult(1001, Activity.RESULT_OK, purchaseResult(PURCHASE));
		assertEquals(Arrays.asList(0), ShadowNativeMainModule.unlockedItems);
		assertEquals(0, errorDialogs());
	}

	@Test
	public void anotherRequestCodeOrBadPurchaseDataShowsTheErrorDialog() {
		Moob moob = MoobLaunch.start(store).get();
		// Three results are fed in turn: a wrong request code with good data, the right code with
		// non-JSON, and JSON missing purchaseToken. Each adds one error dialog and none unlocks
		// anything.
		shadowOf(moob).callOnActivityResult(1002, Activity.RESULT_OK, purchaseResult(PURCHASE));
		assertEquals(1, errorDialogs());
		shadowOf(moob).callOnActivityResult(1001, Activity.RESULT_OK, purchaseResult("not json"));
		assertEquals(2, errorDialogs());
		shadowOf(moob).callOnActivityResult(1001, Activity.RESULT_OK,
				purchaseResult(PURCHASE.replace(",\"purchaseToken\":\"token\"", "")));
		assertEquals(3, errorDialogs());
		assertTrue(ShadowNativeMainModule.unlockedItems.isEmpty());
	}

	@Test
	public void aRefusedBuyIntentShowsTheErrorDialog() {
		// A store whose getBuyIntent answers RESPONSE_CODE 7 with no BUY_INTENT, so no intent
		// sender can be started.
		Moob moob = MoobLaunch.start(new StoreBillingService(RuntimeEnvironment.getApplication()) {
			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
				Bundle refused = new Bundle();
				refused.putInt("RESPONSE_CODE", 7);
				return refused;
			}
		}).get();
		BillingManagerDenai.requestPurchase(0);
		assertNull(shadowOf(moob).getLastIntentSenderRequest());
		assertEquals(1, errorDialogs());
	}

	@Test
	public void restoreClosesItsDialogAndUnlocksNoItemThatCannotBeVerified() {
		MoobLaunch.start(store);
		// The item is added after launch, so only the checkPurchase call below can see it.
		store.addOwnedItem("scenario_all", PURCHASE, "c2lnbmF0dXJl");
		BillingManagerDenai.checkPurchase();
		ShadowLooper.idleMainLooper();

		// The restore runs behind a ProgressDialog, which must already be dismissed once the
		// looper is idle. The owned item with this data and signature must not be unlocked.
		Dialog restore = ShadowDialog.getLatestDialog();
		assertTrue(restore instanceof ProgressDialog);
		assertFalse(restore.isShowing());
		assertTrue(ShadowNativeMainModule.unlockedItems.isEmpty());
	}

	@Test
	public void theLegalNoticeTheBuyAllConfirmationAndTheCannotBuyAllNotice() {
		Moob moob = MoobLaunch.start(store).get();
		BillingManagerDenai.showDialogTokushoho();
		ShadowLooper.idleMainLooper();
		assertEquals("特定商取引法に基づく表示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		BillingManagerDenai.showDialogConfirmBuyAll();
		ShadowLooper.idleMainLooper();
		// Confirming buy-all leads into the same purchase flow, so it too ends in a request with
		// code 1001.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1001, shadowOf(moob).getLastIntentSenderRequest().requestCode);

		BillingManagerDenai.showDialogCantBuyAll();
		ShadowLooper.idleMainLooper();
		assertEquals("すべてのお話を購入済みです。\n一括購入できません",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
