/*
 * Shows one image, whose URL arrives as an intent extra, and closes at once with a toast if that
 * URL is missing or empty. The image is loaded off the UI thread by an inner task that hands a
 * name derived from the URL, the URL itself and a width cap to the file loader, then puts the
 * bitmap into the scalable view. The back icon closes the screen.
 */
package com.cyberia.mg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyberia.recom.util.DensityUtil;
import com.cyberia.recom.util.FileUtil;
import com.cyberia.recom.util.MD5;
import com.cyberia.recom.widget.ScaleImageView;

public final class PicSingleActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Intent extra key under which callers must pass the image URL.
	 */
	static final String EXRA_URL = "url";
	
	private ScaleImageView imgView;
	/**
	 * Width cap handed to the loader; the 1200 default is replaced in onCreate by 600dp converted
	 * to pixels for this screen.
	 */
	private int widthLimit = 1200;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_single);
		
		Intent intent = getIntent();
		String img_url = intent.getStringExtra(EXRA_URL);
		// Both a missing and an empty extra land here; the return keeps the load task from
		// starting with no URL.
		if (TextUtils.isEmpty(img_url)) {
			Toast.makeText(getApplicationContext(), "图片url为空", Toast.LENGTH_LONG).show();
			finish();
			return ;
		}
		
		findViewById(R.id.icoBack).setOnClickListener(this);
		imgView = (ScaleImageView) findViewById(R.id.imgView);
		imgView.setDefaultImage(R.drawable.loading_01);
		
		widthLimit = DensityUtil.dip2px(this, 600);
		
		//异步加载
		new ContentImgLoadTask().execute(img_url);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icoBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	private class ContentImgLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			// The loader gets a name computed from the URL by the MD5 helper, alongside the URL
			// and the width cap.
			String imgName = MD5.getImgMd5FileName(url);
			return FileUtil.getInstance().loadImg(imgName, url, widthLimit);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// On a null result the default loading image set in onCreate stays visible.
			if (result != null) {
				imgView.setImageBitmap(result);
			}
		}
	}
}
