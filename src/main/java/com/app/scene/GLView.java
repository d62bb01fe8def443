/*
 * Implements a node of a GL scene graph that lays out, transforms and hit-tests its subtree the
 * way Android views do, but in three axes. A parent owns a growable children array, and each child
 * records its parent and inherits the parent's root host and clip bounds. Layout runs measure,
 * then onMeasure and setMeasuredSize, then measureChildren and layout, all driven by the measure
 * specs and by bits in stateFlags. Placement works through markDirty, then computeTransform, which
 * multiplies in the parent's world matrix, then updateWorldBounds, which maps the local box into
 * world space; callers must run this top-down. Touch input enters at dispatchTouchEvent, which
 * locks onto one target per gesture. onTouchDispatch then turns events into selection changes and
 * delayed click and long-press tasks posted on the scene's handler.
 */
package com.app.scene;

import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.SceneContext;
import com.lannonia.texture.Texture;
import com.lannonia.texture.anim.AbstractAnimation;
import com.lannonia.texture.geometry.GeometryFactory;
import com.lannonia.texture.geometry.ShapeKey;
import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.gl2.support.RenderableFactory;
import com.app.render.RenderQueue;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.gl2.Geometry;
import com.privodex.math.BoundingBox;
import com.privodex.math.Frustum;
import com.privodex.math.Matrix4f;
import com.privodex.math.PickRay;
import com.privodex.math.Vector3f;

import java.util.Arrays;

/**
 * Two int bit sets hold the state: flags carries visibility, the tap and long-press switches and
 * the dirty and measured-once bits, while stateFlags carries selection, the layout-request and
 * needs-layout bits, measure bookkeeping, touch switches and the pivot bit; equal bit values in
 * the two sets do not clash.
 */
public class GLView implements SceneComponent {
	protected SceneHost root;
	/**
	 * Stays null until setPosition runs; computeTransform treats null as no local transform.
	 */
	protected Matrix4f localMatrix;
	/**
	 * Result of computeTransform, which getTransform returns; children read it when computing
	 * their own world matrix.
	 */
	protected Matrix4f worldMatrix = new Matrix4f();
	protected String name;
	/**
	 * localBounds mapped through worldMatrix by updateWorldBounds; intersectsRay and the touch
	 * MOVE handling test against it.
	 */
	protected BoundingBox worldBounds = new BoundingBox();
	protected BoundingBox localBounds = new BoundingBox();
	/**
	 * Added to both corners of localBounds in setMeasuredSize, so it shifts the measured box
	 * without resizing it.
	 */
	protected Vector3f offset = new Vector3f(0.0F, 0.0F, 0.0F);
	protected SceneComponent parent;
	private UniformBinding shape;
	/**
	 * When set, getDistance returns this node's distance instead of the local field.
	 */
	protected GLView distanceSource;
	/**
	 * Number of used slots at the front of children; the array can be longer.
	 */
	public int childCount = 0;
	/**
	 * When true, computeBounds keeps a line-drawn box geometry in step with worldBounds.
	 */
	protected boolean boundsEnabled = false;
	protected TouchListener touchListener;
	protected NodeVisitor clickListener;
	protected TouchHandler gestureListener;
	/**
	 * Cleared on each ACTION_DOWN; when true at ACTION_UP, no click task is posted.
	 */
	boolean longPressed = false;
	protected SizeSpec layoutParams;
	protected int measuredWidth;
	protected int measuredHeight;
	protected int measuredDepth;
	private static final int FLAG_TAP_ENABLED = 64;
	private static final int FLAG_LONG_PRESS_ENABLED = 128;
	static final int FLAG_TRANSFORM_DIRTY = 0x4000;
	/**
	 * Set when an ACTION_DOWN completes a double tap; until the next ACTION_UP, later events go to
	 * gestureListener and not to the click logic.
	 */
	private boolean gestureHandled;
	private static final int doubleTapTimeout = ViewConfiguration
			.getDoubleTapTimeout();
	/**
	 * Both are private copies made with MotionEvent.obtain, and each is recycled before it is
	 * replaced; isDoubleTap compares them with the next down.
	 */
	private MotionEvent lastUpEvent;
	private MotionEvent lastDownEvent;
	protected NodeFilter clickFilter;
	private Texture normalState;
	private Texture pressedState;
	/**
	 * Scratch buffer that computeBounds reuses for the corner coordinates.
	 */
	private float[] boundsArray;
	/**
	 * When true, updateWorldBounds also merges every child's world bounds into this node's.
	 */
	private boolean includeChildren = false;
	protected int paddingLeft;
	protected int paddingRight;
	protected int paddingTop;
	protected int paddingBottom;
	protected int paddingFront;
	protected int paddingBack;
	protected float posX;
	protected float posY;
	protected float posZ;
	private float distance = Float.MIN_VALUE;
	private Rect clipBounds;
	private UniformBinding boundsShape;
	/**
	 * Specs from the previous measure call; measure skips the pass when all three match and no
	 * layout was requested.
	 */
	private int lastWidthSpec;
	private int lastHeightSpec;
	private int lastDepthSpec;

	/**
	 * Each child is detached and its slot cleared; when nothing was ever added, childCount is 0
	 * and the loop never touches the null array.
	 */
	public void removeAllChildren() {
		int count = this.childCount;
		GLView[] items = this.children;
		for (int i = 0; i < count; i++) {
			detachChild(items[i]);
			items[i] = null;
		}
		this.childCount = 0;
	}

	/**
	 * -2 means wrap content in all three axes, used by addChildAt when a child has no params.
	 */
	protected SizeSpec createLayoutParams() {
		return new SizeSpec(-2, -2, -2);
	}

	public GLView() {
		this(null, null);
	}

	private boolean hasMoved;
	private float downX;
	private float downY;
	private ClickTask tapRunnable;
	private TapTimeoutTask pressRunnable;
	private LongPressTask longPressRunnable;

	/**
	 * Builds a textured shape from a geometry that GeometryFactory shares or creates for this
	 * width and height, drawn with the texture program.
	 */
	public GLView(float width, float height, Texture texture) {
		this(null, null);
		UniformBinding shape = RenderableFactory.create(texture,
				GeometryFactory.getOrCreate(new ShapeKey(1, width, height, 0.0F, false)),
				GLRenderContext.getTextureProgram());
		setShape(shape);
	}

	public GLView(UniformBinding shape) {
		this(null, shape);
	}

	public GLView(String name) {
		this(name, null);
	}

