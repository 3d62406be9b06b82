/*
 * Loads bitmaps by trying the bundled assets under img/ first and then a folder on external
 * storage. When a URL is given and no copy is on storage, it first downloads the image into that
 * folder through ImageUtil. The single lazily created instance makes the folder when it is built,
 * if storage is mounted. setAssetManager must run before any loadImg or isAssetImgExist call,
 * because those read assetManager directly. saveImage writes into the same folder that the loadImg
 * fallbacks read from.
 */
package com.cyberia.recom.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil{
	private AssetManager assetManager;
	/**
	 * Folder used for both saving and the fallback loads; every file name is resolved inside it,
	 * as oddDir + "/" + fileName.
	 */
	private static String oddDir = "/mnt/sdcard/cyberia/recom/.img";
	private static final String ASSET_IMG = "img/";
	private static FileUtil singleInstance;

	public static FileUtil getInstance() {
		// Created on the first call and returned on every later call, so the folder check in the
		// constructor runs once per process.
		if (singleInstance == null) {
			singleInstance = new FileUtil();
		}
		return singleInstance;
	}

	private FileUtil() {
		if (isSdcardEnable()) {
			File oddfolder = new File(oddDir);
			if (!oddfolder.exists()) {
				oddfolder.mkdirs();
			}
		}
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; the loadImg fallbacks check this
	 * before touching oddDir.
	 */
	public boolean isSdcardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void setAssetManager(Context c) {
		assetManager = c.getAssets();
	}

	/**
	 * Writes at JPEG quality 100 and replaces any existing file of that name. The stream is closed
	 * even if compress throws, and the absolute path of the written file is returned.
	 */
	public String saveImage(Bitmap bm, String fileName) throws IOException {
		File file = new File(oddDir, fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Same as the other saveImage but with a caller-chosen quality, which Bitmap.compress takes in
	 * the range 0..100.
	 */
	public String saveImage(Bitmap bm, String fileName, int quality)
			throws IOException {
		File file = new File(oddDir, fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 先从asset加载，再去.odd文件夹加载
	 */
	public Bitmap loadImg(String fileName) {
		Bitmap bm = null;
		InputStream is = null;
		try {
			is = assetManager.open(ASSET_IMG + fileName);
			// Asset errors are swallowed, so a missing asset falls through to the storage folder;
			// an asset that is present but cannot be decoded also leaves bm null and falls
			// through.
			bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This variant only reads an existing storage copy and never downloads.
		if (bm == null && isSdcardEnable() && isOddImgExist(fileName)) {
			bm = BitmapFactory.decodeFile(oddDir + "/" + fileName);
		}
		return bm;
	}

	public Bitmap loadImg(String fileName, String url) {
		Bitmap bm = null;
		InputStream is = null;
		try {
			is = assetManager.open(ASSET_IMG + fileName);
			bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If no asset bitmap was produced, the image is downloaded into oddDir only when no copy
		// is there yet, then decoded; after a failed download, decodeFile returns null.
		if (bm == null && isSdcardEnable()) {
			String filePath = oddDir + "/" + fileName;
			if (!isOddImgExist(fileName)) {
				try {
					ImageUtil.saveHttpBitmap2local(url, filePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bm = BitmapFactory.decodeFile(filePath);
		}
		return bm;
	}

	public Bitmap loadImg(String fileName, String url, int exceptedWidth) {
		Bitmap bm = null;
		Point size = null;
		InputStream is = null;
		try {
			is = assetManager.open(ASSET_IMG + fileName);
			size = ImageUtil.getImageSize(is);
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The size read consumed the first stream, so the asset is opened again and decoded with a
		// sample size derived from its width and exceptedWidth.
		if (size != null) {
			final int sampleSize = ImageUtil.getBestSampleSize(size.x,
					exceptedWidth);
			is = null;
			try {
				is = assetManager.open(ASSET_IMG + fileName);
				bm = ImageUtil.getSampleBitmap(is, sampleSize);
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Storage is tried only when the asset size could not be read; if the asset was found but
		// the sampled decode failed, the method returns null without looking at storage.
		if (size == null && isSdcardEnable()) {
			String filePath = oddDir + "/" + fileName;
			if (!isOddImgExist(fileName)) {
				try {
					ImageUtil.saveHttpBitmap2local(url, filePath);
				} catch (IOException e) {
					Log.e("HF", e.getMessage());
					e.printStackTrace();
				}
			}
			size = ImageUtil.getImageSize(filePath);
			if (size != null) {
				int sampleSize = ImageUtil.getBestSampleSize(size.x,
						exceptedWidth);
				bm = ImageUtil.getSampleBitmap(filePath, sampleSize);
			}
		}
		return bm;
	}

	public Bitmap loadImg(String fileName, String url, Point exceptedSize) {
		Bitmap bm = null;
		Point size = null;
		InputStream is = null;
		try {
			is = assetManager.open(ASSET_IMG + fileName);
			size = ImageUtil.getImageSize(is);
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (size != null) {
			final int sampleSize = ImageUtil.getBestSampleSize(size,
					exceptedSize);
			is = null;
			try {
				is = assetManager.open(ASSET_IMG + fileName);
				bm = ImageUtil.getSampleBitmap(is, sampleSize);
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (size == null && isSdcardEnable()) {
			String filePath = oddDir + "/" + fileName;
			// Same flow as the width variant, but the sample size is derived from both dimensions,
			// and a download is attempted only when url is non-empty.
			if (!isOddImgExist(fileName) && !TextUtils.isEmpty(url)) {
				try {
					ImageUtil.saveHttpBitmap2local(url, filePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			size = ImageUtil.getImageSize(filePath);
			if (size != null) {
				int sampleSize = ImageUtil.getBestSampleSize(size,
						exceptedSize);
				bm = ImageUtil.getSampleBitmap(filePath, sampleSize);
			}
		}
		return bm;
	}

	public boolean isAssetImgExist(String fileName) {
		// Opens the asset only to test whether it is present: true if open succeeds, false on
		// IOException. The stream is closed afterwards and close errors are ignored.
		InputStream is = null;
		try {
			// 用于判断是否有此图片
			is = assetManager.open(ASSET_IMG + fileName);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
	}

	public boolean isOddImgExist(String fileName) {
		File f = new File(oddDir, fileName);
		return f != null && f.exists();
	}

}
