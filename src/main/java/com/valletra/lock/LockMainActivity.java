/*
 * Shows a music lock screen with the current song title, singer, album art, clock text and a
 * scrolling lyric view, plus previous, next, play-pause and favourite controls that delegate to
 * MyApplication. onCreate wires the views and listeners. onResume refreshes the song info and
 * calls LoadLrc, whose background thread searches AppConstant.MKDIRLRC for the song's lyric file.
 * The thread posts the result to handler, which loads the lyric view and starts LrcProgress, a
 * single polling thread that scrolls lyrics while playback runs. The static lockMainActivity lets
 * StarLockService update or finish this screen, and the user closes it by sliding
 * ScrollLockVerticalView, because Back is consumed.
 */
package com.valletra.lock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.AnimateFirstDisplayListener;
import com.valletra.common.AppConstant;
import com.valletra.common.Common;
import com.valletra.common.SkinManage;
import com.valletra.lrc.LyricView;
import com.valletra.lrc.MyLyricView;
import com.valletra.view.ScrollLockVerticalView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LockMainActivity extends Activity {
	/**
	 * Static handle that StarLockService's receivers read to update text or finish the screen; it
	 * is null when no lock screen is alive.
	 */
	public static LockMainActivity lockMainActivity = null;
	/**
	 * Text size that initLrc passes to setSIZEWORD each time it reloads the lyric view.
	 */
	public int LyricViewTextSize = 30;
	/**
	 * SearchFiles fills this with absolute paths ending in "\n". It is locked on its own monitor
	 * because both LoadLrc calls can have search threads running at once.
	 */
	public List<String> fileList = new ArrayList<String>();
	private ScrollLockVerticalView mLockView;
	private ImageView lock_openlock_imageview;
	public LinearLayout lockmainactivity_allwindows;
	public TextView lock_date, lock_time, lockmainactivity_music,
			lockmainactivity_singer;
	public ImageView button_palyorpause, lock_ablums, lock_imageview_animation,
			lock_love;
	ImageView button_next, button_top;
	MyApplication myApplication;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	public MyLyricView lock_lrcview;
	public static boolean IsneedFinish = false;// 是否需要销毁锁屏界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lockmainactivity);
		// Set before views and listeners so that service broadcasts reach this instance. A
		// previous screen still being destroyed is overwritten here, which is why onDestroy checks
		// identity before clearing it.
		lockMainActivity = this;
		myApplication = MyApplication.getInstance();
		findview();
		initUniverualImageLoader();// 加载图片设置
		setListener();
		mLockView = (ScrollLockVerticalView) findViewById(R.id.FxView);
		mLockView.setImageView(lock_openlock_imageview);
		// Sliding the lock image open finishes the activity, and onDestroy then stops lyric
		// polling.
		mLockView.setOnOpenLockListener(new ScrollLockVerticalView.OnOpenLockListener() {
			@Override
			public void onOpenTheLock() {
				finish();
			}
		});
		// music is null until a song exists, and LoadLrc's search depends on it.
		if (myApplication.music != null) {
			LoadLrc();
		}
		myApplication.IsMylove();
		// Pulses the unlock hint between full and 10% opacity in reverse mode: 999 repeats after
		// the first pass give 1000 passes of 800 ms, about 800 seconds in all.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setDuration(800);
		alphaAnimation.setRepeatCount(999);
		alphaAnimation.setRepeatMode(Animation.REVERSE);

		lock_openlock_imageview.startAnimation(alphaAnimation);

	}

	private void initUniverualImageLoader() {

		// Uses one default icon for loading, an empty URI and failure, so lock_ablums shows it
		// whenever no album art file can be displayed. Images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defalut_ablums_icon)
				// 加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.defalut_ablums_icon)
				// 图片为空时显示的图片
				.showImageOnFail(R.drawable.defalut_ablums_icon)
				// 图片无法加载显示的图片
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	private void setListener() {

		// 我的最爱
		lock_love.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the current song to favourites through Common.
				Common.addMyLove(getApplicationContext(),
						myApplication.music);
			}
		});

		button_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false moves to the previous track; the next-button listener passes true.
				myApplication.nextMusic_topMusic(false);
			}
		});
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApplication.nextMusic_topMusic(true);
			}
		});
		button_palyorpause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApplication.PlayOrPause();
			}
		});

	}

	private void findview() {
		lockmainactivity_allwindows = (LinearLayout) findViewById(R.id.lockmainactivity_allwindows);
		lock_imageview_animation = (ImageView) findViewById(R.id.lock_imageview_animation);
		lock_openlock_imageview = (ImageView) findViewById(R.id.lock_openlock_imageview);

		lock_love = (ImageView) findViewById(R.id.lock_love);
		lock_ablums = (ImageView) findViewById(R.id.lock_ablums);

		button_top = (ImageView) findViewById(R.id.button_top);
		button_next = (ImageView) findViewById(R.id.button_next);

		lock_date = (TextView) findViewById(R.id.lock_date);
		lock_time = (TextView) findViewById(R.id.lock_time);
		button_palyorpause = (ImageView) findViewById(R.id.button_palyorpause);
		lockmainactivity_music = (TextView) findViewById(R.id.lockmainactivity_music);
		lockmainactivity_singer = (TextView) findViewById(R.id.lockmainactivity_singer);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume, so returning to the lock screen re-reads the song info and starts
		// another lyric search.
		readMusicstaticMessage();
		myApplication.PlayOrPauseLockIcon();
		SkinManage.LoadSkin(lockMainActivity);
	}

	/**
	 * 读取音乐的基本静态信息
	 */
	public void readMusicstaticMessage() {
		if (myApplication.music != null) {
			LoadLrc();
			Music music = myApplication.music;
			lockmainactivity_music.setText(music.getName() + "");
			lockmainactivity_singer.setText(music.getSinger() + "");
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(
					"file://"
							+ Common.getAlbumArt(LockMainActivity.this,
									myApplication.music.getAblumsid()),
					lock_ablums, options, animateFirstListener);

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key.
		return disableKeycode(keyCode, event);
	}

	private boolean disableKeycode(int keyCode, KeyEvent event) {
		int keyCodes = event.getKeyCode();
		switch (keyCodes) {
		// Back and both volume keys are consumed, so they neither close the lock screen nor reach
		// the default handling. Every other key goes to Activity.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public void LoadLrc() {
		initLrc("2hblsqt");
		// The search runs off the main thread because it walks a whole directory tree. Its result
		// comes back through handler, so the lyric view is reloaded on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String LrcPath = "";
				// onCreate and onResume both start a search, so one at a time uses fileList.
				synchronized (fileList) {
					fileList.clear();
					File findfile = new File(AppConstant.MKDIRLRC);
					SearchFiles(findfile);
					// Only paths whose trimmed text after the last dot equals ".lrc" qualify. The
					// trim strips the "\n" that SearchFiles appends, so "/a/song.lrc\n" gives
					// ".lrc". When several paths match, the last one in fileList wins.
					for (String path : fileList) {
						if (path.substring(path.lastIndexOf("."), path.length())
								.trim().equals(".lrc")) {
							LrcPath = path;
						}
					}
				}
				// what 2 carries the found path; what 3 means no lyric file was found.
				Message msg = new Message();
				if (LrcPath.equals("")) {
					msg.what = 3;
				} else {
					msg.what = 2;
					msg.obj = LrcPath;
				}
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage and posted
	 * runnables run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				String LrcPath = (String) msg.obj;
				// trim removes the trailing "\n" before the path is read.
				initLrc(LrcPath.trim());
				// Both branches call LrcProgress; its flag makes every call after the first return
				// at once.
				LrcProgress();
				break;
			case 3:
				initLrc("asdasdasd");
				LrcProgress();
				break;
			}
		};
	};

	private void initLrc(String lrc) {
		// Looked up on every call. The synchronous call at the start of LoadLrc assigns the field
		// before any thread uses it.
		lock_lrcview = (MyLyricView) findViewById(R.id.lock_lrcview);
		lock_lrcview.read(lrc);
		lock_lrcview.invalidate();
		lock_lrcview.setSIZEWORD(LyricViewTextSize);
		// Resets the scroll offset to SIZE_TEXT_DISPLAY, so scrolling of a newly read lyric
		// restarts from that value.
		lock_lrcview.setOffsetY(lock_lrcview.SIZE_TEXT_DISPLAY);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the LrcProgress loop on its next check, within about 100 ms.
		lrcProgressStarted = false;
		// A screen-off starts the next lock screen before this one is destroyed.
		if (lockMainActivity == this) {
			lockMainActivity = null;
		}
	}

	/**
	 * 歌词显示,定时刷新; one thread serves every song, or each load would add a scroll step. It
	 * ends when onDestroy clears lrcProgressStarted.
	 */
	volatile boolean lrcProgressStarted = false;
	public void LrcProgress() {
		if (lrcProgressStarted) {
			return;
		}
		lrcProgressStarted = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (lrcProgressStarted) {
					try {
						Thread.sleep(100);
						// Polls every 100 ms; while playback is paused, nothing scrolls or
						// redraws.
						if (myApplication.mediaPlayer.isPlaying()) {
							// 触摸歌词时不自动滚动
							if (!LyricView.isTouch) {
								// The offset changes on the polling thread, and only the redraw is
								// posted to the main thread through mUpdateResults.
								lock_lrcview.setOffsetY(lock_lrcview
										.getOffsetY() - lock_lrcview.SpeedLrc());
							}
							// getCurrentPosition gives the playback position in milliseconds,
							// which SelectIndex uses to pick the lyric line.
							lock_lrcview.SelectIndex(myApplication.mediaPlayer
									.getCurrentPosition());
							handler.post(mUpdateResults);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Recursively collects every file under filePath whose lowercase name contains the song's
	 * lowercase lyric name, adding its absolute path plus "\n" to fileList. It returns without
	 * adding anything when the directory can't be listed or no song or lyric name is set. Callers
	 * hold fileList's lock and clear it first.
	 */
	public void SearchFiles(File filePath) {

		File[] files = filePath.listFiles();
		if (files == null || myApplication.music == null
				|| myApplication.music.getLrcname() == null) {
			return;
		}

		// Lowercasing both names makes the match case-insensitive, so lyric name "Song" matches
		// "SONG.LRC".
		String tempString = myApplication.music.getLrcname().toLowerCase();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					SearchFiles(files[i]);
				} else {
					if (files[i].getName().toLowerCase()
							.contains(tempString)) {
						fileList.add(files[i].getAbsoluteFile() + "\n");
					}
				}
			}
		}
	}

	Runnable mUpdateResults = new Runnable() {
		public void run() {
			lock_lrcview.invalidate(); // 更新视图
		}
	};

}
