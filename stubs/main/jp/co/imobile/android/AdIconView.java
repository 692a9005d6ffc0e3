package jp.co.imobile.android;

import android.content.Context;

/**
 * Stand-in for the ad service's icon ad strip: a plain AdView that shows no ads.
 */
public class AdIconView extends AdView {

	private AdIconView(Context context) {
		super(context);
	}

	public static AdIconView create(Context context, int mediaId, int spotId, int iconCount, AdIconViewParams params) {
		return new AdIconView(context);
	}
}
