/*
 * Adds this app's product list and its dialogs to the base billing manager, covering purchase
 * requests, restoring owned items and reading the purchase result. Each product's position in
 * itemIdList is the item number exchanged with native code. requestPurchase maps a number to a
 * product ID, and checkPurchase and analyzeResponse map an owned product ID back to its number for
 * NativeMainModule.nativePurchaseStatus. The dialog methods post to mDialogHandler, which only the
 * constructor creates, so an instance must exist before any static dialog method runs.
 */
package jp.velsaren.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import jp.velsaren.nativemodule.NativeMainModule;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManagerDenai extends BillingManager {

	//購入商品リスト
	static private String []itemIdList = {
		"scenario_all",
	};

	/**
	 * Shared by every static dialog method. It is created on the thread that runs the constructor,
	 * so posted dialogs run on that thread's looper.
	 */
	static private Handler mDialogHandler;

    public BillingManagerDenai(Activity a_bindActivity) {
    	super(a_bindActivity);
		mDialogHandler = new Handler();
	}

    /**
     * Shows the seller notice as a dialog that cannot be cancelled; its only button closes it with
     * no further action.
     */
    static public void showDialogTokushoho() {
		mDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(m_bindActivity);
				builder.setTitle("特定商取引法に基づく表示")
		        .setMessage(
		        		"■販売価格\n"+
		        		"１回400円（税込）、及び99円(税込)\n\n"+
		        		"■送料\n"+
		        		"ダウンロード形式に付き不要\n\n"+
		        		"■その他負担すべき金銭\n"+
		        		"通信パケット料\n"+
		        		"(Wi-Fi接続の場合は発生致しません）\n\n"+
		        		"■代金の支払時期とその方法\n"+
		        		"Google Walletによる決済\n"+
		        		"　※ご利用には事前にご登録が必要となります。詳細については、Google Walletの利用規約をご確認下さい。\n"+
		        		"お支払い時期は、Google Walletのお支払い時期になります。\n\n"+
		        		"■商品の引渡時期\n"+
        				"購入認証確認完了後、直ちにお引渡しできます。\n\n"+
        				"■キャンセル･返品（返金）\n"+
        				"商品の特性上、購入確定後のキャンセル･返金についてはお受けできません。\n\n"+
        				"■対応端末について\n"+
        				"Google Walletの対応端末一覧をご覧下さい。\n\n"+
        				"■事業者の名称\n"+
        				"株式会社サンプル\n\n"+
        				"■事業者の住所\n"+
        				"東京都架空区見本町1-2-3　見本ビル1F\n\n"+
        				"■事業者の代表者\n"+
        				"山田　太郎 ")
		        .setCancelable(false) // Cancelを禁止
		        //ポジティブ（肯定）なボタンを追加する
		        .setPositiveButton("戻る", null);
				builder.show();
			}
		});
	}
	    
	//指定した商品の購入を要求する
	static public void requestPurchase(int aItemId) {
		// aItemId must be a valid index into itemIdList. The package name and the mapped product
		// ID go to the base class's buyItem.
		buyItem(m_bindActivity.getPackageName(), itemIdList[aItemId]);
	}

	//購入済みの商品を確認してアンロックする
	static public void checkPurchase(){
    	// The restore dialog brackets the whole loop. Each owned product reports its index, so if
    	// scenario_all is owned, native code receives 0.
    	showNowRestoreDialog();
    	for(int i=0;i<itemIdList.length;i++){
			if(getPurchases(m_bindActivity.getPackageName(), itemIdList[i])){
	    		NativeMainModule.nativePurchaseStatus(i);
	    	}
    	}
    	dismissNowRestoreDialog();
	}

	//一括購入前に確認ダイアログを出す
    static public void showDialogConfirmBuyAll() {
		mDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(m_bindActivity);
				builder.setTitle("購入確認")
		        .setMessage("一括購入には購入済みの話が含まれています。\n購入手続きを続けますか？")
		        .setCancelable(false) // Cancelを禁止
		        //ネガティブ（否定）なボタンを追加する
		        .setNegativeButton("いいえ", null)
		        //ポジティブ（肯定）なボタンを追加する
		        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// The bulk-purchase item is taken to be the last entry; with the current
		            	// one-entry list this requests index 0.
		            	requestPurchase(itemIdList.length-1);
		            }
		        });
				builder.show();
			}
		});
	}

    //一括購入できない場合の確認ダイアログ
    static public void showDialogCantBuyAll() {
		mDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(m_bindActivity);
				builder.setTitle("")
		        .setMessage("すべてのお話を購入済みです。\n一括購入できません")
		        .setCancelable(false) // Cancelを禁止
		        //ネガティブ（否定）なボタンを追加する
		        .setNegativeButton("確認", null);
				builder.show();
			}
		});
	}

	@Override
	public void analyzeResponse(Context a_context, int a_requestCode, Intent a_data) {
		// A result for any other request code is treated as a failure and shows the error dialog.
		// A non-OK response code under REQUEST_CODE shows nothing.
		if (a_requestCode == REQUEST_CODE) {
			// Falls back to 0 when the extra is absent.
			int responseCode = a_data.getIntExtra("RESPONSE_CODE", 0);
			if (responseCode == BILLING_RESPONSE_RESULT_OK) {
				// 購入データ(JSON)
				String purchase_data = a_data.getStringExtra("INAPP_PURCHASE_DATA");
				try {
					// A missing or malformed JSON string, or any key missing below, throws
					// JSONException and ends in the error dialog before any item is unlocked.
					JSONObject jsonObj = new JSONObject(purchase_data);

					Log.v("result", "orderId = " + jsonObj.getString("orderId"));
					Log.v("result", "packageName = " + jsonObj.getString("packageName"));
					Log.v("result", "productId = " + jsonObj.getString("productId"));
					Log.v("result", "purchaseTime = " + jsonObj.getString("purchaseTime"));
					Log.v("result", "purchaseState = " + jsonObj.getString("purchaseState"));
					Log.v("result", "developerPayload = " + jsonObj.getString("developerPayload"));
					// トークンそのものはログに出さない
					String purchaseToken = jsonObj.getString("purchaseToken");
					// Logs only whether a token exists, masked as asterisks.
					Log.v("result", "purchaseToken = " + (purchaseToken.isEmpty() ? "" : "****"));

					// Matches productId against the list; break stops at the first match, and an
					// unknown product reports nothing.
					for(int i = 0; i < itemIdList.length; i++){
			    		//購入成功
			    		if(itemIdList[i].equals(jsonObj.getString("productId"))){
			    			NativeMainModule.nativePurchaseStatus(i);
			    			break;
			    		}
					}

				} catch (JSONException e) {
					showErrorDialog();
					e.printStackTrace();
				}
			}
		}
		else{
			showErrorDialog();
		}
	}

}
