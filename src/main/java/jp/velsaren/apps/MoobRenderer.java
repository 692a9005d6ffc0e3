/*
 * Connects an Android GLSurfaceView to a native engine. onSurfaceCreated reads package details and
 * initialises the native side, and from then on the bLive flag lets resize, render and touch calls
 * through to it. onDrawFrame and onTouchEvent share the static mLock monitor, while the other
 * callbacks lock the renderer instance. notifyExit stops forwarding and asks the next frame to
 * call nativeExit on the rendering thread. The static mParent must be set before the surface is
 * created, because its sound player is given to native code and paused or resumed here.
 */
package jp.velsaren.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.velsaren.nativemodule.NativeMainModule;
import jp.velsaren.util.SoundPlayer;

/**
 * GLSurfaceViewに対するレンダラー
 */
class MoobRenderer implements GLSurfaceView.Renderer {
    /**
     * Monitor shared by onDrawFrame and onTouchEvent; each constructor replaces it.
     */
    private static Object mLock;

    public static MoobGLSurface mParent;

    // 描画に必要
    private Context context;
    private boolean bLive;
    /**
     * False only while nativeRender is running inside onDrawFrame.
     */
    public boolean m_finish_draw;
    private boolean mRequestKill;

    Message mMsg;

    public MoobRenderer(Context ctx) {
    	mLock = new Object();
        context = ctx;
        bLive = false;
        m_finish_draw = true;
        mRequestKill = false;
    }

    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        PackageManager packMgmr = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo = packMgmr.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            throw new RuntimeException("Unable get packageInfo");
        }
        int versionCode = packageInfo.versionCode;
        String versionName = packageInfo.versionName;

        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packMgmr.getApplicationInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        String apkFilePath = applicationInfo.sourceDir;
        // Android obb folder on external storage for this package, e.g. package p gives <external
        // root>/Android/obb/p/.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/Android/obb/"
                + packageName
                + "/";
        String lang = "";
        NativeMainModule.nativeInit(apkFilePath, packageName, versionCode,
                versionName, path, lang);
        
        bLive = true;
        
        // Needs mParent already set; the player is registered with native code before its own init
        // runs.
        NativeMainModule.nativeSetSoundPlayer(mParent.mSoundPlayer);
        mParent.mSoundPlayer.init(context);
    }

	public synchronized void onSurfaceChanged(GL10 gl, int w, int h) {
		// Resizing before nativeInit has run is skipped.
		if (bLive)
			NativeMainModule.nativeResize(w, h);
        
        Log.i("SurfaceChanged","SurfaceChangedしました");

	}

	public void onDrawFrame(GL10 gl) {
		
	   	synchronized (mLock)
	   	{
	   		if (bLive) {
				m_finish_draw = false;
				MoobGLSurface.mParent.runOnUiThread(new Runnable() {
					public void run() {
					};
				});
	   			NativeMainModule.nativeRender();
	   			m_finish_draw = true;
	    	}

	   		// Exit runs here so it happens on the rendering thread, and at most once per
	   		// notifyExit because the flag is cleared.
	   		if (mRequestKill) {
	   			NativeMainModule.nativeExit();
	   			mRequestKill = false;
	   		}
	    	
	   		try {
				// wait releases mLock for about a millisecond so a touch event blocked on it can
				// reach native code between frames.
				mLock.wait(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	   	}
		
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		synchronized (mLock)
		{
			if (bLive) {
				// getAction is compared whole, so other actions such as secondary-pointer events
				// match no branch and are ignored; coordinates are truncated, e.g. 12.7 becomes
				// 12.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					NativeMainModule.nativeTouchDown((int)event.getX(), (int)event.getY());
				else if  (event.getAction() == MotionEvent.ACTION_MOVE)
					NativeMainModule.nativeTouchMoved((int)event.getX(), (int)event.getY());
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					NativeMainModule.nativeTouchUp((int)event.getX(), (int)event.getY());
			}
			// The event is reported as handled even when bLive is false.
			return true;
		}
	}

	public synchronized void notifyExit() {
		bLive = false;
		mRequestKill = true;
	}
	
	public synchronized void onPause() {
    	NativeMainModule.nativePause();
    	mParent.mSoundPlayer.Pause();
    	Log.v("tag","ポーズ処理いれます");

	}

	public synchronized void onResume() {
    	mParent.mSoundPlayer.Resume();
	}
}
