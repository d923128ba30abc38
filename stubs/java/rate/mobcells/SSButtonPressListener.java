// Stand-in for the rate prompt SDK's button listener.
package rate.mobcells;

import android.app.Dialog;

public interface SSButtonPressListener {
	void onPress(Dialog dialog);
}
