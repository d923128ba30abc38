// Stand-in for the rate prompt SDK: shows the same plain dialog as RateDialog.
package rate.mobcells;

import android.app.Activity;

public class Rate {

	public static void showRateDialog(Activity activity, boolean flag,
			SSButtonPressListener rateListener, SSButtonPressListener laterListener,
			SSButtonPressListener otherListener) {
		RateDialog.showRateDialog(activity, flag, rateListener, laterListener, otherListener);
	}
}