	/**
	 * Every constructor ends here: tap and long press start enabled, bounds start dirty and touch
	 * is enabled.
	 */
	public GLView(String name, UniformBinding shape) {
		flags = FLAG_LONG_PRESS_ENABLED | FLAG_TAP_ENABLED | FLAG_BOUNDS_DIRTY;
		stateFlags = STATE_FLAG_TOUCH_ENABLED;
		if (shape != null) {
			setShape(shape);
		}
		setName(name);
	}

	/**
	 * AT_MOST and EXACTLY both take the spec size, and only UNSPECIFIED keeps the requested size;
	 * for example, a size of 100 gives 80 under AT_MOST 80 and 120 under AT_MOST 120.
	 */
	public static int resolveSize(int size, int measureSpec) {
		int specMode = MeasureSpecs.modeOf(measureSpec);
		int specSize = MeasureSpecs.sizeOf(measureSpec);
		switch (specMode) {
		case View.MeasureSpec.AT_MOST:
		case View.MeasureSpec.EXACTLY:
			size = specSize;
			break;
		default:
			break;
		}
		return size;
	}

	/**
	 * Unlike resolveSize, AT_MOST caps but never grows the size: a size of 100 gives 80 under
	 * AT_MOST 80 and stays 100 under AT_MOST 120.
	 */
	public static int clampSize(int size, int measureSpec) {
		return resolveMaxSize(size, measureSpec, 0);
	}

	/**
	 * Builds the measure spec of a child from the parent's spec and the
	 * child's requested dimension (-1 = match parent, -2 = wrap content).
	 */
	public static int resolveChildSpec(int spec, int padding,
			int childDimension) {
		int specMode = 0;
		int specSize = 0;
		int parentMode = MeasureSpecs.modeOf(spec);
		// Padding is removed from the parent size, floored at zero. For example, under EXACTLY 300
		// with 20 padding, a child of -1 gets EXACTLY 280, -2 gets AT_MOST 280 and 50 gets EXACTLY
		// 50.
		int availableSize = Math.max(0, MeasureSpecs.sizeOf(spec) - padding);

		switch (parentMode) {
		case View.MeasureSpec.EXACTLY:
			if (childDimension >= 0) {
				specMode = View.MeasureSpec.EXACTLY;
				specSize = childDimension;
			} else if (childDimension == -1) {
				specMode = View.MeasureSpec.EXACTLY;
				specSize = availableSize;
			} else if (childDimension == -2) {
				specMode = View.MeasureSpec.AT_MOST;
				specSize = availableSize;
			}
			break;
		case View.MeasureSpec.AT_MOST:
			if (childDimension >= 0) {
				specMode = View.MeasureSpec.EXACTLY;
				specSize = childDimension;
			} else if (childDimension == -1) {
				specMode = View.MeasureSpec.AT_MOST;
				specSize = availableSize;
			} else if (childDimension == -2) {
				specMode = View.MeasureSpec.AT_MOST;
				specSize = availableSize;
			}
			break;
		// With no parent limit, a child that matches the parent or wraps its content is also left
		// unspecified, with size 0.
		case View.MeasureSpec.UNSPECIFIED:
			if (childDimension >= 0) {
				specMode = View.MeasureSpec.EXACTLY;
				specSize = childDimension;
			} else if (childDimension == -1) {
				specMode = View.MeasureSpec.UNSPECIFIED;
				specSize = 0;
			} else if (childDimension == -2) {
				specMode = View.MeasureSpec.UNSPECIFIED;
				specSize = 0;
			}
			break;
		default:
			break;
		}
		// A childDimension below -2 matches no branch and yields size 0 in mode 0, which is
		// View.MeasureSpec.UNSPECIFIED.
		return MeasureSpecs.add(specSize, specMode);

	}

