/*
 * Records which image uris have already been shown, so that only the first successful display of
 * each fades in. One static list is shared by every listener, so the record holds across all lists
 * and screens that use it.
 */
package com.valletra.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades a loaded image in the first time its uri is shown; later loads of the same uri show at
 * once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Grows by one entry per distinct uri; being synchronized, each contains or add call runs
	 * whole even when callers overlap.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			if (!displayedImages.contains(imageUri)) {
				// A 500 ms fade; loads that end with a null bitmap are not recorded, so the next
				// successful load of that uri still fades.
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
