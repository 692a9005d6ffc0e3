/*
 * Exercises Moob's activity behaviour through a controller from MoobLaunch.start. It covers the
 * layout of the GL view and ad strip, the network check, the Back and volume keys, and pause and
 * resume of engine, sound and frame timer. It also covers the proximity sensor, the screen-on
 * flag, ad visibility and sharing. Engine state such as screenKind and gallery is set on the
 * engine shadow before a key press, and results are read from that shadow, the window flags,
 * AudioManager or Robolectric shadows. After static calls such as removeAdView, tests idle the
 * main looper before looking at views.
 */
package jp.velsaren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.co.imobile.android.AdView;
import jp.velsaren.engine.ShadowNativeMainModule;
import jp.velsaren.util.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MoobTest {

	/**
	 * Kept so that a test can pause and resume the same activity it launched.
	 */
	private ActivityController<Moob> controller;
	private Moob moob;

	@Before
	public void startMoob() {
		controller = MoobLaunch.start();
		moob = controller.get();
	}


	/**
	 * Sends only the key-down through onKeyDown and returns whether Moob consumed it.
	 */
	private boolean press(int keyCode) {
		return moob.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private boolean keepsScreenOn() {
		return (moob.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private int volume(int stream) {
		return ((AudioManager) moob.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(stream);
	}

	/**
	 * Moob's root layout is the first child of the content frame; its child 1 is the ad view.
	 */
	private ViewGroup layout() {
		return (ViewGroup) ((ViewGroup) moob.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp-mdpi")
	public void launchFitsTheGlViewToThe640x960BasisCentredWithTheAdStripAtTheBottom() {
		FrameLayout.LayoutParams gl = (FrameLayout.LayoutParams) MoobRenderer.mParent.getLayoutParams();
		assertEquals(720, gl.width);
		assertEquals(1080, gl.height);
		assertEquals(100, gl.topMargin);
		assertEquals(100, gl.bottomMargin);
		assertEquals(0, gl.leftMargin);

		AdView ad = (AdView) layout().getChildAt(1);
		FrameLayout.LayoutParams strip = (FrameLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(720, strip.width);
		assertEquals(150, strip.height);
		assertEquals(Gravity.BOTTOM, strip.gravity);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void isActiveNetworkOnlyForAConnectedNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected network gives true, while a disconnected network and no active network both
		// give false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Moob.isActiveNetwork());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Moob.isActiveNetwork());

		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Moob.isActiveNetwork());
	}

	@Test
	public void backOnEachScreenKind() {
		// Back on screen kind 3 is not consumed and leaves the kind as it is. Kinds 0, 2 and 4 are
		// not consumed either, but each sets the kind to 1, and none of them shows a dialog.
		ShadowNativeMainModule.screenKind = 3;
		assertFalse(press(KeyEvent.KEYCODE_BACK));
		assertEquals(3, ShadowNativeMainModule.screenKind);

		for (int kind : new int[] { 0, 2, 4 }) {
			ShadowNativeMainModule.screenKind = kind;
			assertFalse(press(KeyEvent.KEYCODE_BACK));
			assertEquals(1, ShadowNativeMainModule.screenKind);
		}
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backOnTheTitleAsksBeforeExitingAndNoDoesNothing() {
		// After a fresh launch with the surface created, Back is consumed and asks for
		// confirmation. Choosing No must close the dialog, keep Moob running and let the next
		// frame draw normally.
		MoobLaunch.createSurface();
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ゲームを終了しますか？", shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		MoobGLSurface.mRenderer.onDrawFrame(null);
		assertFalse(dialog.isShowing());
		assertFalse(moob.isFinishing());
		assertFalse(ShadowNativeMainModule.exited);
		assertEquals(1, ShadowNativeMainModule.framesDrawn);
	}

	@Test
	public void volumeKeysChangeTheVoiceCallStreamOutsideTheGalleryAndMusicInIt() {
		// Outside the gallery, each key moves the voice-call stream one step from 2: down to 1 or
		// up to 3. With gallery set to 1, the music stream moves from 5 to 4 or 6 instead.
		assertTrue(pressFromCall2AndMusic5(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, volume(AudioManager.STREAM_VOICE_CALL));
		assertTrue(pressFromCall2AndMusic5(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(3, volume(AudioManager.STREAM_VOICE_CALL));

		ShadowNativeMainModule.gallery = 1;
		pressFromCall2AndMusic5(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, volume(AudioManager.STREAM_MUSIC));
		pressFromCall2AndMusic5(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, volume(AudioManager.STREAM_MUSIC));
	}

	// The two streams start apart, since the shadow sets every stream from the one it adjusts.
	private boolean pressFromCall2AndMusic5(int keyCode) {
		AudioManager audio = (AudioManager) moob.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		return press(keyCode);
	}

	@Test
	public void pauseStopsTheEngineSoundAndTimerAndResumeBringsThemBack() throws Exception {
		// Gives every media source a 1000 ms duration with no preparation delay, so the shadow
		// MediaPlayer can start playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MoobLaunch.createSurface();
		SoundPlayer.playSound(1, 2, 1.0f, 0, false);
		int pageViews = GoogleAnalyticsTracker.getInstance().getPageViews().size();

		// Pause must clear keep-screen-on, pause the engine once, stop channel 1 playing and set
		// the frame timer to null. Resume must restore all of these and log one page view named
		// Moob.
		controller.pause();
		assertFalse(keepsScreenOn());
		assertEquals(1, ShadowNativeMainModule.pauseCount);
		assertFalse(SoundPlayer.isPlaying(1));
		assertEquals(null, MoobGLSurface.timer);

		controller.resume();
		ShadowLooper.idleMainLooper();
		assertTrue(keepsScreenOn());
		assertEquals(pageViews + 1, GoogleAnalyticsTracker.getInstance().getPageViews().size());
		assertEquals("Moob", GoogleAnalyticsTracker.getInstance().getPageViews().get(pageViews));
		assertTrue(SoundPlayer.isPlaying(1));
		assertTrue(MoobGLSurface.timer != null);

		// A second Moob made while this one is paused gets a frame timer again.
		controller.pause();
		MoobLaunch.start();
		assertTrue(MoobGLSurface.timer != null);
	}

	@Test
	public void proximityReadingsReachTheEngineWhenThereIsASensor() {
		// No proximity sensor exists at launch. After one is added, a pause-resume cycle is needed
		// before Moob is registered as its listener.
		assertFalse(Moob.isEnableProximity());

		SensorManager sensors = (SensorManager) moob.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).addSensor(proximity);
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(Moob.isEnableProximity());
		assertTrue(shadowOf(sensors).hasListener(moob, proximity));

		// A reading of 4.9 reaches the engine cut to int 4, and a later pause unregisters the
		// listener.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 4.9f }).build());
		assertEquals(Integer.valueOf(4), ShadowNativeMainModule.proximityValues.get(0));

		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(moob, proximity));
	}

	@Test
	public void adStripHidesAndShows() {
		// Hiding only sets the ad view GONE, so the same child reference is still valid for the
		// check after showing it again.
		View ad = layout().getChildAt(1);
		Moob.removeAdView();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, ad.getVisibility());
		Moob.addAdView();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void windowSleepCanBeLetAndStopped() {
		// validWindowSleep clears the keep-screen-on flag and invalidWindowSleep sets it again.
		Moob.validWindowSleep();
		ShadowLooper.idleMainLooper();
		assertFalse(keepsScreenOn());
		Moob.invalidWindowSleep();
		ShadowLooper.idleMainLooper();
		assertTrue(keepsScreenOn());
	}

	@Test
	public void shareOpensTheTwitterPageWithTheTextEncoded() {
		// The text is form-encoded as UTF-8: each Japanese character becomes percent-escaped
		// bytes, the space becomes + and & becomes %26.
		MoobGLSurface.showDialogTwitter("はい & yes");
		Intent intent = shadowOf(moob).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://twitter.com/share?text=%E3%81%AF%E3%81%84+%26+yes", intent.getDataString());
	}
}
