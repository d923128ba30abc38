/*
 * Ties the floating lyrics window to this service's life: each start command asks MyWindowManager
 * to show it, which does nothing when it is already shown, and destruction takes it off the
 * screen.
 */
package com.valletra.windowshow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 桌面歌词悬浮窗服务: puts the big window on the screen while it runs.
 */
public class FloatWindowService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 显示悬浮窗
		MyWindowManager.createBigWindow(getApplicationContext());
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除悬浮窗
		MyWindowManager.removeBigWindow(getApplicationContext());
	}
}
