package com.privodex.livewallpaper.cleaner;

/**
 * Delivers one captured used-memory fraction to each registered listener on the engine's handler
 * thread, where postProgress posts it.
 */
class ProgressNotifier implements Runnable {
    final MemoryCleaner memoryCleaner;
    private final float memoryUsage;

    ProgressNotifier(MemoryCleaner memoryCleaner, float memoryUsage) {
        this.memoryCleaner = memoryCleaner;
        this.memoryUsage = memoryUsage;
    }

    @Override
    public void run() {
        // The size is read once before the loop starts.
        for (int i = 0, len = memoryCleaner.progressListeners.size(); i < len; i++) {
            MemoryListener listener = (MemoryListener) memoryCleaner.progressListeners.get(i);

            listener.onProgress(memoryUsage);
        }
    }
}
