// Stand-in for the rate prompt SDK: a plain dialog asking to rate; nothing is opened or sent.
package rate.mobcells;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import audio.mp3.mp3player.R;

public class RateDialog {

	/**
	 * The positive button calls rateListener, the negative one laterListener; either closes the
	 * dialog. The flag and the third listener of the SDK are not used here.
	 */
	public static void showRateDialog(Activity activity, boolean flag,
			final SSButtonPressListener rateListener,
			final SSButtonPressListener laterListener,
			SSButtonPressListener otherListener) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.stubs_rate_title)
				.setMessage(R.string.stubs_rate_message)
				.setPositiveButton(R.string.stubs_rate_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						press(rateListener, dialog);
					}
				})
				.setNegativeButton(R.string.stubs_rate_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						press(laterListener, dialog);
					}
				})
				.show();
	}

	private static void press(SSButtonPressListener listener, DialogInterface dialog) {
		dialog.dismiss();
		if (listener != null) {
			listener.onPress((Dialog) dialog);
		}
	}
}
