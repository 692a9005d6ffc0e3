/*
 * Hosts the OpenGL surface in on-demand render mode and drives it with a fixed-rate timer that
 * requests a frame about every 33 ms. Touches go straight to the renderer. The back-key path asks
 * native code which screen is showing, then confirms exit, jumps to the title or does nothing. The
 * parent activity, renderer and timer are static, so the static helpers here rely on the
 * constructor having run; onPause cancels and drops the timer, and onResume builds a new timer and
 * task.
 */
package jp.velsaren.apps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import jp.velsaren.nativemodule.NativeMainModule;
import jp.velsaren.util.CConFile;
import jp.velsaren.util.SoundPlayer;

public class MoobGLSurface extends GLSurfaceView {

	public static Moob mParent;
	public static MoobRenderer mRenderer;
	SoundPlayer mSoundPlayer;
	/**
	 * Static and replaced on resume or by a new view, because onPause cancels it and a cancelled
	 * Timer cannot schedule again.
	 */
	static Timer timer = new Timer();
	// 33msごとに再描画を要求する。前回の要求中なら1回分だけ待って再要求する
	TimerTask task = new TimerTask() {
		// enable is false while a render request is in progress; cue is false while one late tick
		// is already waiting to render after it.
		volatile boolean enable = true;
		volatile boolean cue = true;

		public void run() {
			if (enable) {
				enable = false;
				requestRender();
				enable = true;
			} else {
				// A tick that finds a request running and another tick already waiting spins until
				// both clear, then renders once.
				if (!cue) {
					while (!enable || !cue) {
						try {
							Thread.sleep(1L);
						} catch (Exception e) {
						}
					}
					if (enable) {
						enable = false;
						requestRender();
						enable = true;
					}

					return;
				}
				// First late tick: it marks itself as waiting, spins until the current request
				// finishes, renders, then releases the wait.
				cue = false;

				while (!enable) {
					try {
						Thread.sleep(1L);
					} catch (Exception e) {
					}
				}
				enable = false;
				requestRender();
				enable = true;
				cue = true;
			}

		}
	};

	public MoobGLSurface(Moob moob, Context context) {
		super(context);
		mParent = moob;
		mRenderer = new MoobRenderer(context);
		this.setRenderer(mRenderer);
		MoobRenderer.mParent = this;
		// Frames are drawn only on requestRender, so the timer below sets the frame rate.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		if (timer == null) {
			timer = new Timer();
		}
		// Starts ticking at once and repeats every 33 ms, about 30 frames per second.
		timer.scheduleAtFixedRate(task, 0, 33);
		mSoundPlayer = new SoundPlayer();
		CConFile.Initialize(context);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return mRenderer.onTouchEvent(event);
	}

	void alertMessageBox(int nMsgID) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mParent);
		alert.setCancelable(false);
		// 0 asks to quit the game and 1 asks to go back to the title; any other id shows only the
		// No button.
		if (nMsgID == 0) {
			alert.setMessage("ゲームを終了しますか？");
			alert.setPositiveButton("はい", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mRenderer.notifyExit();
					try {
						// Waits 200 ms after notifying the renderer, then stops the timer and
						// finishes the activity.
						Thread.sleep(200);
					} catch (Exception e) {

					}
					timer.cancel();
					mParent.finish();
				}
			});

		} else if (nMsgID == 1) {
			alert.setMessage("タイトルへ戻りますか？");
			alert.setPositiveButton("はい", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NativeMainModule.nativeNextFlowTitle();
				}
			});
		}
		alert.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.create();
		alert.show();

	}

	public boolean OnExit() {
		boolean rc = true;
		// Screen kind 1 shows the quit dialog and returns true, so the caller consumes the key;
		// kind 2 and unknown kinds go to the title and kind 3 does nothing, and both of these
		// return false.
		int nKind = NativeMainModule.nativeGetCurrentScreenKind();
		if (nKind == 1) {
			alertMessageBox(0);
		} else if (nKind == 2) {
			NativeMainModule.nativeNextFlowTitle();
			rc = false;
		} else if (nKind == 3) {
		rc = false;
		} else {

			NativeMainModule.nativeNextFlowTitle();
			rc = false;
		}
		return rc;
	}

	/**
	 * 縦横の向きの変更時に呼ばれる。何もしない。
	 */
	public void OnChangeOrientation(int orientation) {
	}

	@Override
	public void onPause() {
		super.onPause();
		mRenderer.onPause();
		// Cancelled and nulled so onResume knows it must build a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;

		}

	}

	@Override
	public void onResume() {
		Log.v("tag", "レジューム処理いれます");
		super.onResume();
		mRenderer.onResume();

		if (timer == null) {
			// The timer is null only after onPause, so both timer and task are rebuilt; a fresh
			// TimerTask is needed because one that was already scheduled cannot be scheduled
			// again.
			mRenderer.m_finish_draw = true;
			// The handler posts to the calling thread's looper, so the new timer starts after this
			// method returns.
			Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					timer = new Timer();
					task = new TimerTask() {

						volatile boolean enable = true;
						volatile boolean cue = true;

						public void run() {
							if (enable) {
								enable = false;

								requestRender();
								enable = true;
							} else {
								if (!cue) {
									while (!enable || !cue) {
										try {
											Thread.sleep(1L);
										} catch (Exception e) {
										}
									}
									if (enable) {

										enable = false;
										requestRender();
										enable = true;
									}

									return;
								}
								cue = false;

								while (!enable) {
									try {
										Thread.sleep(1L);
									} catch (Exception e) {
									}
								}

								enable = false;
								requestRender();
								enable = true;
								cue = true;
							}

						}
					};
					timer.scheduleAtFixedRate(task, 0, 33);

				}
			});

		}

	}

	public static void activateRecognize() {
		// Needs mParent and its recognizer to be set, which the constructor and the activity's
		// onCreate do.
		mParent.m_VoiceRecognize.activateRecognize();
	}

	public static void showDialogTwitter(String aMessage) {
		String encoded = "";
		try {
			// If encoding fails, the text stays empty and the share page opens with no text.
			encoded = URLEncoder.encode(aMessage, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Uri uri = Uri
				.parse("http://twitter.com/share?text=" + encoded);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Opens the share URL in whichever app handles ACTION_VIEW.
		mParent.startActivity(intent);
	}
}
