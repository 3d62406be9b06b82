/*
 * Reads values from the manifest meta-data of the application and from its package version. It
 * falls back to the caller's default, or to null for the version, when the package lookup fails or
 * the app declares no meta-data. Each call asks the PackageManager anew, and nothing is cached.
 */
package com.cyberia.recom.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's settings: meta-data of the manifest's application, and the version name.
 */
public final class PackageUtil {

	private static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// A null here makes both meta-data getters return their default.
			return null;
		}
	}

	public static int getMetaDataInValue(Context context, String key, int defValue) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? defValue : metaData.getInt(key, defValue);
	}

	public static boolean getMetaDataBoolValue(Context context, String key, boolean defValue) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? defValue : metaData.getBoolean(key, defValue);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
