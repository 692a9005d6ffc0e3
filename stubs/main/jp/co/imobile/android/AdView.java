package jp.co.imobile.android;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's view: a plain, empty view that fetches and shows no ads.
 */
public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	/** Would start fetching ads; the stand-in has none to fetch. */
	public void start() {
	}
}
