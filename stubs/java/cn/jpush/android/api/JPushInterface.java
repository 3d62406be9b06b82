/*
 * Stand-in for the push service's client, which is not served here. It registers with no server
 * and delivers no message; it only lets the app's calls run.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
