/*
 * Runs Android speech recognition in Japanese and reduces each result to a yes, no or other code
 * for native code. activateRecognize posts a listening request through the supplied Handler, and
 * the recognizer then calls back into this listener. onResults joins all candidate strings, tests
 * them against the yes list and then the no list, and passes the chosen code to
 * nativePassRecognizeResult. Of the errors, only network failures are forwarded, as
 * VOICE_ERROR_NETWORK; the rest send nothing, so native code gets no reply for them.
 */
package jp.velsaren.apps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

import jp.velsaren.nativemodule.NativeMainModule;

//音声認識処理を担うクラス
public class VoiceRecognize implements RecognitionListener{
    public static final int REQUEST_CODE = 0;
	
	//インスタンス参照
    private Moob m_Moob = null;
    
    private Handler mHandler = null;

    public VoiceRecognize(Moob moob, Handler aHandler)
    {
    	m_Moob = moob;
    	mHandler = aHandler;
        // SpeechRecognizerのインスタンス生成
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(m_Moob);
        // This object receives every recognizer callback, so onResults and onError below are the
        // only paths back to native code.
        mSpeechRecognizer.setRecognitionListener(this);
    }
    
    //ネイティブ側へ渡す認識結果
    public static int VOICE_RESULT_OTHER = 0;
    /**
     * Codes sent through nativePassRecognizeResult; 0 also covers speech that matched neither
     * list.
     */
    public static int VOICE_RESULT_HAI = 1;
    public static int VOICE_RESULT_IIE = 2;
    public static int VOICE_ERROR_NETWORK = 3;
    
    //音声認識器
    private SpeechRecognizer mSpeechRecognizer;
    //「はい」解析用文字列
    private String[] yesStringList = {
        "はい", "うん", "そうだね", "ある", "ああ", "もちろん", "大丈夫",
        "わかった", "ありがとう", "了解", "ＯＫ", "ＹＥＳ", "帰れる", "食べれる",
        "思う", "したい", "休める", "おやすみ", "頑張ってる", "疲れている", "眠れた",
        "かわいい","欲しい","気になる","嬉しい","入ろう","お風呂","いえす"
    };    
    //「いいえ」解析用文字列
    private String[] noStringList = {
        "いいえ", "ごめん", "無理", "むずかしい", "あんまり", "えー", "いや",
        "いやだ", "どうかな", "そうでも", "駄目", "わからない", "別に", "ＮＯ",
        "帰れない", "食べれない", "思わない", "したくない", "休めない", "待ってて", "頑張ってない",
        "疲れてない", "眠れなかった", "かわいくない", "いらない", "気にならない", "嬉しくない","入りたくない",
        "ご飯","のう","のお","おう","なう","なお","のー"
    };
	
	//認識起動
	public void activateRecognize() {
		if (! SpeechRecognizer.isRecognitionAvailable(m_Moob)) {
            Log.e("onClick()", "音声認識が使えません。");
    	}

        // startListening runs on the Handler's thread rather than the caller's; the intent asks
        // for free-form recognition in ja-JP.
        mHandler.post(new Runnable(){
            public void run() {
                // 音声認識の記述
        		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, m_Moob.getPackageName());

        		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ja-JP");

                mSpeechRecognizer.startListening(intent);
            }
        });	    	
	}
	
	//以下、RecognitionListener実装
    @Override
    public void onBeginningOfSpeech() { }
    @Override
    public void onBufferReceived(byte[] buffer) { }
    @Override
    public void onEndOfSpeech() { }
    @Override
    public void onError(int error) {

        String LOGTAG = "onError";
        switch (error) {
        case SpeechRecognizer.ERROR_AUDIO:
            break;
        case SpeechRecognizer.ERROR_CLIENT:
            break;
        case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
            break;
        case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            Log.e(LOGTAG, "network timeout");
            // Both network cases send the same code 3, so native code cannot tell a timeout from
            // other network errors.
            NativeMainModule.nativePassRecognizeResult(VOICE_ERROR_NETWORK);
            break;
        case SpeechRecognizer.ERROR_NETWORK:
            Log.e(LOGTAG, "network error");
            NativeMainModule.nativePassRecognizeResult(VOICE_ERROR_NETWORK);
            break;
        case SpeechRecognizer.ERROR_NO_MATCH:
            Log.d(LOGTAG, "no match Text data");
            break;
        case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
            break;
        case SpeechRecognizer.ERROR_SERVER:
            break;
        case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
            Log.d(LOGTAG, "no input?");
            break;
        case SpeechRecognizer.ERROR_TOO_MANY_REQUESTS:
            break;
        }
    }
    @Override
    public void onEvent(int eventType, Bundle params) { }
    @Override
    public void onPartialResults(Bundle partialResults) { }
    @Override
    public void onReadyForSpeech(Bundle params) { }
    @Override
    public void onResults(Bundle results) {
        int voiceResultNum = VOICE_RESULT_OTHER;

        //結果取得の組み立て
        String resultsString = "";
        // Candidates are joined with no separator, e.g. ["いいえ", "はい"] gives "いいえはい", which matches
        // the yes list.
        ArrayList<String> rlst =
            results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        for (int i = 0; i < rlst.size(); i++) {
            resultsString += rlst.get(i);
        }

        //「はい」指定解析
        if (VOICE_RESULT_OTHER == voiceResultNum) {
            // Yes is checked first and wins on any substring hit, so "はい、無理" gives 1 even though
            // it also holds a no word; matching is exact, so half-width "OK" does not match the
            // full-width entry.
            for (int i = 0; i < yesStringList.length; i++) {
                if (resultsString.contains(yesStringList[i])) {
                    voiceResultNum = VOICE_RESULT_HAI;
                    break;
                }
            }
        }
        //「いいえ」指定解析
        if (VOICE_RESULT_OTHER == voiceResultNum) {
            // Reached only when no yes word matched; an empty result list leaves the code at 0.
            for (int i = 0; i < noStringList.length; i++) {
                if (resultsString.contains(noStringList[i])) {
                    voiceResultNum = VOICE_RESULT_IIE;
                    break;
                }
            }
        }

        // Sent for every successful result, including 0 when neither list matched.
        NativeMainModule.nativePassRecognizeResult(voiceResultNum);
    }
    
    @Override
    public void onRmsChanged(float rmsdB) { }
    
}
