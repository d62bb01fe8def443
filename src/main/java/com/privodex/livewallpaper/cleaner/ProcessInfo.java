package com.privodex.livewallpaper.cleaner;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

import com.lannonia.texture.Texture;

import java.util.Arrays;

/**
 * Mutable per-package record filled by MemoryCleaner with pids, task and service state and summed
 * memory, reused across scans through reset().
 */
public class ProcessInfo {
    public ComponentName component;
    public boolean isService;
    public boolean hasLaunch = true;
    public String packageName;
    public CharSequence title;
    public int[] pids;
    /**
     * Stays true until a running task or service of the package is seen in a scan.
     */
    public boolean inactive = true;

    /**
     * Set true during collection when the package has a live process.
     */
    public boolean enable;
    public Texture icon;

    public int serviceCount;
    public int flags;
    public int totalPss;
    public int sharedDirty;
    public int privateDirty;

    public void reset() {
        // Clears only scan-derived state; component, pids, names, icon and flags survive between
        // scans.
        this.enable = false;
        inactive = true;
        totalPss = 0;
        sharedDirty = 0;
        privateDirty = 0;
        serviceCount = 0;
    }

    public boolean isProtected() {
        // True when the application's flags include the system flag.
        return (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the component feeds the hash, so a null component always gives 31.
        result = prime * result + ((component == null) ? 0 : component.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists identity and state fields; the memory sums are left out.
        StringBuffer buff = new StringBuffer();
        buff.append("pkg=").append(packageName).append(" title=").append(title)
                .append(" pids=").append(Arrays.toString(pids))
                .append(" enable=").append(enable)
                .append(" serviceCount=").append(serviceCount)
                .append(" isService=").append(isService)
                .append(" hasLaunch=").append(hasLaunch);
        return buff.toString();
    }


}
