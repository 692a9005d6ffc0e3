/*
 * Plays sounds on 16 numbered channels, each backed by its own MediaPlayer; registered SmartSounds
 * are routed through one shared SoundPool instead. The constructor builds the channel arrays and
 * fills the path-to-ID map. init must then be called with a Context before playSound, because it
 * creates the SoundPool and registers the SmartSounds in it. Most state is static, so another
 * constructor call replaces the channel players for every caller. m_isSmartSound records which
 * backend each channel last used, and stop, loop, volume and isPlaying check it before touching
 * the MediaPlayer.
 */
package jp.velsaren.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import jp.velsaren.apps.SoundDefine;

public class SoundPlayer {

    private static Context m_Context;
    private static SoundPool m_soundPool;
    /**
     * Instance map from a relative sound path to its sound ID; SoundDefine fills it and only
     * loadSound reads it.
     */
    private HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
    /**
     * Maps a sound ID to the SoundPool sample ID loaded in init.
     */
    private static HashMap<Integer,Integer> mSmartSounds;
    private static MediaPlayer m_BgmPlayers[];
    /**
     * Pause sets this for each channel it pauses and Resume clears it, so Resume never starts a
     * channel that was already stopped.
     */
    private static boolean m_isPlaying[];
	private static boolean m_isSmartSound[];
	/**
	 * Holds the last SoundPool stream per channel so stopSound can halt a looping SmartSound.
	 */
	private static int m_smartStreamIds[];
 	private final static int MAX_CHANNEL = 16;

 	public SoundPlayer() {

 		mSmartSounds = new HashMap<Integer, Integer>();

 		m_BgmPlayers = new MediaPlayer[MAX_CHANNEL];
 		m_isPlaying = new boolean[MAX_CHANNEL];
 		m_isSmartSound = new boolean[MAX_CHANNEL];
 		m_smartStreamIds = new int[MAX_CHANNEL];
 		for (int i = 0; i < MAX_CHANNEL; i++) {
 			m_BgmPlayers[i] = new MediaPlayer();

 			if (i == 0) {
 				// チャンネル 0 は通話ストリームで再生する
 				m_BgmPlayers[i].setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
 			} else {
 				m_BgmPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
 			}
        }

 		SoundDefine.setSoundIds(mSoundIds);
	}

	static public void unloadSound(int id) {
	}

	public void init(Context context){

		m_Context = context;
        // Allows up to 5 SoundPool streams at once on the music stream.
        m_soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        SoundDefine.setSmartSounds(mSmartSounds,m_soundPool,m_Context);

        // 初期音量を通話の最大にする
        AudioManager audioManager = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 changes the volume without showing any volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

	}

	static public void playSound(int chanNum, int id, float aVolume, int aLoopCnt, boolean bSureSE) throws Exception, IOException {

		// A negative channel or ID means no sound. An ID whose SND_NUM_LIST entry is negative has
		// no resource and is skipped as well.
		if(chanNum < 0 || id < 0){
			return;
		}

        if(SoundDefine.SND_NUM_LIST[id] < 0){
        	return;
        }

        // チャンネル 0 以外はマナーモード時に再生しない
        if( chanNum != 0 ){
         	AudioManager audioManager = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
        	int mode = audioManager.getRingerMode();
        	switch (mode) {
	    		case AudioManager.RINGER_MODE_SILENT:
	    		case AudioManager.RINGER_MODE_VIBRATE:
	    			//マナーモード
	    			return;
	    		default:
	    			break;
        	}
        }

        // SmartSound に登録済みの SE は SoundPool で再生する
    	Integer value = mSmartSounds.get(id);
    	// Takes the SoundPool path only when the ID is a registered SmartSound and bSureSE is
    	// true. A loop count of 0 means loop forever: SoundPool gets -1 and MediaPlayer gets
    	// setLooping(true); any other count plays once.
    	if(value != null && bSureSE ) {
    		m_smartStreamIds[chanNum] = m_soundPool.play(value,	aVolume, aVolume, 1, (aLoopCnt == 0)?-1:0, 1.0f);
    		m_isSmartSound[chanNum] = true;
    	}else{
 			// Resets and re-prepares the channel's player on every call, so a new sound replaces
 			// whatever that channel held. Preparation errors are only logged, and start is still
 			// attempted.
 			prepareResFile(m_BgmPlayers[chanNum], SoundDefine.SND_NUM_LIST[id]);

 			if (m_BgmPlayers[chanNum] != null) {
 				m_BgmPlayers[chanNum].setVolume(aVolume, aVolume);
 				if (aLoopCnt == 0){
 					m_BgmPlayers[chanNum].setLooping(true);
 				}
 				m_BgmPlayers[chanNum].start();
 			}
 			m_isSmartSound[chanNum] = false;
    	}
	}

