/*
 * Tests of the main screen, run in Robolectric against the local server that setUp reaches through
 * the JVM proxy. They cover switching tabs between the topic and perfect-day fragments, the topic
 * and local-topic rows and the activities they open, and the hottest bar's fetching, flipping and
 * tap routing. They also cover the more-apps panel, the web page's back key and HttpUtil's
 * requests. Each started intent is checked to name the expected activity before that activity is
 * built.
 */
package com.cyberia.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.recom.AppMemory;
import com.cyberia.recom.data.Hottest;
import com.cyberia.recom.data.HottestDao;
import com.cyberia.recom.util.HttpUtil;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen and its topic page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each test begins as a fresh install with the server reachable, so the start-up hottest fetch
	 * gets entries unless noNetwork is called first.
	 */
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		TestApp.startServer();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Clears the active network of the shadowed ConnectivityManager. The tests call this before
	 * startMain, so start-up already sees no connection.
	 */
	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Checks that the intent targets type before building it, so a tap that opens the wrong screen
	 * shows up as a name mismatch rather than a cast error. The raw Class cast lets buildActivity
	 * take the generic type.
	 */
	private static <T> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return type.cast(Robolectric.buildActivity((Class) type, intent).setup().get());
	}

	@Test
	public void tabsShowOnePageAtATime() throws Exception {
		MainActivity main = TestApp.startMain();
		Fragment topic = main.getSupportFragmentManager().findFragmentByTag("topic");
		Fragment perfectDay = main.getSupportFragmentManager().findFragmentByTag("perfect_day");
		assertTrue(topic.getView().isShown());
		assertFalse(perfectDay.getView().isShown());
		main.findViewById(R.id.tabPerfectDay).performClick();
		// idle(0) runs the fragment transaction posted by the click before visibility is checked.
		TestApp.idle(0);
		assertFalse(topic.getView().isShown());
		assertTrue(perfectDay.getView().isShown());
		main.findViewById(R.id.tabTopic).performClick();
		TestApp.idle(0);
		assertTrue(topic.getView().isShown());
	}

	@Test
	public void topicRowPerCategoryAndTapListsSpends() throws Exception {
		MainActivity main = TestApp.startMain();
		ViewGroup container = (ViewGroup) main.findViewById(R.id.topicContainer);
		// Two categories give two rows. Tapping the first thumbnail of the first row opens a spend
		// list with two entries, and getView on position 1 is checked through both of its text
		// lines.
		assertEquals(2, container.getChildCount());
		assertEquals("吃喝", text(container.getChildAt(0), R.id.title));
		assertEquals("游玩", text(container.getChildAt(1), R.id.title));
		ViewGroup thumbnails = (ViewGroup) container.getChildAt(0).findViewById(R.id.recomThumbnails);
		assertEquals("川味火锅", text(thumbnails.getChildAt(1), R.id.title));
		thumbnails.getChildAt(0).performClick();
		SpendListActivity spends = open(SpendListActivity.class, TestApp.next(main));
		assertEquals("老街小吃", text(spends.getWindow().getDecorView(), R.id.txtTitle));
		ListView list = (ListView) spends.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View item = list.getAdapter().getView(1, null, list);
		assertEquals("李家凉粉", text(item, android.R.id.text1));
		assertEquals("酸辣开胃，排队也值得。", text(item, android.R.id.text2));
	}

	@Test
	public void localTopicTabShowsRowsAndTapOpensOne() throws Exception {
		MainActivity main = TestApp.startMain();
		// mainTab1 hides the category rows and shows the local-topic rows in the same page. The
		// container held here is the same object checked again after mainTab0 switches back.
		main.findViewById(R.id.mainTab1).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.topicContainer).getVisibility());
		ViewGroup container = (ViewGroup) main.findViewById(R.id.localTopicContainer);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(2, container.getChildCount());
		View row = container.getChildAt(0);
		assertEquals("东门老味道", text(row, R.id.txtTitle));
		assertEquals("推荐家：张阿姨", text(row, R.id.txtRecomBy));
		assertEquals("东门三家老店，都是几十年的味道。", text(row, R.id.txtShop));
		row.performClick();
		LocalTopicActivity local = open(LocalTopicActivity.class, TestApp.next(main));
		assertEquals("东门老味道", text(local.getWindow().getDecorView(), R.id.txtTitle));
		main.findViewById(R.id.mainTab0).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.topicContainer).getVisibility());
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void hottestBarFetchesNewEntriesKeepsThemAndFlipsThroughAll() throws Exception {
		final MainActivity main = TestApp.startMain();
		// Start-up asks for entries other than the stored ids 1 and 2 and stores the new ones,
		// giving "1,2,101,102". Four flips of 5 s each bring the bar back to the title it started
		// on, so it cycles through all four entries. Asking again with every stored id returns
		// "[]".
		TestApp.waitFor(() -> text(main.getWindow().getDecorView(), R.id.txtHottest).equals("美食节官网"));
		assertEquals("1,2,101,102", new HottestDao().getHottestIds());
		for (String title : new String[] {"元宵灯会", "熊猫基地官网", "春节庙会", "美食节官网"}) {
			TestApp.idle(5000);
			assertEquals(title, text(main.getWindow().getDecorView(), R.id.txtHottest));
		}
		assertEquals("[]", HttpUtil.requestHottestData(new HottestDao().getHottestIds()));
	}

	@Test
	public void hottestBarWithoutNetworkFlipsStoredOnesUntilCancelled() throws Exception {
		// With no network, nothing is fetched, so only the two stored entries flip. Once the topic
		// fragment is removed, another 5 s leaves the text unchanged, so flipping stops with the
		// fragment, and no ids are added.
		noNetwork();
		MainActivity main = TestApp.startMain();
		TextView bar = (TextView) main.findViewById(R.id.txtHottest);
		assertEquals("熊猫基地官网", bar.getText().toString());
		TestApp.idle(5000);
		assertEquals("春节庙会", bar.getText().toString());
		Fragment topic = main.getSupportFragmentManager().findFragmentByTag("topic");
		main.getSupportFragmentManager().beginTransaction().remove(topic).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		TestApp.idle(5000);
		assertEquals("春节庙会", bar.getText().toString());
		assertEquals("1,2", new HottestDao().getHottestIds());
	}

	@Test
	public void hottestTapOpensByTypeAndListWhenNone() throws Exception {
		noNetwork();
		MainActivity main = TestApp.startMain();
		// The entry shown first opens WebActivity with its url and title and url_history_stack
		// false. The entry shown after one flip opens HottestActivity instead, so the target
		// depends on the entry.
		main.findViewById(R.id.hottestBar).performClick();
		Intent web = TestApp.next(main);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.sample-host.example/panda", web.getStringExtra("url"));
		assertEquals("熊猫基地官网", web.getStringExtra("title"));
		assertFalse(web.getBooleanExtra("url_history_stack", true));
		TestApp.idle(5000);
		main.findViewById(R.id.hottestBar).performClick();
		HottestActivity hottest = open(HottestActivity.class, TestApp.next(main));
		assertEquals("春节庙会", text(hottest.getWindow().getDecorView(), R.id.txtTitle));

		// In the full list, position 1 passes the entity with id 1 in the "entity" extra, and
		// position 0 opens the web url.
		HottestListActivity all = open(HottestListActivity.class, new Intent(main, HottestListActivity.class));
		ListView list = (ListView) all.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(1, ((Hottest) TestApp.next(all).getSerializableExtra("entity")).getId());
		list.performItemClick(null, 0, 0);
		assertEquals("http://www.sample-host.example/panda", TestApp.next(all).getStringExtra("url"));

		// Emptying the hottest table in the database file leaves a new main screen with no entry,
		// and a tap then opens the full list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(TestApp.DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("delete from hottest");
		db.close();
		main = TestApp.startMain();
		main.findViewById(R.id.hottestBar).performClick();
		assertEquals(HottestListActivity.class.getName(), TestApp.next(main).getComponent().getClassName());
	}

	@Test
	public void moreAppIconTogglesPanelAndPanelOpensWebPage() throws Exception {
		MainActivity main = TestApp.startMain();
		View icon = main.findViewById(R.id.icoMoreApp);
		View panel = main.findViewById(R.id.txtMoreApp);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
		// Each icon tap toggles the panel. The idle(1000) calls let work posted by the previous
		// tap run before the next tap or check.
		icon.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		TestApp.idle(1000);
		icon.performClick();
		TestApp.idle(1000);
		assertEquals(View.GONE, panel.getVisibility());
		icon.performClick();
		TestApp.idle(1000);
		panel.performClick();
		Intent web = TestApp.next(main);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("更多应用", web.getStringExtra("title"));
		// Only the "/desid-1/" segment of the panel's url is checked.
		assertTrue(web.getStringExtra("url").contains("/desid-1/"));
	}

	@Test
	public void webPageShowsTitleLoadsUrlAndBackFollowsHistorySetting() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("title", "灯会").putExtra("url", "http://www.sample-host.example/a");
		// The same intent is opened once with history on and once with it off. setCanGoBack(true)
		// makes the result depend only on the extra: with history, back goes back one page in the
		// WebView and the activity stays; without it, back finishes the activity.
		for (boolean history : new boolean[] {true, false}) {
			WebActivity web = open(WebActivity.class, new Intent(intent).putExtra("url_history_stack", history));
			WebView webView = (WebView) web.findViewById(R.id.webView);
			assertEquals("灯会", text(web.getWindow().getDecorView(), R.id.txtTitle));
			assertEquals("http://www.sample-host.example/a", shadowOf(webView).getLastLoadedUrl());
			shadowOf(webView).setCanGoBack(true);
			web.onBackPressed();
			assertEquals(history ? 1 : 0, shadowOf(webView).getGoBackInvocations());
			assertEquals(!history, web.isFinishing());
		}
	}

	@Test
	public void httpUtilReachesServerAndGivesBodyOnlyOn200() throws Exception {
		// The requests depend on AppMemory.dest_id, as switching it to 2 below changes the coupons
		// returned.
		AppMemory.dest_id = 1;
		AppMemory.versionName = "1.0";
		// The argument lists ids to leave out: "101" returns 102 but not 101, and "11" returns
		// coupon 12 but not 11.
		String hottest = HttpUtil.requestHottestData("101");
		assertTrue(hottest.contains("\"id\":102") && !hottest.contains("\"id\":101"));
		String coupons = HttpUtil.requestCouponData("11");
		assertTrue(coupons.contains("\"id\":12") && !coupons.contains("\"id\":11"));
		AppMemory.dest_id = 2;
		assertTrue(HttpUtil.requestCouponData("").contains("\"id\":21"));
		// An unknown path gives null, as only a 200 reply yields a body. Pointing the proxy at the
		// port of a socket closed just before makes the connection fail, which also gives null
		// instead of throwing. The next setUp points the proxy back at the server.
		assertNull(HttpUtil.httpGet("http://api.sample-host.example/unknown"));
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		assertNull(HttpUtil.httpGet("http://api.sample-host.example/data.coupon/sid-1/ignore_ids-"));
	}
}
