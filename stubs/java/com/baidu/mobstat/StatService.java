/*
 * Stand-in for the analytics service's client, which is not served here. It records nothing and
 * sends nothing; it only lets the app's calls run.
 */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
