/*
 * Keeps an ongoing notification with previous, next, close and play/pause buttons plus the current
 * song's singer and title, and turns taps on those buttons into calls on the application object.
 * onCreate registers two receivers, one for button taps and one for song-change broadcasts.
 * onStart builds the RemoteViews and the notification and posts it under id 0. The song-change
 * receiver then edits those same RemoteViews and reposts that notification. The notification
 * manager, views, notification and button receiver are static, so down() can cancel from anywhere
 * once onCreate has run.
 */
package com.valletra.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;

public class XmusicNoticeService extends Service{

	//自定义RemoteViews中Button的ID
			public static final int TOP = 1;
			/**
			 * These ids serve both as PendingIntent request codes and as the extra that the button
			 * receiver switches on.
			 */
			public static final int NEXT = 2;
			public static final int CLOSE = 3;
			public static final int PALYORPAUSE = 4;
			//按钮集合
			public static RemoteViews mRemoteViews;
			TextView notification_musicmessage;
			//权当一个标记
			public static final String INTENT_BUTTONID_TAG = "ButtonId";
			//通知管理者
			public static NotificationManager mNotificationManager;
			public static Notification notification;
			//按钮广播接收者
			public static ButtonBroadcastReceiver bReceiver;
			MyApplication myApplication;
			
			public static XmusicNoticeService xmusicNoticeService = null; 
			
			public MusicMessageBroadCast messageBroadCast;		//广播接受，改变音乐显示信息
			
			@Override
			public IBinder onBind(Intent intent) {
				return null;
			}
			
			@Override
			public void onCreate()
			{
				super.onCreate();
				xmusicNoticeService = this;
				myApplication = MyApplication.getInstance();		
				bReceiver = new ButtonBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter();
				// The button intents built in onStart use this same custom action, which is what
				// routes a tap to ButtonBroadcastReceiver.
				intentFilter.addAction("hahahahhahaha");
				registerAppReceiver(bReceiver, intentFilter);
				messageBroadCast = new MusicMessageBroadCast();
				IntentFilter intentFilter_message = new IntentFilter();
				intentFilter_message.addAction("com.static.message.action.broadcase.xmusicplay");
				registerAppReceiver(messageBroadCast, intentFilter_message);
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			}
			
			private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
			{
				// From API 33 receivers are registered as not exported, so only broadcasts from
				// this app reach them; older releases use the plain overload.
				if (Build.VERSION.SDK_INT >= 33) {
					this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					this.registerReceiver(receiver, filter);
				}
			}
			
			/**
			 * Runs on every start: a new RemoteViews replaces the static one, so song text set
			 * earlier is not carried over until the next song-change broadcast.
			 */
			@Override
			public void onStart(Intent intent, int startId)
			{
				super.onStart(intent, startId);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
				mRemoteViews = new RemoteViews(getPackageName(), R.layout.basewidgets);
				
				// On Gingerbread or older the button layout is hidden.
				if(myApplication.SystemVersion <= Build.VERSION_CODES.GINGERBREAD)
				{
					mRemoteViews.setViewVisibility(R.id.basewidgets_layout, View.GONE);
				}
				else {
					mRemoteViews.setViewVisibility(R.id.basewidgets_layout, View.VISIBLE);
					
				}
				// One intent is reused for all four buttons. Each PendingIntent gets its own
				// request code, so they stay distinct, and FLAG_UPDATE_CURRENT keeps each button's
				// own id extra. For example, tapping next sends request code 2 with ButtonId 2,
				// and the receiver calls nextMusic_topMusic(true).
				Intent buttonIntent = new Intent("hahahahhahaha");
				buttonIntent.setPackage(getPackageName());
				buttonIntent.putExtra(INTENT_BUTTONID_TAG, TOP);
				PendingIntent intent_prev = PendingIntent.getBroadcast(this, TOP, buttonIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.notification_topmusic, intent_prev);
				
				buttonIntent.putExtra(INTENT_BUTTONID_TAG, NEXT);
				PendingIntent intent_next = PendingIntent.getBroadcast(this, NEXT, buttonIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.notification_nextmusic, intent_next);
				
				buttonIntent.putExtra(INTENT_BUTTONID_TAG, CLOSE);
				PendingIntent intent_close = PendingIntent.getBroadcast(this, CLOSE, buttonIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);	
				mRemoteViews.setOnClickPendingIntent(R.id.notification_close, intent_close);
				
				buttonIntent.putExtra(INTENT_BUTTONID_TAG, PALYORPAUSE);
				PendingIntent intent_playorpause = PendingIntent.getBroadcast(this, PALYORPAUSE, buttonIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);	
				mRemoteViews.setOnClickPendingIntent(R.id.notification_playorstop, intent_playorpause);	

				mBuilder.setContent(mRemoteViews)
				.setWhen(System.currentTimeMillis())
				.setTicker(getString(R.string.app_name))
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true)
				.setSmallIcon(R.drawable.app_icon_big);
				