	@SuppressWarnings({ "SameParameterValue" })
	public static int resolveMaxSize(int size, int measureSpec, int maxSize) {
		// EXACTLY forces the spec size, AT_MOST keeps the smaller of the two values, and any other
		// mode returns size unchanged.
		int result = size;
		int specMode = MeasureSpecs.modeOf(measureSpec);
		int specSize = MeasureSpecs.sizeOf(measureSpec);
		switch (specMode) {
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case View.MeasureSpec.AT_MOST:
			if (specSize < size) {
				result = specSize;
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * The first allocation holds at least 4 slots; after that the array grows by half plus one, so
	 * 4 slots become 7. addChildAt only asks for one more than childCount, so a single growth step
	 * is enough. Returns true when the array was replaced.
	 */
	private boolean ensureCapacity(int capacity) {
		boolean result;
		if (this.children == null) {
			this.children = new GLView[Math.max(capacity, 4)];
			result = true;
		} else {
			int count = this.children.length;
			if (capacity > count) {
				GLView[] items = new GLView[(((count * 3) / 2) + 1)];
				System.arraycopy(this.children, 0, items, 0, count);
				this.children = items;
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	private void detachChild(GLView child) {
		// When the child being removed holds the current touch stream, a cancel task stamped with
		// the current uptime is posted to the root and not run inline.
		if (touchTarget == child) {
			long now = SystemClock.uptimeMillis();
			root.post(new CancelTouchTask(this, now));
		}
		// Clears the root and clip bounds through the child's subtree first, then unlinks the
		// child from this parent.
		child.detach();
		child.attachParent(null);
	}

	/**
	 * A double tap needs the second down to come within the system double-tap timeout of the first
	 * up, and closer than the scene's slop to the first down; coordinates are cut to ints. With a
	 * slop of 100, offsets of 60 and 70 give 3600 + 4900 = 8500 < 10000, which counts.
	 */
	private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
			MotionEvent secondDown) {
		boolean result = false;
		if (secondDown.getEventTime() - firstUp.getEventTime() <= doubleTapTimeout) {
			float slop = getRoot().getScene().getDoubleTapSlop();
			int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
			int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
			if (deltaX * deltaX + deltaY * deltaY < slop * slop) {
				result = true;
			}
		}
		return result;
	}

	// Lets the press tasks of this package schedule a long press.
	static void postLongPress(GLView view, int delay) {
		view.scheduleLongPress(delay);
	}

	/**
	 * Clipping is cleared here and, through setClipBounds, in every child; the recursion then
	 * clears root across the whole subtree, but parent links stay.
	 */
	protected void detach() {
		this.setClipBounds(null);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			children[i].detach();
		}
		root = null;
	}

	public SizeSpec getLayoutParams() {
		return layoutParams;
	}

	public Geometry getGeometry() {
		return shape != null ? shape.getGeometry() : null;
	}

	public UniformBinding getBoundsShape() {
		return boundsShape;
	}

	private Matrix4f tempMatrix = new Matrix4f();
	private static DepthComparator depthComparator = new DepthComparator();
	private TransformState transformState;
	private GLView[] children;
	int flags = 0;
	private float elevation;
	private int stateFlags = 0;
	private Object tag;
	private GLView touchDelegate;

	public boolean isVisible() {
		// Visibility lives in the two lowest bits of flags.
		return (flags & VISIBILITY_MASK) == VISIBLE;
	}

	public void disableTouch() {
		stateFlags &= ~STATE_FLAG_TOUCH_ENABLED;
	}

	public boolean isSelected() {
		return (stateFlags & STATE_SELECTED) == STATE_SELECTED;
	}

	public void onAttach() {
	}

	public void onDetach() {
	}

	protected boolean hasShape() {
		return this.shape != null;
	}

	/**
	 * Marks the transform and bounds of the whole subtree as stale; nothing is recomputed until
	 * computeTransform and updateWorldBounds run.
	 */
	public void markDirty() {
		this.flags |= FLAG_TRANSFORM_DIRTY;
		this.flags |= FLAG_BOUNDS_DIRTY;
		int n = this.childCount;
		for (int i = 0; i < n; i++) {
			getChild(i).markDirty();
		}
	}

	public void updateTransform() {
		computeTransform();
	}

	/**
	 * The world matrix is built as the local matrix combined with the transform-state matrix,
	 * using whichever of the two exist, or identity if neither does. It is then multiplied by the
	 * parent's world matrix as it stands, so the parent must be updated before its children.
	 */
	void computeTransform() {
		flags &= ~FLAG_TRANSFORM_DIRTY;
		Matrix4f m = getTransformMatrix();
		if (this.localMatrix == null) {
			if (m != null) {
				worldMatrix.set(m);
			} else {
				worldMatrix.setIdentity();
			}
		} else if (m != null) {
			this.tempMatrix.set(this.localMatrix);
			this.tempMatrix.multiplyA(m);
			this.worldMatrix.set(this.tempMatrix);
		} else {
			this.worldMatrix.set(this.localMatrix);
		}
		if (this.parent != null) {
			Matrix4f pMatrix = parent.getTransform();
			this.worldMatrix.multiply(pMatrix, this.worldMatrix);
		}
	}

	@Override
	public void requestLayout() {
		// Sets the bit and walks up, stopping at the first ancestor that already has a layout
		// pending.
		stateFlags |= STATE_LAYOUT_REQUESTED;
		if (parent != null && !parent.isLayoutRequested()) {
			parent.requestLayout();
		}
	}

	@Override
	public boolean isLayoutRequested() {
		return (stateFlags & STATE_LAYOUT_REQUESTED) == STATE_LAYOUT_REQUESTED;
	}

	/**
	 * Reads the corners of worldBounds into the scratch array; on the first call it creates a
	 * line-program box shape owned by this view, and later calls refit that box geometry.
	 */
	protected void computeBounds() {
		if (boundsEnabled) {
			BoundingBox box = worldBounds;
			if (boundsArray == null) {
				boundsArray = new float[3];
			}

			box.getLower(boundsArray);
			float minX = boundsArray[0];
			float minY = boundsArray[1];
			float minZ = boundsArray[2];
			box.getUpper(boundsArray);
			float maxX = boundsArray[0];
			float maxY = boundsArray[1];
			float maxZ = boundsArray[2];
			if (boundsShape == null) {
				boundsShape = new UniformBinding();
				Geometry geometry = GeometryFactory.setAabbBox(null, minX, minY,
						minZ, maxX, maxY, maxZ);
				this.boundsShape.setGeometry(geometry);
				this.boundsShape.setOwner(this);
				this.boundsShape.setProgram(GLRenderContext.getLineProgram());
			} else {
				GeometryFactory.setAabbBox(this.boundsShape.getGeometry(),
						minX, minY, minZ, maxX, maxY, maxZ);
			}
		}
	}

	public boolean isBoundsEnabled() {
		return boundsEnabled;
	}

	@Override
	public Matrix4f getTransform() {
		return this.worldMatrix;
	}

	@Override
	public String getName() {
		// Builds a slash path from the top node down; a parentless node named a gives /a, and its
		// child b gives /a/b.
		String parentName = parent != null ? parent.getName() : "";
		return parentName + "/" + this.name;
	}

	public float getTranslationX() {
		return transformState != null ? transformState.translateX : 0.0F;
	}

	/**
	 * Rebuilds the transform-state matrix only if a setter marked it dirty; without transform
	 * state, null tells computeTransform to skip it.
	 */
	protected Matrix4f getTransformMatrix() {
		Matrix4f m;
		if (this.transformState != null) {
			applyTransform();
			m = this.transformState.matrix;
		} else {
			m = null;
		}
		return m;
	}

	public SceneHost getRoot() {
		return root;
	}

	public boolean passesFilter() {
		// Returns false when no filter is set.
		return clickFilter != null ? clickFilter.accept(this) : false;
	}

	/**
	 * The click sound is attempted first, and any exception from it is printed and swallowed so
	 * the listener still runs.
	 */
	public boolean performClick() {
		try {
			root.getScene().playSoundEffect(AudioManager.FX_KEY_CLICK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (clickListener != null) {
			clickListener.visit(this);
		}
		return false;
	}

	protected SizeSpec adjustLayoutParams(SizeSpec params) {
		return params;
	}

	/**
	 * Replaces the local matrix with a pure translation, dropping anything set in it before, and
	 * marks the subtree dirty.
	 */
	public void setPosition(float x, float y, float z) {
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		if (localMatrix == null) {
			localMatrix = new Matrix4f();
		}
		localMatrix.setIdentity();
		localMatrix.setTranslate(x, y, z);
		this.markDirty();
	}

	public void setVisibility(int visibility) {
		if (visibility != getVisibility()) {
			if (visibility == VISIBLE) {
				flags &= ~1;
			} else {
				flags |= 1;
			}
			propagateVisibility(visibility);
			requestRender();
		}
	}

	/**
	 * A pass runs when any spec changed or a layout was requested. onMeasure must call
	 * setMeasuredSize or IllegalStateException is thrown. The last specs are stored even when the
	 * pass is skipped.
	 */
	public final void measure(int widthSpec, int heightSpec, int depthSpec) {
		if ((stateFlags & STATE_LAYOUT_REQUESTED) == STATE_LAYOUT_REQUESTED
				|| widthSpec != lastWidthSpec || heightSpec != lastHeightSpec
				|| depthSpec != lastDepthSpec) {
			// Cleared before onMeasure so the check below can tell whether onMeasure called
			// setMeasuredSize.
			stateFlags &= ~STATE_MEASURED_DIMENSION_SET;

			// The sizes from before the pass, compared afterwards to decide whether
			// onLayoutChanged fires.
			int lastWidth = measuredWidth;
			int lastHeight = measuredHeight;
			int lastDepth = measuredDepth;
			onMeasure(widthSpec, heightSpec, depthSpec);

			if ((stateFlags & STATE_MEASURED_DIMENSION_SET) != STATE_MEASURED_DIMENSION_SET) {
				throw new IllegalStateException(
						"onMeasure did not set the measured dimension by calling"
								+ " setMeasuredSize()");
			}

			// The first pass sets FLAG_MEASURED_ONCE and may measure again if needsRemeasure asks.
			// Later passes report a size change through onLayoutChanged instead.
			if ((flags & FLAG_MEASURED_ONCE) != FLAG_MEASURED_ONCE) {
				flags |= FLAG_MEASURED_ONCE;
				if (needsRemeasure(measuredWidth, measuredHeight, measuredDepth)) {
					onMeasure(widthSpec, heightSpec, depthSpec);
				}
			} else if (lastWidth != this.measuredWidth
					|| lastHeight != this.measuredHeight
					|| lastDepth != this.measuredDepth) {
				this.onLayoutChanged(measuredWidth, measuredHeight,
						measuredDepth, lastWidth, lastHeight, lastDepth);
			}
			// Tells the next layout() call to run onLayout and lay out the children.
			stateFlags |= STATE_NEEDS_LAYOUT;
		}
		this.lastWidthSpec = widthSpec;
		this.lastHeightSpec = heightSpec;
		this.lastDepthSpec = depthSpec;
	}

	protected boolean needsRemeasure(int newWidth, int newHeight,
			int newDepth) {
		return false;
	}

	protected void onLayoutChanged(int newWidth, int newHeight,
			int newDepth, int lastWidth, int lastHeight, int lastDepth) {
	}

	/**
	 * Nothing happens when both the new and the current clip are null, which also ends the
	 * recursion. A non-null rect is copied into this view's own Rect, and the caller's rect is
	 * passed down so each child makes its own copy.
	 */
	public void setClipBounds(Rect rect) {
		if (rect != null || this.clipBounds != null) {
			if (rect != null) {
				if (this.clipBounds == null) {
					this.clipBounds = new Rect();
				}
				this.clipBounds.set(rect);
				this.clipEnabled = true;
			} else {
				this.clipBounds = null;
				this.clipEnabled = false;
			}
			int count = this.childCount;
			for (int i = 0; i < count; i++) {
				children[i].setClipBounds(rect);
			}
		}
	}

	/**
	 * Ignored while the view has no root.
	 */
	public void startAnimation(AbstractAnimation anim) {
		if (root != null) {
			root.getScene().startAnimation(anim);
		}
	}

	/**
	 * The shape must not be null, and it may belong to only one view; a shape whose owner is
	 * already set throws. Local bounds are recomputed from its geometry.
	 */
	public void setShape(UniformBinding shape) {
		// Passing the current shape again does nothing, so it does not trip the owner check. The
		// geometry bounds written to localBounds are overwritten by the next setMeasuredSize.
		if (shape != this.shape) {
			if (shape.getOwner() != null) {
				throw new IllegalArgumentException(
						"Shape has been attach to other GLView");
			}
			this.shape = shape;
			shape.setOwner(this);
			Geometry geometry = this.shape.getGeometry();
			if (geometry != null) {
				geometry.computeBounds(localBounds);
			}
		}
	}

	public void setRoot(SceneHost root) {
		attachRoot(root);
	}

	public void addChild(GLView child, int index) {
		addChildAt(child, index, true);
	}

	/**
	 * Padding on both sides of each axis is taken off the parent spec before it is resolved
	 * against the child's params.
	 */
	protected void measureChild(GLView child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec, int parentDepthMeasureSpec) {
		SizeSpec lp = child.getLayoutParams();
		int childWidthMeasureSpec = resolveChildSpec(parentWidthMeasureSpec,
				paddingLeft + paddingRight, lp.width);
		int childHeightMeasureSpec = resolveChildSpec(parentHeightMeasureSpec,
				paddingTop + paddingBottom, lp.height);
		int childDepthMeasureSpec = resolveChildSpec(parentDepthMeasureSpec,
				paddingFront + paddingBack, lp.depth);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec,
				childDepthMeasureSpec);
	}

	/**
	 * Margins and already used space are also subtracted: under EXACTLY 400 with 10 + 10 padding,
	 * 5 + 5 margins and 100 used, a child of -1 gets EXACTLY 270.
	 */
	protected void measureChildWithMargins(GLView child,
			int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed,
			int parentDepthMeasureSpec, int depthUsed) {
		SizeSpec lp = child.getLayoutParams();
		int childWidthMeasureSpec = resolveChildSpec(parentWidthMeasureSpec,
				paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin
						+ widthUsed, lp.width);
		int childHeightMeasureSpec = resolveChildSpec(parentHeightMeasureSpec,
				paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin
						+ heightUsed, lp.height);
		int childDepthMeasureSpec = resolveChildSpec(parentDepthMeasureSpec,
				paddingFront + paddingBack + lp.backMargin + lp.frontMargin
						+ depthUsed, lp.depth);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec,
				childDepthMeasureSpec);
	}

	/**
	 * A child that already has a parent is rejected. index must lie between 0 and childCount;
	 * slots from index onward move right by one.
	 */
	public void addChildAt(GLView child, int index, boolean createLayout) {
		if (child.parent != null) {
			throw new IllegalArgumentException("child:" + child
					+ " had a parent:" + child.parent);
		}
		// Missing params get the wrap-content default, and params that fail isLayoutValid are
		// passed through adjustLayoutParams.
		SizeSpec params = child.getLayoutParams();
		if (params == null) {
			params = createLayoutParams();
		} else if (!isLayoutValid(params)) {
			params = adjustLayoutParams(params);
		}
		child.layoutParams = params;
		this.ensureCapacity(this.childCount + 1);
		if (index < this.childCount) {
			System.arraycopy(children, index, children, index + 1, childCount
					- index);
		}
		this.children[index] = child;
		this.childCount++;
		// Sets the parent and inherits its clip bounds and root across the child's subtree.
		// requestLayout() then sets the bit that makes the next measure() run.
		child.attachParent(this);
		if (createLayout) {
			child.requestLayout();
		}
	}

	protected boolean isLayoutValid(SizeSpec params) {
		return params != null;
	}

	public void setClickListener(NodeVisitor listener) {
		this.clickListener = listener;
	}

	protected void setParent(SceneComponent value) {
		this.parent = value;
	}

	/**
	 * Has no effect when the view has no shape.
	 */
	public void setGeometry(Geometry shape) {
		if (this.shape != null) {
			this.shape.setGeometry(shape);
		}
	}

	public void setTag(Object object) {
		this.tag = object;

	}

	public void setName(String name) {
		this.name = name;
	}

	protected static final int STATE_FLAG_TOUCH_ENABLED = 0x400;
	protected static final int STATE_FLAG_TOUCH_CAPTURE = 0x800;

	public void setTouchCapture(boolean capture) {
		if (capture) {
			stateFlags |= STATE_FLAG_TOUCH_CAPTURE;
		} else {
			stateFlags &= ~STATE_FLAG_TOUCH_CAPTURE;
		}
	}

	private GLView touchTarget;

	/**
	 * A gesture is locked to one target chosen on ACTION_DOWN, which may be this view or a child.
	 * Later events in the gesture go to that target until ACTION_UP or ACTION_CANCEL.
	 */
	protected boolean dispatchTouchEvent(MotionEvent event) {
		boolean consumed = false;
		final int action = event.getAction();

		// A view with touch capture on claims the gesture for itself on the down if nothing holds
		// it yet.
		if ((action == MotionEvent.ACTION_DOWN)
				&& ((stateFlags & STATE_FLAG_TOUCH_CAPTURE) == STATE_FLAG_TOUCH_CAPTURE)
				&& touchTarget == null) {
			touchTarget = this;
		}

		boolean handled;
		// With no target, events other than the down count as handled, so the child search is
		// skipped and they reach onTouchDispatch.
		if (action != MotionEvent.ACTION_DOWN && touchTarget == null) {
			handled = true;
		} else {
			handled = onTouchEvent(event);
		}

		// For an unhandled down, the children are reversed so later-added ones come first, then
		// sorted by depthComparator; Arrays.sort on objects is stable, so ties keep the reversed
		// order.
		if (!handled && (action == MotionEvent.ACTION_DOWN) && childCount > 0) {
			// children in reverse order, then sorted by depth
			final GLView[] targets = new GLView[childCount];
			final int c = targets.length;
			for (int i = 0; i < c; i++) {
				targets[i] = children[c - 1 - i];
			}
			Arrays.sort(targets, depthComparator);
			for (int i = 0; i < childCount; i++) {
				GLView target = targets[i];
				if ((target.flags & VISIBILITY_MASK) == VISIBLE
						&& (target.stateFlags & STATE_FLAG_TOUCH_ENABLED) == STATE_FLAG_TOUCH_ENABLED) {
					// The first visible, touch-enabled child whose world bounds meet the pick ray
					// and that consumes the down becomes the target, and the method returns
					// without running this view's own handling.
					if (dispatchTouchEventTo(event, target, true)) {
						touchTarget = target;
						consumed = true;
						return consumed;
					}
				}
			}
		}

		// This view handles the event itself when nothing holds the gesture, when onTouchEvent
		// handled it, or when it is its own target; a child target is first sent a cancel copy and
		// released.
		if (touchTarget == null || handled || touchTarget == this) {
			if (touchTarget != null && touchTarget != this) {
				MotionEvent newEvent = MotionEvent.obtain(event);
				newEvent.setAction(MotionEvent.ACTION_CANCEL);
				dispatchTouchEventTo(newEvent, touchTarget, false);
				touchTarget = null;
			}
			consumed = onTouchDispatch(event);
		} else if (action == MotionEvent.ACTION_DOWN) {
			MotionEvent newEvent = MotionEvent.obtain(event);
			newEvent.setAction(MotionEvent.ACTION_CANCEL);
			consumed = dispatchTouchEventTo(newEvent, touchTarget, false);
			touchTarget = null;
		} else {
			consumed = dispatchTouchEventTo(event, touchTarget, false);

			if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
				touchTarget = null;
			}
		}
		return consumed;
	}

	protected boolean dispatchTouchEventTo(MotionEvent event, GLView target,
			boolean checkIntersect) {
		// The ray test runs only when asked for, which is during the child search on a down.
		return ((!checkIntersect || target.intersectsRay(root.getScene()
				.getPickRay())) && target.dispatchTouchEvent(event));
	}

	protected boolean isVisibleIn(Frustum frustum, RenderQueue queue) {
		// The result depends only on the culled field.
		return !this.culled;
	}

	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean intersectsRay(PickRay ray) {
		// Tests against the cached world bounds, so updateWorldBounds must have run since the last
		// move.
		return worldBounds.intersectPickRay(ray);
	}

	private boolean clipEnabled = false;
	private boolean culled;

	public void setElevation(float z) {
		this.elevation = z;
	}

	/**
	 * The delay is subtracted from the system long-press timeout, so with a 500 ms timeout and a
	 * delay of 100 the task is posted 400 ms ahead. The task is created once and reused; nothing
	 * is posted when long press is disabled or the view is detached.
	 */
	private void scheduleLongPress(int delay) {
		if ((flags & FLAG_LONG_PRESS_ENABLED) == FLAG_LONG_PRESS_ENABLED) {
			if (longPressRunnable == null) {
				longPressRunnable = new LongPressTask(this);
			}
			if (root != null) {
				root.getScene().getHandler()
						.postDelayed(longPressRunnable,
								ViewConfiguration.getLongPressTimeout()
										- delay);
			}
		}
	}

	public void cancelPress() {
		if (pressRunnable != null && root != null) {
			root.getScene().getHandler().removeCallbacks(pressRunnable);
		}
	}

	/**
	 * removeMessages drops every pending message with this code on the scene handler, whatever
	 * view it carries. At most one such redraw message is pending at a time.
	 */
	public void scheduleRedraw(int delay) {
		if (root != null) {
			Handler handler = root.getScene().getHandler();
			// removeMessages drops every pending message with this code on the scene handler,
			// whatever view it carries. At most one such redraw message is pending at a time.
			handler.removeMessages(SceneContext.MSG_REDRAW);
			handler.sendMessageDelayed(
					handler.obtainMessage(SceneContext.MSG_REDRAW, this),
					delay);
		}
	}

	public void setPaddingLeft(int paddingLeft) {
		if (paddingLeft != this.paddingLeft) {
			this.paddingLeft = paddingLeft;
			requestLayout();
		}
	}

	/**
	 * Stops the pending tap-timeout and long-press tasks and leaves double-tap mode; selection is
	 * left as it is.
	 */
	private void cancelTouch() {
		cancelPress();
		cancelLongPress();
		this.gestureHandled = false;
	}

	private void cancelLongPress() {
		if (this.longPressRunnable != null && this.root != null) {
			this.root.getScene().getHandler().removeCallbacks(this.longPressRunnable);
		}
	}

	/**
	 * With a geometry, each axis starts from the cached bounds span in fixed point, clamped by its
	 * spec; without one, each axis starts at 100, resolved by its spec, so AT_MOST 80 gives 80 and
	 * UNSPECIFIED gives 100. Children are then measured against the same specs.
	 */
	protected void onMeasure(int widthSpec, int heightSpec, int depthSpec) {
		int width;
		int height;
		int depth;
		if (shape != null && shape.getGeometry() != null) {
			Geometry geo = shape.getGeometry();
			BoundingBox bounds = geo.getCachedBounds();
			int sizeX = MeasureSpecs.toFixed(bounds.getSpanX());
			int sizeY = MeasureSpecs.toFixed(bounds.getSpanY());
			int sizeZ = MeasureSpecs.toFixed(bounds.getSpanZ());
			width = clampSize(sizeX, widthSpec);
			height = clampSize(sizeY, heightSpec);
			depth = clampSize(sizeZ, depthSpec);
		} else {
			width = resolveSize(100, widthSpec);
			height = resolveSize(100, heightSpec);
			depth = resolveSize(100, depthSpec);
		}
		setMeasuredSize(width, height, depth);
		measureChildren(widthSpec, heightSpec, depthSpec);
	}

	/**
	 * Calls requestLayout() only when some value actually changed.
	 */
	public void setPadding(int paddingLeft, int paddingRight, int paddingTop,
			int paddingBottom, int paddingFront, int paddingBack) {
		boolean requestLayout = false;
		if (this.paddingLeft != paddingLeft) {
			this.paddingLeft = paddingLeft;
			requestLayout = true;
		}
		if (this.paddingTop != paddingTop) {
			this.paddingTop = paddingTop;
			requestLayout = true;
		}
		if (this.paddingRight != paddingRight) {
			this.paddingRight = paddingRight;
			requestLayout = true;
		}
		if (this.paddingBottom != paddingBottom) {
			this.paddingBottom = paddingBottom;
			requestLayout = true;
		}
		if (this.paddingFront != paddingFront) {
			this.paddingFront = paddingFront;
			requestLayout = true;
		}
		if (this.paddingBack != paddingBack) {
			this.paddingBack = paddingBack;
			requestLayout = true;
		}
		if (requestLayout) {
			requestLayout();
		}
	}

	protected void measureChildren(int widthSpec, int heightSpec, int depthSpec) {
		GLView[] children = this.children;
		int n = childCount;
		for (int i = 0; i < n; i++) {
			measureChild(
					children[i], widthSpec, heightSpec, depthSpec);
		}
	}

	/**
	 * Opaque white as RGBA, so the default color uniform leaves the texture as it is.
	 */
	private static final float[] WHITE = { 1.0F, 1.0F, 1.0F, 1.0F };

	/**
	 * Called before each of this view's shapes is drawn. By default a shape is drawn untinted.
	 */
	public void onShapeSet(UniformBinding uniformBinding) {
		uniformBinding.setUniform("u_color", WHITE);
	}

	/**
	 * A null root is ignored, so an existing root stays; only detach clears it.
	 */
	protected void attachRoot(SceneHost root) {
		if (root != null) {
			this.root = root;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				children[i].attachRoot(root);
			}
		}
	}

	/**
	 * Removes this view from its parent, which is cast to GLView; the argument is not read.
	 */
	public void notifyParent(boolean removeSelf) {
		if (this.parent != null) {
			((GLView) this.parent).removeChild(this);
		}
	}

	public void setDistance(float value) {
		this.distance = value;

	}

	/**
	 * Transform setters only mark the transform state dirty; the world matrix changes only when
	 * computeTransform runs next.
	 */
	public void setRotationY(float v) {
		ensureTransform();
		TransformState state = this.transformState;
		if (state.rotationY != v) {
			state.rotationY = v;
			state.dirty = true;
		}
	}

	/**
	 * A touch delegate takes over all handling. Otherwise the touch listener's answer is kept, and
	 * a view with tap or long press enabled runs the press logic and reports the event as
	 * consumed.
	 */
	protected boolean onTouchDispatch(MotionEvent event) {
		final int action = event.getAction();
		final int viewFlags = this.flags;
		boolean result = false;
		if (touchDelegate != null) {
			result = touchDelegate.onTouchDispatch(event);
		} else {
			if (touchListener != null) {
				result = touchListener.onTouch(event, this);
			}
			final boolean clickable = ((viewFlags & FLAG_TAP_ENABLED) == FLAG_TAP_ENABLED)
					|| ((viewFlags & FLAG_LONG_PRESS_ENABLED) == FLAG_LONG_PRESS_ENABLED);

			final float x = event.getX();
			final float y = event.getY();

			if (clickable) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Any pending tap timeout is cancelled; if this down completes a double tap,
					// the gesture listener gets both a down and an up for it and double-tap mode
					// starts.
					if (gestureListener != null) {
						cancelPress();
						boolean doubleTap = lastDownEvent != null
								&& lastUpEvent != null
								&& isDoubleTap(lastDownEvent, lastUpEvent, event);
						if (doubleTap) {
							gestureHandled = true;
							result |= this.gestureListener.onTouchDown(event,
									this)
									| this.gestureListener.onTouchUp(event,
											this);
						}
					}
					// Per-press state is reset and the down position kept for the slop test on
					// MOVE.
					longPressed = false;
					hasMoved = false;
					this.downX = x;
					this.downY = y;

					if (lastDownEvent != null) {
						lastDownEvent.recycle();
					}
					lastDownEvent = MotionEvent.obtain(event);

					// Selecting swaps in the pressed texture; root is used here without a null
					// check, so the view must be attached when a down reaches it.
					this.setSelected(true);
					if (pressRunnable == null) {
						pressRunnable = new TapTimeoutTask(this);
					}
					this.root.getScene().getHandler().postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
					break;
				case MotionEvent.ACTION_UP:
					MotionEvent upCopy = MotionEvent.obtain(event);
					if (this.lastUpEvent != null) {
						this.lastUpEvent.recycle();
					}
					this.lastUpEvent = upCopy;

					// In double-tap mode the up goes to the gesture listener. Otherwise a selected
					// view that was neither long-pressed nor moved gets a ClickTask posted on the
					// handler.
					if (gestureHandled) {
						result |= this.gestureListener.onTouchUp(event, this);
					} else if (this.isSelected()) {
						if (!this.longPressed && !this.hasMoved) {
							if (this.tapRunnable == null) {
								this.tapRunnable = new ClickTask(this);
							}
							if (this.root != null) {
								this.root.getScene().getHandler()
										.post(this.tapRunnable);
							}
						}
						// Pending press tasks are removed and the pressed look dropped whether or
						// not a click was posted.
						this.cancelPress();
						this.cancelLongPress();
						this.setSelected(false);
					}
					gestureHandled = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					this.cancelTouch();
					break;
				case MotionEvent.ACTION_MOVE:
					if (this.root != null) {
						if (gestureHandled) {
							result |= this.gestureListener.onTouchUp(event,
									this);
						} else {
							// While the pick ray stays in the world bounds the view stays
							// selected, and leaving them deselects it. Moving past the touch slop
							// on either axis cancels the timers and blocks the click: with a slop
							// of 8 and a down at x 100, a move to 109 counts as moved.
							PickRay ray = this.root.getScene().getPickRay();
							if (getWorldBounds().intersectPickRay(ray)) {
								if (!this.isSelected()) {
									this.setSelected(true);
								}

								float slop = this.root.getScene().getTouchSlop();
								if ((Math.abs(x - this.downX) > slop)
										|| (Math.abs(y - this.downY) > slop)) {
									hasMoved = true;
									this.cancelPress();
									this.cancelLongPress();
								}
							} else if (this.isSelected()) {
								this.setSelected(false);
							}
						}
					}
					break;
				default:
					break;
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the removed index, or -1 when the child is null or not found.
	 */
	public int removeChild(GLView child) {
		if (child == null) {
			return -1;
		}
		int index = indexOf(child);
		if (index != -1) {
			removeChildAt(index);
		}
		return index;
	}

	/**
	 * Only recurses into children that are visible; the base class changes nothing else.
	 */
	protected void propagateVisibility(int visibility) {
		int c = getChildCount();
		for (int i = 0; i < c; i++) {
			GLView child = children[i];
			if (child.getVisibility() == VISIBLE) {
				child.propagateVisibility(visibility);
			}
		}
	}

	public Handler getHandler() {
		return this.root == null ? null : this.root.getScene().getHandler();
	}

	/**
	 * Attaching passes down the parent's clip bounds and root; a null parent only clears the link.
	 */
	protected void attachParent(GLView parent) {
		this.parent = parent;
		if (parent != null) {
			setClipBounds(parent.clipBounds);
			attachRoot(parent.root);
		}
	}

	public void setPivotY(float v) {
		ensureTransform();
		TransformState state = this.transformState;
		stateFlags |= STATE_PIVOT_SET;
		if (state.pivotY != v) {
			state.pivotY = v;
			state.dirty = true;
		}
	}

	public void setPaddingTop(int paddingTop) {
		if (paddingTop != this.paddingTop) {
			this.paddingTop = paddingTop;
			requestLayout();
		}
	}

	public void setPaddingRight(int paddingRight) {
		if (paddingRight != this.paddingRight) {
			this.paddingRight = paddingRight;
			requestLayout();
		}
	}

	public Object getTag() {
		return this.tag;
	}

	public void setTapEnabled(boolean enable) {
		if (enable) {
			flags |= FLAG_TAP_ENABLED;
		} else {
			flags &= ~FLAG_TAP_ENABLED;
		}
	}

	public void setLongPressEnabled(boolean enable) {
		if (enable) {
			flags |= FLAG_LONG_PRESS_ENABLED;
		} else {
			flags &= ~FLAG_LONG_PRESS_ENABLED;
		}
	}

	public void setPivotX(float v) {
		ensureTransform();
		TransformState state = this.transformState;
		stateFlags |= STATE_PIVOT_SET;
		if (state.pivotX != v) {
			state.pivotX = v;
			state.dirty = true;
		}
	}

	public void setLayoutParams(SizeSpec layoutParams) {
		this.layoutParams = layoutParams;
		this.requestLayout();
	}

	/**
	 * Linear scan using equals; a null child throws here, whereas removeChild returns -1 for null
	 * first.
	 */
	public int indexOf(GLView child) {
		if (child == null) {
			throw new NullPointerException("child is null");
		}
		int index = -1;
		for (int i = 0; i < childCount; i++) {
			if (child.equals(children[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	public Rect getClipBounds() {
		return clipBounds;
	}

	/**
	 * Every call reapplies the state texture through applyState, even when selection did not
	 * change.
	 */
	public void setSelected(boolean selected) {
		if (selected) {
			stateFlags |= STATE_SELECTED;
		} else {
			stateFlags &= ~STATE_SELECTED;
		}
		applyState();
	}

	/**
	 * Each state texture is applied only if it and a shape exist; otherwise the material is left
	 * as it is.
	 */
	private void applyState() {
		if (isSelected()) {
			if (this.shape != null && pressedState != null) {
				this.shape.getOrCreateMaterial(true).setTexture(this.pressedState);
			}
		} else {
			if (this.shape != null && normalState != null) {
				this.shape.getOrCreateMaterial(true).setTexture(this.normalState);
			}
		}
	}

	public void setScale(float v) {
		ensureTransform();
		TransformState state = this.transformState;
		if (state.scaleX != v || state.scaleY != v || state.scaleZ != v) {
			state.scaleX = v;
			state.scaleY = v;
			state.scaleZ = v;
			state.dirty = true;
		}
	}

	public void setTranslationX(float v) {
		ensureTransform();
		TransformState state = this.transformState;
		if (state.translateX != v) {
			state.translateX = v;
			state.dirty = true;
		}
	}

	/**
	 * Overrides the distance source of the whole subtree, replacing any that children had set.
	 */
	public void setDistanceSource(GLView distanceSource) {
		this.distanceSource = distanceSource;
		int c = childCount;
		for (int i = 0; i < c; i++) {
			children[i].setDistanceSource(distanceSource);
		}
	}

	/**
	 * The removed slot is closed by shifting later children left, then the child is detached,
	 * which may post a touch cancel.
	 */
	public GLView removeChildAt(int index) {
		if (index < 0 || index >= childCount) {
			throw new IllegalArgumentException(
					"The child index does not exists in this view");
		}
		GLView child = children[index];
		children[index] = null;
		System.arraycopy(children, index + 1, children, index, childCount
				- index - 1);
		childCount--;
		detachChild(child);
		return child;
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	/**
	 * Checks only that the array exists, not that index is below childCount.
	 */
	public GLView getChild(int index) {
		if (this.children == null) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return this.children[index];
	}

	/**
	 * The flag is cleared before children are laid out. Clearing the layout request at the end means
	 * measure() skips unchanged specs until requestLayout() is called again, as setPadding and
	 * setLayoutParams do.
	 */
	public void layout() {
		// Children are laid out only when this view needs layout, and each child checks its own
		// needs-layout bit.
		if ((stateFlags & STATE_NEEDS_LAYOUT) == STATE_NEEDS_LAYOUT) {
			if (!this.initialized) {
				onLayout();
			}
			stateFlags &= ~STATE_NEEDS_LAYOUT;
			int n = this.childCount;
			for (int i = 0; i < n; i++) {
				getChild(i).layout();
			}
		}
		stateFlags &= ~STATE_LAYOUT_REQUESTED;
	}

	protected void onLayout() {
	}

	public boolean needsLayout() {
		return (stateFlags & STATE_NEEDS_LAYOUT) == STATE_NEEDS_LAYOUT;
	}

	public void requestRender() {
		if (root != null) {
			root.requestRedraw();
		}
	}

	/**
	 * Follows the chain of distance sources to the first view that has none.
	 */
	public float getDistance() {
		return distanceSource != null ? distanceSource.getDistance()
				: distance;
	}

	public void addChild(GLView child) {
		addChild(child, getChildCount());
	}

	public float getPosY() {
		return posY;
	}

	protected void ensureTransform() {
		if (this.transformState == null) {
			this.transformState = new TransformState();
		}
	}

	/**
	 * Rebuilds the matrix from pivot, rotation, translation and scale only when a setter changed
	 * something since the last build.
	 */
	private void applyTransform() {
		TransformState state = this.transformState;
		if (state != null && state.dirty) {
			state.matrix.performTransform(state.pivotX, state.pivotY,
					state.pivotZ, state.rotationX, state.rotationY,
					state.rotationZ, state.translateX, state.translateY,
					state.translateZ, state.scaleX, state.scaleY, state.scaleZ);
			state.dirty = false;
		}
	}

	public static final int FLAG_MEASURED_ONCE = 0x10000;

	public int getVisibility() {
		return (flags & VISIBILITY_MASK);
	}

	public static final int GONE = 2;

	/**
	 * The lowest two bits of flags hold the visibility value compared against VISIBLE.
	 */
	public static final int VISIBILITY_MASK = 0x00000003;

	public static final int VISIBLE = 0;

	/**
	 * Does nothing for a view that never had transform state; otherwise it resets that state and
	 * marks the subtree dirty.
	 */
	public void resetTransform() {
		if (this.transformState != null) {
			this.transformState.reset();
			this.markDirty();
		}
	}

	private static final int STATE_PIVOT_SET = 0x20;
	private static final int STATE_NEEDS_LAYOUT = 0x4;
	/**
	 * Indicates that the measured dimension of this view were set to
	 * non-default values by the onMeasure() method. The flag is used to
	 * determine whether developers did misbehave by not calling
	 * setMeasuredSize() in onMeasure().
	 */
	private static final int STATE_MEASURED_DIMENSION_SET = 0x00000100;

	private static final int STATE_LAYOUT_REQUESTED = 0x00000200;
	private static final int STATE_SELECTED = 0x00000001;
	static final int FLAG_BOUNDS_DIRTY = 0x8;

	@Override
	public String toString() {
		return "GLView@:" + getName() + " childCount:" + childCount + "  mDistanceZ=" + distance;
	}

	public int getChildCount() {
		return childCount;
	}

	public float getHeight() {
		return MeasureSpecs.toFloat(measuredHeight);
	}

	public int getMeasuredHeight() {
		return this.measuredHeight;
	}

	public int getMeasuredWidth() {
		return this.measuredWidth;
	}

	/**
	 * Besides storing the sizes, this rebuilds localBounds as the box from offset to offset plus
	 * the float form of each size, replacing any bounds taken from the shape geometry.
	 */
	protected final void setMeasuredSize(int width, int height, int depth) {
		this.measuredWidth = width;
		this.measuredHeight = height;
		this.measuredDepth = depth;
		this.localBounds.setLower(this.offset.getX(), this.offset.getY(),
				this.offset.getZ());
		this.localBounds.setUpper(MeasureSpecs.toFloat(width) + this.offset.getX(),
				MeasureSpecs.toFloat(height) + this.offset.getY(),
				MeasureSpecs.toFloat(depth) + this.offset.getZ());
		stateFlags |= STATE_MEASURED_DIMENSION_SET;
	}

	public void updateWorldBounds() {
		// Runs only while the bounds-dirty bit is set, and uses worldMatrix as it is, so
		// computeTransform should run first.
		if ((flags & FLAG_BOUNDS_DIRTY) == FLAG_BOUNDS_DIRTY) {
			this.worldBounds.set(this.localBounds);
			this.worldBounds.transform(this.worldMatrix);
			// Each child is brought up to date before its bounds are merged, so a dirty subtree is
			// refreshed in one pass.
			if (includeChildren) {
				for (int i = 0; i < childCount; ++i) {
					children[i].updateWorldBounds();
					worldBounds.combine(children[i].getWorldBounds());
				}
			}
			flags &= ~FLAG_BOUNDS_DIRTY;
			// Refreshes the box outline from the new world bounds when boundsEnabled is on.
			computeBounds();
		}
	}

	public UniformBinding getShape() {
		return this.shape;
	}

	public SceneComponent getParent() {
		return this.parent;
	}

	private boolean initialized;

	public BoundingBox getWorldBounds() {
		return this.worldBounds;
	}

	public float getWidth() {
		return MeasureSpecs.toFloat(this.measuredWidth);
	}
}
