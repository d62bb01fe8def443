/*
 * Draws one running app as a GL row showing its icon, title, process and service description, and
 * memory size, with a panel of four action buttons (open, uninstall, app info, lock) built on the
 * first expand. The row, its highlight panel and the buttons all send clicks to visit. visit
 * launches the app, opens system screens, toggles the whitelist, or expands or collapses the row.
 * Expanding takes focus on the TaskContainer so only one row opens at a time. ExpandAnimation and
 * CollapseAnimation slide the row contents and set state and animating when they end.
 */
package com.privodex.livewallpaper.memory.animation;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Debug;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;

import com.privodex.gl2.Geometry;
import com.privodex.livewallpaper.aquarium.AppActions;
import com.privodex.livewallpaper.cleaner.MemoryCleaner;
import com.privodex.livewallpaper.cleaner.ProcessInfo;
import com.privodex.livewallpaper.memory.GlIcon;
import com.privodex.livewallpaper.memory.GlLabel;
import com.privodex.livewallpaper.memory.GlPanel;
import com.privodex.livewallpaper.memorycleaner.R;
import com.lannonia.texture.AppContext;
import com.lannonia.texture.anim.InterpolatedAnimation;
import com.lannonia.texture.geometry.GeometryFactory;
import com.lannonia.texture.geometry.ShapeKey;
import com.app.scene.GLView;
import com.app.scene.NodeVisitor;
import com.app.scene.SizeSpec;
import com.privodex.layout.gravity.MeasureSpecs;
import com.privodex.math.PickRay;

import java.text.DecimalFormat;

public class AppTaskView extends GLView implements NodeVisitor {

    /**
     * One decimal place, e.g. 1536 KB passed through formatMb becomes "1.5".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("0.0");
    private static Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // Text sizes are read once when the class loads, so every row shares the same two paints.
        Resources resources = AppContext.getResources();
        titlePaint.setTextSize(resources.getDimensionPixelOffset(R.dimen.task_app_title));
        descPaint.setTextSize(resources.getDimensionPixelOffset(R.dimen.task_app_desc));
    }

    TaskContainer taskScreen;
    boolean animating;

    /**
     * state changes only when an expand or collapse animation ends; animating blocks starting
     * another one while one runs.
     */
    int state = STATE_NORMAL;
    static final int STATE_NORMAL = 0;
    static final int STATE_EXPAND = 1;
    GlLabel titleLabel;
    GlIcon iconView;
    GlLabel sizeLabel;
    GlLabel descLabel;

    GlLabel openButton;
    GlLabel infoButton;
    GlLabel uninstallButton;
    GlLabel lockButton;
    GlPanel expandPanel;

    GlPanel highlightPanel;

