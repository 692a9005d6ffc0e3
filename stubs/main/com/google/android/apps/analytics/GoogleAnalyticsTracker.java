package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's tracker, which no registry serves. It keeps what it is
 * given in memory and sends nothing.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();

	private final List<String> pageViews = new ArrayList<String>();
	private int dispatchCount;
	private boolean sessionStopped;

	public static GoogleAnalyticsTracker getInstance() {
		return sInstance;
	}

	public synchronized void trackPageView(String pageUrl) {
		pageViews.add(pageUrl);
	}

	/** Would send the tracked page views; here it only counts the call. */
	public synchronized boolean dispatch() {
		dispatchCount++;
		return false;
	}

	public synchronized void stopSession() {
		sessionStopped = true;
	}

	public synchronized List<String> getPageViews() {
		return new ArrayList<String>(pageViews);
	}

	public synchronized int getDispatchCount() {
		return dispatchCount;
	}

	public synchronized boolean isSessionStopped() {
		return sessionStopped;
	}
}
