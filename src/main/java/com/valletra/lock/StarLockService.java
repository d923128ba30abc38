/*
 * Ties the lock screen to screen state and feeds it data. onCreate builds image options and a
 * reusable intent for LockMainActivity, then registers three receivers. Screen-off disables the
 * keyguard, finishes any current lock screen and starts a new one; a time broadcast writes the
 * clock and date text; a song broadcast writes the title, singer and album art. Every write goes
 * through the static LockMainActivity.lockMainActivity and is skipped when it is null. The service
 * returns START_STICKY and restarts itself in onDestroy unless MainActivity.lockservice_iscolse is
 * set.
 */
package com.valletra.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import audio.mp3.mp3player.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valletra.activity.MainActivity;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.AnimateFirstDisplayListener;
import com.valletra.common.Common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StarLockService extends Service {
	MyApplication myApplication;
	public static StarLockService service = null;
	DisplayImageOptions options;
	private Intent startintent;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = MyApplication.getInstance();
		// Uses the same default icon as LockMainActivity, and adds RoundedBitmapDisplayer, so art
		// delivered by song broadcasts is drawn rounded, while art the activity loads on resume
		// has no displayer set.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defalut_ablums_icon)
				// 加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.defalut_ablums_icon)
				// 图片为空时显示的图片
				.showImageOnFail(R.drawable.defalut_ablums_icon)
				// 图片无法加载显示的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(9999)).build();
		// Built once and reused on every screen-off. FLAG_ACTIVITY_NEW_TASK is required to start
		// an activity from a Service context.
		startintent = new Intent(StarLockService.this, LockMainActivity.class);
		startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		initregister();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers are unregistered before any restart, so the restarted service's onCreate
		// registers them again.
		unregisterComponent();
		// Restarts the service unless the main activity's flag says the lock service was switched
		// off.
		if (!MainActivity.lockservice_iscolse) {
			Intent lockserviceintent = new Intent(StarLockService.this,
					StarLockService.class);
			startService(lockserviceintent);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY;
	}

	public void initregister() {
		// 监听关屏幕的广播
		IntentFilter mScreenOffFilter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);

		// 监听静态消息的广播
		IntentFilter messagestatic = new IntentFilter();
		messagestatic
				.addAction("com.static.message.action.broadcase.xmusicplay");
		registerReceiver(staticmessageBroadcast, messagestatic);

		// 时间广播
		IntentFilter lockintentFilter = new IntentFilter();
		lockintentFilter.addAction("com.locktime.action.broadcase.xmusicplay");
		registerReceiver(locktimereceiver, lockintentFilter);

		// 动态消息
		IntentFilter messagedynamic = new IntentFilter();
		messagedynamic
				.addAction("com.dynamic.message.action.broadcase.xmusicplay");

	}

	public void unregisterComponent() {
		if (mScreenOffReceiver != null) {
			unregisterReceiver(mScreenOffReceiver);
		}
		if (staticmessageBroadcast != null) {
			unregisterReceiver(staticmessageBroadcast);
		}
		if (locktimereceiver != null) {
			unregisterReceiver(locktimereceiver);
		}

	}

	@SuppressWarnings("deprecation")
	private BroadcastReceiver locktimereceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.locktime.action.broadcase.xmusicplay")) {
				// Formats date and time as one string and splits it at '#'. Text after the last
				// '#' goes to lock_time (for example "14:07"), and text before it goes to
				// lock_date.
				String time = new SimpleDateFormat("dd/MM MMM"+"#"+"HH:mm").format((new Date()));
				if (LockMainActivity.lockMainActivity != null) {
					LockMainActivity.lockMainActivity.lock_time.setText(time.substring(time.lastIndexOf("#")+1, time.length())
							+ "");
					LockMainActivity.lockMainActivity.lock_date.setText(time.substring(0, time.lastIndexOf("#")) + "");
				}
			}
		}
	};

	private BroadcastReceiver staticmessageBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.static.message.action.broadcase.xmusicplay")) {
				// The song arrives as a Serializable extra under "message". A missing extra gives
				// null, and the update is skipped.
				Music music = (Music) intent.getSerializableExtra("message");
				if (music != null && LockMainActivity.lockMainActivity != null) {
					LockMainActivity.lockMainActivity.lockmainactivity_music
							.setText(music.getName() + "");
					LockMainActivity.lockMainActivity.lockmainactivity_singer
							.setText(music.getSinger() + "");
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader
							.displayImage(
									"file://"
											+ Common.getAlbumArt(
													getApplicationContext(),
													music
															.getAblumsid()),
									LockMainActivity.lockMainActivity.lock_ablums,
									options, animateFirstListener);

				}

			}
		}
	};

	/**
	 * 监听屏幕点亮广播
	 */
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
					|| intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// Disables the keyguard through MyApplication's keyguardLock, so this lock screen
				// is shown in place of the system one.
				myApplication.keyguardLock.disableKeyguard(); // 非安全锁定

				// 销毁之前的锁屏界面
				if (LockMainActivity.lockMainActivity != null) {
					LockMainActivity.lockMainActivity.finish();
				}
				StarLockService.this.startActivity(startintent);
			}

		}
	};

}
