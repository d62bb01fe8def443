/*
 * Shows the running processes as a vertically scrolling stack of AppTaskView items, where a fast
 * horizontal swipe on an item kills its app and flies it off screen. onTouchEvent claims a gesture
 * (state 1 list scroll, state 2 item drag), and onTouchDispatch feeds move deltas to scrollContent
 * and starts flings or spring-backs on release. These only set the current Scroller's targets;
 * advanceScroll, called from isVisibleIn on each frame, moves scrollX or scrollY and turns them
 * into item offsets. populateItems reuses one view per ProcessInfo and numbers the views, then
 * computeScrollBounds and layoutItems place them in their slots or animate them there.
 */
package com.privodex.livewallpaper.memory.animation;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.privodex.livewallpaper.aquarium.LauncherScene;
import com.privodex.livewallpaper.cleaner.MemoryCleaner;
import com.privodex.livewallpaper.cleaner.ProcessInfo;
import com.privodex.math.Frustum;
import com.privodex.math.PickRay;
import com.lannonia.texture.anim.InterpolatedAnimation;
import com.app.render.RenderQueue;
import com.app.scene.GLView;
import com.app.scene.SizeSpec;
import com.privodex.layout.gravity.MeasureSpecs;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskContainer extends GLView {
	private LauncherScene aquarium;
	private MemoryCleaner taskManager;
	/**
	 * Used for item drags and for returning the list to 0 or endScrollY when it is past either
	 * end.
	 */
	protected Scroller overshootScroller;
	/**
	 * Decelerating scroller for vertical flings that stay in range; the list starts with it.
	 */
	protected Scroller flingScroller;
	/**
	 * The scroller in use, one of the two above; scroll requests and advanceScroll go through this
	 * one only.
	 */
	protected Scroller scroller;
	protected float touchSlop;
	protected float maxFlingVelocity;
	protected float minFlingVelocity;
	private VelocityTracker velocityTracker;
	/**
	 * scrollX and scrollY are in screen pixels; pixelScale converts them to scene units for the
	 * offsets.
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * Upper clamp for scrollY in scrollContent; minScrollY is the lower clamp, which lets the list
	 * be pulled down by almost its full height.
	 */
	private int maxScrollY;
	/**
	 * Resting scroll position at the bottom of the list; when the content fits it is 0 or less,
	 * and release then never springs back to it.
	 */
	private int endScrollY;
	private int minScrollY;
	private GLView draggedItem;
	private boolean draggingItem;
	/**
	 * 0: no gesture claimed yet, 1: vertical list scroll, 2: horizontal drag of draggedItem.
	 */
	private int gestureState = 0;
	private float scrollOffsetX;
	private float scrollOffsetY;
	private float itemHeight;
	private float itemSpacing = 0.2F;
	private boolean initialized2;
	private int clipPadding = 10;
	/**
	 * Scene units per screen pixel. Example: scene height 16 on a 1600 px screen gives 0.01, so
	 * scrollY 150 shifts the items by 1.5.
	 */
	protected float pixelScale;
	/**
	 * While an item is focused, no horizontal item drag starts.
	 */
	private AppTaskView focusedItem;
	/**
	 * True until the first layoutItems call, which then brings the items in from below.
	 */
	private boolean stacked = true;
	/**
	 * When true, inactive processes are neither counted in the header nor shown.
	 */
	private boolean skipHidden = true;
	private float[] tmpBounds = new float[3];
	private Rect clipRect = new Rect();
	/**
	 * One view per ProcessInfo, so repeated loads rebind the same view instead of creating a new
	 * one.
	 */
	private HashMap<ProcessInfo, AppTaskView> itemsByModel = new HashMap<ProcessInfo, AppTaskView>();
	protected float downX2;
	protected float downY2;
	protected float lastTouchX;
	protected float lastTouchY;
	protected float totalDeltaX;
	protected float totalDeltaY;
	/**
	 * Fractional part of the last move delta not yet applied; it is carried into the next move.
	 */
	protected float residualX;
	protected float residualY;
	/**
	 * Set while the layout animation runs; ContainerAnimator clears it at the end.
	 */
	boolean animating;
	public TaskContainer(LauncherScene paramAquarium) {
		super("TaskContainer");
		this.aquarium = paramAquarium;
		this.taskManager = paramAquarium.getRenderer().getMemoryCleaner();
		Context localContext = paramAquarium.getHost().getContext();
		this.overshootScroller = new Scroller(localContext, new OvershootInterpolator());
		this.flingScroller = new Scroller(localContext, new DecelerateInterpolator(3.0F));
		this.scroller = this.flingScroller;
		ViewConfiguration localViewConfiguration = ViewConfiguration.get(localContext);
		this.touchSlop = localViewConfiguration.getScaledTouchSlop();
		this.maxFlingVelocity = localViewConfiguration.getScaledMaximumFlingVelocity();
		this.minFlingVelocity = localViewConfiguration.getScaledMinimumFlingVelocity();
		this.pixelScale = (paramAquarium.getSceneHeight() / paramAquarium.getHost().getScreen().getHeight());
		setTouchCapture(true);
		// paddingLeft becomes every item's x target in computeScrollBounds, and paddingTop becomes
		// the gap above the first slot.
		setPaddingLeft(300);
		setPaddingRight(300);
		setPaddingTop(200);
	}
	
	/**
	 * Only Y is shifted by the scroll. The dragged item's horizontal motion is shown through its
	 * scale and x offset instead.
	 */
	private void applyScrollOffset() {
		// Positions come from the layout params, not the view, so the offset is added fresh on
		// each layout and never builds up.
		int i = this.childCount;
		for (int j = 0; j < i; j++) {
			GLView localGLView = getChild(j);
			TaskLayoutParams localTaskLayoutParams = (TaskLayoutParams)localGLView
					.getLayoutParams();
			localGLView.setPosition(localTaskLayoutParams.posX, localTaskLayoutParams.posY
					+ this.scrollOffsetY, 0.0F);
		}
	}




	// Computes each item's target slot and the allowed vertical scroll range.
	private void computeScrollBounds() {
		float height = getHeight();

			// With no items the list can still be pulled down for the clean hint, and endScrollY 0
			// turns off the spring-back to the end.
			if (this.childCount == 0) {
				this.maxScrollY = ((int) (height / this.pixelScale));
				this.minScrollY = ((int) (-height * 0.9F / this.pixelScale));
				this.endScrollY = 0;
				return;
			}
			float targetX = MeasureSpecs.toFloat(paddingLeft);
			// Slots stack downward from below the top padding, one pitch per index. Example:
			// height 8, paddingTop 1, spacing 0.2, itemHeight 1 gives slotTop 7.2 and pitch 1.2, so
			// index 0 sits at 6.0 and index 1 at 4.8.
			float slotTop = height - MeasureSpecs.toFloat(paddingTop) + this.itemSpacing;
			float contentHeight = MeasureSpecs.toFloat(paddingTop);
			float pitch = this.itemHeight + this.itemSpacing;
			int i = this.childCount;
			for (int j = 0; j < i; j++) {
				GLView localGLView = getChild(j);
				TaskLayoutParams localTaskLayoutParams = (TaskLayoutParams) localGLView.getLayoutParams();
				// contentHeight ends as the top padding plus one pitch per child.
				contentHeight += pitch;
				// Current positions become the animation's start, so ContainerAnimator moves each
				// item from where it is now.
				localTaskLayoutParams.startX = localTaskLayoutParams.posX;
				localTaskLayoutParams.startY = localTaskLayoutParams.posY;
				localTaskLayoutParams.targetX = targetX;
				localTaskLayoutParams.targetY = (slotTop - (pitch * (localTaskLayoutParams.index + 1)));
			}
			// Example: pixelScale 0.01, height 8 and contentHeight 10 give maxScrollY 900,
			// minScrollY -720 and endScrollY 200.
			this.maxScrollY = ((int) (contentHeight * 0.9F / this.pixelScale));
			this.minScrollY = ((int) (-height * 0.9F / this.pixelScale));
			this.endScrollY = ((int) ((contentHeight - height) / this.pixelScale));
		
	}
	
	/**
	 * Returns the tracker to Android's pool after each gesture; trackVelocity obtains a new one on
	 * the next event.
	 */
	private void releaseVelocityTracker() {
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}
	
	private void trackVelocity(MotionEvent paramMotionEvent) {
		if (this.velocityTracker == null)
			this.velocityTracker = VelocityTracker.obtain();
		this.velocityTracker.addMovement(paramMotionEvent);
	}
	/**
	 * Children get TaskLayoutParams by default, and the casts throughout this class rely on that
	 * type.
	 */
	protected SizeSpec createLayoutParams() {
		return new TaskLayoutParams(-1, -2);
	}
	/**
	 * Clips drawing to the container's on-screen rectangle, inset by clipPadding pixels at top and
	 * bottom.
	 */
	protected void computeBounds() {
		this.worldBounds.getLower(this.tmpBounds);
		int left = this.aquarium.toScreenX(this.tmpBounds[0]);
		int top = this.aquarium.toScreenY(this.tmpBounds[1]);
		this.worldBounds.getUpper(this.tmpBounds);
		int right = this.aquarium.toScreenX(this.tmpBounds[0]);
		int bottom = this.aquarium.toScreenY(this.tmpBounds[1]);
		this.clipRect.set(left, top + this.clipPadding,right, bottom - this.clipPadding);
		setClipBounds(this.clipRect);
		super.computeBounds();
	}
	protected SizeSpec adjustLayoutParams(SizeSpec paramSizeSpec) {
		return new TaskLayoutParams(paramSizeSpec);
	}
	public void collapseFocusedItem() {
		if (this.focusedItem != null)
			this.focusedItem.collapse();
	}
	/**
	 * Moves the scroll target rather than the position: the new values go to the current scroller,
	 * and advanceScroll applies them on the next frame. Y is clamped to minScrollY..maxScrollY; X
	 * is not clamped.
	 */
	public void scrollContent(float deltaX, float deltaY) {
		int i = (int) (this.scrollY + deltaY);
		int j = (int) (this.scrollX + deltaX);
		if (i > this.maxScrollY) {
			i = this.maxScrollY;
		} else if (i < this.minScrollY){
			i = this.minScrollY;
		} 
		this.scroller.setFinalX(j);
        this.scroller.setFinalY(i);
        // scrollOffsetY is the offset already applied. Past 1.5 scene units above the top the hint
        // shows; otherwise it is hidden without starting a clean.
        if (this.scrollOffsetY < -1.5F) {
            aquarium.getTaskScene().showHint();
        } else {
            aquarium.getTaskScene().hideHint(false);
        }
        requestRender();
	}
	
	public void setFocusedItem(AppTaskView paramAppTaskView) {
		this.focusedItem = paramAppTaskView;
	}
	
	public void populateItems(ArrayList paramArrayList) {
		
		TaskHeader localTaskHeader = this.aquarium.getTaskScene().getHeader();
		int shownCount = paramArrayList.size();
		boolean focusedListed = false;
		if (this.skipHidden) {
			int m = paramArrayList.size();
			for (int n = 0; n < m; n++)
				if (((ProcessInfo) paramArrayList.get(n)).inactive)
					shownCount--;
		}
		localTaskHeader.setCount(shownCount, true);
		// All children are detached and the listed ones are added again in list order; their views
		// stay cached in itemsByModel.
		removeAllChildren();
		// focusedListed records whether the focused item is still listed. It starts true when
		// nothing is focused, so the null focus stays null.
		if (this.focusedItem != null)
			focusedListed = false;
		else
			focusedListed = true;
		int index = 0;
		int count = paramArrayList.size();
		for (int n = 0; n < count; n++) {
			ProcessInfo localProcessInfo = (ProcessInfo) paramArrayList.get(n);
			if ((!this.skipHidden) || (!localProcessInfo.inactive)) {
				AppTaskView localAppTaskView = this.itemsByModel
						.get(localProcessInfo);
				if (localAppTaskView == null) {
					localAppTaskView = AppTaskView.create(
							localProcessInfo, this);
					this.itemsByModel.put(localProcessInfo,
							localAppTaskView);
				} else {
					localAppTaskView.bindInfo(localProcessInfo);
				}
				if (this.focusedItem == localAppTaskView)
					focusedListed = true;
				// A reused view may still carry the shrink from a dismiss drag, so its scale
				// returns to 1.
				localAppTaskView.resetTransform();
				localAppTaskView.setScale(1.0F);
				TaskLayoutParams localTaskLayoutParams = (TaskLayoutParams) localAppTaskView
						.getLayoutParams();
				if (localTaskLayoutParams == null) {
					localTaskLayoutParams = new TaskLayoutParams(
							-1, -2);
					localAppTaskView
							.setLayoutParams(localTaskLayoutParams);
				}
				// Indices count only the shown items, so they run 0, 1, 2 without gaps and pick
				// each item's slot.
				localTaskLayoutParams.index = index;
				index++;
				this.addChild(localAppTaskView);
				localAppTaskView.updateTransform();
			}
		}
		// A focused item that is no longer listed is dropped, so horizontal drags work again.
		if (!focusedListed)
			this.focusedItem = null;
		// During an item drag the slots are left alone; completeDismiss recomputes them once the
		// drag settles. Items animate only when the aquarium layer is hidden, except on the first
		// layout, which always animates.
		if (!this.draggingItem) {
			computeScrollBounds();
			layoutItems(!this.aquarium.getLayer().isVisible());
		}
	}
	
	/**
	 * The view's tag must hold its ProcessInfo. The result is true whenever a view is given, so
	 * the fly-out depends only on a view being present.
	 */
	protected boolean killItemApp(GLView view) {
		boolean killed = false;
		if (view != null) {
			ProcessInfo info = (ProcessInfo) view.getTag();
			this.taskManager.killApp(info);
			killed = true;
		}
		return killed;
	}
	
	protected boolean isVisibleIn(Frustum paramFrustum, RenderQueue paramRenderQueue) {
		// This runs on each visibility pass, so it is the per-frame tick that moves scrolling
		// forward.
		advanceScroll();
		return super.isVisibleIn(paramFrustum, paramRenderQueue);
	
	}
	protected void onItemDragClaimed() {
	}

	protected void completeDismiss() {
		// A leftover scrollX above 10 px means the item flew out. After a spring-back, scrollX is
		// back near 0 and only a render is needed.
		if (Math.abs(this.scrollX) > 10) {
			TaskLayoutParams localTaskLayoutParams1 = (TaskLayoutParams) this.draggedItem
					.getLayoutParams();
			// A refresh during the fly-out has already dropped the item and renumbered the rest.
			boolean listed = this.draggedItem.getParent() == this;

			this.scrollX = 0;
			this.scroller.setFinalX(0);
			// Calling abortAnimation after setFinalX(0) leaves the scroller at x 0, so the next
			// gesture starts from rest.
			this.scroller.abortAnimation();
			this.draggedItem.notifyParent(false);
			this.draggedItem.setScale(1.0F);
			this.draggedItem = null;
			// The reload runs on another thread; until its result arrives, the items are closed up
			// here by moving later indices down by one.
			this.aquarium.getTaskScene().loadTasks();
			for (int i = 0; i < this.childCount; i++) {
				GLView localGLView = getChild(i);
				TaskLayoutParams localTaskLayoutParams2 = (TaskLayoutParams) localGLView
						.getLayoutParams();
				if (listed && localTaskLayoutParams2.index > localTaskLayoutParams1.index)
					localTaskLayoutParams2.index = (-1 + localTaskLayoutParams2.index);
			}
			computeScrollBounds();
			// Animated so the remaining items slide up into the freed slot.
			layoutItems(true);
		}
		this.requestRender();
	}
	
	
	protected void advanceScroll() {
		// Only one axis follows the scroller: X while an item is dragged, Y otherwise.
		if (this.scroller.computeScrollOffset()) {
			if (this.draggingItem) {
				if (this.scrollX != this.scroller.getCurrX()) {
					this.scrollX = this.scroller.getCurrX();
					updateScrollX(this.scrollX);
				}
			} else if (this.scrollY != this.scroller.getCurrY()) {
				this.scrollY = this.scroller.getCurrY();
				updateScrollY(this.scrollY);
			}
		} else if (this.draggingItem && this.gestureState == 0) {
			this.draggingItem = false;
			completeDismiss();
		}
	}

	public AppTaskView getFocusedItem() {
		return this.focusedItem;
	}

	public LauncherScene getAquarium() {
		return aquarium;
	}

	public MemoryCleaner getTaskManager() {
		return taskManager;
	}

	public int getScrollY() {
		return scrollY;
	}
	
	protected void updateVisibility() {
		float height = getHeight();
		int i = this.childCount;
		for (int j = 0; j < i; j++) {
			GLView localGLView = getChild(j);
			// Positions already include the scroll offset. An item is hidden only when it lies
			// wholly below 0 or its lower edge is above the container height.
			if (((localGLView.getPosY() + localGLView.getHeight()) < 0.0F)
					|| (localGLView.getPosY() > height))
				localGLView.hide();
			else
				localGLView.show();
		}
	}
	
	protected void springItemBack() {
		// Brings the dragged item from scrollX back to 0 over 500 ms; completeDismiss then finds
		// scrollX near 0 and keeps the item.
		this.scroller.startScroll(this.scrollX, this.scrollY, -this.scrollX, 0,500);
	}
	/**
	 * Decides which gesture owns the touch. Returns true once state 1 or 2 is claimed, and false
	 * while the state is still 0.
	 */
	protected boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean bIntercept = true;
		int action = paramMotionEvent.getAction();
		trackVelocity(paramMotionEvent);
		float x = paramMotionEvent.getX();
		float y = paramMotionEvent.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A fly-out or spring-back still running ends at its target now, so its dismiss
			// completes before this gesture starts.
			if (this.draggingItem && this.gestureState == 0) {
				this.scroller.abortAnimation();
				this.scrollX = this.scroller.getCurrX();
				updateScrollX(this.scrollX);
				advanceScroll();
			}
			this.downX2 = x;
			this.lastTouchX = x;
			this.downY2 = y;
			this.lastTouchY = y;
			this.totalDeltaX = 0.0F;
			this.totalDeltaY = 0.0F;
			this.draggingItem = false;
			this.residualX = 0.0F;
			this.residualY = 0.0F;
			this.gestureState = 0;
			// The first visible child hit by the touch ray becomes the drag candidate.
			PickRay ray = getRoot().getScene().getPickRay();
			this.draggedItem = null;
			int j = this.childCount;
			for (int k = 0; k < j; k++) {
				GLView localGLView1 = getChild(k);
				if ((localGLView1.isVisible())
						&& (localGLView1.intersectsRay(ray))) {
					this.draggedItem = localGLView1;
					break;
				}
			}
			// A list still gliding more than touchSlop from its target is caught by the touch, and
			// the gesture starts as a vertical scroll at once. In both cases the scroller stops at
			// the current scrollY.
			int remainingY = Math.abs(this.scroller.getFinalY()
					- this.scroller.getCurrY());
			boolean settled = (this.scroller.isFinished())
					|| (remainingY < this.touchSlop);
			if (settled) {
				this.gestureState = 0;
				this.scroller.setFinalY(this.scrollY);
				this.scroller.abortAnimation();
			} else {
				this.scroller.setFinalY(this.scrollY);
				this.scroller.abortAnimation();
				this.gestureState = 1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.gestureState == 0) {
				// lastTouch still holds the down point in state 0, so these are the total
				// distances moved since the down event.
				int moveX = (int) Math.abs(x - this.lastTouchX);
				int moveY = (int) Math.abs(y - this.lastTouchY);
				boolean pastSlopX = moveX > this.touchSlop;
				boolean pastSlopY = moveY > this.touchSlop;
				if ((!pastSlopX) && (!pastSlopY))
					return false;
				// The larger axis wins; a tie goes to the item drag.
				if (moveY > moveX) {
					this.gestureState = 1;
					onScrollClaimed();
				} else {
					// A horizontal move with no item hit, or while an item is focused, claims
					// nothing, and the state stays 0.
					if ((this.draggedItem != null)
							&& (this.focusedItem == null)) {
						this.draggingItem = true;
						// The overshoot scroller is used so the item bounces when it springs back.
						this.scroller = this.overshootScroller;
						this.gestureState = 2;
						onItemDragClaimed();
					}
				}
			}
			break;
		}
		if (this.gestureState != 0) {
			bIntercept = true;
		} else {
			bIntercept = false;
		}
		return bIntercept;
	}
	protected boolean isLayoutValid(SizeSpec paramSizeSpec) {
		return paramSizeSpec instanceof TaskLayoutParams;
	}
	protected void onScrollClaimed() {
	}
	protected boolean onTouchDispatch(MotionEvent paramMotionEvent) {
		int action = paramMotionEvent.getAction();
		trackVelocity(paramMotionEvent);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			float x = paramMotionEvent.getX();
			float y = paramMotionEvent.getY();
			float deltaY;
			if (this.gestureState == 1) {
				// Moving the finger up gives a positive delta and raises scrollY. Example:
				// lastTouchY 100, residual 0.4 and y 98.9 give 1.5, which scrolls and keeps 0.5
				// for the next move. A delta under 1 is not applied but is kept whole as the
				// residual.
				deltaY = this.lastTouchY + this.residualY - y;
				this.totalDeltaY += Math.abs(deltaY);
				if (Math.abs(deltaY) >= 1.0F)
					scrollContent(0.0F, deltaY);
				this.lastTouchY = y;
				this.residualY = (deltaY - (int) deltaY);
			} else if (this.gestureState == 2) {
				float dx = this.lastTouchX + this.residualX - x;
				this.totalDeltaX += Math.abs(dx);
				if (Math.abs(dx) >= 1.0F)
					scrollContent(dx, 0.0F);
				this.lastTouchX = x;
				this.residualX = (dx - (int) dx);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float upX = paramMotionEvent.getX();
			float upY = paramMotionEvent.getY();
			VelocityTracker tracker = this.velocityTracker;
			// Velocities are in pixels per second, capped at maxFlingVelocity.
			tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
			int yVelocity = (int) tracker.getYVelocity();
			int velocityX = (int) tracker.getXVelocity();
			if (this.gestureState == 1) {
				this.totalDeltaY += Math.abs(this.lastTouchY + this.residualY
						- upY);
				if (Math.abs(yVelocity) > this.minFlingVelocity) {
					flingList(yVelocity);
				} else if (this.scrollY < 0) {
					this.aquarium.getTaskScene().hideHint(true);
					this.scroller = this.overshootScroller;
					this.scroller.setFinalY(this.scrollY);
					this.scroller.startScroll(0, this.scrollY, 0, -this.scrollY,
							1000);
				} else if ((this.endScrollY > 0)
						&& (this.scrollY > this.endScrollY)) {
					this.scroller = this.overshootScroller;
					this.scroller.setFinalY(this.scrollY);
					this.scroller.startScroll(0, this.scrollY, 0,
							this.endScrollY - this.scrollY, 1000);
				}
			} else if (this.gestureState == 2) {
				this.totalDeltaX += Math.abs(this.lastTouchX + this.residualX
						- upX);
				// Dismissing needs a swipe faster than four times the minimum fling velocity;
				// slower releases spring back.
				if ((Math.abs(velocityX) > 4.0F * this.minFlingVelocity)
						&& (killItemApp(this.draggedItem)))
					flyItemOut(velocityX);
				else
					springItemBack();
			}
			this.gestureState = 0;
			releaseVelocityTracker();
			break;
		}
		return true;
	}
	protected void flyItemOut(int velocityX) {
        // Sends the item one screen width away in the swipe's direction. Example: velocityX 3000
        // gives minus the screen width, which matches the negative scrollX of a rightward drag.
        int targetX = -((int) Math.signum(velocityX)) * this.aquarium.getHost().getScreen().getWidth();
        this.scroller.startScroll(this.scrollX, this.scrollY, targetX - this.scrollX, 0, 500);
        requestRender();
    }
	
	// Vertical fling: overshoots back at either end of the list, decelerates otherwise.
	protected void flingList(int velocity) {
        float factor = computeFlingScale(velocity);
        // This reduces to |velocity| * factor / 2. Example: velocity 3000 gives factor 2 and a
        // distance of 3000 px.
        float distance = Math.abs(velocity * velocity / (velocity / factor * 2.0f));
        this.aquarium.getTaskScene().hideHint(true);
        float targetScrollY = ((float) this.scrollY) - (distance * Math.signum((float) velocity));
        float clampedTargetY = 0.0f;
        // A target above the top springs back to 0 with overshoot, because clampedTargetY stays 0.
        // A target past endScrollY stops at endScrollY.
        if (targetScrollY < 0.0f) {
            this.scroller = this.overshootScroller;
            this.scroller.setFinalY(this.scrollY);
        } else if (this.endScrollY <= 0 || targetScrollY <= ((float) this.endScrollY)) {
            this.scroller = this.flingScroller;
            this.scroller.setFinalY(this.scrollY);
            clampedTargetY = targetScrollY;
        } else {
            clampedTargetY = (float) this.endScrollY;
            this.scroller = this.overshootScroller;
            this.scroller.setFinalY(this.scrollY);
        }
        int yDistance = (int) (clampedTargetY - ((float) this.scrollY));
        // The duration is in whole seconds: factor is capped by yDistance / 400 and floored at 1.
        // Example: yDistance 800 and factor 2 give 2000 ms; any negative distance gives 1000 ms.
        if (yDistance < 2000) {
            factor = Math.max(1.0f, Math.min(factor, ((float) yDistance) / 400.0f));
        }
        this.scroller.startScroll(this.scrollX, this.scrollY, 0, yDistance, ((int) factor) * 1000);
        requestRender();
    }
	
	protected float computeFlingScale(int velocity) {
		float factor = 1.0F;
		int absV = Math.abs(velocity);
		if (absV < 1500) {
			factor = 1.0F;
		} else {
			// absV / 1500 is integer division, so the factor steps: it is 1 below 3000 and 2 from
			// 3000 on.
			factor = Math.min(2.0F, absV / 1500);
		}

		return factor;
	}
	public void layoutItems(boolean animate) {
		if (animate || this.stacked) {
			// A running animation is left alone; ContainerAnimator reads the start and target
			// values on each frame, so new values take effect in it.
			if (!this.animating) {
				this.animating = true;

				if (this.stacked) {
					this.stacked = false;

					float height = getHeight();
					int i = this.childCount;
					for (int j = 0; j < i; j++) {
						GLView localGLView = getChild(j);
						TaskLayoutParams localTaskLayoutParams = (TaskLayoutParams) localGLView
								.getLayoutParams();
						// On first entry the items are parked far below, and each startY is set
						// height + 3 below its target, so the items rise into place.
						localGLView.setPosition(0.0F, -100.0F, 0.0F);
						localGLView.updateTransform();

						localTaskLayoutParams.startY = (-3.0F + (localTaskLayoutParams.targetY - height));
					}
				}
				InterpolatedAnimation localInterpolatedAnimation = new InterpolatedAnimation();
				localInterpolatedAnimation.setInterpolator(new DecelerateInterpolator());
				localInterpolatedAnimation.addListener(new ContainerAnimator(this));
				startAnimation(localInterpolatedAnimation);
			}
		} else {
			// Without animation, items jump to their targets, and applyScrollOffset puts them on
			// screen in the next layout.
			int i = this.childCount;
			for (int j = 0; j < i; j++) {
				GLView localGLView = getChild(j);
				TaskLayoutParams localTaskLayoutParams = (TaskLayoutParams) localGLView
						.getLayoutParams();
				localTaskLayoutParams.posX = localTaskLayoutParams.targetX;
				localTaskLayoutParams.posY = localTaskLayoutParams.targetY;
			}
			requestLayout();
		}
	}
	
	protected void updateScrollY(int scrollY) {
        this.scrollOffsetY = ((float) scrollY) * this.pixelScale;
        updateVisibility();
        requestLayout();
    }
	/**
	 * The item shrinks linearly and reaches scale 0 at half the scene width; it is also moved along
	 * x by the same offset.
	 */
	protected void updateScrollX(int scrollX) {
        if (this.draggedItem != null) {
            this.scrollOffsetX = ((float) (-scrollX)) * this.pixelScale;
            // Example: halfWidth 4, scrollX -200 and pixelScale 0.01 give offset 2 and scale 0.5.
            float percent = Math.min(1.0f, Math.abs(this.scrollOffsetX) / this.aquarium.getHalfWidth());
            this.draggedItem.setScale(1.0f - percent);
            this.draggedItem.setTranslationX(this.scrollOffsetX);
            this.draggedItem.markDirty();
        }
    }
    
   
    
    protected void onLayout() {
        if (this.childCount != 0) {
            // itemHeight is 0 until the first layout with a child, so slots computed before then
            // use the spacing alone. They are recomputed once, from the first child's height.
            if (!this.initialized2) {
                this.initialized2 = true;
                this.itemHeight = getChild(0).getHeight();
                computeScrollBounds();
            }
            applyScrollOffset();
            updateVisibility();
        }
    }




}
