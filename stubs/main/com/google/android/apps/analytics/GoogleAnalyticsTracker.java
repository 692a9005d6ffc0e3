package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's tracker, which no registry serves. It keeps the page views
 * it is given in memory and sends nothing.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();

	private final List<String> pageViews = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return sInstance;
	}

	public synchronized void trackPageView(String pageUrl) {
		pageViews.add(pageUrl);
	}

	/** Would send the tracked page views; the stand-in sends nothing. */
	public void dispatch() {
	}

	/** Would end the tracking session; the stand-in has no session to end. */
	public void stopSession() {
	}

	public synchronized List<String> getPageViews() {
		return new ArrayList<String>(pageViews);
	}
}
