// Stand-in for the MobCells ad SDK: no ad is shown, nothing is sent.
package com.mobcells;

import android.app.Activity;
import android.content.Context;

public class MobCells {

	public static void init(Context context, String appKey) {
	}

	public static void onResume(Activity activity, CellsView cellsView) {
	}

	public static void onPause(Activity activity) {
	}
}
