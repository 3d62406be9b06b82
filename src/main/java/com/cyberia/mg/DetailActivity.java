/*
 * Builds a shared detail screen that subclasses fill by calling showDetail from onCreate. It sets
 * the layout, title and text, splits the comma-separated picture urls into a list, and hands that
 * list to an ImagePager together with the one ImageParser this activity owns. The pager's
 * callbacks update the page counter and open a tapped picture in PicSingleActivity, and onDestroy
 * finishes the parser.
 */
package com.cyberia.mg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyberia.recom.parser.ImageParser;
import com.cyberia.recom.widget.ImagePager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the detail screens: a title, the pictures in an ImagePager (a tap on one opens it in
 * PicSingleActivity) and a text.
 */
abstract class DetailActivity extends Activity {

	private final ImageParser imgParser = new ImageParser();

	/** imgs: picture urls, comma-separated. */
	protected void showDetail(String title, String imgs, CharSequence content) {
		setContentView(R.layout.activity_detail);
		((TextView) findViewById(R.id.txtTitle)).setText(title);
		((TextView) findViewById(R.id.txtContent)).setText(content);

		// The list is final because both callbacks read it. A null or empty imgs leaves it empty,
		// so the pager gets no pictures.
		final ArrayList<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(imgs))
			urls.addAll(Arrays.asList(imgs.split(",")));
		final TextView txtPicPage = (TextView) findViewById(R.id.txtPicPage);
		ImagePager.OnPicSelected onPicSelected = new ImagePager.OnPicSelected() {

			@Override
			public void onPicDisplay(int index) {
				txtPicPage.setText((index + 1) + " / " + urls.size());
			}

			@Override
			public void onPicClick(int index) {
				startActivity(new Intent(DetailActivity.this, PicSingleActivity.class)
						.putExtra(PicSingleActivity.EXRA_URL, urls.get(index)));
			}
		};
		ImagePager imgPager = (ImagePager) findViewById(R.id.imgPager);
		imgPager.setImageParser(imgParser);
		imgPager.setOnPicSelected(onPicSelected);
		imgPager.setImgsUrl(urls);
		// Sets the counter for the first picture right away, e.g. "1 / 3" for three urls. With no
		// urls this is skipped and the counter stays as the layout has it.
		if (!urls.isEmpty())
			onPicSelected.onPicDisplay(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once finished, the parser sets no further pictures, so no late load reaches the views of
		// this destroyed screen.
		imgParser.finish();
	}
}
