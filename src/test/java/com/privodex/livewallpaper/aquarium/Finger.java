package com.privodex.livewallpaper.aquarium;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.scene.GLView;
import com.privodex.livewallpaper.memory.animation.AppTaskView;
import com.privodex.livewallpaper.memory.animation.CounterView;
import com.privodex.livewallpaper.memory.animation.TaskContainer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded wallpaper, as a JUnit rule that ends it after the test, and a finger on its
 * 1080x1920 surface: each event goes through the engine's onTouchEvent at the current time, and
 * the main looper (and with it the clock) runs 16 ms between events while the render thread draws.
 */
final class Finger extends ExternalResource {
	AquariumWallpaperEngine engine;
	/** Whether launch attaches the engine as the wallpaper chooser's preview. */
	boolean preview;
	private long downTime;

	@Override
	protected void after() {
		if (engine != null) {
			finish();
		}
	}

	/** Seeds the device, lets setup change it, launches and waits for the scene. */
	Finger launch(Runnable setup) {
		WallpaperStart.seedDevice();
		setup.run();
		start();
		return this;
	}

	/** Launches a new engine on the device as it is, as after a restart, and waits for the scene. */
	void start() {
		engine = WallpaperStart.launch(preview);
		waitFor(() -> scene() != null, 20000);
	}

	/** Waits for the three rows to be listed and done moving in, and for the header to count them. */
	Finger awaitRows() {
		waitFor(() -> rows().size() == 3 && !(Boolean) ReflectionHelpers.getField(list(), "animating")
				&& "3".equals(WallpaperStart.text(ReflectionHelpers.getField(WallpaperStart.find(scene(),
						CounterView.class, new ArrayList<CounterView>()).get(0), "label"))), 20000);
		return this;
	}

	void finish() {
		WallpaperStart.finish(engine);
		engine = null;
	}

	/** Lets the wallpaper run until the condition holds, failing after maxMs. */
	static void waitFor(BooleanSupplier done, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			WallpaperStart.run(20);
		}
	}

	static ActivityManager am() {
		return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** The system's side of a kill: the package's processes, tasks and services are gone. */
	static void drop(String pkg) {
		ActivityManager am = am();
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>(am.getRunningAppProcesses());
		procs.removeIf(p -> p.processName.equals(pkg));
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>(am.getRunningTasks(100));
		tasks.removeIf(t -> t.baseActivity.getPackageName().equals(pkg));
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>(am.getRunningServices(100));
		services.removeIf(s -> s.service.getPackageName().equals(pkg));
		shadowOf(am).setProcesses(procs);
		shadowOf(am).setTasks(tasks);
		shadowOf(am).setServices(services);
	}

	static void setAvailMb(long mb) {
		ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
		m.availMem = mb << 20;
		shadowOf(am()).setMemoryInfo(m);
	}

	LauncherScene scene() {
		return engine.renderer == null ? null : (LauncherScene) engine.renderer.getRoot();
	}

	TaskContainer list() {
		return scene().getTaskScene().getTaskContainer();
	}

	boolean cleaning() {
		return ReflectionHelpers.getField(engine.renderer.getMemoryCleaner(), "cleaning");
	}

	List<AppTaskView> rows() {
		return WallpaperStart.find(list(), AppTaskView.class, new ArrayList<AppTaskView>());
	}

	AppTaskView row(String title) {
		for (AppTaskView r : rows()) {
			if (title.equals(WallpaperStart.text(ReflectionHelpers.getField(r, "titleLabel")))) {
				return r;
			}
		}
		return null;
	}

	/** The surface pixel at fractions (fx, fy) of the view's drawn box, fy from its top. */
	float[] at(GLView v, float fx, float fy) {
		float[] lo = new float[3];
		float[] hi = new float[3];
		v.getWorldBounds().getLower(lo);
		v.getWorldBounds().getUpper(hi);
		float x = lo[0] + (hi[0] - lo[0]) * fx;
		float y = hi[1] - (hi[1] - lo[1]) * fy;
		return new float[] { scene().toScreenX(x), 1920 - scene().toScreenY(y) };
	}

	void down(float[] p) {
		downTime = SystemClock.uptimeMillis();
		send(MotionEvent.ACTION_DOWN, p);
	}

	void up(float[] p) {
		send(MotionEvent.ACTION_UP, p);
	}

	private void send(int action, float[] p) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
		engine.onTouchEvent(e);
		e.recycle();
		WallpaperStart.run(16);
	}

	void tap(float[] p) {
		down(p);
		up(p);
		WallpaperStart.run(100);
	}

	void tap(GLView v) {
		tap(at(v, 0.5f, 0.5f));
	}

	/** Puts the finger down at a and moves it to b in the given number of 16 ms steps. */
	void slide(float[] a, float[] b, int steps) {
		down(a);
		for (int i = 1; i <= steps; i++) {
			send(MotionEvent.ACTION_MOVE, new float[] { a[0] + (b[0] - a[0]) * i / steps, a[1] + (b[1] - a[1]) * i / steps });
		}
	}

	/** Holds the finger still at p for holdMs, then lifts it. */
	void release(float[] p, long holdMs) {
		for (long t = 0; t < holdMs; t += 16) {
			send(MotionEvent.ACTION_MOVE, p);
		}
		up(p);
	}

	/** Pulls the list down by dy pixels from the first row, slowly, and lets go. */
	void pull(float dy) {
		float[] a = at(row("Maps"), 0.5f, 0.5f);
		float[] b = { a[0], a[1] + dy };
		slide(a, b, 20);
		release(b, 160);
	}

	/** Swipes the row sideways by dx pixels in the given number of steps and lets go at once. */
	void swipe(AppTaskView row, float dx, int steps) {
		float[] a = at(row, 0.5f, 0.5f);
		float[] b = { a[0] + dx, a[1] };
		slide(a, b, steps);
		up(b);
	}
}
