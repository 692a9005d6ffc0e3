/*
 * Hosts the game: builds a full-screen frame that centres an OpenGL view scaled to keep the
 * 640x960 proportions and lays an icon ad strip along the bottom, then forwards lifecycle, key,
 * sensor and billing events to the view, the native module and the billing manager. Static fields
 * hold the live activity and handlers created on the UI thread in onCreate, so the static helpers
 * (ad visibility, screen sleep, network check) can be called from other threads, but only after
 * onCreate has run. onPause and onResume work as a pair: onPause allows sleep and drops the
 * proximity listener, and onResume blocks sleep and registers it again. The GL view is paused only
 * while m_onPause is set.
 */
package jp.velsaren.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.List;

import jp.co.imobile.android.AdIconView;
import jp.co.imobile.android.AdIconViewParams;
import jp.co.imobile.android.AdView;
import jp.velsaren.billing.BillingManagerDenai;
import jp.velsaren.nativemodule.NativeMainModule;
import jp.velsaren.util.GoogleAnalyticsSessionManager;
import jp.velsaren.util.WindowSleep;

/**
 * モブ・ステスーのActivityクラス</br></br>
 * 【スクリーンサイズの考え方】</br>
 * 縦画面サイズ(640x960)を基準にし、</br>
 * 描画領域をアスペクト比を崩さずに表示可能なサイズを定めて中央に配置する。
 */

public class Moob extends Activity implements SensorEventListener {
	static {
		// Loads the native library when the class is first initialised, before any native call
		// made from this activity.
		System.loadLibrary("mos");
	}

	// =====================================================================
	// スリープ無効化
	// =====================================================================
	/**
	 * WindowSleep無効化を実行する際に必要
	 */
	private static Moob mMoobActivity = null;
	/**
	 * Created at the end of onCreate; the sleep helpers post to it, so they must not be called
	 * before onCreate finishes.
	 */
	private static Handler sleepHandler;

	// =====================================================================
	// ボイスレコグナイズ
	// =====================================================================
	/**
	 * ボイスレコグナイズ用 onCreateでセット
	 */
	public VoiceRecognize m_VoiceRecognize;

	// =====================================================================
	// Native受け渡し用
	// =====================================================================
	/**
	 * nativeに渡したい文字列の一時保存用
	 */
	public static String textString;

	// =====================================================================
	// trueならonPauseで描画を止める
	// =====================================================================
	public boolean m_onPause = false;

	/**
	 * Set when onPause actually paused the GL view; onResume uses it to show the loading image
	 * again and then clears it.
	 */
	private boolean mbPaused = false;

	// =====================================================================
	// 課金さん
	// =====================================================================
	/**
	 * 課金さんのインスタンス
	 */
	public static BillingManagerDenai m_billingManager = null;

	/** ロード中の画像 */
	public ImageView mNowLoadingView;

	public Bundle extras;

	/**
	 * 広告
	 */
	private static AdView adView;

	/** The view */
	private MoobGLSurface mGLView;

	// =====================================================================
	// 近接センサーと音量ボタン
	// =====================================================================
	private SensorManager m_SensorManager; // 近接センサー
	/**
	 * Refreshed from the sensor lookup on every onResume, so it reads false until the first
	 * resume.
	 */
	private static boolean m_enableProximity = false; // 近接センサー使用可能状態

	/**
	 * Created on the UI thread in onCreate; the static ad toggles post to it, so the visibility
	 * change runs on that thread whichever thread calls them.
	 */
	private static Handler adViewHandler;

	/**
	 * Hides the ad strip; only valid after onCreate has created both the handler and the ad view.
	 */
	public static void removeAdView() {
		Log.v("t", "広告OFFシテルンデスヨ");

		adViewHandler.post(new Runnable() {
			public void run() {
				adView.setVisibility(View.GONE);

			}
		});
	}

	public static void addAdView() {
		Log.v("t", "広告ONシテルンデスヨ");
		adViewHandler.post(new Runnable() {
			public void run() {
				adView.setVisibility(View.VISIBLE);
			}
		});

	}

	// =====================================================================
	// メイン
	// =====================================================================
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		adViewHandler = new Handler();

		super.onCreate(savedInstanceState);
		mMoobActivity = this;

		// ========================================================
		// 課金さん処理
		// ========================================================
		m_billingManager = new BillingManagerDenai(this);
		// Paired with unbind in onDestroy.
		m_billingManager.bind();

		// システムディスプレイを使ってスクリーンサイズを取得する
		Display d = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int totalWidth = d.getWidth();
		int totalHeight = d.getHeight();

		FrameLayout lyt = new FrameLayout(this);
		setContentView(lyt);

