package com.cyberia.recom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the full-screen picture.
 */
public final class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shown until the picture is loaded. */
	public void setDefaultImage(int resId) {
		setImageResource(resId);
	}
}
