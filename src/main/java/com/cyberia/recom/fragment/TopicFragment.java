/*
 * Builds the main recommendation screen: a hottest bar, two tabs that switch between the topic
 * container and the local-topic container, and a "more app" link that slides in and out. One
 * ImageParser is sized in onCreate, shared by the bar and both containers, and finished in
 * onDestroy. Clicks from tabs, bar and link all go through onClick, keyed by view id.
 * isMoreAppAnimting is set when an icon tap starts an animation and cleared by that animation's
 * end listener, so icon taps made during an animation are ignored.
 */
package com.cyberia.recom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyberia.mg.HottestActivity;
import com.cyberia.mg.HottestListActivity;
import com.cyberia.mg.LocalTopicActivity;
import com.cyberia.mg.MainActivity;
import com.cyberia.mg.R;
import com.cyberia.mg.SpendListActivity;
import com.cyberia.mg.WebActivity;
import com.cyberia.recom.AppMemory;
import com.cyberia.recom.data.Hottest;
import com.cyberia.recom.data.LocalTopic;
import com.cyberia.recom.data.Topic;
import com.cyberia.recom.parser.ImageParser;
import com.cyberia.recom.util.DensityUtil;
import com.cyberia.recom.util.PackageUtil;
import com.cyberia.recom.util.TimeUtil;

public final class TopicFragment extends Fragment implements View.OnClickListener {

	/**
	 * A static final field, so the destination id from AppMemory is read once, when the class is
	 * initialized, not on each use.
	 */
	private static final String URL_MORE_APP = 
			"http://www.travel-guide.example/guide.recommended_for_android/desid-" + AppMemory.dest_id + "/product-guide";

	private final ImageParser imgParser = new ImageParser();

	private int mainTabColor;
	private int mainTabColorFocus;
	private TextView mainTab0;
	private TextView mainTab1;
	private HottestBar hottestBar;

	private TopicContainer topicContainer;
	private TopicLocalContainer topicLocalContainer;
	
