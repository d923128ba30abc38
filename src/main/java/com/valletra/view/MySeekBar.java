/*
 * Used for the equalizer sliders, this seek bar remembers its change listener so code can push the
 * current value to it again on demand.
 */
package com.valletra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 均衡器的滑动条。onSeekBarChanged tells the listener of the present progress even when
 * setProgress did not change it; before a listener is set it tells no one.
 */
public class MySeekBar extends SeekBar {
	private OnSeekBarChangeListener onSeekBarChangeListener;

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// Kept here as well so onSeekBarChanged can reach the same listener SeekBar uses.
		onSeekBarChangeListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	public void onSeekBarChanged() {
		if (onSeekBarChangeListener != null) {
			// fromUser is false, as for a change made in code.
			onSeekBarChangeListener.onProgressChanged(this, getProgress(), false);
		}
	}
}
