/*
 * Screen height and dp-to-pixel conversion for layout code that needs pixel sizes.
 */
package com.valletra.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes.
 */
public class MyTools {

	/**
	 * Height of the screen in pixels.
	 */
	public int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * dp to pixels, rounded: 5dp at density 3 gives 15.
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 1dp at density 1.5 gives 2 rather than 1.
		return (int) (dpValue * scale + 0.5f);
	}
}
