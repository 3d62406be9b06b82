/*
 * Tests the start screen. It covers the six-page guide pager and its points, which flip every 8 s
 * and wrap, and the enter button, which opens the main screen only when data is ready. It also
 * covers the fixed-background start chosen by a metadata flag, and the copying of the bundled
 * database, redone only when the stored db_version differs, with marks kept.
 */
package com.cyberia.mg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.recom.widget.PagePoints;

import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrepareActivityTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@Test
	public void guidePagerHasSixPagesAndFlipsEvery8sWrapping() throws Exception {
		PrepareActivity prepare = TestApp.startPrepare();
		ViewPager pager = (ViewPager) prepare.findViewById(R.id.bgPager);
		PagePoints points = (PagePoints) prepare.findViewById(R.id.pagePoints);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(prepare.getString(R.string.welcome), ((TextView) pager.getChildAt(0)).getText().toString());
		assertSelectedPoint(points, 0);
		TestApp.idle(8000);
		assertEquals(1, pager.getCurrentItem());
		assertSelectedPoint(points, 1);
		pager.setCurrentItem(5);
		assertSelectedPoint(points, 5);
		TestApp.idle(8000);
		assertEquals(0, pager.getCurrentItem());
		assertSelectedPoint(points, 0);
	}

	/**
	 * Each point must be drawn from point_02, except the one at idx, drawn from point_01.
	 */
	private static void assertSelectedPoint(PagePoints points, int idx) {
		assertEquals(6, points.getChildCount());
		for (int i = 0; i < 6; i++) {
			int res = shadowOf(((ImageView) points.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == idx ? R.drawable.point_01 : R.drawable.point_02, res);
		}
	}

	@Test
	public void enterTapOpensMainOnlyOnceDataIsReadyAndFlipsStop() throws Exception {
		ActivityController<PrepareActivity> controller = Robolectric.buildActivity(PrepareActivity.class).setup();
		PrepareActivity prepare = controller.get();
		((Thread) ReflectionHelpers.getField(prepare, "prepareThread")).join();
		ReflectionHelpers.setField(prepare, "dataPrepareing", true);
		prepare.findViewById(R.id.txtAccess).performClick();
		assertNull(TestApp.next(prepare));
		ReflectionHelpers.setField(prepare, "dataPrepareing", false);
		prepare.findViewById(R.id.txtAccess).performClick();
		assertEquals(MainActivity.class.getName(), TestApp.next(prepare).getComponent().getClassName());
		assertTrue(prepare.isFinishing());
		ViewPager pager = (ViewPager) prepare.findViewById(R.id.bgPager);
		controller.pause().stop().destroy();
		TestApp.idle(16000);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void withoutGuidePagerFixedBackgroundMovesOnAfter3s() throws Exception {
		// Setting CYBERIA_LAUNCH_PAGER to false in the application metadata hides the pager and
		// shows prepare_bg. After 3 s the main screen starts without a tap.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.cyberia.mg").applicationInfo.metaData
				.putBoolean("CYBERIA_LAUNCH_PAGER", false);
		PrepareActivity prepare = TestApp.startPrepare();
		assertEquals(View.GONE, prepare.findViewById(R.id.bgPager).getVisibility());
		ImageView imgBg = (ImageView) prepare.findViewById(R.id.imgBg);
		assertEquals(R.drawable.prepare_bg, shadowOf(imgBg.getDrawable()).getCreatedFromResId());
		TestApp.idle(3000);
		assertEquals(MainActivity.class.getName(), TestApp.next(prepare).getComponent().getClassName());
	}

	@Test
	public void databaseCopiedOnFirstStartAndOnNewVersionWithMarksKept() throws Exception {
		// The first start copies assets/recom.db byte for byte and stores db_version "1.0". A
		// second start with that version keeps the edited topic name, so nothing is copied. With
		// "0.9" stored, the next start copies again: the name is restored, but is_wanted on
		// hottest 2 and is_received on coupon 1 survive, and the version is set back to "1.0".
		TestApp.startPrepare();
		try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open("recom.db")) {
			assertArrayEquals(is.readAllBytes(), Files.readAllBytes(TestApp.DB.toPath()));
		}
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("recom", 0);
		assertEquals("1.0", prefs.getString("db_version", null));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(TestApp.DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update topic set name = 'changed' where id = 1");
		db.execSQL("update hottest set is_wanted = 1 where id = 2");
		db.execSQL("update coupon set is_received = 1 where id = 1");
		db.close();
		TestApp.startPrepare();
		assertEquals("changed", query("select name from topic where id = 1"));

		prefs.edit().putString("db_version", "0.9").commit();
		TestApp.startPrepare();
		assertEquals("老街小吃", query("select name from topic where id = 1"));
		assertEquals("2", query("select group_concat(id) from hottest where is_wanted = 1"));
		assertEquals("1", query("select group_concat(id) from coupon where is_received = 1"));
		assertEquals("1.0", prefs.getString("db_version", null));
	}

	/**
	 * Opens the file read-only by itself and returns the first column of the first row.
	 */
	private static String query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(TestApp.DB.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}
}
