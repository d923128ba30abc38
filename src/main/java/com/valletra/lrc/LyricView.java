/*
 * Parses an LRC file into time-sorted lines and draws them as one centred column whose first line
 * sits at offsetY. read replaces the lines, SelectIndex marks the line at a play time, and
 * SpeedLrc turns that line's length into pixels per 100 ms tick. The owner shifts offsetY with
 * SpeedLrc and redraws. read, SelectIndex and SpeedLrc lock on the view, because the ticking code
 * and the loading code can run at different times. A drag moves offsetY directly and sets the
 * static isTouch so the owner stops scrolling.
 */
package com.valletra.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import audio.mp3.mp3player.R;

import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词显示控件: line i is drawn at offsetY + i * (SIZEWORD + INTERVAL - 1). The callers move
 * offsetY themselves (SpeedLrc every 100 ms, SIZE_TEXT_DISPLAY on load and seek).
 */
public class LyricView extends View {

	// 手指拖动歌词时为true，此时不自动滚动
	public static boolean isTouch = false;

	// 当前行所在的y
	public float SIZE_TEXT_DISPLAY = 100;
	// 行间距
	public int INTERVAL = 15;

	private int SIZEWORD = 30;
	private float offsetY;
	private List<LyricObject> lrclist = new ArrayList<LyricObject>();
	/**
	 * Index into lrclist of the highlighted line; set by SelectIndex and reset to 0 by read.
	 */
	private int selectIndex = 0;
	// 最近一次SelectIndex的时间
	private int currentTime = 0;
	private float touchY;
	private Paint paint = new Paint();
	private Paint selectPaint = new Paint();

	// [mm:ss] or [mm:ss.xx]
	private static final Pattern TIME = Pattern
			.compile("^\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");

	public LyricView(Context context) {
		super(context);
		init(context);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(getResources().getColor(R.color.lrc_othertext));
		selectPaint.setAntiAlias(true);
		selectPaint.setTextAlign(Paint.Align.CENTER);
		setTextColor(SkinManage.lrcTextColor[SharePreferenceManage
				.Load_LrccolorPosition(context)]);
	}

	/**
	 * 解析lrc文件; a path that is not a file leaves no lines.
	 */
	public void read(String path) {
		List<LyricObject> list = new ArrayList<LyricObject>();
		File file = new File(path);
		if (file.isFile()) {
			try {
				// Read as UTF-8; an IOException stops the parse, and the lines read so far are
				// still kept.
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// 一行可以有多个时间标签，共用后面的歌词
					List<Integer> times = new ArrayList<Integer>();
					String text = line.trim();
					Matcher matcher = TIME.matcher(text);
					// Each pass strips one leading tag and matches again from the new start, so
					// only tags at the front of a line count.
					while (matcher.find()) {
						int ms = 0;
						if (matcher.group(3) != null) {
							// Fraction digits are padded and cut to three: ".5" gives 500 ms,
							// ".34" gives 340; so [01:02.5] is 62500 ms.
							ms = Integer.parseInt((matcher.group(3) + "00")
									.substring(0, 3));
						}
						times.add(Integer.parseInt(matcher.group(1)) * 60000
								+ Integer.parseInt(matcher.group(2)) * 1000 + ms);
						// Whatever follows the last tag is the lyric; a line with no tag adds
						// nothing.
						text = text.substring(matcher.end());
						matcher = TIME.matcher(text);
					}
					for (int time : times) {
						LyricObject lyricObject = new LyricObject();
						lyricObject.begintime = time;
						// Every time tag on the line gets its own entry with the same text, e.g.
						// [00:10][00:20]la makes two.
						lyricObject.lrc = text.trim();
						list.add(lyricObject);
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Collections.sort(list, new Comparator<LyricObject>() {
			@Override
			public int compare(LyricObject a, LyricObject b) {
				// Subtraction is enough here because times in ms stay far below int overflow for
				// song lengths.
				return a.begintime - b.begintime;
			}
		});
		// 每行结束于下一行开始，最后一行没有结束时间
		for (int i = 0; i < list.size(); i++) {
			LyricObject lyricObject = list.get(i);
			if (i + 1 < list.size()) {
				// For times 0, 5000 and 9000 the first line gets timeline 5000, the second 4000;
				// the last line gets neither value from this loop.
				lyricObject.endtime = list.get(i + 1).begintime;
				lyricObject.timeline = lyricObject.endtime - lyricObject.begintime;
			}
		}
		// The scrolling threads read these, so they are swapped together.
		synchronized (this) {
			lrclist = list;
			selectIndex = 0;
			currentTime = 0;
		}
	}

	public int getSIZEWORD() {
		return SIZEWORD;
	}

	public void setSIZEWORD(int sIZEWORD) {
		SIZEWORD = sIZEWORD;
		invalidate();
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * 根据时间选中正在播放的歌词行并返回它的下标 (0 before the first line or with no lines).
	 */
	public synchronized int SelectIndex(int time) {
		int index = 0;
		for (int i = 0; i < lrclist.size(); i++) {
			// Scans every line and keeps the last one already started: at 6000 ms with starts 0,
			// 5000, 9000 it picks 1.
			if (lrclist.get(i).begintime <= time) {
				index = i;
			}
		}
		selectIndex = index;
		currentTime = time;
		return index;
	}

	/**
	 * 每100毫秒歌词上移的距离: one line height over the current line's length; 0 when there is
	 * no current line yet or it has no next line.
	 */
	public synchronized float SpeedLrc() {
		if (lrclist.size() == 0) {
			return 0;
		}
		LyricObject lyricObject = lrclist.get(selectIndex);
		// Before the first line starts, or when the current line has no length, the lyrics do not
		// move.
		if (currentTime < lyricObject.begintime || lyricObject.timeline == 0) {
			return 0;
		}
		// With size 30 and interval 15 a line is 44 px; over a 4000 ms line that is 1.1 px a tick,
		// one line height by its end.
		return (SIZEWORD + INTERVAL - 1) * 100f / lyricObject.timeline;
	}

	/**
	 * @param color 颜色资源id, as SkinManage's arrays hold
	 */
	public void setTextColor(int color) {
		selectPaint.setColor(getResources().getColor(color));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(SIZEWORD);
		selectPaint.setTextSize(SIZEWORD);
		float x = getWidth() / 2f;
		// Read once into locals so the whole draw uses one list and one index even if read swaps
		// them meanwhile.
		List<LyricObject> list = lrclist;
		int index = selectIndex;
		if (list.size() == 0) {
			canvas.drawText(getResources().getString(R.string.lrc_nolyrics), x,
					offsetY, selectPaint);
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// Same line step as SpeedLrc, so scrolling by its speed keeps the playing line moving
			// by one step per line.
			float y = offsetY + i * (SIZEWORD + INTERVAL - 1);
			canvas.drawText(list.get(i).lrc, x, y, i == index ? selectPaint
					: paint);
		}
	}

	// 拖动歌词
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Static, so the owner's scrolling code sees the drag without a reference to this
			// view.
			isTouch = true;
			touchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Follows the finger by the distance since the last event; the owner's scrolling
			// resumes from the new offset.
			offsetY += event.getY() - touchY;
			touchY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			break;
		}
		// Consuming every event keeps the MOVE and UP events coming to this view.
		return true;
	}
}
