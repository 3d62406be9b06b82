package com.cyberia.recom.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.mg.R;
import com.cyberia.recom.data.Hottest;
import com.cyberia.recom.data.HottestDao;
import com.cyberia.recom.parser.ImageParser;
import com.cyberia.recom.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bar on the topic page that flips through the stored hottest entries on a timer. With a
 * network it first asks the server for the entries it does not hold yet, and keeps them.
 */
final class HottestBar {

	private static final int WHAT_FLIP = 0x71;
	private static final int WHAT_DATA_READY = 0x72;
	private static final int FLIP_INTERVAL = 5 * 1000;

	private final HottestDao hottestDao = new HottestDao();
	private final ImageParser imgParser;
	private final ImageView imgHottest;
	private final TextView txtHottest;
	private ArrayList<Hottest> data = new ArrayList<Hottest>();
	private int focusIdx;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DATA_READY:
				startTimingFlip();
				break;
			default://WHAT_FLIP
				focusIdx++;
				if (focusIdx >= data.size())
					focusIdx = 0;
				showFocusEntity();
				sendEmptyMessageDelayed(WHAT_FLIP, FLIP_INTERVAL);
			}
		}
	};

	public HottestBar(Context context, View layout, ImageParser imgParser) {
		this.imgParser = imgParser;
		imgHottest = (ImageView) layout.findViewById(R.id.imgHottest);
		txtHottest = (TextView) layout.findViewById(R.id.txtHottest);
	}

	/** Fetches the new entries on a worker thread, stores them, then flips through all. */
	public void updateHottestData() {
		new Thread() {

			public void run() {
				String result = HttpUtil.requestHottestData(hottestDao.getHottestIds());
				if (result != null) {
					try {
						JSONArray array = new JSONArray(result);
						ArrayList<Hottest> list = new ArrayList<Hottest>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							list.add(new Hottest(o.getInt("id"), o.optString("title"), o.optInt("type"),
									o.optString("type_content"), o.optString("imgs"), o.optString("content")));
						}
						hottestDao.insert(list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(WHAT_DATA_READY);
			}
		}.start();
	}

	/** Shows the first stored entry and flips to the next one every few seconds. */
	public void startTimingFlip() {
		cancelTimingFlip();
		data = hottestDao.getHottests();
		focusIdx = 0;
		showFocusEntity();
		handler.sendEmptyMessageDelayed(WHAT_FLIP, FLIP_INTERVAL);
	}

	public void cancelTimingFlip() {
		handler.removeMessages(WHAT_FLIP);
		handler.removeMessages(WHAT_DATA_READY);
	}

	/** The entry shown now, or null when none is stored. */
	public Hottest getCurrentHottestEntity() {
		return data.isEmpty() ? null : data.get(focusIdx);
	}

	private void showFocusEntity() {
		if (data.isEmpty())
			return;
		Hottest entity = data.get(focusIdx);
		txtHottest.setText(entity.getTitle());
		imgHottest.setTag(entity.getImgs().split(",")[0]);
		imgParser.loadBitmap(imgHottest);
	}
}
