package jp.co.imobile.android;

import android.content.Context;

/**
 * Stand-in for the ad service's icon ad settings: keeps the icon size it is given.
 */
public class AdIconViewParams {

	private int iconSize;

	public AdIconViewParams(Context context) {
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}
}
