/*
 * Wraps a bound in-app billing service and a set of static dialogs for one activity. The
 * constructor stores the activity and two handlers in static fields that every static method
 * reads, so it must run before any of them, and its handlers post to the looper of the thread that
 * built it. bind() starts the connection and the service reference only becomes non-null once
 * onServiceConnected fires. buyItem starts the purchase flow, analyzeResponse reads the result the
 * activity receives, getPurchases checks ownership and uses verifyPurchase to check the signature,
 * and failures end in showErrorDialog.
 */
package jp.velsaren.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
	/**
	 * Passed to startIntentSenderForResult in buyItem and checked again in analyzeResponse, so
	 * both must see the same value.
	 */
	public static final int REQUEST_CODE = 1001;//レスポンスのリクエストコード

	//----------------------------------------------------------------------//
	// バインドしているアクティビティ
	//----------------------------------------------------------------------//
	protected static Activity m_bindActivity = null;

	//----------------------------------------------------------------------//
	// アプリ内課金サービスとダイアログ
	//----------------------------------------------------------------------//
	private static IInAppBillingService m_billingService = null;
	/**
	 * Kept so unbind() can hand the same connection object back; it stays null until bind() runs.
	 */
	private static ServiceConnection   m_serviceConnection = null;
	/**
	 * Set inside the posted show runnable, so it is still null until that runnable has run on the
	 * handler's thread.
	 */
	public static ProgressDialog m_nowRestoreProgressDialog;
	public static Handler        m_nowRestoreDialogHandler;
	public static Handler        m_errorDialogHandler;

	//----------------------------------------------------------------------//
	// アプリ内課金の応答
	//----------------------------------------------------------------------//
	public static final Integer BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * These are boxed Integers; comparing them with an int unboxes them, so == compares values
	 * here.
	 */
	public static final Integer BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final Integer BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final Integer BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final Integer BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	//----------------------------------------------------------------------//
	// コンストラクタ
	//----------------------------------------------------------------------//
	public BillingManager(Activity a_bindActivity) {
		// The activity is static, so a second BillingManager replaces it for every static method.
		m_bindActivity = a_bindActivity;
		// Handler() takes the looper of the current thread, so construct this on the UI thread for
		// the dialogs to be shown there.
		m_nowRestoreDialogHandler = new Handler();
		m_errorDialogHandler = new Handler();
	}

	//----------------------------------------------------------------------//
	// バインド処理
	//----------------------------------------------------------------------//
	public void bind() {
		// 接続通知
		m_serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName paramComponentName,IBinder paramIBinder) {
				// Until this callback runs, m_billingService stays null and any call that uses it
				// throws.
				m_billingService = IInAppBillingService.Stub.asInterface(paramIBinder);
			}			
			@Override
			public void onServiceDisconnected(ComponentName paramComponentName) {
				// Clearing the reference makes later buyItem calls throw and reach its catch,
				// which shows the error dialog.
				m_billingService = null;
			}
		};
		// The intent is pinned to the Play Store package so that only that app's service can
		// answer the bind.
		m_bindActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), m_serviceConnection, Context.BIND_AUTO_CREATE);
	}

	//----------------------------------------------------------------------//
	// アンバインド処理
	//----------------------------------------------------------------------//
	public void unbind() {
		// Both checks keep unbind() from throwing when bind() was never called.
		if(m_serviceConnection != null) {
			if(m_bindActivity != null) {
				m_bindActivity.unbindService(m_serviceConnection);
			}
		}
	}

	//----------------------------------------------------------------------//
	// アイテムの購入
	//----------------------------------------------------------------------//
	public static void buyItem(String a_packageName, String a_itemName) {
		try {
			// API version 3, product type "inapp", and a fixed developer payload string that
			// analyzeResponse later logs back.
			Bundle buy_intent_bundle = m_billingService.getBuyIntent(3, a_packageName, a_itemName, "inapp", "developerPayload");
			int responseCode = buy_intent_bundle.getInt("RESPONSE_CODE");
			Log.i("buyItem", "responseCode:" + responseCode);
			if(responseCode == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pending_intent = buy_intent_bundle.getParcelable("BUY_INTENT");
				// The result returns through the activity's onActivityResult with REQUEST_CODE,
				// where analyzeResponse should be called.
				m_bindActivity.startIntentSenderForResult(pending_intent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
			}
			else {
				showErrorDialog();
			}
		}
		catch (Exception e) {
			// Also reached when the service is not connected yet, since the null m_billingService
			// throws here.
			showErrorDialog();
			e.printStackTrace();
		}
	}	

	//----------------------------------------------------------------------//
	// アイテムの購入情報(要求の結果)を確認
	//----------------------------------------------------------------------//
	public void analyzeResponse(Context a_context, int a_requestCode, Intent a_data) {
		if (a_requestCode == REQUEST_CODE) {
			// A missing extra defaults to 0, which equals RESULT_OK, so an intent without a code
			// is handled as a success.
			int responseCode = a_data.getIntExtra("RESPONSE_CODE", 0);
			// Any other code, such as 1 for a user cancel, ends without a dialog or a log entry.
			if(responseCode == BILLING_RESPONSE_RESULT_OK) {
				String purchase_data = a_data.getStringExtra("INAPP_PURCHASE_DATA");
				try {
					// getString throws JSONException for a missing key, so a purchase record that
					// lacks any listed field shows the error dialog.
					JSONObject object = new JSONObject(purchase_data);
					Log.v("result", "orderId = " + object.getString("orderId"));
					Log.v("result", "packageName = " + object.getString("packageName"));
					Log.v("result", "productId = " + object.getString("productId"));
					Log.v("result", "purchaseTime = " + object.getString("purchaseTime"));
					Log.v("result", "purchaseState = " + object.getString("purchaseState"));
					Log.v("result", "developerPayload = " + object.getString("developerPayload"));
					// 購入トークンは秘匿情報のためログに出さない
					object.getString("purchaseToken");
					Log.v("result", "purchaseToken = ***");
				} catch (JSONException e) {
					showErrorDialog();
					e.printStackTrace();
				}
			}
		}
		else {
			// Results meant for other request codes also trigger the error dialog, so call this
			// only for REQUEST_CODE.
			showErrorDialog();
		}
	}

	//----------------------------------------------------------------------//
	// アイテムを購入済みかどうかを確認する(先頭の購入情報のみ)
	//----------------------------------------------------------------------//
	public static boolean getPurchases(String a_packageName, String a_itemName) {
		boolean result = false;
		try {
			// A null continuation token asks for the first page of owned items only.
			Bundle bundle = m_billingService.getPurchases(3, a_packageName, "inapp", null);
			int response = bundle.getInt("RESPONSE_CODE");
			if(response == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> purchasedProductList = bundle.getStringArrayList("INAPP_ITEM_LIST"); 
				ArrayList<String> myPurchases = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST"); 
				ArrayList<String> purchaseDataSignature = bundle.getStringArrayList("INAPP_PURCHASE_SIGNATURE_LIST"); 

				try {
					// An empty list throws IndexOutOfBoundsException here and a missing list
					// throws NullPointerException; the outer catch turns either into false.
					String json  = myPurchases.get(0);
					// A missing or empty signature list passes null, which verifyPurchase rejects,
					// so the result is false.
					String signature = (purchaseDataSignature != null && !purchaseDataSignature.isEmpty()) ? purchaseDataSignature.get(0) : null;
					JSONObject jsonObject = new JSONObject(json);
					String productId = jsonObject.getString("productId");
					// If two items are owned and the wanted one is second, the first productId
					// does not match, so the method returns false.
					if (productId.equals(a_itemName) && verifyPurchase(json, signature)) {
						result = true;
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//----------------------------------------------------------------------//
	// 購入情報の署名を公開鍵で検証する
	//----------------------------------------------------------------------//
	private static boolean verifyPurchase(String a_signedData, String a_signature) {
		if (a_signedData == null || a_signature == null) {
			return false;
		}
		try {
			// The key is looked up by resource name at run time, and getIdentifier returns 0 when
			// no such string exists.
			int keyId = m_bindActivity.getResources().getIdentifier("publickey", "string", m_bindActivity.getPackageName());
			if (keyId == 0) {
				return false;
			}
			byte[] keyBytes = Base64.decode(m_bindActivity.getString(keyId), Base64.DEFAULT);
			// The resource must hold a Base64 X.509 SubjectPublicKeyInfo RSA key; bad content
			// throws and gives false below.
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			// The signature covers the exact UTF-8 bytes of the purchase JSON, so the string must
			// not be parsed and re-serialised first.
			verifier.update(a_signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(a_signature, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//----------------------------------------------------------------------//
	// エラーダイアログ表示
	//----------------------------------------------------------------------//
	public static void showErrorDialog() {
		// Posting lets callers on any thread request the dialog while it is built on the handler's
		// thread.
		m_errorDialogHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(m_bindActivity);
				alert.setCancelable(false);
				alert.setTitle("エラー");
				alert.setMessage("アプリ内課金で問題が発生しました。処理を継続できません");

				// The empty listener only closes the dialog, and setCancelable(false) makes this
				// button the only way out.
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
					}
				});
				alert.create();
				alert.show();
			}
		});

	}

	//----------------------------------------------------------------------//
	// リストア中ダイアログ表示
	//----------------------------------------------------------------------//
	public static void showNowRestoreDialog(){
		m_nowRestoreDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				// A new dialog replaces the static reference, so after two show calls dismiss only
				// reaches the second dialog.
				m_nowRestoreProgressDialog = new ProgressDialog(m_bindActivity);
				m_nowRestoreProgressDialog.setTitle("");
				m_nowRestoreProgressDialog.setMessage("リストア処理中...");
				m_nowRestoreProgressDialog.setIndeterminate(false);
				m_nowRestoreProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_nowRestoreProgressDialog.setCancelable(false);
				m_nowRestoreProgressDialog.show();
			}
		});
	}

	//----------------------------------------------------------------------//
	// リストア中ダイアログクローズ
	//----------------------------------------------------------------------//
	public static void dismissNowRestoreDialog(){
		// Posting through the same handler as the show call keeps the order, so a dismiss
		// requested right after show still runs after the dialog exists.
		m_nowRestoreDialogHandler.post( new Runnable() {
			@Override
			public void run() {
				if(m_nowRestoreProgressDialog != null)
					m_nowRestoreProgressDialog.dismiss();
			}
		});
	}
}