	static public void stopSound(int chanNum){

		// SoundPool の SE はループ再生中なら止めないと鳴り続ける
		if (m_isSmartSound[chanNum]) {
			m_soundPool.stop(m_smartStreamIds[chanNum]);
		}
		// SmartSound channels return here, so only MediaPlayer channels reach the isPlaying check
		// and stop.
		if (m_BgmPlayers[chanNum] == null || m_isSmartSound[chanNum]) {
			return;
		}

		if (m_BgmPlayers[chanNum].isPlaying()) {
			try {
				// After stop the player must be prepared again, which playSound does through
				// prepareResFile.
				m_BgmPlayers[chanNum].stop();
			} catch (Exception e) {
				Log.e("SoundPlayer", "stop error:" + e.getMessage(), e);
			}
		}
	}

	static public boolean isPlaying(int chanNum) {
		if (m_BgmPlayers[chanNum] == null || m_isSmartSound[chanNum]) {
			return false;
		} else {
			return m_BgmPlayers[chanNum].isPlaying();
		}
	}

	static public void setLoop(int chanNum, int nLoop) {
		if (m_BgmPlayers[chanNum] == null || m_isSmartSound[chanNum]) {
			return;
		}
		// nLoop 0 loops, matching playSound's loop-count rule.
		m_BgmPlayers[chanNum].setLooping(nLoop == 0);
	}

	static public void setVolume(int chanNum, float volume){
		if (m_BgmPlayers[chanNum] == null || m_isSmartSound[chanNum]) {
			return;
		}
		m_BgmPlayers[chanNum].setVolume(volume, volume);
	}

	public void setCallVolumeMax() {
		// 通話音量を最大にする
		AudioManager audioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
	}

	/**
	 * Records which channels were playing. For example, if channels 0 and 3 are playing, only
	 * m_isPlaying[0] and m_isPlaying[3] become true, and Resume restarts just those two.
	 */
	static public void Pause(){
		for(int i=0;i<MAX_CHANNEL;i++) {
			m_isPlaying[i] = false;
			if (m_BgmPlayers[i]!=null && m_BgmPlayers[i].isPlaying()) {
				m_BgmPlayers[i].pause();
				m_isPlaying[i] = true;
			}
		}
	}

	static public void Resume(){
		for(int i=0;i<MAX_CHANNEL;i++) {
			if (m_BgmPlayers[i]!=null && m_isPlaying[i]) {
				m_BgmPlayers[i].start();
				m_isPlaying[i] = false;
			}
		}
	}

	/**
	 * Opens the raw resource, resets the player and prepares it synchronously. The descriptor is
	 * closed in finally whether or not preparation succeeds.
	 */
	private static void prepareResFile(MediaPlayer mediaPlayer,int resid){
		 AssetFileDescriptor afd = m_Context.getResources().openRawResourceFd(resid);

		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getDeclaredLength());
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			// Don't die if the resource can't be read
			Log.e("SoundPlayer",
					"Unable to play audio queue due to exception: "+ e.getMessage(), e);
		} catch (IllegalStateException e) {
			// Don't die if the resource can't be read
			Log.e("SoundPlayer",
					"Unable to play audio queue due to exception: "+ e.getMessage(), e);
		} catch (IOException e) {
			// Don't die if the resource can't be read
			Log.e("SoundPlayer",
					"Unable to play audio queue due to exception: "+ e.getMessage(), e);
		} catch (Throwable t){
			// Don't die for any other reason	
		} finally {
			try {
				afd.close();
			} catch (IOException e) {
				Log.e("SoundPlayer", "close error:" + e.getMessage(), e);
			}
		}
	 }


	/**
	 * Compares each key with path; returns the matching ID, or -1 when the path is not registered.
	 */
	public int loadSound(String path){
		//相対パスでの登録
		Iterator<String> iterator = mSoundIds.keySet().iterator();
		int id = -1;
		while(iterator.hasNext()) {
			String key=iterator.next();
			if(path.equals(key)){
				id = mSoundIds.get(key);
				break;
			}
		}
		return id;
	}
}
