/*
 * Keeps the screen on or lets it sleep by setting or clearing FLAG_KEEP_SCREEN_ON on the
 * activity's window. invalid sets the flag and valid clears it, so normal sleep returns only after
 * valid is called.
 */
package jp.velsaren.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowSleep {

	//スリープ状態になるのを防止
	public static void invalid(Activity act){
		//スリープ状態にならないようにする
		Window w = act.getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	//スリープ状態になるのを有効化
	public static void valid(Activity act){
		//スリープ状態になれるようにする
		Window w = act.getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
