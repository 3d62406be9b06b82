/*
 * Shows the local topic from the intent extra "entity" on the detail screen. Its text is a fixed
 * label, then the name, a line break and the intro.
 */
package com.cyberia.mg;

import android.os.Bundle;

import com.cyberia.recom.data.LocalTopic;

/**
 * Shows a local topic ("entity").
 */
public final class LocalTopicActivity extends DetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalTopic entity = (LocalTopic) getIntent().getSerializableExtra("entity");
		showDetail(entity.getTitle(), entity.getImgs(), "推荐家：" + entity.getName() + "\n" + entity.getIntro());
	}
}
