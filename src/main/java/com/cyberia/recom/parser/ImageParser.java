package com.cyberia.recom.parser;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyberia.recom.util.FileUtil;
import com.cyberia.recom.util.MD5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the picture whose url is in an ImageView's tag, off the main thread, and sets it on the
 * view if the view still holds that url by then.
 */
public final class ImageParser {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Point exceptedSize;
	private volatile boolean finished;

	/** Pictures are sampled down to about this size; without it they load whole. */
	public void setExceptedImgSize(int width, int height) {
		exceptedSize = new Point(width, height);
	}

	public void loadBitmap(final ImageView view) {
		final Object tag = view.getTag();
		if (finished || !(tag instanceof String) || TextUtils.isEmpty((String) tag))
			return;
		final String url = (String) tag;
		executor.execute(new Runnable() {

			@Override
			public void run() {
				String imgName = MD5.getImgMd5FileName(url);
				final Bitmap bm = exceptedSize == null ? FileUtil.getInstance().loadImg(imgName, url)
						: FileUtil.getInstance().loadImg(imgName, url, exceptedSize);
				if (bm == null)
					return;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!finished && url.equals(view.getTag())) {
							view.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	/** Stops the pending loads; later calls load nothing. */
	public void finish() {
		finished = true;
		executor.shutdownNow();
	}
}
