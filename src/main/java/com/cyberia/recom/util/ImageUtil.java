package com.cyberia.recom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads pictures and decodes them sampled down to a wanted size.
 */
public final class ImageUtil {

	/**
	 * Writes the body of the url into filePath. A status other than 200 throws and writes nothing.
	 */
	public static void saveHttpBitmap2local(String url, String filePath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("status " + conn.getResponseCode() + " for " + url);
			}
			File tmp = new File(filePath + ".part");
			try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = is.read(buf)) != -1) {
					os.write(buf, 0, n);
				}
			}
			if (!tmp.renameTo(new File(filePath))) {
				throw new IOException("cannot write " + filePath);
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Width and height of the picture, or null when it is not one. */
	public static Point getImageSize(InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		return toSize(opts);
	}

	public static Point getImageSize(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		return toSize(opts);
	}

	private static Point toSize(BitmapFactory.Options opts) {
		return opts.outWidth > 0 && opts.outHeight > 0 ? new Point(opts.outWidth, opts.outHeight) : null;
	}

	/** The largest power of two that keeps the width at least exceptedWidth. */
	public static int getBestSampleSize(int width, int exceptedWidth) {
		int sampleSize = 1;
		while (exceptedWidth > 0 && width / (sampleSize * 2) >= exceptedWidth) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/** The largest power of two that keeps both sides at least the wanted ones. */
	public static int getBestSampleSize(Point size, Point exceptedSize) {
		return Math.min(getBestSampleSize(size.x, exceptedSize.x), getBestSampleSize(size.y, exceptedSize.y));
	}

	public static Bitmap getSampleBitmap(InputStream is, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(is, null, opts);
	}

	public static Bitmap getSampleBitmap(String filePath, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
