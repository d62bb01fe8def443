/*
 * Stand-in for the support library's ViewPager page-change listener, named bc in the obfuscated
 * build the app was compiled against (compile and test time only; no registry serves that name).
 */
package android.support.v4.view;

public interface bc {

	/** A page became the selected one. */
	void a(int position);

	/** The pager scrolled: first shown page, fraction of it scrolled off, that offset in pixels. */
	void a(int position, float positionOffset, int positionOffsetPixels);

	/** Scroll state changed: 0 idle, 1 dragging, 2 settling. */
	void b(int state);
}
