/*
 * Draws a vertical column of index letters. As a finger moves along it, the view picks the letter
 * under the finger, shows that letter in a floating popup and jumps an attached ListView to the
 * adapter's section for it. The popup TextView is added to the WindowManager in init and removed
 * when the view leaves its window. Touch handling, list scrolling and drawing all share
 * currentItem: touches set it from the finger's y, scrolling sets it from the first pinyin letter
 * of the first visible song, and onDraw paints that index in the selected colour.
 */
package com.valletra.pinyinindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View implements View.OnTouchListener{

	private Context context;
	/**
	 * Index letters from top to bottom. The list starts as just '#' and must never be empty,
	 * because both onDraw and onTouch divide the view's height by its size.
	 */
	private List<Character> letters;
	/**
	 * Index of the highlighted letter. onScroll can set it to -1 when the first song's letter is
	 * not in the list, and then no letter is highlighted.
	 */
	private int currentItem = 0;
	private int unSelectColor = getResources().getColor(R.color.fragment_main_text);
	private int selectColor = getResources().getColor(R.color.itemmusiclist_textcolor_red);
	private TextView mDialogText;
	private WindowManager mWindowManager;

	private float x, y, x2, y2;		//手指按下与抬起时的坐标
	private ListView listView;
	
	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		letters = toList(new char[]{'#'});
		mDialogText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.sidebar_dialog, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager)context
		.getSystemService(Context.WINDOW_SERVICE);
		// A 100x100 translucent overlay that can neither take touches nor focus, so it shows the
		// letter without blocking the screen below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				100, 100,
		WindowManager.LayoutParams.TYPE_APPLICATION,
		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
		PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		setOnTouchListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The letter popup's window goes with the screen that holds the bar.
		mWindowManager.removeView(mDialogText);
	}

	/**
	 * Replaces the list by reference without redrawing, so the new letters appear only after the
	 * next invalidate.
	 */
	public void setLetters(List<Character> letters) {
		this.letters = letters;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(26);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth()/2;
		// Each letter gets an equal integer slice of the height and is drawn at the middle of its
		// slice: with a height of 540 and 27 letters the slice is 20, so letter i sits at y = 20i
		// + 10.
		float height = getMeasuredHeight()/letters.size();
		// With a single letter the slice is half the height instead, so for a height of 400 the
		// lone '#' is drawn at y = 200 - 100 = 100.
		if(letters.size() == 1)
		{
			height = getMeasuredHeight()/2;
		}
		
		for (int i = 0; i < letters.size(); i++) {
			if (currentItem == i) {
				paint.setColor(selectColor);
			} else {
				paint.setColor(unSelectColor);
			}
			canvas.drawText(String.valueOf(letters.get(i)), widthCenter,
					(i + 1) * height - height / 2, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		// ACTION_DOWN has no break, so a press also runs the move logic below and selects a letter
		// at once.
		case MotionEvent.ACTION_DOWN:
			
			x = event.getX();
			y = event.getY();
			
		case MotionEvent.ACTION_MOVE:			
			int currRaw = (int) event.getY();
			// Maps the finger's y to a slice: with a height of 540 and 27 letters, y = 95 gives 95
			// / 20 = 4. The clamp below keeps drags above or below the bar on the first or last
			// letter.
			currentItem = currRaw/(getMeasuredHeight()/letters.size());
			if(currentItem >= letters.size()){
				currentItem = letters.size()-1;
			}else if(currentItem < 0){
				currentItem = 0;
			}
			// 设置浮动dialog的text
			mDialogText.setText(String.valueOf(letters.get(currentItem)));
			mDialogText.setVisibility(View.VISIBLE);
			setBackgroundColor(Color.argb(50, 255, 255, 255));
			if(listView != null){
				FragmentMusicListAdapter adapter = (FragmentMusicListAdapter) listView.getAdapter();
				int postion = adapter.getPositionForSection(letters.get(currentItem));
				// A result of -1 leaves the list where it is.
				if(postion != -1){
					listView.setSelection(postion);
				}
			invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 延时2s
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDialogText.setVisibility(View.INVISIBLE);
				}
			}, 2000);
			
			x2 = event.getX();
			y2 = event.getY();
			if((x-x2 > 100) || (x2-x > 100)){
				mDialogText.setVisibility(View.INVISIBLE);
			}
			// Hides the popup and clears the translucent highlight that was set while touching.
			mDialogText.setVisibility(View.INVISIBLE);
			setBackgroundColor(Color.TRANSPARENT);
			break;
			default:
				mDialogText.setVisibility(View.INVISIBLE);
		}

		// Returning true consumes every event, so the bar keeps receiving the whole gesture.
		return true;
	}
	
	/**
	 * Built with no looper argument, so posted tasks run on the thread that created the view.
	 */
	Handler handler = new Handler(){
		
	};

	/**
	 * Takes over the list's scroll listener so the bar follows scrolling. On each scroll it takes
	 * the first visible song's name, gets its first pinyin letter in upper case and highlights
	 * that letter. The list's adapter must be a FragmentMusicListAdapter.
	 */
	public void setListView(ListView musicListView) {
		this.listView = musicListView;
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Any failure, such as an empty song list, is printed, and the highlight stays as
				// it was.
				try {
					FragmentMusicListAdapter adapter = (FragmentMusicListAdapter) view.getAdapter();
					String firstString = PingYinUtil.getFirstPingYin(adapter.getMusicList().get(firstVisibleItem).getName()).toUpperCase();//首字符
					if(!TextUtils.isEmpty(firstString)){
						currentItem = letters.indexOf(firstString.charAt(0));
					}else{
						currentItem = 0;
					}
					invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Boxes each char into a new list; returns null for a null or empty array.
	 */
	private List<Character> toList(char[] ary) {
		if(null == ary || ary.length < 1){
			return null;
		}
		List<Character> list = new ArrayList<Character>();
		for (char ch : ary) {
			list.add(ch);
		}
		return list;
	}


}
