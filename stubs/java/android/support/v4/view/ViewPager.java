/*
 * Stand-in for the support library's android.support.v4.view.ViewPager (compile and test time
 * only; the app was built against an obfuscated support library, see bc and x): a small pager that
 * shows the current page and its neighbours side by side, pages by a horizontal drag or fling, and
 * reports page selection and scrolling to its listener.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {

	private static final class ItemInfo {
		int position;
		Object object;
	}

	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private x adapter;
	private bc listener;
	private int curItem;

	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;
	private int scrollState;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(x adapter) {
		this.adapter = adapter;
		populate();
	}

	public void setOnPageChangeListener(bc listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return curItem;
	}

	public void setCurrentItem(int item) {
		item = Math.max(0, Math.min(item, adapter.a() - 1));
		boolean changed = item != curItem;
		curItem = item;
		populate();
		scrollTo(item * getWidth(), 0);
		setScrollState(0);
		if (changed) {
			listener.a(item);
		}
	}

	/** Keeps the pages curItem-1 .. curItem+1 instantiated and drops the others. */
	private void populate() {
		int count = adapter.a();
		int first = Math.max(0, curItem - 1);
		int last = Math.min(count - 1, curItem + 1);
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemInfo ii = items.get(i);
			if (ii.position < first || ii.position > last) {
				items.remove(i);
				adapter.a(this, ii.position, ii.object);
			}
		}
		for (int pos = first; pos <= last; pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = adapter.a(this, pos);
				items.add(ii);
			}
		}
		requestLayout();
	}

	private ItemInfo infoForPosition(int position) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).position == position) {
				return items.get(i);
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (adapter.a(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (ii == null) {
				continue;
			}
			int left = ii.position * width + getPaddingLeft();
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
		if (!dragging) {
			scrollTo(curItem * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			trackVelocity(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTracking();
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				startDrag(ev.getX());
			}
			if (dragging) {
				int maxScroll = (adapter.a() - 1) * getWidth();
				int scroll = (int) Math.max(0, Math.min(maxScroll, getScrollX() + lastX - ev.getX()));
				lastX = ev.getX();
				scrollTo(scroll, 0);
				reportScroll();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				int width = Math.max(1, getWidth());
				int target;
				if (Math.abs(velocity) > minFlingVelocity) {
					target = velocity < 0 ? getScrollX() / width + 1 : getScrollX() / width;
				} else {
					target = (getScrollX() + width / 2) / width;
				}
				dragging = false;
				setScrollState(2);
				setCurrentItem(target);
			}
			endTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				setCurrentItem(curItem);
			}
			endTracking();
			break;
		}
		return true;
	}

	private void startDrag(float x) {
		dragging = true;
		lastX = x;
		getParent().requestDisallowInterceptTouchEvent(true);
		setScrollState(1);
	}

	private void reportScroll() {
		int position = getScrollX() / getWidth();
		int offsetPixels = getScrollX() - position * getWidth();
		listener.a(position, offsetPixels / (float) getWidth(), offsetPixels);
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			listener.b(state);
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void endTracking() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
