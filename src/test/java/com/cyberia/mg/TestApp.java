package com.cyberia.mg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyberia.stub.ApiServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a phone does: from a fresh state, through PrepareActivity, with the server
 * stand-in of stubs/ reached through the JVM's proxy settings.
 */
final class TestApp {

	static final String IMG = "http://api.sample-host.example/img/";
	static final File DB = new File(Environment.getDataDirectory(), "data/com.cyberia.mg/databases/recom.db");
	static final File CACHE = new File("/mnt/sdcard/cyberia/recom/.img");
	private static HttpServer server;

	/** A fresh install: no database, no settings, no cached pictures; storage mounted. */
	static void reset() {
		DB.delete();
		RuntimeEnvironment.getApplication().getSharedPreferences("recom", 0).edit().clear().commit();
		File[] cached = CACHE.listFiles();
		for (int i = 0; cached != null && i < cached.length; i++)
			cached[i].delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the server stand-in once and points the JVM's proxy at it. */
	static void startServer() throws Exception {
		if (server == null)
			server = ApiServer.start(0, new File("stubs/api-data.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	static PrepareActivity startPrepare() throws Exception {
		PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		((Thread) ReflectionHelpers.getField(prepare, "prepareThread")).join();
		return prepare;
	}

	/** The start screen, the data prepared, a tap on the enter button: the main screen. */
	static MainActivity startMain() throws Exception {
		PrepareActivity prepare = startPrepare();
		prepare.findViewById(R.id.txtAccess).performClick();
		return Robolectric.buildActivity(MainActivity.class, next(prepare)).setup().get();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets worker threads run and the main looper take their results, until done says so. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
