/*
 * Keeps at most one floating lyrics view on the screen through static state. createBigWindow
 * builds and adds the view only when none is held, and removeBigWindow takes it off and clears
 * every static reference to it. Both reach the screen through one cached WindowManager.
 */
package com.valletra.windowshow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * Adds the floating lyrics window to the screen and takes it off again.
 */
public class MyWindowManager {

	private static FloatWindowBigView bigWindow;
	/**
	 * Built once and kept after a removal, so each later window reuses the same type, format,
	 * flags and size.
	 */
	private static LayoutParams bigWindowParams;
	private static WindowManager mWindowManager;

	/**
	 * 创建悬浮窗; a window already on the screen is kept.
	 */
	public static void createBigWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		// A second call while the window is shown, for example a repeated service start, adds
		// nothing.
		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(context);
			if (bigWindowParams == null) {
				bigWindowParams = new LayoutParams();
				// From API 26 TYPE_PHONE is not accepted for app overlays, so
				// TYPE_APPLICATION_OVERLAY is used there.
				if (Build.VERSION.SDK_INT >= 26) {
					bigWindowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					bigWindowParams.type = LayoutParams.TYPE_PHONE;
				}
				bigWindowParams.format = PixelFormat.RGBA_8888;
				// Not focusable, so key input and the soft keyboard stay with whatever is
				// underneath.
				bigWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
				bigWindowParams.gravity = Gravity.TOP;
				bigWindowParams.width = LayoutParams.MATCH_PARENT;
				bigWindowParams.height = LayoutParams.WRAP_CONTENT;
			}
			windowManager.addView(bigWindow, bigWindowParams);
		}
	}

	/**
	 * 移除悬浮窗 and forget its views, so that nothing updates them any more.
	 */
	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(bigWindow);
			bigWindow = null;
			FloatWindowBigView.floatWindowBigView = null;
			FloatWindowBigView.windowlrc_playbar_play = null;
		}
	}

	// The same WindowManager removes the window that added it.
	private static WindowManager getWindowManager(Context context) {
		// Cached from the first context passed in; the contexts of later calls are not used to
		// fetch it.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
