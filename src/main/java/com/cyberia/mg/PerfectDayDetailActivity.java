package com.cyberia.mg;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyberia.recom.data.PerfectDay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a perfect day ("entity"): its title, pictures and time slots.
 */
public final class PerfectDayDetailActivity extends DetailActivity {

	private static final String[] SLOT_KEYS = new String[] {"morning", "noon", "afternoon", "supper", "happyhours"};
	private static final int[] SLOT_LABELS = new int[] {R.string.morning, R.string.am, R.string.pm, R.string.dinner, R.string.night};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PerfectDay entity = (PerfectDay) getIntent().getSerializableExtra("entity");
		StringBuilder slots = new StringBuilder();
		try {
			// As on the day's page: a missing slot shows no line, malformed JSON shows none.
			JSONObject day_patch = new JSONObject(entity.getDay_patch());
			for (int i = 0; i < SLOT_KEYS.length; i++) {
				String value = day_patch.optString(SLOT_KEYS[i]);
				if (!TextUtils.isEmpty(value))
					slots.append(getString(SLOT_LABELS[i])).append(value).append('\n');
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDetail(entity.getTitle(), entity.getImgs(), slots);
	}
}