    private AppTaskView(final ProcessInfo task, TaskContainer screen) {
        Resources resources = AppContext.getResources();
        // The description is filled with the process count (pids.length) and the service count.
        String desc = resources.getString(R.string.task_desc, task.pids.length, task.serviceCount);
        String size = formatMb(task.totalPss) + "MB";
        float width = MeasureSpecs.toFloat(AppContext.getResources().getInteger(R.integer.task_icon_size));
        float height = width;
        iconView = new GlIcon(width, height, task.icon);
        // Title and description are each half the icon height, so the two stack beside the icon.
        titleLabel = new GlLabel(3, height * 0.5f, task.title.toString(), null, titlePaint, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        descLabel = new GlLabel(3, height * 0.5f, desc, null, descPaint, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sizeLabel = new GlLabel(2, height * 0.5f, size, null, titlePaint, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // With touch off on these children, a pick falls through to the row itself or its
        // highlight panel.
        iconView.disableTouch();
        titleLabel.disableTouch();
        descLabel.disableTouch();
        sizeLabel.disableTouch();
        addChild(iconView);
        addChild(titleLabel);
        addChild(descLabel);
        addChild(sizeLabel);
        setPadding(0, 0, 200, 200, 0, 0);
    }

    /**
     * The constructor does not store the screen, so it is assigned here. The tag holds the
     * ProcessInfo that killItemApp and expand cast back.
     */
    public static AppTaskView create(final ProcessInfo task, TaskContainer screen) {
        AppTaskView view = new AppTaskView(task, screen);
        view.taskScreen = screen;
        view.setTag(task);
        view.setName(task.title.toString());
        return view;
    }

    private void expand() {
        // Ignored while animating or while any row, this one included, holds focus.
        if (animating || taskScreen.getFocusedItem() != null) {
            return;
        }
        // The buttons and panel are built only on the first expand and reused; later expands just
        // show them again.
        if (expandPanel == null) {
            final ProcessInfo task = (ProcessInfo) getTag();
            float width = getWidth();
            float height = getHeight();
            expandPanel = new GlPanel(width, height);
            expandPanel.setColor(0.9f, 0.9f, 0.9f);
            expandPanel.disableTouch();
            expandPanel.setLayoutParams(SizeSpec.unspecified());

            Resources resources = AppContext.getResources();
            final float sx = 1.6f;
            float sy = 0.4f;
            String text = resources.getString(R.string.task_open);
            openButton = new GlLabel(sx, sy, text, null, titlePaint, Gravity.CENTER);
            // The open button is drawn pale when there is no launch intent; visit also checks
            // hasLaunch, so tapping it then does nothing.
            if (task.hasLaunch) {
                openButton.setColor(0.45f, 0.45f, 0.45f, 1.0f);
            } else {
                openButton.setColor(0.9f, 0.9f, 0.9f, 1.0f);
            }
            openButton.setTint(1.0f, 1.0f, 1.0f, 1.0f);
            openButton.setClickListener(this);

            text = resources.getString(R.string.task_uninstall);
            uninstallButton = new GlLabel(sx, sy, text, null, titlePaint, Gravity.CENTER);
            // Protected apps get a pale uninstall button, and visit sends them to the app details
            // screen instead of uninstalling.
            if (task.isProtected()) {
                uninstallButton.setColor(0.9f, 0.9f, 0.9f, 1.0f);
            } else {
                uninstallButton.setColor(0.45f, 0.45f, 0.45f, 1.0f);
            }
            uninstallButton.setTint(1.0f, 1.0f, 1.0f, 1.0f);
            uninstallButton.setClickListener(this);

            text = resources.getString(R.string.task_app_info);
            infoButton = new GlLabel(sx, sy, text, null, titlePaint, Gravity.CENTER);
            infoButton.setColor(0.45f, 0.45f, 0.45f, 1.0f);
            infoButton.setTint(1.0f, 1.0f, 1.0f, 1.0f);
            infoButton.setClickListener(this);
            // The lock button's text follows the current whitelist state: a whitelisted app shows
            // the unlock text.
            if (taskScreen.getTaskManager().isWhitelisted(task.packageName)) {
                text = resources.getString(R.string.task_unlock);
            } else {
                text = resources.getString(R.string.task_lock);
            }
            lockButton = new GlLabel(sx, sy, text, null, titlePaint, Gravity.CENTER);
            lockButton.setColor(0.45f, 0.45f, 0.45f, 1.0f);
            lockButton.setTint(1.0f, 1.0f, 1.0f, 1.0f);
            lockButton.setClickListener(this);

            addChild(openButton, 0);
            addChild(uninstallButton, 0);
            addChild(infoButton, 0);
            addChild(lockButton, 0);
            addChild(expandPanel, 0);

            openButton.updateTransform();
            uninstallButton.updateTransform();
            infoButton.updateTransform();
            lockButton.updateTransform();
            expandPanel.updateTransform();

        }
        animating = true;
        openButton.show();
        infoButton.show();
        lockButton.show();
        uninstallButton.show();
        expandPanel.show();

        // Taking focus now makes other rows' expand return early. CollapseAnimation releases
        // it when it ends.
        taskScreen.setFocusedItem(this);

        // A 500 ms decelerating slide; ExpandAnimation moves the row content out by 4.4 and sets
        // STATE_EXPAND when it ends.
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(500);
        animation.addListener(new ExpandAnimation(this));
        startAnimation(animation);
    }

    /**
     * Float division turns kilobytes into megabytes, e.g. 2560 gives "2.5" and 0 gives "0.0".
     */
    public static String formatMb(final int kb) {
        return sizeFormat.format(kb / 1024f);
    }

    /**
     * Does nothing if the row was never expanded or an animation is running. The current icon
     * x offset is captured so the collapse winds back from wherever the expand stopped.
     */
    public void collapse() {
        if (animating || expandPanel == null) {
            return;
        }
        animating = true;
        float offsetX = iconView.getTranslationX();
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(500);
        animation.addListener(new CollapseAnimation(this, offsetX));
        startAnimation(animation);
    }

    @Override
    protected void onLayoutChanged(int newWidth, int newHeight, int newDepth, int lastWidth, int lastHeight, int lastDepth) {
        final float width = MeasureSpecs.toFloat(newWidth);
        final float height = MeasureSpecs.toFloat(newHeight);
        // The highlight and expand panels get one shared geometry sized to the new layout, so both
        // cover the whole row.
        Geometry geometry = GeometryFactory.getOrCreate(new ShapeKey(1, width, height, 0f, false));
        if (highlightPanel != null) {
            highlightPanel.setGeometry(geometry);
        }

        if (expandPanel != null) {
            expandPanel.setGeometry(geometry);
        }
    }

    @Override
    public void visit(GLView view) {
        // Only children of an AppTaskView are handled, and the task is read from that parent's
        // tag.
        if (view.getParent() instanceof AppTaskView) {
            AppTaskView parent = (AppTaskView) view.getParent();
            ProcessInfo task = (ProcessInfo) parent.getTag();
            if (view == openButton) {
                if (task.hasLaunch) {
                    PackageManager pm = taskScreen.getTaskManager().getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(task.packageName);
                    if (intent != null) {
                        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not
                        // an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                        return;
                    }
                    // The intent has disappeared since the row was built, so the failure toast is
                    // posted to the aquarium's handler instead of being shown from inside this
                    // callback.
                    taskScreen.getAquarium().getHandler().post(new OpenFailureNotice(this));
                }
            } else if (view == uninstallButton) {
                if (task.isProtected()) {
                    AppActions.showAppDetails(AppContext.getContext(), task.packageName);

                } else {
                    AppActions.uninstall(AppContext.getContext(), task.packageName);
                }
            } else if (view == infoButton) {
                AppActions.showAppDetails(AppContext.getContext(), task.packageName);
            } else if (view == lockButton) {
                // Reads the old state, stores its inverse, then relabels from the old value: a
                // newly whitelisted app shows the unlock text.
                boolean isWhitelisted = taskScreen.getTaskManager().isWhitelisted(task.packageName);
                Resources resources = AppContext.getResources();
                taskScreen.getTaskManager().setWhitelisted(task.packageName, !isWhitelisted);
                String text;
                if (!isWhitelisted) {
                    text = resources.getString(R.string.task_unlock);
                } else {
                    text = resources.getString(R.string.task_lock);
                }
                lockButton.setText(text);

            } else {
                // Any other view, meaning the row or its highlight panel, toggles the row: a
                // normal row expands, and an expanded row collapses only when
                // highlightPanel.reachedThreshold accepts the current scroll position.
                switch (state) {
                    case STATE_NORMAL:
                        expand();
                        break;
                    case STATE_EXPAND:
                        if (highlightPanel.reachedThreshold(taskScreen.getScrollY())) {
                            collapse();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Refreshes only the description and size text from the given record; the tag, title and icon
     * stay as they were.
     */
    public void bindInfo(ProcessInfo info) {
        Resources resources = AppContext.getResources();
        String label = resources.getString(R.string.task_desc, info.pids.length, info.serviceCount);
        String size = formatMb(info.totalPss) + "MB";
        descLabel.setText(label);
        sizeLabel.setText(size);
    }

    public void updateMemoryUsage(MemoryCleaner system) {
        ProcessInfo task = (ProcessInfo) getTag();
        ActivityManager manager = system.getActivityManager();
        // Sums dalvik, native and other PSS (in kB) over every pid of the tagged task, e.g. 3000 +
        // 1000 + 120 = 4120 kB, shown as "4.0MB".
        Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(task.pids);
        int size = 0;
        for (int i = 0; i < infos.length; i++) {
            Debug.MemoryInfo info = infos[i];
            size += (info.dalvikPss + info.nativePss + info.otherPss);
        }
        String label = formatMb(size) + "MB";
        sizeLabel.setText(label);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, int depthSpec) {
        // Height is the taller of title and icon plus vertical padding, and width is icon plus
        // title widths plus horizontal padding. Both are clamped to their specs and depth is 0;
        // the description and size labels do not count.
        measureChildren(widthSpec, heightSpec, depthSpec);
        final int iconHeight = iconView.getMeasuredHeight();
        int height = titleLabel.getMeasuredHeight() > iconHeight ? titleLabel.getMeasuredHeight() : iconHeight;
        int width = iconView.getMeasuredWidth() + titleLabel.getMeasuredWidth() + paddingLeft + paddingRight;
        height += (paddingTop + paddingBottom);
        width = clampSize(width, widthSpec);
        height = clampSize(height, heightSpec);
        setMeasuredSize(width, height, 0);
    }

    @Override
    protected boolean needsRemeasure(int newWidth, int newHeight, int newDepth) {
        // Each call builds a highlight panel at the new size, tinted white with clicks routed to
        // visit, inserts it at index 0, and then leaves the remeasure decision to the superclass.
        highlightPanel = new GlPanel(MeasureSpecs.toFloat(newWidth), MeasureSpecs.toFloat(newHeight));
        highlightPanel.setTint(1.0f, 1.0f, 1.0f, 1.0f);
        highlightPanel.setClickListener(this);
        highlightPanel.setLayoutParams(SizeSpec.unspecified());
        addChild(highlightPanel, 0);
        return super.needsRemeasure(newWidth, newHeight, newDepth);
    }

    /**
     * An open row has slid its highlight panel out to the right, past the row's own box; the part
     * still on screen is where a tap closes the row, so it counts as the row too.
     */
    @Override
    public boolean intersectsRay(PickRay ray) {
        return super.intersectsRay(ray) || (highlightPanel != null && highlightPanel.intersectsRay(ray));
    }

    /**
     * Scales only the collapsed-row children; the expand panel and buttons keep their scale.
     */
    public void setScale(float scale) {
        iconView.setScale(scale);
        titleLabel.setScale(scale);
        descLabel.setScale(scale);
        sizeLabel.setScale(scale);
        if (highlightPanel != null) {
            highlightPanel.setScale(scale);
        }
    }

    @Override
    protected void onLayout() {
        final float width = getWidth();
        final float height = getHeight();
        float iconSize = MeasureSpecs.toFloat(AppContext.getResources().getInteger(R.integer.task_icon_size));
        // This offset centres the icon vertically and is reused as margin and gap, e.g. height 1.0
        // and icon 0.6 give 0.2, placing the icon at (0.2, 0.2) and the text at x 1.0.
        final float iconXOffset = (height - iconSize) * 0.5f;

        iconView.setPosition(iconXOffset, iconXOffset, 0f);
        // The title sits directly above the description: the description is at y = offset, and the
        // title at offset plus the description's height.
        titleLabel.setPosition(iconXOffset * 2.0f + iconSize, descLabel.getHeight() + iconXOffset, 0.0f);
        descLabel.setPosition(iconSize + iconXOffset * 2.0f, iconXOffset, 0.0f);
        // Right-aligned inside the right padding and centred vertically.
        float xOffset = width - MeasureSpecs.toFloat(paddingRight) - sizeLabel.getWidth();
        float yOffset = (height - sizeLabel.getHeight()) * 0.5f;
        sizeLabel.setPosition(xOffset, yOffset, 0.0f);
        if (openButton != null) {
            float paddingVertical = 0.1f;
            float buttonHeight = 0.4f;
            // two rows of buttons with a gap between them, centred vertically
            float l = (height - 2 * buttonHeight - paddingVertical) * 0.5f;
            float l2 = 2.0f * iconXOffset;
            openButton.setPosition(l2, l + buttonHeight + paddingVertical, 0);
            infoButton.setPosition(l2, l, 0);
            // The left column is at 2 × offset and the right at 2.8 minus that, so an offset of
            // 0.2 puts them at 0.4 and 2.4.
            float l3 = 2.8000002f - (2.0f * iconXOffset);
            uninstallButton.setPosition(l3, l, 0);
            lockButton.setPosition(l3, l + buttonHeight + paddingVertical, 0);
        }
    }
}
