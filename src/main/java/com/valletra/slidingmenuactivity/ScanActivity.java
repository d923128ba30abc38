/*
 * Rescans the device's music when the button is tapped, rebuilds the song database and shows
 * progress on screen. The tap handler starts a worker thread that refills MyApplication's shared
 * musiclist and saves its size, then empties the musicDao table and inserts every song. The worker
 * never touches views and sends handler messages instead. Message 0 hides the button and spins the
 * icon, 1 shows each inserted song's name, and 2 stops the spin, shows the total and turns the
 * button into a close button.
 */
package com.valletra.slidingmenuactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.SharePreferenceManage;

import java.sql.SQLException;
import java.util.List;

public class ScanActivity extends LeftBarBaseActivity {
	MyApplication myApplication = MyApplication.getInstance();
	FrameLayout slidingmenu_scan_button;
	ImageView slidingmenu_redscan;
	TextView slidingmenu_scan_textview;
	TextView slidingmenu_scan_textview_finish;
	TextView slidingmenu_title;
	FrameLayout slidingmenu_scanfile_bg;
	RotateAnimation rotateAnimation;
    
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may change views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				slidingmenu_scan_button.setVisibility(View.GONE);
				slidingmenu_redscan.startAnimation(rotateAnimation);
				break;
			case 1:
				slidingmenu_scan_textview.setVisibility(View.VISIBLE);
				// arg1 carries the song index, but only obj, the song name, is shown.
				slidingmenu_scan_textview.setText(msg.obj + "");
				break;
			case 2:
				slidingmenu_scan_button.setVisibility(View.VISIBLE);
				slidingmenu_redscan.clearAnimation();
				// The count is read when this message is handled, after every insert has been
				// attempted.
				slidingmenu_scan_textview.setText(getResources().getString(
						R.string.change_ok)
						+ getString(R.string.gong)
						+ myApplication.musiclist.size()
						+ getString(R.string.countsongs));
				slidingmenu_scan_textview_finish.setText(getString(R.string.ok));
				// Setting this listener is what re-enables the button, which now closes the page
				// instead of scanning again.
				slidingmenu_scan_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayoutView(R.layout.slidingmenuactivity_scan);
		setLeftBatTiitle(getString(R.string.scan));
		myApplication.checkContentProviderChange();
		slidingmenu_scan_textview_finish = (TextView) findViewById(R.id.slidingmenu_scan_textview_finish);
		slidingmenu_redscan = (ImageView) findViewById(R.id.slidingmenu_redscan);
		slidingmenu_scan_textview = (TextView) findViewById(R.id.slidingmenu_scan_textview);
		slidingmenu_scan_button = (FrameLayout) findViewById(R.id.slidingmenu_scan_button);
		// This class's own slidingmenu_title field shadows the base one, so the view is looked up
		// again here.
		slidingmenu_title = (TextView) findViewById(R.id.slidingmenu_title);
		slidingmenu_scanfile_bg = (FrameLayout) findViewById(R.id.slidingmenu_scanfile_bg);
		
		slidingmenu_title.setText(R.string.scan);
		
		// One full turn around the view's centre every 500 ms, at constant speed, repeating until
		// case 2 clears it.
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		
		slidingmenu_scan_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public synchronized void onClick(View arg0) {
				// One scan at a time: the finish case sets the button's next action.
				slidingmenu_scan_button.setOnClickListener(null);
				new Thread(new Runnable() {
					@Override
					public void run() {					
						// Blocking work runs off the UI thread. Every view change is posted back
						// through the handler.
						// Refilled in place: the Songs tab keeps drawing this same list.
						List<Music> scanned = myApplication.getMultiDatas(getApplicationContext());
						myApplication.musiclist.clear();
						myApplication.musiclist.addAll(scanned);
						SharePreferenceManage.Save_musiccount(getApplicationContext(), myApplication.musiclist.size());
						
						// Sent only after the first scan and the list refill finish, so the
						// spinner starts once that work is done.
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
						
						myApplication.addlrc();
						
						try {
							// Empties the table so the loop below recreates it without leftover
							// rows.
							MyApplication.musicDao.deleteBuilder().delete();
							myApplication.getMultiDatas(getApplicationContext());
							for (int i = 0; i < myApplication.musiclist.size(); i++) {
								Music m = myApplication.musiclist.get(i);
								MyApplication.musicDao.create(m);
								
								Message msg1 = new Message();
								msg1.what = 1;
								msg1.arg1 = i;
								msg1.obj = m.getName();
								handler.sendMessage(msg1);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						Message msg2 = new Message();
						msg2.what = 2;
						handler.sendMessage(msg2);
					}
					
				}).start();
			}
		});
	}
}