				notification = mBuilder.build();
				notification.flags = Notification.FLAG_ONGOING_EVENT;  //打开flag，不然用户点击后通知消失
				// Tapping the body of the notification opens MainActivity.
				notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
						new Intent(getApplicationContext(),MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);					
				// The song-change receiver reposts under this same id 0 to update the text in
				// place.
				mNotificationManager.notify(0,notification);			
			}
			@Override
		    public void onDestroy() 
		    {		      
		      super.onDestroy();
		      // Releases both receivers registered in onCreate; the posted notification stays up
		      // until down() cancels it.
		      unregisterReceiver(bReceiver);
		      unregisterReceiver(messageBroadCast);
		    }
			public PendingIntent getDefalutIntent(int flags)
			{
				// Wraps an empty intent with request code 1 and the given flags.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
				return pendingIntent;
			}
			/**
			 * Cancels every notification of this app, not only id 0, and does nothing until
			 * onCreate has set the manager.
			 */
			public static void down() {
				if(mNotificationManager != null)
				{
					mNotificationManager.cancelAll();
				}
			}
		//广播监听按钮点击事件
			public class ButtonBroadcastReceiver extends BroadcastReceiver {
				@Override
				public void onReceive(Context context, Intent intent)
				{				
					if(intent.getAction().equals("hahahahhahaha"))
					{
								//通过传递过来的ButtonId参数区分按钮
								int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
							
								//具体区分按钮操作
								switch (buttonId) {
								// TOP and NEXT share one application call and differ only by its
								// boolean. An intent without the id extra reads as 0 and falls to
								// default, which does nothing.
								case TOP:
									myApplication.nextMusic_topMusic(false);
									break;
								case NEXT:
									myApplication.nextMusic_topMusic(true);
									break;
								case CLOSE:
									myApplication.CloseApp(getApplicationContext(), MainActivity.mainActivity);
									break;
								case PALYORPAUSE:
									myApplication.PlayOrPause();
									break;
								default:
									break;
								}
					}	
				}
			}

			//主要是刷新UI的
			class MusicMessageBroadCast extends BroadcastReceiver{
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals("com.static.message.action.broadcase.xmusicplay"))
					{
						Object extra = intent.getSerializableExtra("message");
						// The song arrives as a Serializable extra. Anything that is not a Music
						// is ignored, as is an update that arrives before onStart has built the
						// views.
						if (!(extra instanceof Music) || mRemoteViews == null) {
							return;
						}
						Music music = (Music) extra;
						// Joins singer and name with a dash, then reposts the stored notification
						// so the new text appears.
						mRemoteViews.setTextViewText(R.id.notification_musicmessage, music.getSinger()+"-"+music.getName());
						mNotificationManager.notify(0,notification);	
					}
				}
				
			}
}
