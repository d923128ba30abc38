/*
 * The desktop lyrics window: it shows the current song's lyrics, a play/pause button and the
 * colour swatches. The constructor restores the saved colour, builds the swatch selection list and
 * loads lyrics when a song is set. LoadLrc searches the lyrics folder recursively for a matching
 * file, feeds it to the LyricView and starts a 100 ms loop on the main thread. That loop scrolls
 * and highlights the lyrics from the player's position until the view leaves the window.
 */
package com.valletra.windowshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import audio.mp3.mp3player.R;

import com.valletra.adapter.WindowsizecolorAdapter;
import com.valletra.application.MyApplication;
import com.valletra.common.AppConstant;
import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;
import com.valletra.lrc.LyricView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 桌面歌词悬浮窗: the song's lyrics, a play/pause button and the five colour swatches.
 */
public class FloatWindowBigView extends LinearLayout {

	public static FloatWindowBigView floatWindowBigView = null;
	public static ImageView windowlrc_playbar_play;
	// 颜色选中状态, shared with WindowsizecolorAdapter
	public static List<Boolean> isSelect = new ArrayList<Boolean>();
	public LyricView windowshow_lrcview;
	public int LyricViewTextSize = 30;
	public List<String> fileList = new ArrayList<String>();
	private GridView windowshow_gridview;
	private WindowsizecolorAdapter windowsizecolorAdapter;
	MyApplication myApplication;
	/**
	 * Bound to the main looper, so the scrolling runnable always touches the views on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public FloatWindowBigView(Context context) {
		super(context);
		floatWindowBigView = this;
		myApplication = MyApplication.getInstance();
		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		windowshow_lrcview = (LyricView) findViewById(R.id.windowshow_lrcview);
		windowlrc_playbar_play = (ImageView) findViewById(R.id.windowlrc_playbar_play);
		windowshow_gridview = (GridView) findViewById(R.id.windowshow_gridview);

		// 读取保存的歌词颜色
		int colorposition = SharePreferenceManage.Load_WindowlrccolorPosition(context);
		windowshow_lrcview.setTextColor(SkinManage.windowlrcTextColor[colorposition]);
		// Rebuilt with exactly one true at the saved position: 5 colours and position 2 give
		// false, false, true, false, false.
		isSelect.clear();
		for (int i = 0; i < SkinManage.windowlrcColor.length; i++) {
			isSelect.add(i == colorposition);
		}
		windowsizecolorAdapter = new WindowsizecolorAdapter(context,
				SkinManage.windowlrcColor, isSelect);
		windowshow_gridview.setAdapter(windowsizecolorAdapter);

		// The icon only mirrors the player's state at creation.
		if (myApplication.mediaPlayer.isPlaying()) {
			windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_pause);
		} else {
			windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_play);
		}
		windowlrc_playbar_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click leaves the icon unchanged.
				myApplication.PlayOrPause();
			}
		});

		// With no song there is nothing to search for, so the loop is not started.
		if (myApplication.music != null) {
			LoadLrc();
		}
	}

	/**
	 * 查找并加载当前歌曲的歌词: the last .lrc under AppConstant.MKDIRLRC whose name contains the
	 * song's lrc name; none found gives an empty lyric view.
	 */
	public void LoadLrc() {
		String LrcPath = "";
		fileList.clear();
		SearchFiles(new File(AppConstant.MKDIRLRC));
		for (String path : fileList) {
			// Paths carry a trailing newline from SearchFiles, which trim removes before comparing
			// the extension.
			if (path.substring(path.lastIndexOf("."), path.length()).trim()
					.equals(".lrc")) {
				LrcPath = path;
			}
		}
		initLrc(LrcPath.trim());
		LrcProgress();
	}

	private void initLrc(String lrc) {
		windowshow_lrcview.read(lrc);
		windowshow_lrcview.invalidate();
		// The read is done before the size is set, and the offset resets so the first line starts
		// at SIZE_TEXT_DISPLAY.
		windowshow_lrcview.setSIZEWORD(LyricViewTextSize);
		windowshow_lrcview.setOffsetY(windowshow_lrcview.SIZE_TEXT_DISPLAY);
	}

	private void SearchFiles(File filePath) {
		File[] files = filePath.listFiles();
		// Stops at unreadable folders and when no song or lrc name is set.
		if (files == null || myApplication.music == null
				|| myApplication.music.getLrcname() == null) {
			return;
		}
		String tempString = myApplication.music.getLrcname().toLowerCase();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				SearchFiles(files[i]);
			} else if (files[i].getName().toLowerCase().contains(tempString)) {
				// Matches are case-insensitive substring hits on the file name.
				fileList.add(files[i].getAbsoluteFile() + "\n");
			}
		}
	}

	// 歌词每0.1秒跟随播放位置滚动
	private void LrcProgress() {
		// Removing first keeps repeated LoadLrc calls from running several loops at once.
		handler.removeCallbacks(mLrcProgress);
		handler.postDelayed(mLrcProgress, 100);
	}

	Runnable mLrcProgress = new Runnable() {
		@Override
		public void run() {
			if (myApplication.mediaPlayer.isPlaying()) {
				// 触摸歌词时不自动滚动
				if (!LyricView.isTouch) {
					// The offset moves by the speed of the line selected on the previous tick,
					// then the selection is updated.
					windowshow_lrcview.setOffsetY(windowshow_lrcview.getOffsetY()
							- windowshow_lrcview.SpeedLrc());
				}
				windowshow_lrcview.SelectIndex(myApplication.mediaPlayer
						.getCurrentPosition());
				windowshow_lrcview.invalidate();
			}
			// Reposts even while paused, so scrolling resumes by itself when playback does; only
			// onDetachedFromWindow stops it.
			handler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the loop so it stops touching this view once it is off screen.
		handler.removeCallbacks(mLrcProgress);
	}
}
