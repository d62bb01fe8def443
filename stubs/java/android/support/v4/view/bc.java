/*
 * Bridge from the support library's ViewPager.OnPageChangeListener to bc, its name in the
 * obfuscated build the app was compiled against (no registry serves that name). The served
 * pager's callbacks go on to the app's a and b methods.
 */
package android.support.v4.view;

public interface bc extends ViewPager.OnPageChangeListener {

	/** A page became the selected one. */
	void a(int position);

	/** The pager scrolled: first shown page, fraction of it scrolled off, that offset in pixels. */
	void a(int position, float positionOffset, int positionOffsetPixels);

	/** Scroll state changed: 0 idle, 1 dragging, 2 settling. */
	void b(int state);

	@Override
	default void onPageSelected(int position) {
		a(position);
	}

	@Override
	default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		a(position, positionOffset, positionOffsetPixels);
	}

	@Override
	default void onPageScrollStateChanged(int state) {
		b(state);
	}
}
