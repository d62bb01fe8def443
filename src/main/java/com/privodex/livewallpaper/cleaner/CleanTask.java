/*
 * Runs one clean on a worker thread. It collects up to 150 running tasks and services of other
 * packages and passes each active package to killApp, or every package when forceKill is set. It
 * then waits and measures memory again, reports the new used fraction to the listeners and posts a
 * toast with the megabytes freed.
 */
package com.privodex.livewallpaper.cleaner;

import com.privodex.livewallpaper.memorycleaner.R;
import com.lannonia.texture.AppContext;

import java.util.ArrayList;

class CleanTask implements Runnable {
    final MemoryCleaner memoryCleaner;

    CleanTask(MemoryCleaner memoryCleaner) {
        this.memoryCleaner = memoryCleaner;
    }

    @Override
    public void run() {
        // Passing false skips the per-process memory query, since only pids and activity state are
        // needed to kill.
        ArrayList procs = memoryCleaner.collectProcesses(150, false);
        for (int i = 0, len = procs.size(); i < len; i++) {
            ProcessInfo info = (ProcessInfo) procs.get(i);
            if (!info.inactive || memoryCleaner.forceKill) {
                memoryCleaner.killApp(info);
            }
        }

        try {
            // Pauses 200 ms before reading available memory again; an interrupt is only printed
            // and the task goes on.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        memoryCleaner.availableMbAfter = memoryCleaner.getAvailableMemoryMb();

        // Used fraction, for example total 2000 MB and 500 MB available gives 1 - 0.25 = 0.75.
        float usage =
                1.0f - memoryCleaner.availableMbAfter / (float) memoryCleaner.totalMemoryMb;


        // stop() may clear and drop the list meanwhile, so it is read once and under its lock.
        ArrayList listeners = memoryCleaner.progressListeners;
        if (listeners != null) {
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    MemoryListener available = (MemoryListener) listeners.get(i);
                    available.onCleaned(usage);
                }
            }
        }

        String text = AppContext.getContext().getString(
                R.string.tip_release_memory,
                Integer.valueOf(Math.max(0, memoryCleaner.availableMbAfter - memoryCleaner.availableMbBefore))
        );

        // The toast is handed to the renderer's post rather than shown from this worker thread.
        memoryCleaner.host.post(new ToastNotifier(this, text));

    }
}
