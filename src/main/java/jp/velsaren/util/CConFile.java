package jp.velsaren.util;

import android.content.Context;

/**
 * Keeps the context through which the engine reaches the app's files.
 */
public class CConFile {

	private static Context m_Context;

	public static void Initialize(Context context) {
		m_Context = context;
	}
}
