// Stand-in for the MobCells ad SDK's online config: no config is fetched.
package com.mobcells;

import android.content.Context;

public class CellsMsg {

	/**
	 * Answers the default it is given.
	 */
	public static String getConfig(Context context, String key, String defaultValue) {
		return defaultValue;
	}
}
