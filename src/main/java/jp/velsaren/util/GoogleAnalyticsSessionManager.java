package jp.velsaren.util;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Ends the analytics tracker's session when no activity that uses it is left.
 */
public class GoogleAnalyticsSessionManager {

	private static GoogleAnalyticsSessionManager sInstance;

	public static synchronized GoogleAnalyticsSessionManager getInstance() {
		if (sInstance == null) {
			sInstance = new GoogleAnalyticsSessionManager();
		}
		return sInstance;
	}

	/**
	 * Called as an activity ends. Moob is the app's one activity, so none is left after it.
	 */
	public synchronized void decrementActivityCount() {
		GoogleAnalyticsTracker.getInstance().stopSession();
	}
}
