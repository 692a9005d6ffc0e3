/*
 * Plays, loops, stops and pauses sounds through SoundPlayer's static calls after a Moob launch and
 * surface creation. Results are checked on the per-channel MediaPlayer array and the SoundPool
 * that SoundPlayer keeps in private static fields, which are read by reflection. As these tests
 * use it, playSound takes a channel, sound id, volume, loop count and a flag allowing the
 * short-effect pool. A loop count of 0 means looping.
 */
package jp.velsaren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.velsaren.apps.denaist6.R;
import jp.velsaren.engine.ShadowNativeMainModule;
import jp.velsaren.util.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The engine's calls into SoundPlayer once the surface is created. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

	/**
	 * The sound id loadSound gives for se_ok.wav; with the pool flag set, it plays R.raw.se_ok.
	 */
	private static final int SE_OK = 78;

	private AudioManager audio;

	@Before
	public void startMoob() {
		// Gives every MediaPlayer source a 1000 ms duration with no preparation delay, so
		// playSound can start playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Moob moob = MoobLaunch.start().get();
		MoobLaunch.createSurface();
		audio = (AudioManager) moob.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Reads a channel's MediaPlayer from SoundPlayer's private static m_BgmPlayers array.
	 */
	private static MediaPlayer player(int channel) {
		MediaPlayer[] players = ReflectionHelpers.getStaticField(SoundPlayer.class, "m_BgmPlayers");
		return players[channel];
	}

	@Test
	public void channelZeroPlaysAsAVoiceCallOthersAsMusicLoopingWhenTheLoopCountIsZero() throws Exception {
		// Channel 0 goes to the voice-call stream at the given volume and loops because its count
		// is 0. Channel 1, with count 1, goes to music and plays once.
		SoundPlayer.playSound(0, 2, 0.5f, 0, false);
		SoundPlayer.playSound(1, 3, 1.0f, 1, false);

		assertTrue(SoundPlayer.isPlaying(0));
		assertTrue(player(0).isLooping());
		assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(player(0)).getTheAudioStreamType());
		assertEquals(0.5f, shadowOf(player(0)).getLeftVolume(), 0);
		assertTrue(SoundPlayer.isPlaying(1));
		assertFalse(player(1).isLooping());
		assertEquals(AudioManager.STREAM_MUSIC, shadowOf(player(1)).getTheAudioStreamType());
	}

	@Test
	public void stopLoopAndVolumeOfAChannel() throws Exception {
		SoundPlayer.playSound(1, 3, 1.0f, 1, false);
		// setLoop follows the same rule as playSound: 0 turns looping on and 2 turns it off.
		SoundPlayer.setLoop(1, 0);
		assertTrue(player(1).isLooping());
		SoundPlayer.setLoop(1, 2);
		assertFalse(player(1).isLooping());
		SoundPlayer.setVolume(1, 0.25f);
		assertEquals(0.25f, shadowOf(player(1)).getRightVolume(), 0);
		SoundPlayer.stopSound(1);
		assertFalse(SoundPlayer.isPlaying(1));
	}

	@Test
	public void silentAndVibrateModesSkipChannelsOtherThanZero() throws Exception {
		// Silent and vibrate ringer modes both skip channels 1 and 2, while channel 0 still plays
		// in silent mode.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		SoundPlayer.playSound(1, 2, 1.0f, 0, false);
		SoundPlayer.playSound(0, 2, 1.0f, 0, false);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		SoundPlayer.playSound(2, 2, 1.0f, 0, false);

		assertFalse(SoundPlayer.isPlaying(1));
		assertFalse(SoundPlayer.isPlaying(2));
		assertTrue(SoundPlayer.isPlaying(0));
	}

	@Test
	public void shortEffectsGoThroughTheSoundPoolOnlyWhenSure() throws Exception {
		SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "m_soundPool");
		// Only SE_OK with the pool flag goes to the SoundPool, leaving channel 3's MediaPlayer
		// idle. The same id without the flag, or another id with it, plays on a MediaPlayer.
		SoundPlayer.playSound(3, SE_OK, 1.0f, 1, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.se_ok));
		assertFalse(SoundPlayer.isPlaying(3));

		SoundPlayer.playSound(4, SE_OK, 1.0f, 1, false);
		SoundPlayer.playSound(5, 2, 1.0f, 1, true);
		assertTrue(SoundPlayer.isPlaying(4));
		assertTrue(SoundPlayer.isPlaying(5));
	}

	@Test
	@Config(shadows = ShadowStoppingSoundPool.class)
	public void stopSoundStopsALoopingShortEffectOnItsChannel() throws Exception {
		ShadowStoppingSoundPool pool = Shadow.extract(ReflectionHelpers.getStaticField(SoundPlayer.class, "m_soundPool"));
		// A loop count of 0 becomes SoundPool loop -1, which repeats until stopped. stopSound on
		// channel 3 then stops the pool stream with id 1.
		SoundPlayer.playSound(3, SE_OK, 1.0f, 0, true);
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.se_ok).get(0).loop);
		SoundPlayer.stopSound(3);
		assertEquals(Arrays.asList(1), pool.stopped);
	}

	/** Keeps the streams that SoundPool.stop is asked to stop; Robolectric's own shadow keeps none. */
	@Implements(SoundPool.class)
	public static class ShadowStoppingSoundPool extends ShadowSoundPool {
		/**
		 * Stream ids in the order that stop was called.
		 */
		final List<Integer> stopped = new ArrayList<>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	public void aNegativeChannelOrSoundIdPlaysNothing() throws Exception {
		// A negative channel or sound id is ignored, so none of channels 0 to 15 is playing
		// afterwards.
		SoundPlayer.playSound(-1, 2, 1.0f, 0, false);
		SoundPlayer.playSound(1, -1, 1.0f, 0, false);
		for (int channel = 0; channel < 16; channel++) {
			assertFalse(SoundPlayer.isPlaying(channel));
		}
	}

	@Test
	public void pauseAndResumeOnlyThePlayingChannels() throws Exception {
		SoundPlayer.playSound(0, 2, 1.0f, 0, false);
		SoundPlayer.playSound(1, 3, 1.0f, 0, false);
		// Channel 1 is stopped before Pause, so Resume must restart only channel 0.
		SoundPlayer.stopSound(1);

		SoundPlayer.Pause();
		assertFalse(SoundPlayer.isPlaying(0));
		SoundPlayer.Resume();
		assertTrue(SoundPlayer.isPlaying(0));
		assertFalse(SoundPlayer.isPlaying(1));
	}

	@Test
	public void loadSoundGivesTheSoundIdOfAFileUnderResRawOrMinusOne() {
		SoundPlayer player = ShadowNativeMainModule.soundPlayer;
		// se_ok.wav maps to 78 and botan_b02.wav to 0, while a name with no file under res/raw
		// gives -1.
		assertEquals(SE_OK, player.loadSound("se_ok.wav"));
		assertEquals(0, player.loadSound("botan_b02.wav"));
		assertEquals(-1, player.loadSound("missing.wav"));
	}

	@Test
	public void setCallVolumeMax() {
		// Volume is dropped to 1 first so that the raise to the stream maximum can be seen.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
		ShadowNativeMainModule.soundPlayer.setCallVolumeMax();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
				audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
	}
}
