// Stand-in for the app's ad wrapper: no ad is loaded or shown, the listener goes on at once.
package com.valletra.activity;

import android.app.Activity;

public class AdManager {

	public interface AdShowListener {
		void showFinish(int statusCode);
	}

	public static void init(Activity activity, String adUnitId, int interval) {
	}

	/**
	 * Hands straight on to the listener, as when no ad is to be shown.
	 */
	public static void showAd(Activity activity, AdShowListener listener) {
		listener.showFinish(0);
	}
}
