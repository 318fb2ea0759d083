// Stand-in for the ad service's banner view, which is not rebuilt here: an empty View that
// shows no ad. It holds only the members MainActivity calls.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * The size and ad unit id are ignored here, unlike the library's AdView, which uses them when
	 * loading ads.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Asks the ad service for nothing: no ad is fetched or shown. */
	public void loadAd(AdRequest request) {
	}
}
