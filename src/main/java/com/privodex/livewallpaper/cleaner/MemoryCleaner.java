/*
 * Tracks memory use and stops other apps' processes for the wallpaper. The first listener added
 * starts a periodic scan on the engine's handler: each run posts the used-memory fraction and
 * reschedules itself while autoScan holds. startCleaning notifies listeners and runs CleanTask on
 * a new thread, which uses collectProcesses and killApp. killApp skips whitelisted packages, kept
 * in a set mirrored to preferences, and the foreground package. stop() cancels scanning and drops
 * the listeners.
 */
package com.privodex.livewallpaper.cleaner;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.privodex.livewallpaper.aquarium.AquariumPrefs;
import com.privodex.livewallpaper.aquarium.AquariumRenderer;
import com.privodex.livewallpaper.aquarium.IconCache;
import com.privodex.livewallpaper.memory.animation.AppInfoCache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryCleaner {
    /**
     * Per-package ProcessInfo store, recycled at the start of each collectProcesses call and
     * filled through getAppInfo.
     */
    private AppInfoCache processInfos;
    private ActivityManager activityManager;
    private PackageManager packageManager;

    private boolean autoScan = true;
    /**
     * One MemoryInfo object is refilled by every getAvailableMemoryMb call.
     */
    private final ActivityManager.MemoryInfo memoryInfo =
            new ActivityManager.MemoryInfo();


    /**
     * Created lazily by addListener and set to null by stop(); while null, postProgress and
     * startCleaning do nothing.
     */
    ArrayList progressListeners;

    private Runnable scanTask = new ScanScheduler(this);
    /**
     * Set once the first scan is scheduled and never cleared here, so later listeners do not start
     * another scan.
     */
    private boolean started;

    /**
     * Set by startCleaning just before the clean thread starts; CleanTask sets the after value,
     * and the difference is the amount shown in the toast.
     */
    int availableMbBefore;
    int availableMbAfter;
    /**
     * Read once from /proc/meminfo; -1 when that read fails.
     */
    final int totalMemoryMb;

    AquariumRenderer host;

    private IconCache iconCache;
    /**
     * Packages killApp never stops, loaded from preferences and written back on every change.
     */
    private HashSet whitelist;
    private String foregroundPackage;

    /**
     * True from startCleaning until setCleaning(false); while true, progress posts and new cleans
     * are skipped.
     */
    private boolean cleaning;
    private Runnable cleanTask = new CleanTask(this);
    /**
     * When true, CleanTask also kills packages with no running task or service.
     */
    boolean forceKill;

    public MemoryCleaner(AquariumRenderer host, IconCache iconCache) {
        this.host = host;
        this.iconCache = iconCache;
        processInfos = new AppInfoCache(this);
        activityManager = (ActivityManager) host.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = host.getContext().getPackageManager();
        totalMemoryMb = readTotalMemoryMb();

        // A null saved list leaves the whitelist empty.
        String[] savedWhitelist = AquariumPrefs.getLockedPackages(host.getContext());

        whitelist = new HashSet<String>();

        if (savedWhitelist != null)
            for (int i = 0; i < savedWhitelist.length; i++) {
                whitelist.add(savedWhitelist[i]);
            }
    }

    /**
     * Read total memory on phone in MB, or -1 if it can't be read.
     */
    public static int readTotalMemoryMb() {
        int memoryMb = -1;
        Process process = null;

        try {
            // Only the first line of /proc/meminfo is read, the MemTotal line in kB. Non-digits
            // are stripped and the value is divided by 1024, so "MemTotal: 2048000 kB" gives 2000.
            // Any failure, including a null line, leaves -1.
            process = Runtime.getRuntime().exec("cat /proc/meminfo");
            BufferedReader bi = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = bi.readLine();
            line = line.replaceAll("[^\\d]+", "");
            bi.close();
            memoryMb = Integer.parseInt(line) / 1024;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Also closes the reader's stream when the read threw.
            if (process != null) {
                process.destroy();
            }
        }

        return memoryMb;
    }

    /**
     * Collect running processes of other packages.
     * @param max max number of running tasks and services to query.
     * @param loadMemory should we load memory info in each process.
     * @return processed process infos.
     */
    public ArrayList collectProcesses(final int max, boolean loadMemory) {
        // Recycling first resets entries left from the previous collection.
        processInfos.recycle();

        List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
        HashMap pidsByPackage = new HashMap();

        String mypkg = host.getContext().getPackageName();

        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            // Entries with pid 0 are skipped.
            if (proc.pid == 0)
                continue;

            // One process can host several packages, and each of them gets this pid. This app's
            // own package is left out.
            for (String pkg : proc.pkgList) {
                if (mypkg.equals(pkg))
                    continue;

                ArrayList pids;

                // Pids are grouped by package, so a package running in pids 101 and 205 maps to
                // [101, 205].
                if (!pidsByPackage.containsKey(pkg)) {
                    pids = new ArrayList();
                    pids.add(proc.pid);
                    pidsByPackage.put(pkg, pids);
                } else {
                    pids = (ArrayList) pidsByPackage.get(pkg);
                    pids.add(proc.pid);
                }
            }

        }

        Iterator it = pidsByPackage.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, ArrayList> entry = (Map.Entry<String, ArrayList>) it.next();
            ProcessInfo appInf = this.processInfos.getAppInfo(entry.getKey());
            ArrayList pids = entry.getValue();

            int[] pidArray = new int[pids.size()];
            for (int i = 0; i < pidArray.length; i++) {
                pidArray[i] = (Integer) pids.get(i);
            }
            appInf.pids = pidArray;
            // Only packages seen with a live process are marked enabled here.
            appInf.enable = true;
        }

        // A package with a running task is marked active and keeps its task's base activity as its
        // component.
        List<ActivityManager.RunningTaskInfo> runs = activityManager.getRunningTasks(max);
        for (ActivityManager.RunningTaskInfo info : runs) {
            ComponentName component = info.baseActivity;
            String pkg = component.getPackageName();

            if (mypkg.equals(pkg))
                continue;

            ProcessInfo appInf = this.processInfos.getAppInfo(pkg);
            appInf.inactive = false;
            appInf.component = component;
        }

        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(max);

        // Each running service marks its package active and adds one to its service count; a
        // failure is printed and that service is skipped.
        for (ActivityManager.RunningServiceInfo service : services) {
            String pkg = service.service.getPackageName();

            if (mypkg.equals(pkg))
                continue;

            try {
                ProcessInfo info = this.processInfos.getAppInfo(pkg);
                info.inactive = false;
                info.serviceCount++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ArrayList infos = new ArrayList();
        processInfos.collectSelected(infos);

        // Per-process memory is loaded only on request, since it costs one query per package.
        if (loadMemory) {
            for (int i = 0, len = infos.size(); i < len; i++) {
                loadMemoryUsage((ProcessInfo) infos.get(i));
            }
        }
        return infos;
    }

    void postProgress() {
        if (progressListeners != null && !cleaning) {
            // Same fraction as after a clean, for example 500 MB free of 2000 MB gives 0.75.
            float usage = 1.0f - getAvailableMemoryMb() / (float) totalMemoryMb;
            // Posted to the engine's handler, so ProgressNotifier calls the listeners on that
            // thread.
            host.getEngine().getHandler().post(new ProgressNotifier(this, usage));
        }
    }

    public void setForegroundPackage(String pkg) {
        this.foregroundPackage = pkg;
    }

    public void setWhitelisted(String pkg, boolean isLocked) {
        if (isLocked) {

            // add returns false for a duplicate, so preferences are written only when the set
            // changes; remove works the same way below.
            if (whitelist.add(pkg)) {
                AquariumPrefs.setLockedPackages(host.getContext(), whitelist);
            }
        } else {
            if (whitelist != null) {
                if (whitelist.remove(pkg)) {
                    AquariumPrefs.setLockedPackages(host.getContext(), whitelist);
                }
            }
        }
    }


    public void loadMemoryUsage(ProcessInfo info) {
        // One MemoryInfo comes back per pid, and the dalvik, native and other parts are summed
        // across all pids. For example, pids with 10000 and 5000 kB PSS give a totalPss of 15000.
        Debug.MemoryInfo[] dminfo = activityManager.getProcessMemoryInfo(info.pids);
        int totalPss = 0;
        int sharedDirty = 0;
        int privateDirty = 0;
        for (int i = 0; i < dminfo.length; i++) {
            Debug.MemoryInfo ndminfo = dminfo[i];
            totalPss += ndminfo.dalvikPss + ndminfo.nativePss + ndminfo.otherPss;
            sharedDirty += ndminfo.dalvikSharedDirty + ndminfo.nativeSharedDirty + ndminfo.otherSharedDirty;
            privateDirty += ndminfo.dalvikPrivateDirty + ndminfo.nativePrivateDirty
                    + ndminfo.otherPrivateDirty;
        }

        info.totalPss = totalPss;
        info.sharedDirty = sharedDirty;
        info.privateDirty = privateDirty;
    }

    public void addListener(MemoryListener listener) {
        // The list is created by the first listener ever added, which also starts the periodic
        // scan.
        if (progressListeners == null) {
            progressListeners = new ArrayList();
        }
        progressListeners.add(listener);

        if (!started)
            startPeriodicScan();
    }

    void scheduleScan(int delay) {
        // Removing before posting keeps at most one scan pending, whatever the delay.
        if (autoScan) {
            host.getEngine().getHandler().removeCallbacks(scanTask);
            host.getEngine().getHandler().postDelayed(scanTask, delay);
        }
    }

    public void setCleaning(boolean clean) {
        this.cleaning = clean;
    }

    public void startCleaning() {
        // Ignored while a clean runs or when nobody listens.
        if (cleaning || progressListeners == null) return;

        cleaning = true;
        // Taken before the thread starts so the freed amount compares against memory before any
        // kill.
        availableMbBefore = getAvailableMemoryMb();
        int size = progressListeners.size();
        for (int i = 0; i < size; i++) {
            MemoryListener l = (MemoryListener) progressListeners.get(i);
            l.onCleanStart();
        }

        // Each clean gets a new thread, but all of them reuse the same CleanTask instance.
        new Thread(cleanTask).start();

    }

    public boolean isWhitelisted(String pkg) {
        return whitelist.contains(pkg);
    }

    @SuppressWarnings("deprecation")
    public void killApp(ProcessInfo info) {

        // Whitelisted packages and the package reported as foreground are left running.
        if (isWhitelisted(info.packageName)
                || (foregroundPackage != null && foregroundPackage.equals(info.packageName))) {
            return;
        }

        int len = info.pids.length;
        for (int i = 0; i < len; i++) {
            int pid = info.pids[i];
            android.os.Process.killProcess(pid);
        }

        String pkg = info.packageName;
        // Before Froyo, restartPackage is used; from Froyo on, killBackgroundProcesses, with any
        // failure only printed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            activityManager.restartPackage(pkg);
        } else {
            try {
                activityManager.killBackgroundProcesses(pkg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void disableAutoScan() {
        autoScan = false;
    }

    public void stop() {
        // Turning autoScan off and removing the pending callback keeps ScanScheduler from posting
        // or rescheduling again.
        autoScan = false;
        host.getEngine().getHandler().removeCallbacks(scanTask);

        if (progressListeners != null) {
            // Cleared under the list's lock, the same lock CleanTask holds while it notifies
            // listeners.
            synchronized (progressListeners) {
                progressListeners.clear();
            }
            progressListeners = null;
        }
    }

    public void resumeAutoScan() {
        // Re-enables the periodic scan and runs one step at once.
        autoScan = true;
        scheduleScan(0);
    }

    void startPeriodicScan() {
        scheduleScan(0);
        started = true;
    }

    public void rescan() {
        scheduleScan(0);
    }

    public int getAvailableMemoryMb() {
        activityManager.getMemoryInfo(memoryInfo);

        // availMem is in bytes; dividing by 0x100000 (1048576) gives MB, so 1572864000 bytes
        // becomes 1500.
        return (int) (memoryInfo.availMem / 0x100000L);
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    public int getTotalMemoryMb() {
        return totalMemoryMb;
    }

    public ArrayList getProcesses() {

        // Same limit of 150 as a clean, but with per-process memory loaded.
        return collectProcesses(150, true);
    }

}
