/*
 * Shows a loading screen that syncs the stored song table with the music list read through
 * MyApplication, then opens MainActivity after a delay and an ad. onCreate compares a saved
 * first-start flag and song count with the fresh list. When the app has run before and the counts
 * match, it goes straight to startMainActivity; otherwise a worker thread rebuilds the table. The
 * worker sends each inserted song name, then a completion message, to the handler, which updates
 * the views on the main thread. jump sets the first-start flag, so the rebuild runs on each launch
 * until MainActivity is reached.
 */
package com.valletra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.mobcells.CellsMsg;
import com.mobcells.MobCells;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.SharePreferenceManage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launch APP
 * 
 */
public class StartActivity extends Activity {
	List<Music> musiclist = new ArrayList<Music>();
	MyApplication myApplication;
	TextView changeing_music, startactivity_musicname;

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * worker in FirstStartApp are handled there. A what of 1 carries a song name to display; a
	 * what of 2 publishes the rebuilt list as the application's current list and moves on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startactivity_musicname.setText("" + msg.obj);
				break;
			case 2:
				myApplication.currentlist = musiclist;
				startMainActivity();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AdManager.init(this, "YOUR_ADMOB_AD_UNIT_ID", 60);
		MobCells.init(this, "YOUR_MOBCELLS_APP_KEY");
		setContentView(R.layout.activity_start);
		myApplication = MyApplication.getInstance();
		myApplication.updateWidget(this);
		musiclist = myApplication.getMultiDatas(StartActivity.this);
		changeing_music = (TextView) findViewById(R.id.changeing_music);
		startactivity_musicname = (TextView) findViewById(R.id.startactivity_musicname);
		System.gc();

		boolean hasStarted = SharePreferenceManage
				.Load_FirstStart(getApplicationContext());// 程序是否已经启动过
		int musiccount = SharePreferenceManage.Load_musiccount(getApplicationContext());// 保存的音乐个数
		// A count mismatch is the only change detected here, so swapping one song for another with
		// the same total keeps the stored table as it is.
		if (hasStarted) {
			if (musiclist.size() != musiccount) {
				changeData();
			} else {
				startMainActivity();
			}
		} else {
			new Thread(new Runnable() {

				public void run() {
					SharePreferenceManage.Save_musiccount(getApplicationContext(),
							musiclist.size());
					FirstStartApp();
				}
			}).start();

		}
	}

	/**
	 * 当更换音乐的时候，Sqlite中的数据也需要进行重新调整
	 */
	private void changeData() {
		// Same steps as the first-launch branch in onCreate. The count is saved before the rebuild
		// starts.
		new Thread(new Runnable() {

			public void run() {
				SharePreferenceManage.Save_musiccount(getApplicationContext(),
						musiclist.size());
				FirstStartApp();
			}
		}).start();
	}

	/**
	 * First start APP
	 */
	private void FirstStartApp() {
		myApplication.addlrc();
		try {
			// Every row is cleared before inserting, so the table mirrors musiclist. If this
			// delete throws, the insert loop is skipped but the completion message below is still
			// sent.
			MyApplication.musicDao.deleteBuilder().delete();
			// View changes have to run on the UI thread. The name label becomes visible and the
			// status label hides while names stream in.
			runOnUiThread(new Runnable() {

				public void run() {
					startactivity_musicname.setVisibility(View.VISIBLE);
					changeing_music.setVisibility(View.GONE);
				}
			});
			for (int i = 0; i < musiclist.size(); i++) {
				Music music = musiclist.get(i);
				// A failed insert drops only that song; its name is still reported and the loop
				// goes on.
				try {
					MyApplication.musicDao.create(music);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = i;
				msg.obj = music.getName();
				handler.sendMessage(msg);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// Sent after both a full rebuild and a failed delete, so the loading screen moves on in
		// either case.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	public void startMainActivity() {
		changeing_music.setVisibility(View.VISIBLE);
		changeing_music.setText(R.string.change_ok);

		// Waits for the "loadingtime" config value in milliseconds, with "2500" passed as the
		// default. The value must parse as an int or parseInt throws. After the wait the ad is
		// shown, and its callback calls jump whatever the status code is.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				AdManager.showAd(StartActivity.this, new AdManager.AdShowListener() {

					public void showFinish(int statusCode) {
						jump();
					}
				});
			}
		}, Integer.parseInt(CellsMsg.getConfig(this, "loadingtime", "2500")));

	}

	private void jump() {
		startActivity(new Intent(this, MainActivity.class));
		// The app is marked as started only once MainActivity is launched, so hasStarted is true
		// on the next run.
		SharePreferenceManage.Save_FirstStart(getApplicationContext());
		finish();
	}

	/**
	 * Left empty, so Back does nothing on this screen during the rebuild or the ad delay.
	 */
	@Override
	public void onBackPressed() {
	}
}
