/*
 * Robolectric shadow that replaces NativeMainModule's native methods with ones that only record
 * their arguments and call counts in public static fields for tests to read, where the engine
 * itself would render, take input and run its flow. Screen kind and gallery come back as whatever
 * the fields hold, and the state is shared across tests until reset clears it.
 */
package jp.velsaren.engine;

import java.util.ArrayList;
import java.util.List;

import jp.velsaren.nativemodule.NativeMainModule;
import jp.velsaren.util.SoundPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine "mos", which is not rebuilt: a Robolectric shadow of
 * NativeMainModule (named in robolectric.properties) that keeps what the natives are given.
 * The screen kind is 1 (the title) after init and after nativeNextFlowTitle; nativeIsGallery
 * gives 0. A test may set either.
 */
@Implements(NativeMainModule.class)
public class ShadowNativeMainModule {

	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_MOVED = 1;
	public static final int TOUCH_UP = 2;

	public static boolean initialized;
	public static String apkPath;
	public static String packageName;
	public static int versionCode;
	public static String versionName;
	public static String obbPath;
	public static String language;
	public static SoundPlayer soundPlayer;
	public static int width;
	public static int height;
	public static int framesDrawn;
	/** Each touch as {TOUCH_DOWN, TOUCH_MOVED or TOUCH_UP, x, y}. */
	public static final List<int[]> touches = new ArrayList<int[]>();
	public static final List<Integer> recognizeResults = new ArrayList<Integer>();
	public static final List<Integer> proximityValues = new ArrayList<Integer>();
	public static final List<Integer> unlockedItems = new ArrayList<Integer>();
	public static int pauseCount;
	public static boolean exited;
	public static int screenKind;
	public static int gallery;

	/** A fresh engine, as a new process has: the host calls it before it starts Moob. */
	public static void reset() {
		initialized = false;
		apkPath = packageName = versionName = obbPath = language = null;
		versionCode = width = height = framesDrawn = pauseCount = screenKind = gallery = 0;
		soundPlayer = null;
		touches.clear();
		recognizeResults.clear();
		proximityValues.clear();
		unlockedItems.clear();
		exited = false;
	}

	@Implementation
	protected static void nativeInit(String apkPath, String packageName, int versionCode, String versionName,
			String obbPath, String language) {
		ShadowNativeMainModule.apkPath = apkPath;
		ShadowNativeMainModule.packageName = packageName;
		ShadowNativeMainModule.versionCode = versionCode;
		ShadowNativeMainModule.versionName = versionName;
		ShadowNativeMainModule.obbPath = obbPath;
		ShadowNativeMainModule.language = language;
		initialized = true;
		screenKind = 1;
	}

	@Implementation
	protected static void nativeSetSoundPlayer(SoundPlayer player) {
		soundPlayer = player;
	}

	@Implementation
	protected static void nativeResize(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected static void nativeRender() {
		framesDrawn++;
	}

	@Implementation
	protected static void nativeTouchDown(int x, int y) {
		touches.add(new int[] { TOUCH_DOWN, x, y });
	}

	@Implementation
	protected static void nativeTouchMoved(int x, int y) {
		touches.add(new int[] { TOUCH_MOVED, x, y });
	}

	@Implementation
	protected static void nativeTouchUp(int x, int y) {
		touches.add(new int[] { TOUCH_UP, x, y });
	}

	@Implementation
	protected static int nativeGetCurrentScreenKind() {
		return screenKind;
	}

	@Implementation
	protected static void nativeNextFlowTitle() {
		screenKind = 1;
	}

	@Implementation
	protected static int nativeIsGallery() {
		return gallery;
	}

	@Implementation
	protected static void nativePassRecognizeResult(int result) {
		recognizeResults.add(result);
	}

	@Implementation
	protected static void nativePassProximityMonitoringRange(int range) {
		proximityValues.add(range);
	}

	@Implementation
	protected static void nativePurchaseStatus(int itemId) {
		unlockedItems.add(itemId);
	}

	@Implementation
	protected static void nativePause() {
		pauseCount++;
	}

	@Implementation
	protected static void nativeExit() {
		exited = true;
	}
}
