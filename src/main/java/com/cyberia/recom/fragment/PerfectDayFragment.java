/*
 * Shows a horizontal gallery whose first page is an intro card and whose later pages each show one
 * PerfectDay loaded from PerfectDayDao. Gallery position p maps to entry data.get(p - 1)
 * throughout the adapter, the page listener and the click handlers. Selecting a page updates the
 * page counter and swaps the background image through the shared ImageParser. Tapping the intro
 * icon jumps to the first entry, and tapping an entry opens its detail screen. The parser is
 * finished in onDestroy.
 */
package com.cyberia.recom.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.mg.PerfectDayDetailActivity;
import com.cyberia.mg.R;
import com.cyberia.recom.data.PerfectDay;
import com.cyberia.recom.data.PerfectDayDao;
import com.cyberia.recom.parser.ImageParser;
import com.cyberia.recom.util.DensityUtil;
import com.cyberia.recom.widget.PerfectDayGallery;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfectDayFragment extends Fragment implements View.OnClickListener {

	private final ImageParser imgParser = new ImageParser();
	private ArrayList<PerfectDay> data;

	private ImageView imgBg;
	private View icoFirst;
	private TextView txtPage;
	private PerfectDayGallery gallery;
	/**
	 * Last selected gallery position, starting at 0 (the intro card); it lets a reselected page
	 * skip reloading its background.
	 */
	private int focus_idx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.fragment_perfect_day, container, false);
		
		imgBg = (ImageView) contentView.findViewById(R.id.imgBg);
		
		icoFirst = contentView.findViewById(R.id.icoFirst);
		icoFirst.setOnClickListener(this);
		
		txtPage = (TextView) contentView.findViewById(R.id.txtPage);
		txtPage.setVisibility(View.GONE);
		
		WindowManager wMgr = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wMgr.getDefaultDisplay().getMetrics(dm);
		// The card fills the screen width minus a 33 dp margin on each side. For example, if 33 dp
		// converted to 66 px on a 720 px screen, itemWidth would be 720 - 132 = 588.
		int marginToScreen = DensityUtil.dip2px(getActivity(), 33);
		int marginBetweenItem = DensityUtil.dip2px(getActivity(), 24);
		int itemWidth = dm.widthPixels - marginToScreen * 2;
		// Only screens exactly 720 px wide get a 344 dp card height; every other width gets 306
		// dp.
		int itemHeight = DensityUtil.dip2px(getActivity(), dm.widthPixels == 720 ? 344 : 306);
		
		// Loaded before the adapter is attached, because getCount and getView read it immediately.
		data = new PerfectDayDao().getPerfectDays();
		gallery = (PerfectDayGallery) contentView.findViewById(R.id.gallery);
		gallery.setAdapter(new PerfectDayAdapter(), 
				itemWidth, itemHeight, marginBetweenItem, 
				marginToScreen, marginToScreen);
		
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				if (position > 0) {
					icoFirst.setVisibility(View.GONE);
					txtPage.setVisibility(View.VISIBLE);
					// Because position 0 is the intro card, position is already the 1-based entry
					// number. For example, position 3 with 5 entries shows "3 / 5".
					txtPage.setText(position + " / " + data.size());
					String bg_img = data.get(position - 1).getBg_img();
					// Reselecting the same page, or an entry with no background URL, keeps
					// whatever background is currently shown.
					if (position != focus_idx && !TextUtils.isEmpty(bg_img)) {
						imgBg.setTag(bg_img);
						imgParser.loadBitmap(imgBg);
					}
				} else {
					icoFirst.setVisibility(View.VISIBLE);
					txtPage.setVisibility(View.GONE);
					// Returning to the intro card always restores the bundled background drawable.
					imgBg.setImageResource(R.drawable.bg_03);
				}
				focus_idx = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		imgParser.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.icoFirst:
			// Child 1 only exists when there is at least one entry, so an empty list leaves the
			// gallery on the intro card.
			if (!data.isEmpty()) {
				gallery.snapToChild(1);
			}
			break;
		}
	}
	
	private class PerfectDayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra slot for the intro card at position 0.
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The intro card has no entity, so getItem returns null there.
			return position > 0 ? data.get(position - 1) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so every call inflates a fresh view.
			if (position == 0) {
				View item = View.inflate(getActivity(), R.layout.perfect_day_first, null);
				TextView txtTips = (TextView) item.findViewById(R.id.txtTips);
				// The tips text is formatted with the entry count passed twice, as strings.
				txtTips.setText(getActivity().getString(
						R.string.perfect_day_tips, data.size() + "", data.size() + ""));
				return item;
			}
			
			View item = View.inflate(getActivity(), R.layout.perfect_day_item, null);
			setItemData(item, data.get(position - 1), getActivity().getResources());
			// The entity is stored as the tag so onItemClick can recover it without a position
			// lookup.
			item.setTag(data.get(position - 1));
			item.setOnClickListener(onItemClick);
			return item;
		}
		
		private void setItemData(View item, PerfectDay entity, Resources res) {

			ImageView img = (ImageView) item.findViewById(R.id.img);
			if (!TextUtils.isEmpty(entity.getCover_img()) && imgParser != null) {
				// loadBitmap takes the URL from the view's tag, so the tag must be set first.
				img.setTag(entity.getCover_img());
				imgParser.loadBitmap(img);
			}
			
			TextView txtTitle = (TextView) item.findViewById(R.id.txtTitle);
			txtTitle.setText(entity.getTitle());
			
			TextView txtMorning = (TextView) item.findViewById(R.id.txtMorning);
			TextView txtAm = (TextView) item.findViewById(R.id.txtAm);
			TextView txtPm = (TextView) item.findViewById(R.id.txtPm);
			TextView txtDinner = (TextView) item.findViewById(R.id.txtDinner);
			TextView txtNight = (TextView) item.findViewById(R.id.txtNight);
			
			try {
				
				// optString returns an empty string for a missing key, and each empty value hides
				// its row below. If day_patch is not valid JSON, the catch block hides all five
				// rows.
				JSONObject day_patch = new JSONObject(entity.getDay_patch());
				String morning = day_patch.optString("morning");
				String noon = day_patch.optString("noon");
				String afternoon = day_patch.optString("afternoon");
				String supper = day_patch.optString("supper");
				String happyhours = day_patch.optString("happyhours");

				// Each row is a localized label prefix followed directly by the value for that
				// time of day.
				txtMorning.setText(res.getString(R.string.morning) + morning);
				txtAm.setText(res.getString(R.string.am) + noon);
				txtPm.setText(res.getString(R.string.pm) + afternoon);
				txtDinner.setText(res.getString(R.string.dinner) + supper);
				txtNight.setText(res.getString(R.string.night) + happyhours);
				
				txtMorning.setVisibility(TextUtils.isEmpty(morning) ? View.GONE : View.VISIBLE);
				txtAm.setVisibility(TextUtils.isEmpty(noon) ? View.GONE : View.VISIBLE);
				txtPm.setVisibility(TextUtils.isEmpty(afternoon) ? View.GONE : View.VISIBLE);
				txtDinner.setVisibility(TextUtils.isEmpty(supper) ? View.GONE : View.VISIBLE);
				txtNight.setVisibility(TextUtils.isEmpty(happyhours) ? View.GONE : View.VISIBLE);
				
			} catch (JSONException e) {
				e.printStackTrace();
				txtMorning.setVisibility(View.GONE);
				txtAm.setVisibility(View.GONE);
				txtPm.setVisibility(View.GONE);
				txtDinner.setVisibility(View.GONE);
				txtNight.setVisibility(View.GONE);
			}
		}
	}

	private View.OnClickListener onItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast relies on the tag set in getView; the null check stops a view without a tag
			// from starting the activity.
			PerfectDay entity = (PerfectDay) v.getTag();
			if (entity != null) {
				startActivity(new Intent(getActivity(), PerfectDayDetailActivity.class)
						.putExtra("entity", entity));
			}
		}
	};
}
