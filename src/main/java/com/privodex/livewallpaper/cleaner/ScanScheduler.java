package com.privodex.livewallpaper.cleaner;

/**
 * One periodic scan step: it posts the current usage to listeners, then schedules itself again
 * after 10000 ms if autoScan is still on.
 */
class ScanScheduler implements Runnable {
    final MemoryCleaner memoryCleaner;

    ScanScheduler(MemoryCleaner memoryCleaner) {
        this.memoryCleaner = memoryCleaner;
    }

    @Override
    public void run() {
        memoryCleaner.postProgress();
        memoryCleaner.scheduleScan(10000);
    }
}
