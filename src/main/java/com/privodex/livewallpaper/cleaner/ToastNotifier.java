package com.privodex.livewallpaper.cleaner;

import android.widget.Toast;

/**
 * Shows the clean result as a short toast using the renderer's context; CleanTask posts it through
 * the renderer instead of running it on its worker thread.
 */
class ToastNotifier implements Runnable {
    final CleanTask task;
    private final String message;

    ToastNotifier(CleanTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(task.memoryCleaner.host.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
