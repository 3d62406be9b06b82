/*
 * Reads all stored hottest entries once in onCreate and lists their titles in the same order. A
 * tap opens the entry at that position: type 1 opens in HottestActivity with the whole entry as
 * "entity", and type 2 with a non-empty type_content opens in WebActivity at that url. Any other
 * type, or type 2 with empty content, does nothing.
 */
package com.cyberia.mg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.recom.data.Hottest;
import com.cyberia.recom.data.HottestDao;

import java.util.ArrayList;

/**
 * Lists every stored hottest entry; a tap opens one as the hottest bar does.
 */
public final class HottestListActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Kept so that a tapped position maps back to its entry. The titles are built from it in
	 * order, so the indexes match.
	 */
	private ArrayList<Hottest> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.txtTitle)).setText(R.string.hottest_list);
		data = new HottestDao().getHottests();
		ArrayList<String> titles = new ArrayList<String>();
		for (Hottest entity : data) {
			titles.add(entity.getTitle());
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Hottest entity = data.get(position);
		if (entity.getType() == 1) {
			startActivity(new Intent(this, HottestActivity.class).putExtra("entity", entity));
		} else if (entity.getType() == 2 && !TextUtils.isEmpty(entity.getType_content())) {
			// With url_history_stack set to false, back closes the web screen instead of going
			// back through the page's history.
			startActivity(new Intent(this, WebActivity.class).putExtra("title", entity.getTitle())
					.putExtra("url_history_stack", false).putExtra("url", entity.getType_content()));
		}
	}
}
