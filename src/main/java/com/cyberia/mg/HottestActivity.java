/*
 * Shows the hottest entry passed in the intent extra "entity" through the shared detail screen:
 * its title, pictures and content.
 */
package com.cyberia.mg;

import android.os.Bundle;

import com.cyberia.recom.data.Hottest;

/**
 * Shows a hottest entry ("entity").
 */
public final class HottestActivity extends DetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Hottest entity = (Hottest) getIntent().getSerializableExtra("entity");
		showDetail(entity.getTitle(), entity.getImgs(), entity.getContent());
	}
}
