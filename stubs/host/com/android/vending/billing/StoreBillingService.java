package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the store's billing service, which the host binds for
 * "com.android.vending.billing.InAppBillingService.BIND". It answers unpaid: getPurchases is OK
 * with no purchases, getBuyIntent is OK with a BUY_INTENT whose purchase never completes by
 * itself. Only a test's own call to addOwnedItem gives it an owned item.
 */
public class StoreBillingService extends IInAppBillingService.Stub {

	private final Context context;
	private final ArrayList<String> ownedItems = new ArrayList<String>();
	private final ArrayList<String> purchaseData = new ArrayList<String>();
	private final ArrayList<String> signatures = new ArrayList<String>();

	public StoreBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("ITEM_ID", sku);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_ITEM_LIST", new ArrayList<String>(ownedItems));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
		bundle.putStringArrayList("INAPP_PURCHASE_SIGNATURE_LIST", new ArrayList<String>(signatures));
		return bundle;
	}

	/** The purchase data is the store's JSON for the item; the signature is Base64. */
	public synchronized void addOwnedItem(String productId, String data, String signature) {
		ownedItems.add(productId);
		purchaseData.add(data);
		signatures.add(signature);
	}
}
