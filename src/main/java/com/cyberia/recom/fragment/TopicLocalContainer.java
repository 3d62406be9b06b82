/*
 * Builds, once in its constructor, one clickable row per LocalTopic returned by LocalTopicDao.
 * Each row shows a face image loaded through the shared ImageParser, the title, a recommender line
 * and the intro text. Every row carries its LocalTopic as a tag for the shared click listener. A
 * null or empty list leaves the container empty; afterwards only its visibility changes.
 */
package com.cyberia.recom.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.mg.R;
import com.cyberia.recom.data.LocalTopic;
import com.cyberia.recom.data.LocalTopicDao;
import com.cyberia.recom.parser.ImageParser;

import java.util.ArrayList;

final class TopicLocalContainer {

	private final ArrayList<LocalTopic> data;
	private final LinearLayout container;
	private final ImageParser imgParser;
	private final View.OnClickListener onLocalTopicItemClick;
	
	public TopicLocalContainer(Context context, View layout, ImageParser imgParser, 
			View.OnClickListener onLocalTopicItemClick) {
		container = (LinearLayout) layout;
		data = new LocalTopicDao().getLocalTopics();
		this.imgParser = imgParser;
		this.onLocalTopicItemClick = onLocalTopicItemClick;
		initData(LayoutInflater.from(context));
	}
	
	public void changeVisibility(boolean visible) {
		container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private void initData(LayoutInflater layoutInflater) {
		if (data != null && !data.isEmpty()) {
			for (LocalTopic entity : data) {

				View convertView = layoutInflater.inflate(R.layout.main_local_item, null);
				// The tag lets onLocalTopicItemClick cast the row back to its LocalTopic.
				convertView.setTag(entity);
				convertView.setOnClickListener(onLocalTopicItemClick);
				container.addView(convertView);

				ImageView img = (ImageView) convertView.findViewById(R.id.img);
				if (!TextUtils.isEmpty(entity.getFace_img())) {
					// loadBitmap reads the URL from the tag, so the tag is set just before the
					// call.
					img.setTag(entity.getFace_img());
					imgParser.loadBitmap(img);
				} else {
					// With no image URL, the tag is emptied and the bitmap cleared, so the row
					// shows no picture.
					img.setTag("");
					img.setImageBitmap(null);
				}
				
				TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				txtTitle.setText(entity.getTitle());
				
				TextView txtRecomBy = (TextView) convertView.findViewById(R.id.txtRecomBy);
				// A fixed label prefix followed by the recommender's name.
				txtRecomBy.setText("推荐家：" + entity.getName());
				
				TextView txtShop = (TextView) convertView.findViewById(R.id.txtShop);
				txtShop.setText(entity.getIntro());
			}
		}
	}
}
