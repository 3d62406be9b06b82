package com.cyberia.recom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of points, one per page; the point of the selected page shows another picture.
 */
public final class PagePoints extends LinearLayout {

	private int normalRes;
	private int selectedRes;

	public PagePoints(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPointImgRes(int normalRes, int selectedRes) {
		this.normalRes = normalRes;
		this.selectedRes = selectedRes;
	}

	/** One point per page, each pointWidth pixels wide. */
	public void initPageCount(int count, int pointWidth) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			point.setScaleType(ImageView.ScaleType.CENTER);
			addView(point, new LayoutParams(pointWidth, LayoutParams.WRAP_CONTENT));
		}
	}

	public void updateSelectedPageIdx(int idx) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == idx ? selectedRes : normalRes);
		}
	}
}
