/*
 * A ViewPager that shows one image page per URL. Each setImgsUrl call either hides it for an empty
 * list or installs a fresh adapter and page listener. Pages are inflated from item_img, and the
 * ImageView is tagged with its URL and passed to the ImageParser, so the parser must be set before
 * setImgsUrl for images to load. Page selections and image taps are reported to OnPicSelected by
 * index.
 */
package com.cyberia.recom.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyberia.mg.R;
import com.cyberia.recom.parser.ImageParser;

import java.util.ArrayList;

public final class ImagePager extends ViewPager{
	private ImageParser parser;
	private ArrayList<String> urls;
	private Context mContext;
	private OnPicSelected onPicSelected;
	
	public interface OnPicSelected{
		public void onPicDisplay(int index);
		public void onPicClick(int index);
	}
	
	public ImagePager(Context context) {
		super(context);
		mContext = context;
	}

	public ImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void setImageParser(ImageParser parser){
		this.parser = parser;
	}
	
	public void setImgsUrl(ArrayList<String> imgUrls){
		// A null or empty list only hides the pager; the previous urls and adapter stay in place.
		if (imgUrls == null || imgUrls.size() == 0) {
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			urls = imgUrls;
			setAdapter(new ImageAdapter());
			setOnPageChangeListener(onPageChangeListener);
		}
	}
	
	private class ImageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return urls == null ? 0 : urls.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);			
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View v = View.inflate(mContext, R.layout.item_img, null);
			// Pages with no parser or an empty URL are added blank, with no click listener.
			if (parser != null && !TextUtils.isEmpty(urls.get(position))) {
				ImageView img = (ImageView) v.findViewById(R.id.img);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setTag(urls.get(position));
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onPicSelected != null) {
							onPicSelected.onPicClick(position);
						}
					}
				});
				parser.loadBitmap(img);
			}
			container.addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so the view and
			// its key are the same object.
			return view.equals(object);
		}
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Reports the index of the newly selected page to the listener, if one is set.
			if (onPicSelected != null) {
				onPicSelected.onPicDisplay(position);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	public void setOnPicSelected(OnPicSelected onPicSelected) {
		this.onPicSelected = onPicSelected;
	}
	
}
