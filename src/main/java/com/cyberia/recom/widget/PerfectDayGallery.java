package com.cyberia.recom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 用于"完美的一天"的横向列表居中控件
 *
 */
public final class PerfectDayGallery extends LinearLayout {
	private final Scroller mScroller;

	private float mLastMotionX;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private ViewPager.OnPageChangeListener onPageChangeListener;
	/**
	 * Center x of each child in content coordinates, filled by setAdapter. The snapping code
	 * indexes it by child position, so it must match the children added there.
	 */
	private int[] childCenterX;
	/**
	 * Right edge of the content including rightMargin. Dragging stops once the visible right edge
	 * reaches it.
	 */
	private int maxScrollRight;
	private VelocityTracker mVelocityTracker;
	/**
	 * Fling threshold in pixels per second, compared with the velocity computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 640;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	public PerfectDayGallery(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PerfectDayGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public PerfectDayGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}


	/**
	 * Runs during drawing and keeps moving to the Scroller's position until the snap animation
	 * ends.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// A touch down stops any snap animation so the finger takes over from the current
			// offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE:
			int previousX = (int) mLastMotionX;
			mLastMotionX = x;
			// a last position of -1 means no drag is in progress
			if (previousX > 0) {
				int deltaX = (int) (previousX - x);
				int scrollX = getScrollX();
				// Drags past the left edge (scrollX 0) or the right edge (maxScrollRight) are
				// dropped, so the content never overscrolls.
				if (deltaX < 0 && scrollX <= 0
						|| deltaX > 0 && scrollX + getWidth() >= maxScrollRight) {
					break;
				}
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			
	            mVelocityTracker.computeCurrentVelocity(1000);
	            int initialVelocity = (int) mVelocityTracker.getXVelocity();
	            // A fast fling moves exactly one child: positive velocity goes to the previous
	            // child, negative to the next. At either end, or below the threshold, it snaps to
	            // the nearest child.
	            if ((Math.abs(initialVelocity) > SNAP_VELOCITY)) {
	                int cur_idx = getCurrentFocusChildIdx();
	                if(initialVelocity > 0 && cur_idx > 0){
	                    snapToChild(cur_idx - 1);
	                }else if(initialVelocity < 0 && cur_idx < getChildCount() - 1){
	                    snapToChild(cur_idx + 1);
	                }else{
	                    snapToDestination();
	                }
	            }else{
	                snapToDestination();
	            }
	            
	            if (mVelocityTracker != null) {
	                mVelocityTracker.recycle();
	                mVelocityTracker = null;
	            }

			// Resetting to -1 makes the next move only record a position without scrolling.
			mLastMotionX = -1;
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent taking the gesture over ends the drag as a release does.
			snapToDestination();
			mLastMotionX = -1;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onTouchEvent will be called and we do the actual
		 * scrolling there.
		 */

		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		final int action = ev.getAction();
		// Once a drag is under way, every move is intercepted so children stop receiving it.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			// Only moves beyond the touch slop start a drag. Smaller moves still reach the
			// children, so taps on items work.
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// Touching down while a snap is animating intercepts at once.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}
	
	/**
	 * Rebuilds all children at fixed width and full height. For example, with leftMargin 20,
	 * itemWidth 100, childMargin 10 and three items, the centers are 70, 180 and 290, and
	 * maxScrollRight is 340 plus rightMargin. With a single item, rightMargin counts in
	 * maxScrollRight but is not set on the child.
	 */
	public final void setAdapter(BaseAdapter adapter, int itemWidth, int itemHeight, int childMargin, int leftMargin, int rightMargin) {
		LayoutParams lp;
		removeAllViews();
		if (adapter != null) {
			// A null adapter clears the children but leaves childCenterX and maxScrollRight from
			// the previous call.
			childCenterX = new int[adapter.getCount()];
			int left = 0;
			for (int i = 0; i < childCenterX.length; i++) {
				lp = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
				if (i == 0) {
					left += leftMargin;
					lp.leftMargin = leftMargin;
				}else{
					left += childMargin;
					lp.leftMargin = childMargin;
					if (i == childCenterX.length - 1) {
						lp.rightMargin = rightMargin;
					}
				}
				childCenterX[i] = left + itemWidth / 2;
				left += itemWidth;
				View child = adapter.getView(i, null, null);
				addView(child, lp);
			}
			maxScrollRight = left + rightMargin;
		}
	}

	/**
	 * Returns the child whose center is nearest the view center, with the exact midpoint going to
	 * the right-hand child. Returns 0 when the view center lies before the first child center, and
	 * the last child when it lies after the last child center.
	 */
	private int getCurrentFocusChildIdx() {
		int scrollCenterX = getScrollX() + getWidth() / 2;
		int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			if (scrollCenterX == childCenterX[i]) {
				return i;
			} else if (i < childCenterX.length - 1
					&& scrollCenterX > childCenterX[i]
					&& scrollCenterX < childCenterX[i + 1]) {
				if (scrollCenterX >= (childCenterX[i] + childCenterX[i + 1]) / 2) {
					return i+1;
				} else {
					return i;
				}
			}
		}
		if (cnt > 0 && scrollCenterX > childCenterX[cnt - 1]) {
			return cnt - 1;
		}
		return 0;
	}

	/**
	 * Snaps to the nearest child, or only notifies the listener when a child is already exactly
	 * centered. When the view center lies outside the first and last child centers, it snaps to
	 * that end child.
	 */
	private void snapToDestination() {
		int scrollCenterX = getScrollX() + getWidth() / 2;

		final int cnt = getChildCount();

		for (int i = 0; i < cnt; i++) {
			if (scrollCenterX == childCenterX[i]) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(i);
				}
				return;
			} else if (i < childCenterX.length - 1
					&& scrollCenterX > childCenterX[i]
					&& scrollCenterX < childCenterX[i + 1]) {
				if (scrollCenterX < (childCenterX[i] + childCenterX[i + 1]) / 2) {
					snapToChild(i);
				} else {
					snapToChild(i + 1);
				}
				return;
			}
		}
		if (cnt > 0) {
			snapToChild(scrollCenterX < childCenterX[0] ? 0 : cnt - 1);
		}
	}

	public void snapToChild(int idx) {
		// Scroll offset that puts the child's center at the view's center; a center of 180 in a
		// 300-wide view gives 30.
		int dest_x = childCenterX[idx] - getWidth() / 2;
		if (getScrollX() != dest_x) {
			final int delta = dest_x - getScrollX();
			// Duration is twice the distance in ms, so 150 px takes 300 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			invalidate();
		}
		// The listener is told at once, before the animation ends, even when no scroll was needed.
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(idx);
		}
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

}
