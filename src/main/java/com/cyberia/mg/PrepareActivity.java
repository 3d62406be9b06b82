/*
 * Launch screen that sets up shared app state, shows either a six-page auto-flipping guide pager
 * or a single background, and prepares the local database on a worker thread. onCreate must run
 * its PrefUtil, FileUtil, DbHelper and AppMemory setup first, because the worker thread reads the
 * stored db version and AppMemory.versionName. The volatile dataPrepareing flag is shared between
 * that thread and the UI: both the access tap and the timed WHAT_ACCESS_IN message open
 * MainActivity only once the thread has cleared it. Auto-flipping is a loop between the handler
 * and the page listener, each selection posting the next flip.
 */
package com.cyberia.mg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.cyberia.recom.AppMemory;
import com.cyberia.recom.data.DbHelper;
import com.cyberia.recom.util.DensityUtil;
import com.cyberia.recom.util.FileUtil;
import com.cyberia.recom.util.PackageUtil;
import com.cyberia.recom.util.PrefUtil;
import com.cyberia.recom.widget.PagePoints;

import java.io.IOException;
import java.util.HashMap;

public final class PrepareActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "PrepareActivity";
	
	/**
	 * Message codes for the handler; any code other than WHAT_ACCESS_IN is handled as a page flip.
	 */
	private static final int WHAT_PAGE_FLIP = 0x63;
	private static final int WHAT_ACCESS_IN = 0x62;
	
	private Thread prepareThread;
	
	/**
	 * Set true just before the worker starts and set false when it finishes, both after a normal
	 * run and after a failed re-copy on a version change.
	 */
	private volatile boolean dataPrepareing;
	
	private final int[] bgs = new int[] {R.drawable.prepare0, R.drawable.prepare1, R.drawable.prepare2, R.drawable.prepare3,
            R.drawable.prepare4, R.drawable.prepare5};
	private ViewPager bgPager;
	private PagePoints pagePoints;
	/**
	 * Index of the page currently shown, kept in step with manual swipes so the next automatic
	 * flip continues from there.
	 */
	private volatile int focusBgIdx;
	
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_ACCESS_IN:
				// While the worker is still running, this message is consumed without leaving the
				// screen.
				if (!dataPrepareing) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish(); 
				}
				break;
			default://WHAT_PAGE_FLIP
				// Wraps around: with six backgrounds, index 5 advances to 0.
				focusBgIdx ++;
				if (focusBgIdx >= bgs.length)
					focusBgIdx = 0;
	            
	            pagePoints.updateSelectedPageIdx(focusBgIdx);
	            // Changing the page makes the pager call onPageSelected, which posts the next
	            // flip; this branch does not repost on its own.
	            bgPager.setCurrentItem(focusBgIdx);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PrefUtil.init(getApplicationContext());
		FileUtil.getInstance().setAssetManager(getApplicationContext());
		DbHelper.initPath(getPackageName());
		// Reads the CYBERIA_DEST_ID manifest meta-data, with 1 as the fallback value.
		AppMemory.dest_id = PackageUtil.getMetaDataInValue(this, "CYBERIA_DEST_ID", 1);
		AppMemory.versionName = PackageUtil.getVersionName(this);
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		setContentView(R.layout.activity_prepare);
		ImageView imgBg = (ImageView) findViewById(R.id.imgBg);
        pagePoints = (PagePoints) findViewById(R.id.pagePoints);
        bgPager = (ViewPager)findViewById(R.id.bgPager);
        findViewById(R.id.txtAccess).setOnClickListener(this);
        
        //是否显示引导页
        boolean showLaunchPager = PackageUtil.getMetaDataBoolValue(this, "CYBERIA_LAUNCH_PAGER", true);
        if (showLaunchPager) {
        	bgPager.setAdapter(new ImageAdapter());
            bgPager.setOnPageChangeListener(onPageChangeListener);
            
            pagePoints.setPointImgRes(R.drawable.point_02, R.drawable.point_01);
            pagePoints.initPageCount(bgs.length, DensityUtil.dip2px(this, 20));
            pagePoints.updateSelectedPageIdx(0);
            
            // The first automatic flip comes after 8 seconds; later ones are scheduled by
            // onPageSelected.
            handler.sendEmptyMessageDelayed(WHAT_PAGE_FLIP, 8 * 1000); 
        } else {
        	bgPager.setVisibility(View.GONE);
        	pagePoints.setVisibility(View.GONE);
        	imgBg.setImageResource(R.drawable.prepare_bg);
        	
        	// Without the pager, entry is attempted once after 3 seconds, or later by a tap on the
        	// access view.
        	handler.sendEmptyMessageDelayed(WHAT_ACCESS_IN, 3 * 1000);
        }
        
        
		prepareThread = new Thread() {
			
			public void run() {
				Log.i(TAG, "开始数据初始化");
				long start = System.currentTimeMillis();
				
				DbHelper dbHelper = new DbHelper();
				// With no database present, the copy from assets is the whole preparation.
				if (!dbHelper.isDbExist()) {
					Log.d(TAG, "从assets里导出原始数据");
					try {
						dbHelper.copyFromAssets(getAssets());
					} catch (IOException e) {
                        e.printStackTrace();
                    }
				}
				else {
					String version = PrefUtil.getString("db_version", "");
					// On a version change the user's saved changes are read from the old database,
					// then put back into the fresh copy that replaces it.
					if (!version.equals(AppMemory.versionName)) {
						Log.e(TAG, "现有数据库版本不一致 db_version " + PrefUtil.getString("db_version", "") + ", excepted_verison " + AppMemory.versionName);
						// The user's modifications are read before the copy, because the copy
						// replaces the database they live in.
						HashMap<String, String> map = dbHelper.getDbModifiMap();
						
						Log.d(TAG, "从assets里导出原始数据");
						try {
							dbHelper.copyFromAssets(getAssets());
						} catch (IOException e) {
                            e.printStackTrace();
                            // The old database and its version stay, so the next start tries again.
                            dataPrepareing = false;
                            return;
                        }
						
						Log.d(TAG, "恢复想去的活动、领取过的优惠券");
						dbHelper.importDbModifiMap(map);
					}
				}
				
				if (!TextUtils.isEmpty(AppMemory.versionName))//只有当配置文件里，有versionName配置的情况下，才记录数据库更新的 version
					PrefUtil.putString("db_version", AppMemory.versionName);
				
				long prepare_time_cost = System.currentTimeMillis() - start;
				Log.i(TAG, "数据初始化结束，耗时： "+ prepare_time_cost);
				
				dataPrepareing = false;
			}
		};
		// Set before start() so that no tap or timed message can pass the check before the worker
		// begins.
		dataPrepareing = true;
		prepareThread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each page change posts the next flip, so the pending one is dropped when the screen goes.
		handler.removeMessages(WHAT_PAGE_FLIP);
	}
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int selectedPageIdx) {
            // Manual swipes also pass through here, so a swipe resets the auto-flip position and
            // its timer.
            focusBgIdx = selectedPageIdx;
            pagePoints.updateSelectedPageIdx(selectedPageIdx);
            
            // Removing before resending keeps a single pending flip and restarts the 8-second wait
            // on every page change.
            handler.removeMessages(WHAT_PAGE_FLIP);
            handler.sendEmptyMessageDelayed(WHAT_PAGE_FLIP, 8 * 1000);
        }
    };
    
    private class ImageAdapter extends PagerAdapter {
    	
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bgs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	View view;
        	// Page 0 uses its own inflated layout, so bgs[0] is counted in getCount but its
        	// drawable is never shown here.
        	if (position == 0) {//预处理第一页
        		view = View.inflate(PrepareActivity.this, R.layout.prepare_0, null);
        		container.addView(view);
        	}
        	else {
        		view = new ImageView(PrepareActivity.this);
        		((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView)view).setImageResource(bgs[position]);
                container.addView(view);
        	}
            
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity with the
            // view is the match.
            return view.equals(object);
        }        
    }

	@Override
	public void onClick(View v) {
		// A tap while preparation is running does nothing; the user has to tap again once it is
		// done.
		if (!dataPrepareing) {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		}
	}
}
