/*
 * Rebuilds the home-screen widget layout on each broadcast it receives and pushes it to every
 * instance through updateAppWidget with this provider's ComponentName. The return area always
 * opens StartActivity. If the notice service's static instance exists, the three buttons send
 * broadcasts carrying a ButtonId, and the two update actions also fill in the current song and a
 * play or pause icon. Otherwise all three buttons open StartActivity and the process is killed one
 * second later. onUpdate only logs and calls super, because onReceive already handles the update
 * action.
 */
package com.valletra.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import audio.mp3.mp3player.R;

import com.valletra.activity.StartActivity;
import com.valletra.application.MyApplication;
import com.valletra.service.XmusicNoticeService;

public class MusicWidgets extends AppWidgetProvider {
	/**
	 * Taken once at construction; supplies the mediaPlayer and music read in onReceive.
	 */
	MyApplication myApplication;
	/**
	 * Runs the delayed process kill on the thread that built this receiver.
	 */
	Handler handler = new Handler();

	public MusicWidgets() {
		super();
		myApplication = MyApplication.getInstance();
	}

	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	public void onReceive(final Context context, Intent intent) {
		// After the base dispatch, the views are rebuilt whatever the action is.
		super.onReceive(context, intent);

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.basewidgets);

		Intent iMusicPlayer = new Intent();
		iMusicPlayer.setClass(context, StartActivity.class);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for StartActivity
		// across broadcasts.
		PendingIntent piMusicPlayer = PendingIntent.getActivity(context, 0,
				iMusicPlayer, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.notification_return, piMusicPlayer);

		// Whether the service's static instance is set decides how the buttons are wired.
		if (XmusicNoticeService.xmusicNoticeService != null) {
			// One Intent is reused with three ButtonId values. The distinct request codes (NEXT, TOP,
			// PALYORPAUSE) keep three separate PendingIntents; with equal codes, FLAG_UPDATE_CURRENT would
			// give all buttons the last extra.
			Intent buttonIntent = new Intent("hahahahhahaha");
			buttonIntent.putExtra("ButtonId", XmusicNoticeService.NEXT);
			PendingIntent intent_next = PendingIntent.getBroadcast(context, XmusicNoticeService.NEXT,
					buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.notification_nextmusic,
					intent_next);

			buttonIntent.putExtra("ButtonId", XmusicNoticeService.TOP);
			PendingIntent intent_prev = PendingIntent.getBroadcast(context, XmusicNoticeService.TOP,
					buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.notification_topmusic,
					intent_prev);

			buttonIntent.putExtra("ButtonId", XmusicNoticeService.PALYORPAUSE); // 传入intent数据
			PendingIntent intent_playorpause = PendingIntent.getBroadcast(
					context, XmusicNoticeService.PALYORPAUSE, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.notification_playorstop,
					intent_playorpause); // 匹配按钮

			// Song text and play icon are filled in for the app's own update and the system's
			// widget update. Other broadcasts push the layout with its default text and icon.
			if ("action_update_widget".equals(intent
					.getAction()) || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
				// Song text needs both a player and a current song; otherwise the layout's default
				// text stays.
				if ((myApplication.mediaPlayer != null)
						&& (myApplication.music != null)) {
					views.setTextViewText(R.id.notification_musicmessage,
							myApplication.music.getSinger() + "-"
									+ myApplication.music.getName());
				}
				// The icon reflects isPlaying at this broadcast: pause while playing, play when
				// stopped or when there is no player.
				if (myApplication.mediaPlayer != null
						&& myApplication.mediaPlayer.isPlaying()) {
					views.setImageViewResource(R.id.notification_playorstop,
							R.drawable.notification_pause);
				} else {
					views.setImageViewResource(R.id.notification_playorstop,
							R.drawable.notification_play);
				}
			}

		} else {
			views.setOnClickPendingIntent(R.id.notification_nextmusic,
					piMusicPlayer);
			views.setOnClickPendingIntent(R.id.notification_topmusic,
					piMusicPlayer);
			views.setOnClickPendingIntent(R.id.notification_playorstop,
					piMusicPlayer);
			// no service running: end the process shortly after updating the widget
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					myApplication = null;
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, 1000);

		}

		// An update by ComponentName replaces the views of every placed instance at once.
		ComponentName widget = new ComponentName(context, MusicWidgets.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		widgetManager.updateAppWidget(widget, views);
	}

	/**
	 * Logs only; the update action still reaches onReceive, which builds the views.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		Log.d("DEBUG", "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}
}
