/*
 * Starts the app from a fresh install, through the start screen, to the main screen. It waits
 * until the hottest bar has text and its picture is drawn, then prints every shown non-empty text
 * and saves a PNG of the whole window.
 */
package com.cyberia.mg;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as a phone's launcher does, with the server stand-in:
 * mvn -q test -Dtest=AppStart. Prints what the main screen shows and draws it to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestApp.reset();
		TestApp.startServer();
		final MainActivity main = TestApp.startMain();
		final ImageView imgHottest = (ImageView) main.findViewById(R.id.imgHottest);
		// waitFor stops after 500 rounds of 20 ms even if the condition never holds. The extra 500
		// ms of idling then lets the main looper run what is still posted before the screen is
		// drawn.
		TestApp.waitFor(() -> !((TextView) main.findViewById(R.id.txtHottest)).getText().toString().startsWith("暂无")
				&& imgHottest.getDrawable() != null);
		TestApp.idle(500);
		View root = main.getWindow().getDecorView();
		System.out.println("Main screen shows:");
		print(root);
		// The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw put
		// real pixels into it.
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		try (OutputStream os = new FileOutputStream("target/main-screen.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Picture of it: target/main-screen.png");
	}

	/**
	 * Walks the view tree depth-first. A view that is not shown ends its branch, since isShown is
	 * false for it and for all its children.
	 */
	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
