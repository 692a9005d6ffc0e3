/*
 * Declares the JNI entry points into the native engine as static native methods, so each call runs
 * code in the native library. Calling one before that library is loaded throws
 * UnsatisfiedLinkError. Java passes lifecycle, touch, resize, sound-player and purchase events in,
 * and reads screen state back.
 */
package jp.velsaren.nativemodule;

import jp.velsaren.util.SoundPlayer;

public class NativeMainModule {

	public static native void nativeInit(String apkPath,String packageName,int versionCode,String versionName,String obbPath,String language);
	public static native void nativeRender();
	public static native void nativeResize(int nWidth, int nHeight);
	public static native void nativeExit();
	public static native void nativePause();
	public static native void nativeTouchDown(int x, int y);
	public static native void nativeTouchUp(int x, int y);
	public static native void nativeTouchMoved(int x, int y);

	public static native void nativeOnChangeOrientation(int orientation);
	public static native int nativeGetCurrentScreenKind();

	public static native void nativeNextFlowTitle();
	public static native void nativeLoadTextureFile(int a_type, String a_filePath);
	public static native boolean nativeIsSurfaceValid();
	public native static void nativeSetSoundPlayer(SoundPlayer a_soundPlayer);

	public static native void setSkipDraw(boolean a_bDraw);

	public static native int nativeIsGallery();

	public static native void nativePassRecognizeResult(int resultIdx);
	public static native void nativePassProximityMonitoringRange(int a_range);
	
	/**
	 * aItemId is an index into BillingManagerDenai's product list, sent for each owned or newly
	 * bought product.
	 */
	public static native void nativePurchaseStatus(int aItemId);
}
