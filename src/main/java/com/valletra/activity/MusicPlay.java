/*
 * Runs the now-playing screen: song name, singer, album art, a seek bar and a scrolling lyric
 * view, with playback state held by the MyApplication singleton (player, current list, position,
 * play mode). onCreate starts a lyric search and wires the views, and onStart plays a track handed
 * in by URI after resolving it to a MediaStore id. onResume registers a receiver for progress
 * broadcasts and refreshes the song info; onPause unregisters it. LoadLrc searches for a lyric
 * file on a background thread and posts the result to mHandler, which fills the LyricView and
 * starts one polling thread that scrolls lyrics and moves the seek bar until onDestroy. Track
 * changes play a cover animation first and switch tracks only when it ends.
 */
package com.valletra.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.AnimateFirstDisplayListener;
import com.valletra.common.AppConstant;
import com.valletra.common.Common;
import com.valletra.common.PopupWindowManager;
import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;
import com.valletra.common.Timecontrol;
import com.valletra.lrc.LyricView;
import com.valletra.slidingmenuactivity.EffectActivity;
import com.valletra.tools.MyTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlay extends Activity {
	Uri mUri;
	ImageView musicplay_back;
	ImageView musicplay_nextmusic;
	ImageView musicplay_topmusic;
	ImageView musicplay_list;
	TextView musicplay_music_starttime;
	static Long maxtime;
	TextView musicplay_name;
	TextView musicplay_singer;
	public SeekBar musicplay_musicprogress_seekbar;
	MyApplication myApplication;
	MediaPlayer mediaPlayer;

	public ImageView musicplay_playbar_module;
	public ImageView musicplay_mylove;
	public ImageView musicplay_playorpause_icon;
	ImageView musicplay_cently_setting;
	ImageView musicplay_cently_singericon;

	public LyricView musicplay_mylrcview;
	MusicDynamicBroadcastReceiver musicDynamicBroadcastReceiver;

	LinearLayout musicplay_surface_linearlayout;
	public LinearLayout musicplay_bg;
	LinearLayout musicplay_effect_linearlayout;
	public LinearLayout musicplay_cently_setting_layout;
	FrameLayout musicplay_cently_framelayout;
	LinearLayout musicplay_cently_return;
	ImageView musicplay_cently_animation;
	LinearLayout musicplay_nextzerofive_linearlayout;
	LinearLayout musicplay_downzerofive_linearlayout;
	LinearLayout musicplay_checkshow_linearlayout;
	LinearLayout musicplay_delete_linearlayout;
	/**
	 * Font size initLrc gives the lyric view on every load; when a lyric file is found,
	 * loadlrcsize then replaces it with the stored size.
	 */
	public int LyricViewTextSize = 30;
	/**
	 * Each entry is an absolute path with a trailing newline; LoadLrc clears and fills it while
	 * holding the list's own lock.
	 */
	public List<String> fileList = new ArrayList<String>();// 用于存放检索到的lrc

	/**
	 * True while the centre settings panel is shown; the settings button toggles it and a tap on
	 * the centre frame clears it.
	 */
	public static boolean IsSetting = false;
	/**
	 * Set in onCreate and reset to null in onDestroy, so it points at a screen only while one
	 * exists.
	 */
	public static MusicPlay musicplayinstence = null;
	// 歌词时间偏移量（毫秒）
	public static int changelrctime = 0;

	ExecutorService executorService = Executors.newFixedThreadPool(5);
	MyTools myTools = new MyTools();
	/**
	 * Built in initUniversalImageLoader before any displayImage call; every cover load here passes
	 * it, so a missing or failing cover shows the default singer image.
	 */
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_musicplay);
		// Options must be built before findView or any track change loads a cover through them.
		musicplayinstence = this;
		initUniversalImageLoader();

		// myApplication must be set before LoadLrc and findView, since both read
		// myApplication.music.
		myApplication = MyApplication.getInstance();
		if (myApplication.music != null) {
			LoadLrc();
		}

		// LrcProgress polls this captured reference for isPlaying, while other calls go through
		// myApplication.mediaPlayer.
		mediaPlayer = myApplication.mediaPlayer;
		findView();
		if (myApplication.music != null) {
			myApplication.IsMylove();
		}
		myApplication.loadplaymode();
		myApplication.PlayOrPauseLockIcon();
	}

	// 初始化universal图片加载器
	private void initUniversalImageLoader() {
		options = new DisplayImageOptions.Builder()
// 设置图片下载期间显示的图片
		.showStubImage(R.drawable.defalut_singer_big).
				// 设置图片Uri为空或是错误的时候显示的图片
				showImageForEmptyUri(R.drawable.defalut_singer_big)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.defalut_singer_big)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 是否设置为圆角，弧度为多少
				.displayer(new RoundedBitmapDisplayer(999))
				.build();
	}

	/**
	 * Depth-first walk that appends every file whose lowercase name contains the lowercase lyric
	 * name; it adds nothing when there is no current song, no lyric name, or listFiles returns
	 * null. With lyric name "Song", both "my_song.lrc" and "song.mp3" match; LoadLrc later keeps
	 * only paths ending in ".lrc".
	 */
	public void SearchFiles(File filePath) {
		File[] files = filePath.listFiles();
		if (myApplication.music != null) {
			if (myApplication.music.getLrcname() != null) {
				String tempString = myApplication.music.getLrcname()
						.toLowerCase();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							SearchFiles(files[i]); // 递归如子文件夹
						} else {
							// 文件名包含当前歌曲的歌词名则加入列表
							if (files[i].getName().toLowerCase()
									.contains(tempString)) {
								fileList.add(files[i].getAbsoluteFile() + "\n");
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Binds every view and listener, so it needs setContentView done and myApplication set.
	 */
	private void findView() {
		musicplay_cently_animation = (ImageView) findViewById(R.id.musicplay_cently_animation);
		musicplay_bg = (LinearLayout) findViewById(R.id.musicplay_bg);

		musicplay_cently_return = (LinearLayout) findViewById(R.id.musicplay_cently_return);
		musicplay_surface_linearlayout = (LinearLayout) findViewById(R.id.musicplay_surface_linearlayout);
		musicplay_effect_linearlayout = (LinearLayout) findViewById(R.id.musicplay_effect_linearlayout);
		musicplay_nextzerofive_linearlayout = (LinearLayout) findViewById(R.id.musicplay_nextzerofive_linearlayout);
		musicplay_downzerofive_linearlayout = (LinearLayout) findViewById(R.id.musicplay_downzerofive_linearlayout);
		musicplay_checkshow_linearlayout = (LinearLayout) findViewById(R.id.musicplay_checkshow_linearlayout);
		musicplay_delete_linearlayout = (LinearLayout) findViewById(R.id.musicplay_delete_linearlayout);

		musicplay_playbar_module = (ImageView) findViewById(R.id.musicplay_playbar_module);
		musicplay_mylove = (ImageView) findViewById(R.id.musicplay_mylove);
		musicplay_playorpause_icon = (ImageView) findViewById(R.id.musicplay_playorpause_icon);
		musicplay_nextmusic = (ImageView) findViewById(R.id.musicplay_nextmusic);
		musicplay_topmusic = (ImageView) findViewById(R.id.musicplay_topmusic);

		musicplay_back = (ImageView) findViewById(R.id.musicplay_back);
		musicplay_music_starttime = (TextView) findViewById(R.id.musicplay_music_starttime);
		musicplay_name = (TextView) findViewById(R.id.musicplay_name);
		musicplay_singer = (TextView) findViewById(R.id.musicplay_singer);
		musicplay_musicprogress_seekbar = (SeekBar) findViewById(R.id.musicplay_musicprogress_seekbar);
		musicplay_list = (ImageView) findViewById(R.id.musicplay_list);
		musicplay_cently_setting = (ImageView) findViewById(R.id.musicplay_cently_setting);
		musicplay_cently_singericon = (ImageView) findViewById(R.id.musicplay_cently_singericon);
		musicplay_cently_setting_layout = (LinearLayout) findViewById(R.id.musicplay_cently_setting_layout);
		musicplay_cently_framelayout = (FrameLayout) findViewById(R.id.musicplay_cently_framelayout);

		if (myApplication.music != null) {
			// Shows the song's stored album picture at once; staticMessageBroadcast later loads
			// the cover for the album id through the image loader.
			musicplay_cently_singericon.setImageBitmap(BitmapFactory
					.decodeFile(myApplication.music.getAblumspicture()));
		}
		musicplay_playbar_module.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode changes first so the icon refresh reads the new mode.
				myApplication.ChangePlaymode();
				myApplication.loadPlaymode_icon();
			}
		});

		musicplay_cently_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		musicplay_surface_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindowManager popupWindowManager = PopupWindowManager
						.getInstance();
				popupWindowManager
						.MusicplaySetting(musicplay_surface_linearlayout);
			}
		});

		musicplay_effect_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MusicPlay.this, EffectActivity.class));
			}
		});
		musicplay_nextzerofive_linearlayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap adds 500 ms to the static lyric offset used by LrcProgress:
						// after two taps, at 10,000 ms the view selects the line for 11,000 ms.
						// The value stays across screens.
						changelrctime += 500;
					}
				});
		musicplay_downzerofive_linearlayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap subtracts 500 ms and may go below zero: at -1,000, a position
						// of 10,000 ms selects the line for 9,000 ms.
						changelrctime -= 500;
						if (changelrctime != 0) {
						}
					}
				});
		musicplay_checkshow_linearlayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new PopupWindowManager(MusicPlay.this).showMusicInfo(
								v, MusicPlay.this, myApplication.music);
					}
				});
		musicplay_delete_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mHandler goes along with the request; its DeleteFile case is what removes the
				// song and moves on.
				new PopupWindowManager(MusicPlay.this).IsDeleteMusic(v,
						myApplication.music, 0, mHandler);
			}
		});

		musicplay_mylove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.addMyLove(getApplicationContext(),
						myApplication.music);
			}
		});
		musicplay_playorpause_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myApplication.PlayOrPause();
			}
		});

		musicplay_nextmusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextMusicAnimation();
			}
		});
		musicplay_topmusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				topMusicAnimation();
			}
		});

		musicplay_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.window_hold,
						R.anim.musicplay_out);
			}
		});

		musicplay_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowManager popupWindowManager = PopupWindowManager
						.getInstance();
				popupWindowManager.mainActivity_currentlyPlaylist(
						myApplication.currentlist,
						myApplication.musicposition, musicplay_list,
						MusicPlay.this);
			}
		});

		// 左右滑动切换上一首/下一首
		musicplay_cently_framelayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A horizontal move of more than 100 between down and up changes tracks: down at
				// 300 and up at 450 gives 150, so the previous track; down at 450 and up at 300
				// gives the next. Returning false lets the frame's click listener still see plain
				// taps.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downx = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					upx = event.getX();
					if (upx - downx > 100) {
						topMusicAnimation();
					}
					if (downx - upx > 100) {
						nextMusicAnimation();
					}
					break;
				}
				return false;
			}
		});

		musicplay_cently_framelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击其他地方隐藏设置框
				musicplay_cently_setting_layout.setVisibility(View.GONE);
				IsSetting = false;
			}
		});

		// 中心设置按钮点击切换设置框显示
		musicplay_cently_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsSetting) {
					musicplay_cently_setting_layout.setVisibility(View.GONE);
					IsSetting = false;
				} else {
					musicplay_cently_setting_layout.setVisibility(View.VISIBLE);
					IsSetting = true;
				}
			}
		});
	}

	/**
	 * X positions of the last down and up on the centre frame, compared only on ACTION_UP.
	 */
	private float downx = 0;
	private float upx = 0;

	/**
	 * Loads the upcoming cover into the overlay, shows it, and runs the animation; the track
	 * changes only in onAnimationEnd, after which the overlay hides. When getTopOrNextAblums
	 * returns null (another play mode or an empty list), the URI has no path, so the fallback
	 * image in options applies.
	 */
	public void nextMusicAnimation() {
		Music music = getTopOrNextAblums(true);
		if (music == null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://",
					musicplay_cently_animation, options, animateFirstListener);
		} else {
			// 本地模式根据专辑id加载专辑封面
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://"
					+ Common.getAlbumArt(MusicPlay.this, music.getAblumsid()),
					musicplay_cently_animation, options, animateFirstListener);
		}
		musicplay_cently_animation.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(MusicPlay.this,
				R.anim.musicplay_changetrue);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				myApplication.nextMusic_topMusic(true);
				musicplay_cently_animation.setVisibility(View.GONE);
			}
		});
		musicplay_cently_animation.startAnimation(animation);
	}

	/**
	 * Same flow as nextMusicAnimation but for the previous track, with its own animation resource
	 * and nextMusic_topMusic(false) at the end.
	 */
	public void topMusicAnimation() {
		Music music = getTopOrNextAblums(false);
		if (music == null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://",
					musicplay_cently_animation, options, animateFirstListener);
		} else {
			// 本地模式根据专辑id加载专辑封面
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://"
					+ Common.getAlbumArt(MusicPlay.this, music.getAblumsid()),
					musicplay_cently_animation, options, animateFirstListener);

		}

		musicplay_cently_animation.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(MusicPlay.this,
				R.anim.musicplay_changefalse);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				myApplication.nextMusic_topMusic(false);
				musicplay_cently_animation.setVisibility(View.GONE);
			}
		});
		musicplay_cently_animation.startAnimation(animation);
	}

	// 刷新当前歌曲信息及进度条
	public void staticMessageBroadcast() {
		// Loads the current cover into both the centre icon and the overlay, so the overlay starts
		// from the shown cover.
		if (myApplication.music != null) {
			musicplay_name.setText("" + myApplication.music.getName());
			musicplay_singer.setText("" + myApplication.music.getSinger());
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://"
					+ Common.getAlbumArt(MusicPlay.this, myApplication.music.getAblumsid()),musicplay_cently_singericon, options, animateFirstListener);
			imageLoader.displayImage(
					"file://"
							+ Common.getAlbumArt(MusicPlay.this,
									myApplication.music.getAblumsid()),
					musicplay_cently_animation, options, animateFirstListener);

			if (myApplication.music.getTime() != null) {
				// The song time is parsed as an integer and used as the seek bar maximum, in the
				// same unit as getCurrentPosition: "215000" allows progress 0 to 215000. Progress
				// then resets to 0, and each call replaces the listener.
				maxtime = Long.valueOf(myApplication.music.getTime());
				musicplay_musicprogress_seekbar.setMax(Integer
						.valueOf(myApplication.music.getTime()));
			}
			musicplay_musicprogress_seekbar.setProgress(0);
			musicplay_musicprogress_seekbar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// A user drag pauses a playing track, seeks, and resumes it through
							// mHandler 800 ms later. Changes that do not come from the user, such
							// as those from the polling thread or the receiver, only update the
							// time text.
							if (fromUser) {
								boolean wasPlaying = false;
								if (myApplication.mediaPlayer != null) {
									if (myApplication.mediaPlayer.isPlaying()) {
										myApplication.mediaPlayer.pause();
										wasPlaying = true;
									}
								}
								myApplication.mediaPlayer.seekTo(progress);
								if (wasPlaying) {
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											myApplication.mediaPlayer.start();
										}
									}, 800);
								}
								musicplay_mylrcview
										.setOffsetY(musicplay_mylrcview.SIZE_TEXT_DISPLAY
												- musicplay_mylrcview
														.SelectIndex(progress)
												* (musicplay_mylrcview
														.getSIZEWORD()
														+ musicplay_mylrcview.INTERVAL - 1));
							} else {
								musicplay_music_starttime.setText(Timecontrol
										.timetoString(Long.valueOf(progress)));
							}
						}
					});
		}
	}

	/**
	 * Called from onResume only when a song is loaded; onPause unregisters the receiver and nulls
	 * the field so it is unregistered once.
	 */
	private void initBroadCast() {
		musicDynamicBroadcastReceiver = new MusicDynamicBroadcastReceiver();
		/********************* 动态广播接收 ***************************/
		IntentFilter dynamicintentFilter = new IntentFilter();
		dynamicintentFilter.addAction("com.dynamic.message.action.broadcase.xmusicplay");
		registerReceiver(musicDynamicBroadcastReceiver, dynamicintentFilter);
	}

	// 动态广播
	class MusicDynamicBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.dynamic.message.action.broadcase.xmusicplay")) {
				// A broadcast without the extra moves the bar and time text to 0.
				int progress = intent.getIntExtra("progress", 0);
				musicplay_musicprogress_seekbar.setProgress(progress);
				musicplay_music_starttime.setText(Timecontrol
						.timetoString(Long.valueOf(progress)));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.window_hold, R.anim.musicplay_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start and reads the launching intent from getIntent().
		OnSetDefaltPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myApplication.music != null) {
			initBroadCast();
			staticMessageBroadcast();
		}
		musicplay_bg.setBackgroundResource(SkinManage.mainlayout[SharePreferenceManage
				.Load_changeskin(MusicPlay.this)]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (musicDynamicBroadcastReceiver != null) {
			unregisterReceiver(musicDynamicBroadcastReceiver);
			musicDynamicBroadcastReceiver = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mUri = intent.getData();
	}

	/**
	 * When the screen is opened with a data URI, resolves it to a MediaStore track id on an async
	 * query and plays that track. A "media" content URI queries id, title and artist; other
	 * content URIs query every column; a file URI is looked up by its path in external audio.
	 * Other schemes do nothing.
	 */
	private void OnSetDefaltPlayer() {
		Intent intent = getIntent();
		mUri = intent.getData();

		if (mUri != null) {
			String scheme = mUri.getScheme();

			AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(
					getContentResolver()) {

				@Override
				protected void onQueryComplete(int token, Object cookie,
						Cursor cursor) {
					// Runs on the thread that made the handler; a missing _ID column gives index
					// -1, and then nothing plays.
					if (cursor != null && cursor.moveToFirst()) {
						int idIdx = cursor
								.getColumnIndex(MediaStore.Audio.Media._ID);
						if (idIdx >= 0) {
							int musicid = cursor.getInt(idIdx);
							// Switch to a copy of the full library so the position from
							// haveMusiclistPosition refers to the same order, and sorting the
							// library later leaves the queue as it is.
							myApplication.currentlist = new ArrayList<Music>(myApplication.musiclist);
							myApplication.musicposition = Common
									.haveMusiclistPosition(musicid);
							
							myApplication.playmusic();
						}
					} else {
						Log.w("error", "empty cursor");
					}
					// Closes the cursor whether or not a row was read.
					if (cursor != null) {
						cursor.close();
					}
				}
			};

			if (scheme.equals("content")) {
				if ("media".equals(mUri.getAuthority())) {
					mAsyncQueryHandler.startQuery(0, null, mUri, new String[] {
							MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST }, null, null, null);
				} else {
					mAsyncQueryHandler.startQuery(0, null, mUri, null, null,
							null, null);
				}
			} else if (scheme.equals("file")) {
				// The lookup matches the DATA column exactly against this path.
				String path = mUri.getPath();

				mAsyncQueryHandler.startQuery(
						0,
						null,
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Audio.Media._ID,
								MediaStore.Audio.Media.TITLE,
								MediaStore.Audio.Media.ARTIST },
						MediaStore.Audio.Media.DATA + "=?",
						new String[] { path }, null);

				// 作为默认播放器打开文件时发送广播通知跳转界面
				Intent playotherintent = new Intent("com.tarena.action.JUMP_OTHER");
				playotherintent.putExtra("name", path);
				sendBroadcast(playotherintent);
			}
		}

	}

	/*************************************************************************************************************************/
	// 解析歌词数据
	private void initLrc(String lrc) {
		// Looked up on every call, so the field is set by the first load, which LoadLrc does on
		// the UI thread.
		musicplay_mylrcview = (LyricView) findViewById(R.id.musicplay_mylrcview_allline);
		// read函数根据文件URL去解析歌词
		musicplay_mylrcview.read(lrc);
		// LyricView类刷新事件
		musicplay_mylrcview.invalidate();
		musicplay_mylrcview.setSIZEWORD(LyricViewTextSize);
		// Starting at SIZE_TEXT_DISPLAY places the first line at the display position before any
		// scrolling.
		musicplay_mylrcview
				.setOffsetY(musicplay_mylrcview.SIZE_TEXT_DISPLAY);
	}

	// 查找并加载当前歌曲的歌词
	public void LoadLrc() {
		// Runs on the calling thread before the search starts, so musicplay_mylrcview is set
		// before the handler or the polling thread uses it.
		initLrc("2hblsqt");
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 从指定位置获取指定名称的文件
				String LrcPath = "";
				// The list is cleared because SearchFiles only appends. Paths end in "\n", so
				// trim() is needed before comparing: "a.lrc\n" gives ".lrc\n", which trims to
				// ".lrc". If several files match, the last one wins.
				// Each song change starts a search, so one search at a time uses fileList.
				synchronized (fileList) {
					fileList.clear();
					File findfile = new File(AppConstant.MKDIRLRC);
					if (myApplication.music != null) {
						SearchFiles(findfile);
					}
					// 尝试获取当前音乐的LRC
					for (String path : fileList) {
						if (path.substring(path.lastIndexOf("."), path.length())
								.trim().equals(".lrc")) {
							LrcPath = path;
						}
					}
				}
				// what 1 means no lyric file was found; what 2 carries the chosen path, still
				// ending in a newline.
				Message msg = new Message();
				if (LrcPath.equals("")) {
					msg.what = 1;
				} else {
					msg.what = 2;
					msg.obj = LrcPath;
				}
				mHandler.sendMessage(msg);

			}
		}).start();
	}

	/*************************************** 播放器的handler ************************************************************/
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the main thread, so the lyric view updates here run there. Cases 1 and 2
			// both call LrcProgress, which starts its thread only once.
			switch (msg.what) {
			case 1:
				// 没有得到LRC
				initLrc("IAmSB");
				LrcProgress();
				break;
			case 2:
				String LrcPath = (String) msg.obj;
				initLrc(LrcPath.trim());
				LrcProgress();
				// Applied after initLrc so the stored size overrides the default set there.
				loadlrcsize();
				break;

			// 删除当前播放音乐并跳到下一首
			case AppConstant.DeleteFile:
				// The song is removed before the player advances.
				myApplication.deleteMusic(myApplication.music, true);
				myApplication.nextMusic_topMusic(true);
				break;
			}
		}
	};

	// 执行lrc歌词切换线程
	volatile boolean lrcProgressStarted = false;
	public void LrcProgress() {
		// Polls every 100 ms while the player is playing. It scrolls the lyrics unless the user is
		// touching the lyric view, selects the line for the position plus the offset, and moves
		// the seek bar. One thread serves every song, or each load would add a scroll step; it
		// ends when onDestroy clears lrcProgressStarted.
		if (lrcProgressStarted) {
			return;
		}
		lrcProgressStarted = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (lrcProgressStarted) {
					try {
						// 每隔.1秒让歌词滚动一点
						Thread.sleep(100);
						if (mediaPlayer.isPlaying()) {
							if (!LyricView.isTouch) {
								musicplay_mylrcview
										.setOffsetY(musicplay_mylrcview
												.getOffsetY()
												- musicplay_mylrcview
														.SpeedLrc());
							}
							// 根据播放的时间选中当前歌词行
							musicplay_mylrcview
									.SelectIndex(myApplication.mediaPlayer
											.getCurrentPosition()
											+ changelrctime);
							musicplay_musicprogress_seekbar
									.setProgress(myApplication.mediaPlayer
											.getCurrentPosition());
							// Only the redraw is posted to the main thread; the offset and
							// selection change on the polling thread.
							mHandler.post(mUpdateResults);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 歌词切换线程处理器
	Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			musicplay_mylrcview.invalidate(); // 更新视图
		}
	};

	// 加载字号大小
	public void loadlrcsize() {
		// Reads the stored size through the application context.
		int size = SharePreferenceManage.Load_Lrcsize(myApplication);
		musicplay_mylrcview.setSIZEWORD(size);
	}

	public void ScaleOutAnimation(View view) {
		// Scales from 1.2 to 1.5 around the view's centre over 500 ms; a repeat count of 3 plays
		// it four times, each restarting at 1.2.
		ScaleAnimation myAnimation_Scale = new ScaleAnimation(1.2f, 1.5f, 1.2f,
				1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(myAnimation_Scale);
		animationSet.setDuration(500);
		animationSet.setRepeatMode(Animation.RESTART);
		animationSet.setRepeatCount(3);
		view.startAnimation(animationSet);
		animationSet.startNow();
	}

	/**
	 * Only order play picks a track, and only when currentlist holds songs; otherwise it returns
	 * null. The callers read the result only when it is not null. Next wraps and previous stops at the first track: in a list of
	 * 5, position 4 goes to 0, and position 0 goes back to 0.
	 */
	public Music getTopOrNextAblums(boolean next) {
		Music music = null;
		switch (myApplication.playmode) {
		// 本地
		case AppConstant.ORDERPLAY:
			int tempposition = 0;
			if (next) {
				tempposition = myApplication.musicposition + 1;
				if (tempposition > myApplication.currentlist.size() - 1) {
					tempposition = 0;
				}
			} else {
				tempposition = myApplication.musicposition - 1;
				if (tempposition < 0) {
					tempposition = 0;
				}
			}
			// With an empty list, next gives position + 1 > -1 and resets to 0, so this guard is
			// what keeps get from being called.
			if (myApplication.currentlist.size() > 0) {
				music = myApplication.currentlist.get(tempposition);
			}
			break;
		}
		return music;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop after its current sleep.
		lrcProgressStarted = false;
		musicplayinstence = null;
	}

}
