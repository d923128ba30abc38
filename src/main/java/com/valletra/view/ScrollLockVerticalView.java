/*
 * Tracks vertical drags that start in the bottom band covered by an image, moves the content by
 * changing its bottom padding, and tells a listener when a drag ends high enough. onLayout records
 * the view size, and setImageView must run to fix the band's top edge. A release below the
 * threshold calls down(), which lowers the padding back to 0 in steps applied on the handler. The
 * field bottom is shared by the release handling, the executor task and the handler message.
 */
package com.valletra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 锁屏up to change
 */
public class ScrollLockVerticalView extends FrameLayout {

	/**
	 * Bottom padding captured on release, lowered by down() and applied by handler message 1.
	 */
	private int bottom;
	private int Width, Height;
	private float moveY;
	private float downY;
	ImageView imageView;
	private int imageViewHeight;
	/**
	 * Top edge of the image band, e.g. Height 800 and image 100 give 700.
	 */
	private int imageViewTopHeight;
	private ScrollLockVerticalView scrollOpenLock = null;
	ExecutorService singleExecutorService = Executors
			.newSingleThreadExecutor();

	/**
	 * Message 1 copies the current bottom value into the padding.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				scrollOpenLock.setPadding(scrollOpenLock.getPaddingLeft(),
						scrollOpenLock.getPaddingTop(),
						scrollOpenLock.getPaddingRight(), bottom);
			}
		};
	};

	public ScrollLockVerticalView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScrollLockVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollLockVerticalView(Context context) {
		super(context);
		init();
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(final ImageView image) {
		// delayed so the image view has been measured
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				imageView = image;
				imageViewHeight = imageView.getMeasuredHeight();
				imageViewTopHeight = Height - imageViewHeight;
			}
		}, 400);
	}

	private void init() {
		scrollOpenLock = this;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Updated on each layout, but imageViewTopHeight is only computed once in setImageView.
		Width = right - left;
		Height = bottom - top;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only drags whose DOWN fell inside the band move the content; padding is Height -
			// imageViewHeight/2 - moveY, e.g. Height 800, image 100, finger at 400 gives 350.
			if (downY > imageViewTopHeight && downY < Height) {
				moveY = event.getY();
				scrollOpenLock.setPadding(scrollOpenLock.getPaddingLeft(),
						scrollOpenLock.getPaddingTop(),
						scrollOpenLock.getPaddingRight(),
						(int) (Height - imageViewHeight/2 - moveY));
			}
			break;
		case MotionEvent.ACTION_UP:
			bottom = scrollOpenLock.getPaddingBottom();
			// The lock opens when padding passes Height - imageViewHeight, e.g. above 700 for the
			// numbers above, that is a finger above y = 50.
			if (bottom > Height - imageViewHeight) {
				onOpenLockListener.onOpenTheLock();
			} else {
				down();
			}
			break;
		default:
			break;
		}
		// Returning true for every event keeps the whole gesture in this view.
		return true;
	}

	/**
	 * 滑动逐渐消失
	 */
	public void down() {
		// The first step runs on the executor and later steps on the handler, every 10 ms in 20 px
		// steps. The last step stops at 0.
		singleExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				if (bottom > 0) {
					bottom = Math.max(bottom - 20, 0);

					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

					handler.postDelayed(this, 10);
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the single executor thread when the view leaves the window.
		singleExecutorService.shutdown();
	}

	OnOpenLockListener onOpenLockListener = null;

	public OnOpenLockListener getOnOpenLockListener() {
		return onOpenLockListener;
	}

	public void setOnOpenLockListener(
			OnOpenLockListener onOpenLockListener) {
		this.onOpenLockListener = onOpenLockListener;
	}

	public interface OnOpenLockListener {
		void onOpenTheLock();
	}
}
