/*
 * Launches Moob, creates the GL surface, presses Back and confirms the exit dialog. It then checks
 * that Moob finishes, that the shared MoobGLSurface.timer is cancelled, and that the next
 * onDrawFrame exits the engine instead of drawing.
 */
package jp.velsaren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import java.util.TimerTask;

import jp.velsaren.engine.ShadowNativeMainModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Alone in its class: exiting cancels the shared frame timer for the rest of the process. */
@RunWith(RobolectricTestRunner.class)
public class MoobExitTest {

	@Test
	public void yesOnTheExitDialogExitsTheEngineOnTheNextFrameAndFinishes() {
		Moob moob = MoobLaunch.start().get();
		MoobLaunch.createSurface();
		moob.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(moob.isFinishing());
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, which shows the
		// timer was cancelled and not just left idle.
		assertThrows(IllegalStateException.class, () -> MoobGLSurface.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
		// The exit takes effect on the next frame, so this draw must mark the engine exited while
		// framesDrawn stays 0.
		MoobGLSurface.mRenderer.onDrawFrame(null);
		assertTrue(ShadowNativeMainModule.exited);
		assertEquals(0, ShadowNativeMainModule.framesDrawn);
	}
}
