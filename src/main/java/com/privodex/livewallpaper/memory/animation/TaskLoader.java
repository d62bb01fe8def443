package com.privodex.livewallpaper.memory.animation;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Runs off the UI thread. It sorts by AppInfoCache.sizeOrder and hands the list to the scene's
 * handler; without a handler nothing is posted and the next load may start.
 */
class TaskLoader implements Runnable {
	final TaskScene scene;

	TaskLoader(TaskScene paramTaskScene) {
		this.scene = paramTaskScene;
	}

	public void run() {
		ArrayList tasks = this.scene.aquarium.getRenderer().getMemoryCleaner()
				.getProcesses();
		Collections.sort(tasks, AppInfoCache.sizeOrder);
		Handler h = this.scene.getHandler();
		if (h != null) {
			h.post(new TaskLoadCallback(this, tasks, h));
		} else {
			this.scene.loading = false;
		}
	}
}
