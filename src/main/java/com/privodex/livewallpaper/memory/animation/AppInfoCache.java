/*
 * Builds and caches one ProcessInfo per package name. The first lookup of a name fills in
 * launchability, label, icon texture and application flags from the package manager. Later calls
 * return that same cached object, so recycle resets these shared records in place, and
 * collectSelected gathers the ones whose enable flag is set. sizeOrder gives a largest-first order
 * by totalPss for sorting such records.
 */
package com.privodex.livewallpaper.memory.animation;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.privodex.livewallpaper.cleaner.MemoryCleaner;
import com.privodex.livewallpaper.cleaner.ProcessInfo;
import com.lannonia.texture.Texture;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppInfoCache {

    /**
     * Shared comparator that orders ProcessInfo records from largest to smallest totalPss; see
     * SizeComparator.
     */
    public static Comparator sizeOrder;
    private final MemoryCleaner cleaner;
    /**
     * Maps a package name to its ProcessInfo; nothing here removes entries, so each record lives
     * as long as the cache.
     */
    private HashMap cache;

    static {
        sizeOrder = new SizeComparator();
    }

    public AppInfoCache(MemoryCleaner cleaner) {
        cache = new HashMap();
        this.cleaner = cleaner;
    }

    public ProcessInfo getAppInfo(final String packageName) {
        ProcessInfo task = (ProcessInfo) cache.get(packageName);

        if (task == null) {
            PackageManager pm = cleaner.getPackageManager();
            task = new ProcessInfo();
            task.packageName = packageName;
            ApplicationInfo ai = null;
            try {
                Intent intent = pm.getLaunchIntentForPackage(task.packageName);
                // A missing launch intent is not an error: hasLaunch is just false, and the rest
                // of the record is still filled in.
                task.hasLaunch = (intent != null);
                ai = cleaner.getPackageManager().getApplicationInfo(packageName, 0);
                task.title = ai.loadLabel(pm);
                Drawable icon = ai.loadIcon(pm);
                // Only bitmap-backed icons become textures; any other drawable type leaves icon
                // unset.
                if (icon instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                    task.icon = new Texture(bitmap);
                    task.icon.setRecycleBitmap(false);
                }
                task.flags = ai.flags;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The record is cached even when the package lookup failed, holding packageName and
            // whatever fields were set before the exception, so later calls return it without
            // retrying.
            cache.put(packageName, task);
        }

        return task;
    }

    public void recycle() {
        Collection<ProcessInfo> values = cache.values();
        // Each cached record is reset in place; the map keeps every entry for reuse.
        for (ProcessInfo task : values) {
            task.reset();
        }
    }

    /**
     * Returns false and adds nothing when targets is null; otherwise appends enabled records in
     * HashMap iteration order, so the order is not fixed.
     */
    public boolean collectSelected(List targets) {
        if (targets != null) {
            Collection<ProcessInfo> values = cache.values();
            for (ProcessInfo task : values) {
                if (task.enable) {
                    targets.add(task);
                }
            }
            return true;
        }
        return false;
    }
}
