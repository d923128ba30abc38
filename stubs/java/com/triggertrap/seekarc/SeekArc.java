// Stand-in for the SeekArc library (no registry here serves it): a small arc seek bar, 0 to 60.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import audio.mp3.mp3player.R;

/**
 * A circle arc with a grey track and a coloured progress. Angles are in degrees, clockwise from
 * the top; the arc starts at startAngle + rotation and spans sweepAngle.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	/**
	 * Fixed at 60 with no setter, where the SeekArc library's max is settable and starts at 100.
	 * Touch and drawing both scale by it, so a touch at 90 degrees on a 360 sweep gives 90 * 60 /
	 * 360 = 15.
	 */
	private static final int MAX = 60;

	private int mProgress = 0;
	private int mStartAngle = 0;
	private int mSweepAngle = 360;
	private int mRotation = 0;
	private Paint mArcPaint;
	private Paint mProgressPaint;
	private RectF mArcRect = new RectF();
	private OnSeekArcChangeListener mOnSeekArcChangeListener;

	/**
	 * Only the paints are set up here. The SeekArc XML attributes in attrs are never read, unlike
	 * in the library, so layout values for angles, widths or progress take effect only through the
	 * setters.
	 */
	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(4);
		mArcPaint.setColor(getContext().getColor(R.color.stubs_seekarc_track));
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(4);
		mProgressPaint.setColor(getContext().getColor(R.color.stubs_seekarc_progress));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The largest square that fits, less half the widest stroke.
		float stroke = Math.max(mArcPaint.getStrokeWidth(), mProgressPaint.getStrokeWidth());
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - stroke / 2f;
		float cx = centerX();
		float cy = centerY();
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Canvas angles start at three o'clock, so the top is -90.
		float start = -90 + mStartAngle + mRotation;
		canvas.drawArc(mArcRect, start, mSweepAngle, false, mArcPaint);
		canvas.drawArc(mArcRect, start, (float) mSweepAngle * mProgress / MAX, false, mProgressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mOnSeekArcChangeListener != null) {
				mOnSeekArcChangeListener.onStartTrackingTouch(this);
			}
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mOnSeekArcChangeListener != null) {
				mOnSeekArcChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	// Turns the touch angle around the centre into a progress; touches off the arc are ignored.
	private void updateOnTouch(MotionEvent event) {
		float x = event.getX() - centerX();
		float y = event.getY() - centerY();
		double angle = Math.toDegrees(Math.atan2(x, -y)) - mStartAngle - mRotation;
		angle = ((angle % 360) + 360) % 360;
		if (angle > mSweepAngle) {
			return;
		}
		int progress = (int) Math.round(angle * MAX / mSweepAngle);
		updateProgress(Math.min(progress, MAX), true);
	}

	private float centerX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	private float centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	private void updateProgress(int progress, boolean fromUser) {
		mProgress = progress;
		if (mOnSeekArcChangeListener != null) {
			mOnSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	/**
	 * No clamping here: values below 0 or above MAX are stored and drawn as given, where the
	 * library clamps progress to its range.
	 */
	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		mOnSeekArcChangeListener = listener;
	}

	public void setStartAngle(int startAngle) {
		mStartAngle = startAngle;
		invalidate();
	}

	public void setSweepAngle(int sweepAngle) {
		mSweepAngle = sweepAngle;
		invalidate();
	}

	/**
	 * Turns the arc, not the view.
	 */
	public void setRotation(int rotation) {
		mRotation = rotation;
		invalidate();
	}

	public void setArcWidth(int arcWidth) {
		mArcPaint.setStrokeWidth(arcWidth);
		invalidate();
	}

	public void setProgressWidth(int progressWidth) {
		mProgressPaint.setStrokeWidth(progressWidth);
		invalidate();
	}

	public void setRoundedEdges(boolean roundedEdges) {
		Paint.Cap cap = roundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT;
		mArcPaint.setStrokeCap(cap);
		mProgressPaint.setStrokeCap(cap);
		invalidate();
	}
}
