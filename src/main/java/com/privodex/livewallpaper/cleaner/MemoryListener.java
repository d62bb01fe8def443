package com.privodex.livewallpaper.cleaner;

/**
 * Callbacks from MemoryCleaner: the used-memory fraction, computed as 1 minus available over
 * total, for periodic progress and after a clean, plus a notice when a clean starts.
 */
public interface MemoryListener {
  void onProgress(float memoryUsage);
  void onCleaned(float memoryUsage);
  void onCleanStart();
}
