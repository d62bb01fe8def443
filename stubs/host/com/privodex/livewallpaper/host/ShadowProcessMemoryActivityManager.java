/*
 * Test-time stand-in for the system's per-process memory figures under Robolectric:
 * ActivityManager.getProcessMemoryInfo answers null there. This shadow keeps all of
 * Robolectric's ShadowActivityManager (setProcesses, setTasks, setServices, setMemoryInfo, ...)
 * and answers getProcessMemoryInfo with the Debug.MemoryInfo seeded per pid through
 * setProcessMemoryInfo (kept until clearProcessMemoryInfo); a pid with nothing seeded gets
 * all-zero figures, as the system gives for a process that is gone.
 */
package com.privodex.livewallpaper.host;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemoryActivityManager extends ShadowActivityManager {

	private static final Map<Integer, Debug.MemoryInfo> processMemory =
			new ConcurrentHashMap<Integer, Debug.MemoryInfo>();

	public static void setProcessMemoryInfo(int pid, Debug.MemoryInfo info) {
		processMemory.put(pid, info);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			Debug.MemoryInfo info = processMemory.get(pids[i]);
			infos[i] = info != null ? info : new Debug.MemoryInfo();
		}
		return infos;
	}

	/** Robolectric does not reset a shadow named in the config, so tests clear the seeds here. */
	public static void clearProcessMemoryInfo() {
		processMemory.clear();
	}
}
