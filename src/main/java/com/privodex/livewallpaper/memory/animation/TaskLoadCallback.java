/*
 * Runs on the scene's handler with the sorted process list. It fills the container, frees
 * loadTasks for the next load and schedules the next refresh.
 */
package com.privodex.livewallpaper.memory.animation;

import android.os.Handler;

import java.util.ArrayList;

class TaskLoadCallback implements Runnable {

	final TaskLoader loader;
	private final ArrayList localArrayList;
	private final Handler localHandler;

	TaskLoadCallback(TaskLoader paramTaskLoader,
			ArrayList paramArrayList, Handler paramHandler) {
		this.loader = paramTaskLoader;
		this.localArrayList = paramArrayList;
		this.localHandler = paramHandler;
	}

	public void run() {
		this.loader.scene.taskContainer.populateItems(this.localArrayList);
		this.loader.scene.loading = false;
		// Removing first leaves a single pending refresh, due 15 s after this load.
		this.localHandler.removeCallbacks(this.loader.scene.refreshRunnable);
		this.localHandler.postDelayed(this.loader.scene.refreshRunnable, 15000L);
	}
}