		// 最適なスクリーンサイズを取り出す
		float ratioX = (float) totalWidth / 640.0F;
		float ratioY = (float) totalHeight / 960.0F;
		// Takes the smaller scale so the whole 640x960 area fits; e.g. a 480x800 screen gives
		// ratioX 0.75 and ratioY about 0.833, so ratio is 0.75 and the view is 480x720.
		float ratio = ratioX > ratioY ? ratioY : ratioX;
		int suitableWidth = (int) (640.0F * ratio);
		int suitableHeight = (int) (960.0F * ratio);
		// Keeps float rounding from pushing the height past the screen.
		if (suitableHeight > totalHeight) {
			suitableHeight = totalHeight;
		}

		// OpenGLビューを生成する
		mGLView = new MoobGLSurface(this, this);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				suitableWidth, suitableHeight);
		// 横方向を中央寄せする
		int leftMargin = (totalWidth - param.width) / 2;
		// Margins split the leftover space evenly; in the 480x800 example the left margin is 0 and
		// the top margin is (800 - 720) / 2 = 40.
		param.leftMargin = leftMargin;
		param.rightMargin = leftMargin;

		// 縦方向を中央寄せする
		int topMargin = (totalHeight - param.height) / 2;
		param.topMargin = topMargin;
		param.bottomMargin = topMargin;

		// 実際のGLViewPortのセッティング
		lyt.addView(mGLView, param);
		// The view's constructor sets this too; both point the view's static parent at this
		// activity.
		MoobGLSurface.mParent = this;

		// ボイスレコグナイズのインスタンスを生成
		m_VoiceRecognize = new VoiceRecognize(this, new Handler());

		m_SensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Arms the GL pause in onPause; onActivityResult sets it again.
		m_onPause = true;

		{
			// アイコンのサイズ(pixel)
			final int ICONSIZE = 60;

			// iMobileのメディアID
			final int MEDIA_ID = 88860;

			// iMobileのスポットID
			final int SPOT_ID = 190222;

			// アイコンの表示個数
			final int ICONNUM = 4;

			// AdIconViewの設定。
			AdIconViewParams params = new AdIconViewParams(this);
			params.setIconSize(ICONSIZE);

			// 広告を作成。
			adView = AdIconView.create(this, MEDIA_ID, SPOT_ID, ICONNUM, params);

			// 広告を配置。
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					totalWidth, 150);
			// The ad strip is the full screen width and 150 px tall, pinned to the bottom; it is
			// added after the GL view, so it sits on top of it.
			layoutParams.gravity = Gravity.BOTTOM;
			lyt.addView(adView, layoutParams);

			// 広告取得を開始。
			adView.start();
		}

		sleepHandler = new Handler();
	}

	/**
	 * WindowSleepの有効化を行う。
	 */
	public static void validWindowSleep() {
		// The runnable checks mMoobActivity again because it runs later, on the UI thread.
		sleepHandler.post(new Runnable() {
			public void run() {
				if (mMoobActivity != null) {
					WindowSleep.valid(mMoobActivity);
				}
			}
		});
	}

	/**
	 * WindowSleepの無効化を行う。
	 */
	public static void invalidWindowSleep() {
		sleepHandler.post(new Runnable() {
			public void run() {
				if (mMoobActivity != null) {
					WindowSleep.invalid(mMoobActivity);
				}
			}
		});
	}

	/**
	 * ネットワーク接続可否を返す
	 * 
	 * @return ネットワーク接続可否状態
	 */
	public static boolean isActiveNetwork() {
		// Needs onCreate to have set mMoobActivity.
		ConnectivityManager con = (ConnectivityManager) mMoobActivity
				.getApplicationContext().getSystemService(
						Activity.CONNECTIVITY_SERVICE);
		// Returns false when no network is active.
		NetworkInfo nw = con.getActiveNetworkInfo();
		return nw != null && nw.isConnected();
	}

	/**
	 * 近接センサーが使用できるかどうか確認する
	 * 
	 * @return true:使用可能,false:近接センサー非搭載
	 */
	public static boolean isEnableProximity() {
		return m_enableProximity;
	}

	// =====================================================================
	// ライフサイクルイベント
	// =====================================================================
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen awake while in the foreground; onPause allows sleep again.
		WindowSleep.invalid(this);
		// Analytics failures are swallowed so they never stop the resume.
		try {
			GoogleAnalyticsTracker.getInstance().trackPageView(
					getClass().getSimpleName());
		} catch (Exception e) {
		}

		// Looks the sensor up again on every resume, which also updates the flag that
		// isEnableProximity reports.
		m_enableProximity = createSensor(Sensor.TYPE_PROXIMITY);
		mGLView.onResume();
		if (mbPaused) {
			// 一時停止から復帰したらロード画面を表示する
			if (mNowLoadingView != null)
				mNowLoadingView.setVisibility(View.VISIBLE);
		}
		mbPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		WindowSleep.valid(this);
		// onResume registers the proximity listener again.
		m_SensorManager.unregisterListener(this);
		// Only pauses the GL view, and marks the activity paused, while m_onPause is set;
		// otherwise the view is not paused here.
		if (m_onPause) {
			mGLView.onPause();
			mbPaused = true;
		}
	}

	/*
	 * Activityの終了処理。
	 */
	@Override
	protected void onDestroy() {
		// Releases the billing binding made in onCreate before the activity is torn down.
		m_billingManager.unbind();
		super.onDestroy();
		// Each analytics step is wrapped on its own so one failure does not skip the next.
		try {
			GoogleAnalyticsTracker.getInstance().dispatch();
		} catch (Exception e) {
		}
		try {
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
		} catch (Exception e) {
		}

		// Ends the whole process, so static state such as the billing manager, handlers and render
		// timer starts fresh on the next launch.
		System.exit(0);
	}

	// =====================================================================
	// インプット系処理
	// =====================================================================
	/**
	 * タッチ以外のキー入力を処理する
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super call's result is ignored; the switch decides the return value, and keys not
		// listed return false.
		super.onKeyDown(keyCode, event);
		boolean rc = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// OnExit returns true only when it showed the quit confirmation, and in that case the
			// key counts as consumed.
			if (mGLView.OnExit()) {
				rc = true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// The volume keys adjust the voice-call stream unless the native side reports a
			// non-zero gallery state, in which case they adjust the music stream; both keys return
			// true, so the event is consumed here.
			if (NativeMainModule.nativeIsGallery() == 0) {
				voiceVolumeUp();
			} else {
				mediaVolumeUp();
			}
			rc = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (NativeMainModule.nativeIsGallery() == 0) {
				voiceVolumeDown();
			} else {
				mediaVolumeDown();
			}
			rc = true;
			break;
		}
		return rc;
	}

	/**
	 * Each volume helper moves its stream one step and shows the system volume UI.
	 */
	private void voiceVolumeDown() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	private void voiceVolumeUp() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	private void mediaVolumeDown() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	private void mediaVolumeUp() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	// =====================================================================
	// その他
	// =====================================================================
	/**
	 * 課金結果を受け取り、課金さんに解析させる
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Set again here so that the next onPause, after returning from another activity, pauses
		// the GL view.
		m_onPause = true;
		Log.i("onActivityResult", "requestCode:" + requestCode + " resultCode:"
				+ resultCode);
		if (m_billingManager != null) {
			// Passes the result to the billing manager; resultCode is only logged.
			m_billingManager.analyzeResponse(this, requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * ボイスレコグナイズのキャンセル時に発生するダイアログ(音声認識用)
	 */
	public void recognizeCancelDlg() {
		// Not cancelable, so the user must choose: restart re-enters voice recognition through the
		// view, and the other button sends the native flow back to the title.
		new AlertDialog.Builder(this)
				.setTitle("キャンセル")
				.setMessage("音声認識がキャンセルが押されました")
				.setCancelable(false)
				.setPositiveButton("再スタート",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MoobGLSurface.activateRecognize();
							}
						})
				.setNegativeButton("タイトルへ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 音声認識中にタイトルへ戻る
								NativeMainModule.nativeNextFlowTitle();
							}
						}).show();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		// 近接センサーが変化したらnativeメソッドを呼び出す
		if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// The first sensor value is truncated to int before it is handed to native code.
			NativeMainModule.nativePassProximityMonitoringRange((int) event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 指定したセンサーを有効化する
	 * 
	 * @param sensorKind
	 *            Sensor.TYPE_PROXIMITY,TYPE_LIGHTなど
	 * @return true:センサー有効化完了,false:センサーが搭載されていない
	 */
	private boolean createSensor(int sensorKind) {
		boolean isEnableSensor = false;
		// Uses the first sensor of the requested type; an empty list leaves the result false and
		// registers nothing.
		List<Sensor> sensor = m_SensorManager.getSensorList(sensorKind);
		if (sensor.size() > 0) {
			Sensor s = sensor.get(0);
			// センサーの値がかわったらイベントを発行するようにする
			m_SensorManager.registerListener(this, s,
					SensorManager.SENSOR_DELAY_UI);
			isEnableSensor = true;
		}
		return isEnableSensor;
	}

}
