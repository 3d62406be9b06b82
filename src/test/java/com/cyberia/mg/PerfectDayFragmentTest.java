/*
 * Tests the perfect-day page offline. The gallery holds one leading page followed by one page per
 * stored day. The page counter and background follow the selected page, and an icon jumps to the
 * first day. Touch drags snap or fling between pages, and each day shows time slots and opens a
 * detail screen. openPerfectDay can change the database between the start screen and the main
 * screen.
 */
package com.cyberia.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.recom.widget.PerfectDayGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerfectDayFragmentTest {

	/**
	 * Set by openPerfectDay, which each test calls before using them.
	 */
	private View page;
	private PerfectDayGallery gallery;
	private TextView txtPage;

	@Before
	public void setUp() {
		TestApp.reset();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * startPrepare joins the prepare thread, so the database file is ready when sql runs and
	 * before MainActivity reads it. The tab click and idle(0) make the perfect-day fragment's view
	 * exist.
	 */
	private MainActivity openPerfectDay(String sql) throws Exception {
		TestApp.startPrepare();
		if (sql != null) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(TestApp.DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL(sql);
			db.close();
		}
		MainActivity main = TestApp.startMain();
		main.findViewById(R.id.tabPerfectDay).performClick();
		TestApp.idle(0);
		page = main.getSupportFragmentManager().findFragmentByTag("perfect_day").getView();
		gallery = (PerfectDayGallery) page.findViewById(R.id.gallery);
		txtPage = (TextView) page.findViewById(R.id.txtPage);
		return main;
	}

	@Test
	public void pagesShowCounterAndBackgroundAndIconSnapsToFirstDay() throws Exception {
		openPerfectDay(null);
		// Three children for two stored days: child 0 is the page whose tips text is checked, and
		// it stays alone when the days are deleted.
		assertEquals(3, gallery.getChildCount());
		assertEquals(page.getContext().getString(R.string.perfect_day_tips, "2", "2"),
				((TextView) gallery.getChildAt(0).findViewById(R.id.txtTips)).getText().toString());
		final ImageView imgBg = (ImageView) page.findViewById(R.id.imgBg);
		// On child 2 the counter reads "2 / 2", the first-day icon hides, and the background's tag
		// becomes that day's picture url, loaded later. On child 0 the counter hides and the
		// background is bg_03. The icon then moves to day 1.
		gallery.snapToChild(2);
		assertEquals("2 / 2", txtPage.getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.icoFirst).getVisibility());
		assertEquals(TestApp.IMG + "d.png", imgBg.getTag());
		TestApp.waitFor(() -> imgBg.getDrawable() instanceof BitmapDrawable);
		assertTrue(imgBg.getDrawable() instanceof BitmapDrawable);
		gallery.snapToChild(0);
		assertEquals(View.GONE, txtPage.getVisibility());
		assertEquals(R.drawable.bg_03, shadowOf(imgBg.getDrawable()).getCreatedFromResId());
		page.findViewById(R.id.icoFirst).performClick();
		assertEquals("1 / 2", txtPage.getText().toString());
	}

	@Test
	public void iconDoesNothingWithoutDays() throws Exception {
		openPerfectDay("delete from perfect_day");
		assertEquals(1, gallery.getChildCount());
		page.findViewById(R.id.icoFirst).performClick();
		assertEquals(View.GONE, txtPage.getVisibility());
	}

	/**
	 * Sends a down, a move halfway through ms and an up at toX, so a small ms makes a fast fling
	 * and a large one a slow drag. Idling ms plus 2 s, then one computeScroll, lets the scroll
	 * settle.
	 */
	private void drag(int fromX, int toX, long ms) {
		long t = SystemClock.uptimeMillis();
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, toX, 50, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, toX, 50, 0));
		TestApp.idle(ms + 2000);
		gallery.computeScroll();
	}

	@Test
	public void flingMovesOnePageSlowDragSnapsToNearestEndsHoldOvershootSnapsBack() throws Exception {
		openPerfectDay(null);
		// step is the pixel distance between two pages. A rightward drag on the leading page stays
		// at 0, and a fast 40 px left fling moves to day 1. A slow drag of a third of a step snaps
		// back, while two thirds reaches day 2, exactly one step on. A left drag at day 2 holds,
		// and a fast fling of 1.5 steps from day 1 still moves only one page.
		int step = gallery.getChildAt(1).getLeft() - gallery.getChildAt(0).getLeft();
		assertTrue(gallery.getWidth() > 0 && step > 0);
		drag(300, 330, 1000);
		assertEquals(0, gallery.getScrollX());
		drag(300, 260, 20);
		assertEquals("1 / 2", txtPage.getText().toString());
		int first = gallery.getScrollX();
		drag(300, 300 - step / 3, 2000);
		assertEquals(first, gallery.getScrollX());
		drag(300, 300 - step * 2 / 3, 2000);
		assertEquals("2 / 2", txtPage.getText().toString());
		int last = gallery.getScrollX();
		assertEquals(first + step, last);
		drag(300, 200, 2000);
		assertEquals(last, gallery.getScrollX());
		gallery.snapToChild(1);
		TestApp.idle(2000);
		gallery.computeScroll();
		drag(500, 500 - step * 3 / 2, 20);
		assertEquals("2 / 2", txtPage.getText().toString());
		assertEquals(last, gallery.getScrollX());
	}

	@Test
	public void timeSlotsFollowDayPatchAndTapOpensDetail() throws Exception {
		MainActivity main = openPerfectDay(null);
		int[] slots = {R.id.txtMorning, R.id.txtAm, R.id.txtPm, R.id.txtDinner, R.id.txtNight};
		// Day 1 fills all five slots, while day 2 has no night slot, so that view is gone. Tapping
		// day 1 opens the detail with its title, its slot texts and the picture counter at "1 /
		// 2". A day_patch that cannot be parsed hides every slot of that day.
		for (int id : slots) {
			assertEquals(View.VISIBLE, gallery.getChildAt(1).findViewById(id).getVisibility());
			assertEquals(id == R.id.txtNight ? View.GONE : View.VISIBLE, gallery.getChildAt(2).findViewById(id).getVisibility());
		}
		assertEquals("早上：豆花配油条", ((TextView) gallery.getChildAt(1).findViewById(R.id.txtMorning)).getText().toString());
		gallery.getChildAt(1).performClick();
		PerfectDayDetailActivity detail = Robolectric.buildActivity(PerfectDayDetailActivity.class, TestApp.next(main)).setup().get();
		assertEquals("吃货的一天", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
		String content = ((TextView) detail.findViewById(R.id.txtContent)).getText().toString();
		assertTrue(content.contains("早上：豆花配油条") && content.contains("夜晚：九眼桥酒吧"));
		assertEquals("1 / 2", ((TextView) detail.findViewById(R.id.txtPicPage)).getText().toString());

		openPerfectDay("update perfect_day set day_patch = '{bad' where id = 1");
		for (int id : slots) {
			assertEquals(View.GONE, gallery.getChildAt(1).findViewById(id).getVisibility());
		}
	}
}
