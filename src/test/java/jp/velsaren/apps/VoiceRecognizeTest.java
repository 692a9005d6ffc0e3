/*
 * Starts recognition through MoobGLSurface.activateRecognize, then drives Robolectric's latest
 * SpeechRecognizer with results and errors. It reads the codes the engine shadow records in
 * recognizeResults, and also checks both choices of Moob's cancel dialog. A fresh Moob is started
 * before each test.
 */
package jp.velsaren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import jp.velsaren.engine.ShadowNativeMainModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizeTest {

	private Moob moob;

	@Before
	public void startMoob() {
		moob = MoobLaunch.start().get();
	}

	private static ShadowSpeechRecognizer recognizer() {
		return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	/**
	 * Starts listening and returns the recognizer intent. Idling first lets work posted to the
	 * main looper run before the intent is read.
	 */
	private static Intent listen() {
		MoobGLSurface.activateRecognize();
		ShadowLooper.idleMainLooper();
		return recognizer().getLastRecognizerIntent();
	}

	private static void hear(String... candidates) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(candidates)));
		recognizer().triggerOnResults(results);
	}

	@Test
	public void aResultSendsYesNoOrOther() {
		Intent intent = listen();
		assertEquals("ja-JP", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		// A phrase with a yes word gives 1, one with a no word gives 2, and anything else gives 0.
		hear("はい、もちろん");
		hear("それは無理");
		hear("こんにちは");
		assertEquals(Arrays.asList(1, 2, 0), ShadowNativeMainModule.recognizeResults);
	}

	@Test
	public void aNoWordLikeAYesWordAnyCandidateAndAnEmptyResult() {
		listen();
		// したくない gives 2, a yes word in the second candidate still gives 1, and an empty candidate
		// list gives 0.
		hear("したくない");
		hear("えっと", "うん");
		hear();
		assertEquals(Arrays.asList(2, 1, 0), ShadowNativeMainModule.recognizeResults);
	}

	@Test
	public void onlyNetworkErrorsReachTheEngine() {
		listen();
		// Both network errors send 3, while no-match and speech timeout send nothing.
		recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
		recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK_TIMEOUT);
		recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		recognizer().triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
		assertEquals(Arrays.asList(3, 3), ShadowNativeMainModule.recognizeResults);
	}

	@Test
	public void theCancelDialogRestartsListeningOrGoesToTheTitle() {
		Intent first = listen();
		// The positive button restarts listening with a new intent. With screen kind 2, the
		// negative button sets the kind to 1.
		moob.recognizeCancelDlg();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNotSame(first, recognizer().getLastRecognizerIntent());

		ShadowNativeMainModule.screenKind = 2;
		moob.recognizeCancelDlg();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowNativeMainModule.screenKind);
	}
}
