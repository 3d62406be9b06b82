/*
 * Takes the Topic in the intent extra "topic", shows its name as the title, and lists that topic's
 * spends from SpendDao. Each row is a two-line item with the name above the intro. The adapter
 * overrides getView because a plain ArrayAdapter fills only text1, with the item's toString.
 */
package com.cyberia.mg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.recom.data.Spend;
import com.cyberia.recom.data.SpendDao;
import com.cyberia.recom.data.Topic;

/**
 * Lists the spends (places) of a topic ("topic"): name and intro of each.
 */
public final class SpendListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Topic topic = (Topic) getIntent().getSerializableExtra("topic");
		((TextView) findViewById(R.id.txtTitle)).setText(topic.getName());
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<Spend>(this,
				android.R.layout.simple_list_item_2, android.R.id.text1, new SpendDao().getSpendsByTopic(topic.getId())) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The parent call inflates or reuses the row and fills text1. Both lines are then
				// set over it.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getIntro());
				return view;
			}
		});
	}
}
