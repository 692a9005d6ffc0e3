/*
 * Checks what the renderer passes to the engine shadow when the test plays the GL thread's part by
 * hand. It also checks how touches dispatched on the GL view MoobRenderer.mParent become engine
 * touch events. A fresh Moob is started before each test. MoobLaunch.createSurface calls
 * onSurfaceCreated and then onSurfaceChanged, matching the GL thread's order.
 */
package jp.velsaren.apps;

import static jp.velsaren.engine.ShadowNativeMainModule.TOUCH_DOWN;
import static jp.velsaren.engine.ShadowNativeMainModule.TOUCH_MOVED;
import static jp.velsaren.engine.ShadowNativeMainModule.TOUCH_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;

import jp.velsaren.engine.ShadowNativeMainModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GL thread's calls into the renderer, and touches on the GL view. */
@RunWith(RobolectricTestRunner.class)
public class MoobRendererTest {

	private Moob moob;

	@Before
	public void startMoob() {
		moob = MoobLaunch.start().get();
	}

	/**
	 * Dispatches a single-pointer MotionEvent at (x, y) on the GL view and returns whether the
	 * view handled it.
	 */
	private static boolean touch(int action, float x, float y) {
		return MoobRenderer.mParent.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void surfaceCreatedInitsTheEngineThenHandsItTheSoundPlayer() {
		AudioManager audio = (AudioManager) moob.getSystemService(Context.AUDIO_SERVICE);
		// Voice-call volume is lowered to 1 first, so the test can see surface creation raise it
		// to the stream's maximum.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);

		MoobLaunch.createSurface();
		MoobGLSurface.mRenderer.onDrawFrame(null);

		assertEquals("jp.velsaren.apps.denaist6", ShadowNativeMainModule.packageName);
		assertEquals(moob.getApplicationInfo().sourceDir, ShadowNativeMainModule.apkPath);
		assertEquals(1, ShadowNativeMainModule.versionCode);
		assertEquals("1.0", ShadowNativeMainModule.versionName);
		assertTrue(ShadowNativeMainModule.obbPath.endsWith("/Android/obb/jp.velsaren.apps.denaist6/"));
		assertSame(MoobRenderer.mParent.mSoundPlayer, ShadowNativeMainModule.soundPlayer);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
				audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(MoobRenderer.mParent.getWidth(), ShadowNativeMainModule.width);
		assertEquals(MoobRenderer.mParent.getHeight(), ShadowNativeMainModule.height);
		assertEquals(1, ShadowNativeMainModule.framesDrawn);
	}

	@Test
	public void nothingReachesTheEngineBeforeInit() {
		// A size change, a draw and a touch all come before onSurfaceCreated. None may reach the
		// engine, yet the touch is still reported as handled.
		MoobGLSurface.mRenderer.onSurfaceChanged(null, 320, 480);
		MoobGLSurface.mRenderer.onDrawFrame(null);
		assertTrue(touch(MotionEvent.ACTION_DOWN, 1, 2));

		assertFalse(ShadowNativeMainModule.initialized);
		assertEquals(0, ShadowNativeMainModule.width);
		assertEquals(0, ShadowNativeMainModule.framesDrawn);
		assertTrue(ShadowNativeMainModule.touches.isEmpty());
	}

	@Test
	public void touchesReachTheEngineWithIntCoordinates() {
		MoobLaunch.createSurface();
		// Coordinates are cut to int, not rounded: 10.7 becomes 10 and 21.9 becomes 21.
		touch(MotionEvent.ACTION_DOWN, 10.7f, 20.2f);
		touch(MotionEvent.ACTION_MOVE, 11.5f, 21.9f);
		// The second pointer's POINTER_DOWN and the OUTSIDE event produce no engine touch, while
		// CANCEL is sent like UP. Six dispatches therefore give four events.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 60);
		touch(MotionEvent.ACTION_OUTSIDE, 70, 80);
		touch(MotionEvent.ACTION_UP, 12, 22);
		touch(MotionEvent.ACTION_CANCEL, 13, 23);

		assertEquals(4, ShadowNativeMainModule.touches.size());
		assertArrayEquals(new int[] { TOUCH_DOWN, 10, 20 }, ShadowNativeMainModule.touches.get(0));
		assertArrayEquals(new int[] { TOUCH_MOVED, 11, 21 }, ShadowNativeMainModule.touches.get(1));
		assertArrayEquals(new int[] { TOUCH_UP, 12, 22 }, ShadowNativeMainModule.touches.get(2));
		assertArrayEquals(new int[] { TOUCH_UP, 13, 23 }, ShadowNativeMainModule.touches.get(3));
	}
}
