/*
 * Orders ProcessInfo records by totalPss, largest first; compare casts both arguments and
 * delegates to compareBySize.
 */
package com.privodex.livewallpaper.memory.animation;

import com.privodex.livewallpaper.cleaner.ProcessInfo;

import java.util.Comparator;

class SizeComparator implements Comparator {

    public int compareBySize(final ProcessInfo a, final ProcessInfo b) {
        // b minus a: with a at 100 and b at 300 this returns 200, so b sorts first.
        return b.totalPss - a.totalPss;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareBySize((ProcessInfo) arg0, (ProcessInfo) arg1);
    }

}
