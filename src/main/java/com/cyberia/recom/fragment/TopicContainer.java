/*
 * Builds, once in its constructor, one titled section per entry in the topic_titles resource
 * array. Each section is filled with thumbnails of that category's topics from TopicDao. The
 * titles array drives the loop and is indexed in parallel with topic_categories. Each thumbnail
 * carries its Topic as a tag for the shared click listener, and its cover image loads through the
 * shared ImageParser. After construction the only change is showing or hiding the whole container.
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
import com.cyberia.recom.data.Topic;
import com.cyberia.recom.data.TopicDao;
import com.cyberia.recom.parser.ImageParser;

import java.util.ArrayList;

final class TopicContainer {

	private final TopicDao topicDao = new TopicDao();
	private final String[] topic_titles;
	private final int[] topic_categories;
	private final LinearLayout container;
	private final ImageParser imgParser;
	private final View.OnClickListener onTopicItemClick;
	
	public TopicContainer(Context context, View layout, ImageParser imgParser, 
			View.OnClickListener onTopicItemClick) {
		container = (LinearLayout) layout;
		topic_titles = context.getResources().getStringArray(R.array.topic_titles);
		topic_categories = context.getResources().getIntArray(R.array.topic_categories);
		this.imgParser = imgParser;
		this.onTopicItemClick = onTopicItemClick;
		initData(LayoutInflater.from(context));
	}
	
	public void changeVisibility(boolean visible) {
		container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private void initData(LayoutInflater layoutInflater) {
		// topic_categories must have at least as many entries as topic_titles, or indexing by i
		// throws.
		for (int i = 0; i < topic_titles.length; i++) {
			ArrayList<Topic> data = topicDao.getTopicByCategory(topic_categories[i]);
			// Categories with no topics get no section at all, so sections in the container do not
			// line up with array indexes.
			if (data != null && !data.isEmpty()) {
				View convertView = layoutInflater.inflate(R.layout.main_recom_item, null);
				container.addView(convertView);
				TextView txt = (TextView) convertView.findViewById(R.id.title);
				txt.setText(topic_titles[i]);
				LinearLayout recomThumbnails = (LinearLayout) convertView.findViewById(R.id.recomThumbnails);
				// Clears any children the inflated layout already holds before the thumbnails are
				// added.
				recomThumbnails.removeAllViews();
				for (Topic entity : data) {
					if (entity != null) {
						View thumbnail_item = layoutInflater.inflate(R.layout.main_recom_thumbnail, null);
						// The tag carries the Topic to onTopicItemClick, which casts it back.
						thumbnail_item.setTag(entity);
						thumbnail_item.setOnClickListener(onTopicItemClick);
						recomThumbnails.addView(thumbnail_item);
						TextView tv = (TextView) thumbnail_item.findViewById(R.id.title);
						tv.setText(entity.getName());
						ImageView iv = (ImageView) thumbnail_item.findViewById(R.id.thumbnail);
						if (!TextUtils.isEmpty(entity.getCover_img())) {
							// The image URL goes in the tag because loadBitmap reads it from
							// there.
							iv.setTag(entity.getCover_img());
							imgParser.loadBitmap(iv);
						}
					}
				}
			}
		}
	}
}
