/*
 * Bridge from the support library's PagerAdapter to x, its name in the obfuscated build the app
 * was compiled against (no registry serves that name). The served pager's calls go on to the
 * app's a methods.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class x extends PagerAdapter {

	/** Number of pages. */
	public abstract int a();

	/** Creates the page at position in container and returns its key object. */
	public abstract Object a(ViewGroup container, int position);

	/** Removes the page at position, given by its key object, from container. */
	public abstract void a(ViewGroup container, int position, Object object);

	/** Whether view is the page of the key object. */
	public abstract boolean a(View view, Object object);

	@Override
	public int getCount() {
		return a();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return a(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		a(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return a(view, object);
	}
}
