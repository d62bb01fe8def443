/*
 * Tests the guide the console shows over itself on first launch. The guide is a window holding a
 * three-page ViewPager and a row of three indicators, with only the current page's indicator
 * highlighted. Paging to the second page keeps the first-launch flag. Paging onto the third page,
 * which is transparent, or tapping it, closes the window and clears the flag, so a later console
 * shows no guide. Windows are found through Robolectric's window manager shadow, and swipes are
 * sent as raw touch events while frames are drawn to a bitmap.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.privodex.livewallpaper.activity.ConsoleActivity;
import com.privodex.livewallpaper.memorycleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-launch guide the console shows over itself. */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The guide windows shown. */
	private static List<View> windows(Activity activity) {
		// Idles first so that windows being added or removed are settled before they are listed.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> guides = new ArrayList<View>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			// A guide window is recognised by containing the viewPager id.
			if (v.findViewById(R.id.viewPager) != null) {
				guides.add(v);
			}
		}
		return guides;
	}

	private Activity console() {
		Activity a = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** A finger dragged right to left across the middle of the guide, then frames drawn while the pager settles. */
	private static void swipeLeft(View guide) {
		int w = guide.getWidth(), y = guide.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Down at 90% of the width, four moves of 20% each (0.9 - 0.2 * 4 = 0.1), then up at 10%
		// after 50 ms: a drag across 80% of the guide.
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 4; i++) {
			guide.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.2f * i), y, 0));
		}
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// ViewPager advances its settle scroll from computeScroll, which runs during draw, so 60
		// frames are drawn with 16 ms of clock between them, about 960 ms in all.
		Canvas screen = new Canvas(Bitmap.createBitmap(w, guide.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			guide.draw(screen);
		}
	}

	private void assertBackground(int res, View view) {
		// getDrawable returns a new drawable each time, so matching constant states is how the
		// test tells that both come from the same resource.
		assertSame(app.getDrawable(res).getConstantState(), view.getBackground().getConstantState());
	}

	/** Only the indicator of the given page shows the highlight. */
	private void assertIndicator(int page, View guide) {
		ViewGroup indicators = guide.findViewById(R.id.indicator_container);
		assertEquals(3, indicators.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertBackground(i == page ? R.drawable.indicator_cur : R.drawable.indicator_normal, indicators.getChildAt(i));
		}
	}

	@Test
	public void firstConsoleShowsGuideOncePagingOntoLastPageClosesIt() {
		Activity first = console();
		List<View> shown = windows(first);
		assertEquals(1, shown.size());
		View guide = shown.get(0);
		ViewPager pager = guide.findViewById(R.id.viewPager);
		assertTrue(pager.getWidth() > 0);
		assertBackground(R.drawable.guide_1, pager.getChildAt(0));
		assertIndicator(0, guide);

		swipeLeft(guide);
		assertEquals(1, pager.getCurrentItem());
		assertBackground(R.drawable.guide_2, pager.getChildAt(1));
		// The third page's colour is 0, fully transparent.
		assertEquals(0, ((ColorDrawable) pager.getChildAt(2).getBackground()).getColor());
		assertIndicator(1, guide);
		// Reaching the second page does not yet end the first launch.
		assertTrue(AquariumPrefs.isFirstLaunching(app));

		swipeLeft(guide);
		assertTrue(windows(first).isEmpty());
		assertFalse(AquariumPrefs.isFirstLaunching(app));
		// A second console opened later shows no guide.
		assertTrue(windows(console()).isEmpty());
	}

	@Test
	public void tappingTransparentPageClosesGuideAndPagingThereLaterDoesNothing() {
		Activity first = console();
		View guide = windows(first).get(0);
		ViewPager pager = guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		// The third page's view is clicked directly while the pager is on the second page.
		pager.getChildAt(2).performClick();
		assertTrue(windows(first).isEmpty());
		assertFalse(AquariumPrefs.isFirstLaunching(app));

		// Paging onto the last page after the guide has closed must not bring it back.
		pager.setCurrentItem(2);
		assertTrue(windows(first).isEmpty());
	}
}
