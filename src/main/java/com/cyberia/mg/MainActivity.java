/*
 * Hosts a TopicFragment and a PerfectDayFragment in one container and shows one while hiding the
 * other, and two tab views color the chosen one. On a first creation it adds both under fixed
 * tags. On re-creation it finds the fragments the manager restored by those same tags, so neither
 * is added twice. It always starts with tab 0 selected.
 */
package com.cyberia.mg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cyberia.recom.fragment.PerfectDayFragment;
import com.cyberia.recom.fragment.TopicFragment;

/**
 * Main screen: the topic page and the perfect-day page, one shown at a time, switched by two tabs.
 */
public final class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These tags are index-matched with fragments and tabs, and they let a re-created activity
	 * find its restored fragments.
	 */
	private static final String[] TAGS = new String[] {"topic", "perfect_day"};

	private final Fragment[] fragments = new Fragment[2];
	private final TextView[] tabs = new TextView[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			fragments[0] = new TopicFragment();
			fragments[1] = new PerfectDayFragment();
			fm.beginTransaction().add(R.id.mainContainer, fragments[0], TAGS[0])
					.add(R.id.mainContainer, fragments[1], TAGS[1]).commit();
		} else {
			fragments[0] = fm.findFragmentByTag(TAGS[0]);
			fragments[1] = fm.findFragmentByTag(TAGS[1]);
		}
		tabs[0] = (TextView) findViewById(R.id.tabTopic);
		tabs[1] = (TextView) findViewById(R.id.tabPerfectDay);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		onTabSelect(0);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the topic tab selects index 1. Only the two tabs carry this
		// listener.
		onTabSelect(v.getId() == R.id.tabTopic ? 0 : 1);
	}

	private void onTabSelect(int idx) {
		int color = getResources().getColor(R.color.gray_deep);
		int colorFocus = getResources().getColor(R.color.purple);
		for (int i = 0; i < fragments.length; i++) {
			tabs[i].setTextColor(i == idx ? colorFocus : color);
		}
		// 1 - idx names the other page: idx 0 hides page 1 and idx 1 hides page 0, so this holds
		// only while there are exactly two pages.
		getSupportFragmentManager().beginTransaction()
				.show(fragments[idx]).hide(fragments[1 - idx]).commit();
	}

	/** Whether a network connection is up now. */
	public boolean isNetworkEnable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