	private Animation animMoreAppIn;
	private Animation animMoreAppOut;
	private TextView txtMoreApp;
	private boolean isMoreAppAnimting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the expected 150 dp image size is set before the
		// bar or containers start any loads.
		imgParser.setExceptedImgSize(
				DensityUtil.dip2px(getActivity(), 150), DensityUtil.dip2px(getActivity(), 150));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.fragment_topic, container, false);
		
		// Depending on TimeUtil's check against a fixed date, the icon either gets the click
		// listener or is hidden.
		if (TimeUtil.nowIsLaterThan("2013-12-30", "yyyy-MM-dd", true)) {
			contentView.findViewById(R.id.icoMoreApp).setOnClickListener(this);
		} else {
			contentView.findViewById(R.id.icoMoreApp).setVisibility(View.GONE);
		}
		
		txtMoreApp = (TextView) contentView.findViewById(R.id.txtMoreApp);
		// The link starts hidden; the icon tap reveals it.
		txtMoreApp.setVisibility(View.GONE);
		txtMoreApp.setOnClickListener(this);
		animMoreAppIn = AnimationUtils.loadAnimation(getActivity(), R.anim.more_app_in);
		animMoreAppIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Clearing the flag lets the next icon tap start a new animation.
				isMoreAppAnimting = false;
			}
		});
		animMoreAppOut = AnimationUtils.loadAnimation(getActivity(), R.anim.more_app_out);
		animMoreAppOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The view stays visible while the out animation plays and is hidden only when it
				// ends.
				txtMoreApp.setVisibility(View.GONE);
				isMoreAppAnimting = false;
			}
		});
		
		mainTabColor = getResources().getColor(R.color.gray_deep);
		mainTabColorFocus = getResources().getColor(R.color.purple);
		mainTab0 = (TextView) contentView.findViewById(R.id.mainTab0);
		mainTab1 = (TextView) contentView.findViewById(R.id.mainTab1);
		View layout = contentView.findViewById(R.id.hottestBar);
		layout.setOnClickListener(this);
		hottestBar = new HottestBar(getActivity(), layout, imgParser);
		
		MainActivity main = (MainActivity) getActivity();
		// With a network connection the bar refreshes its data; otherwise it only starts timed
		// flipping.
		if (main.isNetworkEnable()) {
			hottestBar.updateHottestData();
		} else {
			hottestBar.startTimingFlip();
		}

		topicContainer = new TopicContainer(
				getActivity(), contentView.findViewById(R.id.topicContainer), imgParser, onTopicItemClick);
		topicLocalContainer = new TopicLocalContainer(
				getActivity(), contentView.findViewById(R.id.localTopicContainer), imgParser, onLocalTopicItemClick);
		
		// Must come after both containers are built, since it calls changeVisibility on them.
		onMainTabSelect(0);

		// The manifest flag defaults to true. When it is false the tab bar is hidden but tab 0
		// stays selected.
		if (!PackageUtil.getMetaDataBoolValue(getActivity(), "CYBERIA_MAIN_TAB_DISPLAY", true)) {
			contentView.findViewById(R.id.mainTabLayout).setVisibility(View.GONE);
		}
		
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		// A recreated view gets a new bar, so this one stops flipping with its view.
		hottestBar.cancelTimingFlip();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		
		// Guarded because onDestroy can run without onCreateView ever having created the bar.
		if (hottestBar != null) {
			hottestBar.cancelTimingFlip();
		}
		
		super.onDestroy();
		imgParser.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mainTab0:
			onMainTabSelect(0);
			break;
			
		case R.id.mainTab1:
			onMainTabSelect(1);
			break;

		case R.id.hottestBar:
			Hottest entity = hottestBar.getCurrentHottestEntity();
			// With no current item, tapping the bar opens the full list instead.
			if (entity == null) {
				startActivity(new Intent(getActivity(), HottestListActivity.class));
				return;
			}
			
			StatService.onEvent(getActivity(), "hot_click", entity.getTitle());
			
			// Type 1 opens the detail screen, and type 2 with non-empty content opens that URL in
			// WebActivity. Any other type only records the click event.
			if (entity.getType() == 1) {
				startActivity(new Intent(getActivity(), HottestActivity.class)
						.putExtra("entity", entity));
			} else if (entity.getType() == 2 &&
					!TextUtils.isEmpty(entity.getType_content())) {
				startActivity(new Intent(getActivity(), WebActivity.class)
						.putExtra("title", entity.getTitle())
						.putExtra("url_history_stack", false)
						.putExtra("url", entity.getType_content()));
			}
			break;
			
		case R.id.icoMoreApp:
			if (!isMoreAppAnimting) {
				// Clears any leftover animation before choosing a direction from the current
				// visibility.
				txtMoreApp.clearAnimation();
				isMoreAppAnimting = true;
				if (txtMoreApp.getVisibility() == View.VISIBLE) {
					txtMoreApp.startAnimation(animMoreAppOut);
				} else {
					txtMoreApp.setVisibility(View.VISIBLE);
					txtMoreApp.startAnimation(animMoreAppIn);
				}
			}
			break;
			
		case R.id.txtMoreApp:
			// This path does not check or set isMoreAppAnimting, though the out animation's end
			// listener still clears the flag.
			txtMoreApp.startAnimation(animMoreAppOut);
			startActivity(new Intent(getActivity(), WebActivity.class)
					.putExtra("title", getString(R.string.more_app))
					.putExtra("url", URL_MORE_APP));
			break;
		}
	}
	
	// 0 - 主题，1 - 本地主题
	private void onMainTabSelect(int idx) {
		// The selected tab gets the highlight background and focus color and loses its listener,
		// so tapping it again does nothing. For example, idx 1 highlights mainTab1, plain-styles
		// mainTab0 with a listener, and shows only the local-topic container.
		mainTab0.setBackgroundResource(
				idx == 0 ? R.drawable.nav_01 : 0);
		mainTab0.setTextColor(
				idx == 0 ? mainTabColorFocus : mainTabColor);
		mainTab0.setOnClickListener(idx == 0 ? null : this);
		mainTab1.setBackgroundResource(
				idx == 1 ? R.drawable.nav_01 : 0);
		mainTab1.setTextColor(
				idx == 1 ? mainTabColorFocus : mainTabColor);
		mainTab1.setOnClickListener(idx == 1 ? null : this);
		topicContainer.changeVisibility(idx == 0);
		topicLocalContainer.changeVisibility(idx == 1);
	}
	
	private View.OnClickListener onTopicItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the Topic set by TopicContainer on each thumbnail.
			Topic entity = (Topic) v.getTag();
			startActivity(new Intent(getActivity(), SpendListActivity.class)
					.putExtra("topic", entity));
		}
	};
	
	private View.OnClickListener onLocalTopicItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the LocalTopic set by TopicLocalContainer on each row.
			LocalTopic entity = (LocalTopic) v.getTag();
			startActivity(new Intent(getActivity(), LocalTopicActivity.class)
					.putExtra("entity", entity));
		}
	};
}
