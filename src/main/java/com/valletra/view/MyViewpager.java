package com.valletra.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valletra.activity.MainActivity;
import com.valletra.application.MyApplication;
import com.valletra.fragment.AllMusicFragment;

/**
 * scrollTo moves only while both flags are true. isCanScroll is static and shared by every
 * instance; isSlidingmenu is never changed after construction.
 */
public class MyViewpager extends ViewPager {
	private boolean isSlidingmenu = true;
	float x, x2;
	boolean OneDown = true;
	MyApplication myApplication = MyApplication.getInstance();
	public static boolean isCanScroll = false;

	public MyViewpager(Context context, Activity activity) {
		super(context);
	}

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		isCanScroll = canScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The start point is the first MOVE of a gesture, not the DOWN. UP clears and re-arms it
			// for the next gesture.
			if (OneDown) {
				x = ev.getX();
				OneDown = false;
			}
			if (AllMusicFragment.viewposition == 4) {
			}
			break;
		case MotionEvent.ACTION_UP:
			x2 = ev.getX();
			OneDown = true;
			// a right swipe on the first page acts as back
			if (x2 - x > 100) {
				if (x != 0) {
					if (AllMusicFragment.viewposition == 0) {
						MainActivity.mainActivity.onBackPressed();
					}
				}
			}

			if (x - x2 > 100) {
			}
			x = 0;
			break;
		default:
			break;
		}
		// The pager always receives the event too, so paging still runs after the back check.
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		if (isCanScroll && isSlidingmenu) {
			super.scrollTo(x, y);
		}
	}

}
