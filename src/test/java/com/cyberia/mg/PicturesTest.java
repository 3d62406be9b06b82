/*
 * Tests picture loading: ImageParser filling a view from the url in its tag, and FileUtil looking
 * up bundled, cached and downloaded pictures and shrinking them. They also cover saving JPEGs into
 * the cache and the detail pager, whose tap opens one picture full screen. setUp starts the server
 * and runs the start screen, so the database is ready.
 */
package com.cyberia.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.recom.data.LocalTopicDao;
import com.cyberia.recom.parser.ImageParser;
import com.cyberia.recom.util.FileUtil;
import com.cyberia.recom.util.MD5;
import com.cyberia.recom.widget.ImagePager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

	/**
	 * A url the server serves that is not found locally until it is downloaded.
	 */
	private static final String SERVED = TestApp.IMG + "e.png";

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		TestApp.startServer();
		TestApp.startPrepare();
	}

	@Test
	public void parserLoadsOffMainThreadIntoViewStillHoldingUrlUntilFinished() throws Exception {
		// kept has no drawable right after the call, so loading does not finish on the calling
		// thread. moved's tag is cleared before its load completes, and it gets no drawable. After
		// finish, a new request for moved leaves it empty even with its tag restored.
		ImageParser parser = new ImageParser();
		final ImageView kept = new ImageView(RuntimeEnvironment.getApplication());
		ImageView moved = new ImageView(RuntimeEnvironment.getApplication());
		kept.setTag(TestApp.IMG + "a.png");
		moved.setTag(TestApp.IMG + "b.png");
		parser.loadBitmap(kept);
		parser.loadBitmap(moved);
		moved.setTag("");
		assertNull(kept.getDrawable());
		TestApp.waitFor(() -> kept.getDrawable() != null);
		assertEquals(160, ((BitmapDrawable) kept.getDrawable()).getBitmap().getWidth());
		TestApp.idle(0);
		assertNull(moved.getDrawable());
		parser.finish();
		moved.setTag(TestApp.IMG + "b.png");
		parser.loadBitmap(moved);
		Thread.sleep(300);
		TestApp.idle(0);
		assertNull(moved.getDrawable());
	}

	@Test
	public void fileUtilTakesAssetThenCacheThenDownloadAndSamplesDown() {
		// By file name alone, loadImg finds the bundled picture (160 px wide) or a cached one, and
		// gives null when neither exists. With a url it downloads into CACHE. A Point of 80x60
		// gives width 80, and 40 gives width 40. A url that returns JSON gives null.
		FileUtil files = FileUtil.getInstance();
		String asset = MD5.getImgMd5FileName(TestApp.IMG + "a.png");
		assertEquals(160, files.loadImg(asset).getWidth());
		assertEquals(80, files.loadImg(asset, null, new Point(80, 60)).getWidth());
		String served = MD5.getImgMd5FileName(SERVED);
		assertNull(files.loadImg(served));
		assertEquals(160, files.loadImg(served, SERVED).getWidth());
		assertTrue(new File(TestApp.CACHE, served).isFile());
		assertEquals(160, files.loadImg(served).getWidth());
		assertEquals(40, files.loadImg(served, SERVED, 40).getWidth());
		String json = "http://api.sample-host.example/data.coupon/sid-1/ignore_ids-";
		assertNull(files.loadImg(MD5.getImgMd5FileName(json), json, 40));
	}

	@Test
	public void saveImageWritesJpegIntoCache() throws Exception {
		// Both overloads write into CACHE. The first two bytes, read big-endian, must be 0xFFD8,
		// the JPEG start marker.
		Bitmap bm = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		for (String path : new String[] {FileUtil.getInstance().saveImage(bm, "s1.jpg"),
				FileUtil.getInstance().saveImage(bm, "s2.jpg", 50)}) {
			assertEquals(TestApp.CACHE, new File(path).getParentFile());
			try (InputStream is = new FileInputStream(path)) {
				assertEquals(0xFFD8, (is.read() << 8) | is.read());
			}
		}
	}

	@Test
	public void detailPagesPicturesAndTapShowsOneFullScreen() throws Exception {
		// The first local topic has two pictures. On the second, the counter reads "2 / 2", and
		// its view is found by the url in its tag. The full-screen activity gets that url in
		// EXRA_URL, loads it, and finishes from its back icon. An empty url shows a toast and
		// finishes at once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalTopicActivity.class)
				.putExtra("entity", new LocalTopicDao().getLocalTopics().get(0));
		LocalTopicActivity detail = Robolectric.buildActivity(LocalTopicActivity.class, intent).setup().get();
		ImagePager pager = (ImagePager) detail.findViewById(R.id.imgPager);
		TextView txtPicPage = (TextView) detail.findViewById(R.id.txtPicPage);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals("2 / 2", txtPicPage.getText().toString());
		View picture = pager.findViewWithTag(TestApp.IMG + "b.png");
		picture.performClick();
		Intent single = TestApp.next(detail);
		assertEquals(TestApp.IMG + "b.png", single.getStringExtra(PicSingleActivity.EXRA_URL));

		PicSingleActivity pic = Robolectric.buildActivity(PicSingleActivity.class, single).setup().get();
		final ImageView imgView = (ImageView) pic.findViewById(R.id.imgView);
		TestApp.waitFor(() -> imgView.getDrawable() instanceof BitmapDrawable);
		assertTrue(imgView.getDrawable() instanceof BitmapDrawable);
		pic.findViewById(R.id.icoBack).performClick();
		assertTrue(pic.isFinishing());

		pic = Robolectric.buildActivity(PicSingleActivity.class, new Intent(single).putExtra(PicSingleActivity.EXRA_URL, "")).setup().get();
		assertEquals("图片url为空", ShadowToast.getTextOfLatestToast());
		assertTrue(pic.isFinishing());
	}
}
