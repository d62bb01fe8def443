package com.privodex.livewallpaper.aquarium;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.Debug;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.app.scene.GLView;
import com.privodex.livewallpaper.host.ShadowProcessMemoryActivityManager;
import com.privodex.livewallpaper.host.ShadowWallpaperEngine;
import com.privodex.livewallpaper.memory.MemoryView;
import com.privodex.livewallpaper.memory.animation.AppTaskView;
import com.privodex.livewallpaper.memory.animation.CounterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the wallpaper system's part under Robolectric and nothing more. It seeds the
 * device stand-in with a few running apps and memory figures, creates MyWallpaperService, asks it
 * for its engine, calls the engine's lifecycle as the system would (onCreate, surface created,
 * surface changed to 1080x1920, visible), lets the real render thread draw for a few seconds
 * while the main looper runs, prints what the scene shows and ends by itself. Run it with
 * {@code mvn -q test -Dtest=WallpaperStart -Dsurefire.failIfNoSpecifiedTests=false}, and add
 * {@code -Dpreview} to run it as the wallpaper chooser's preview.
 * The tests start the wallpaper through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	/** package, label, pid, dalvik PSS in kB, has a task, services */
	static final Object[][] APPS = {
			{ "com.example.mail", "Mail", 2101, 48000, true, 1 },
			{ "com.example.maps", "Maps", 2201, 96000, true, 0 },
			{ "com.example.music", "Music", 2301, 30000, false, 2 },
			{ "com.example.weather", "Weather", 2401, 20000, false, 0 },
	};

	/** Free memory seeded: a quarter of the machine's total, which MemoryCleaner reads. */
	public static long seededAvailMb() {
		return com.privodex.livewallpaper.cleaner.MemoryCleaner.readTotalMemoryMb() / 4;
	}

	/** Seeds processes, the top task, services, per-process memory and free memory. */
	public static void seedDevice() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		procs.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1000,
				new String[] { app.getPackageName() }));
		ShadowProcessMemoryActivityManager.clearProcessMemoryInfo();
		for (Object[] a : APPS) {
			String pkg = (String) a[0];
			int pid = (Integer) a[2];
			procs.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg }));
			Debug.MemoryInfo mi = new Debug.MemoryInfo();
			mi.dalvikPss = (Integer) a[3];
			mi.nativePss = 4000;
			ShadowProcessMemoryActivityManager.setProcessMemoryInfo(pid, mi);
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			if ((Boolean) a[4]) {
				ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
				t.baseActivity = main;
				t.topActivity = main;
				tasks.add(t);
			}
			for (int i = 0; i < (Integer) a[5]; i++) {
				ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
				s.service = new ComponentName(pkg, pkg + ".Service" + i);
				s.pid = pid;
				services.add(s);
			}
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = pkg;
			pi.applicationInfo.nonLocalizedLabel = (String) a[1];
			shadowOf(app.getPackageManager()).installPackage(pi);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		}
		shadowOf(am).setProcesses(procs);
		shadowOf(am).setTasks(tasks);
		shadowOf(am).setServices(services);
		ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
		m.availMem = seededAvailMb() << 20;
		shadowOf(am).setMemoryInfo(m);
	}

	/**
	 * Creates the service and its engine, attached for the home screen or for the wallpaper
	 * chooser's preview, and runs the engine's lifecycle up to visible.
	 */
	public static AquariumWallpaperEngine launch(boolean preview) {
		MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
		AquariumWallpaperEngine engine = (AquariumWallpaperEngine) service.onCreateEngine();
		((ShadowWallpaperEngine) Shadow.extract(engine)).setPreview(preview);
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Lets the render thread draw while the main looper runs, for the given time. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Ends the engine as the system does when the wallpaper is taken away. */
	public static void finish(AquariumWallpaperEngine engine) {
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	/** The text a GlLabel shows. */
	public static String text(Object label) {
		return ReflectionHelpers.getField(label, "text");
	}

	/** Every view of the given class in the scene, in tree order. */
	public static <T> List<T> find(GLView view, Class<T> type, List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		for (int i = 0; i < view.getChildCount(); i++) {
			find(view.getChild(i), type, out);
		}
		return out;
	}

	/** What the scene shows: the memory panel, the header's count and the app rows. */
	public static String describe(AquariumWallpaperEngine engine) {
		GLView root = engine.renderer.getRoot();
		StringBuilder sb = new StringBuilder();
		for (MemoryView panel : find(root, MemoryView.class, new ArrayList<MemoryView>())) {
			sb.append("memory: ").append(text(ReflectionHelpers.getField(panel, "usedPercentLabel")))
					.append("  ").append(text(ReflectionHelpers.getField(panel, "memoryLabel")))
					.append('\n');
		}
		for (CounterView counter : find(root, CounterView.class, new ArrayList<CounterView>())) {
			sb.append("running apps: ").append(text(ReflectionHelpers.getField(counter, "label")))
					.append('\n');
		}
		for (AppTaskView row : find(root, AppTaskView.class, new ArrayList<AppTaskView>())) {
			sb.append("  row: ").append(text(ReflectionHelpers.getField(row, "titleLabel")))
					.append(" | ").append(text(ReflectionHelpers.getField(row, "descLabel")))
					.append(" | ").append(text(ReflectionHelpers.getField(row, "sizeLabel")))
					.append('\n');
		}
		return sb.toString();
	}

	@Test
	public void start() {
		// -Dpreview starts the engine as the wallpaper chooser's preview.
		boolean preview = Boolean.getBoolean("preview");
		seedDevice();
		System.out.println("Seeded apps: " + Arrays.deepToString(APPS));
		AquariumWallpaperEngine engine = launch(preview);
		run(4000);
		// On a cold JVM the first list load can take longer than the first frames.
		for (int i = 0; i < 80 && find(engine.renderer.getRoot(), AppTaskView.class,
				new ArrayList<AppTaskView>()).isEmpty(); i++) {
			run(200);
		}
		run(1000);
		System.out.print((preview ? "The preview shows:\n" : "The wallpaper shows:\n") + describe(engine));
		if (preview) {
			boolean shown = ((LauncherScene) engine.renderer.getRoot()).getLayer().isVisible();
			System.out.println("wallpaper layer: " + (shown ? "shown" : "hidden"));
		}
		finish(engine);
		System.out.println("Engine destroyed.");
	}
}
