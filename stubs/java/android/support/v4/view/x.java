/*
 * Stand-in for the support library's PagerAdapter, named x in the obfuscated build the app was
 * compiled against (compile and test time only; no registry serves that name).
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class x {

	/** Number of pages. */
	public abstract int a();

	/** Creates the page at position in container and returns its key object. */
	public abstract Object a(ViewGroup container, int position);

	/** Removes the page at position, given by its key object, from container. */
	public abstract void a(ViewGroup container, int position, Object object);

	/** Whether view is the page of the key object. */
	public abstract boolean a(View view, Object object);
}
