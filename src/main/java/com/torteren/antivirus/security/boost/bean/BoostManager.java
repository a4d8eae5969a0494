/*
 * Scans running app processes when a ScanProgressEvent arrives and posts each one over EventBus as
 * a BoostScanInfo in a BoostInfoHolder. The posts are preceded by BoostScanStateEvent(1) and
 * followed by ScanDoneEvent, then BoostScanStateEvent(2). Each scan records the package of every
 * pid; a KillProcessRequest in mode 0 uses that record to stop a pid's package, and mode 1 stops
 * the packages of the given ScanItems. Nothing is heard before start(), and stop() unregisters and
 * drops the singleton.
 */
package com.torteren.antivirus.security.boost.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.a.BoostInfoHolder;
import com.torteren.antivirus.security.common.a.BoostScanStateEvent;
import com.torteren.antivirus.security.common.a.BoostScanCancelEvent;
import com.torteren.antivirus.security.common.a.KillProcessRequest;
import com.torteren.antivirus.security.common.a.WhitelistProvider;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.junk.model.ScanDoneEvent;
import com.torteren.antivirus.security.junk.model.ScanProgressEvent;
import com.torteren.antivirus.security.security.util.RunningProcesses;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the running app processes with their memory for the boost and junk screens, and stops
 * the ones the user boosts.
 */
public final class BoostManager {
    /**
     * getInstance ignores any later service until stop() clears this.
     */
    private static BoostManager instance;
    private final SecurityLocalService service;
    private final ActivityManager activityManager;
    /** Package of each pid of the last scan. */
    private final Map<Integer, String> pidPackages = new HashMap<Integer, String>();
    /**
     * Guarded by this; true while a scan runs, so overlapping posts are dropped rather than
     * queued.
     */
    private boolean scanning;
    /** Each screen polls from a thread of its own: one scan answers one such thread. */
    private Thread answered;
    /**
     * Volatile because a cancel may arrive on another thread while scan() loops.
     */
    private volatile boolean cancelled;

    private BoostManager(SecurityLocalService svc) {
        service = svc;
        activityManager = (ActivityManager) svc.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static synchronized BoostManager getInstance(SecurityLocalService svc) {
        if (instance == null) instance = new BoostManager(svc);
        return instance;
    }

    public void start() {
        // The isRegistered check lets start() be called more than once.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /** Ends this manager; the next service gets a new one. */
    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        synchronized (BoostManager.class) {
            // Cleared only while it still points here, so a stale manager cannot drop a newer one.
            if (instance == this) instance = null;
        }
    }

    @Subscribe
    public void onEvent(BoostScanCancelEvent event) {
        cancelled = true;
    }

    /** A screen posts this every 200 ms until ScanDoneEvent: one scan answers all its posts. */
    @Subscribe
    public void onEvent(ScanProgressEvent event) {
        synchronized (this) {
            // Handlers without a thread mode run on the posting thread, so a screen polling every
            // 200 ms gets one scan and its later polls return at once. A poll from another thread
            // starts a fresh scan.
            if (scanning || answered == Thread.currentThread()) return;
            scanning = true;
            // Reset per scan, so a cancel aimed at an earlier scan does not stop this one.
            cancelled = false;
        }
        try {
            scan();
        } finally {
            // The finally block records the thread even when scan() throws, so that thread does
            // not scan again.
            synchronized (this) {
                scanning = false;
                answered = Thread.currentThread();
            }
        }
    }

    private void scan() {
        EventBus.getDefault().post(new BoostScanStateEvent(1));
        List<ActivityManager.RunningAppProcessInfo> processes = RunningProcesses.getRunningProcesses(service);
        if (processes != null && !processes.isEmpty()) {
            int[] pids = new int[processes.size()];
            // getProcessMemoryInfo answers in the order of the pids array, so memory[i] belongs to
            // processes.get(i).
            for (int i = 0; i < pids.length; i++) pids[i] = processes.get(i).pid;
            Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(pids);
            PackageManager pm = service.getPackageManager();
            Set<String> protectedApps = WhitelistProvider.getWhitelist();
            long totalMem = totalMemory();
            // A cancel only stops this loop; the done and state events below are still posted.
            for (int i = 0; i < pids.length && !cancelled; i++) {
                BoostScanInfo info = toInfo(processes.get(i), pm);
                if (info == null) continue;
                // Total PSS is in kilobytes: 51,200 KB becomes 52,428,800 bytes, which is about
                // 1.22 percent of 4,294,967,296 bytes of total memory.
                info.sizeBytes = memory[i].getTotalPss() * 1024L;
                info.weight = totalMem > 0 ? info.sizeBytes * 100.0 / totalMem : 0;
                info.disabled = info.systemApp || protectedApps.contains(info.packageName);
                // Locked because kill requests read this map, possibly on another thread.
                synchronized (pidPackages) {
                    pidPackages.put(info.pid, info.packageName);
                }
                EventBus.getDefault().post(new BoostInfoHolder(info));
            }
        }
        EventBus.getDefault().post(new ScanDoneEvent());
        EventBus.getDefault().post(new BoostScanStateEvent(2));
    }

    /** Null for this app itself and for processes of no installed package. */
    private BoostScanInfo toInfo(ActivityManager.RunningAppProcessInfo process, PackageManager pm) {
        // Takes the first pkgList entry, or else the process name up to the first colon, so
        // "com.example:remote" gives com.example.
        String pkg = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0]
                : process.processName.split(":")[0];
        if (pkg.equals(service.getPackageName())) return null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            BoostScanInfo info = new BoostScanInfo();
            info.pid = process.pid;
            info.processName = process.processName;
            info.packageName = pkg;
            info.appName = ai.loadLabel(pm).toString();
            info.systemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private long totalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /** Index 0 stops the process whose pid is the size, index 1 the packages of the items. */
    @Subscribe
    public void onEvent(KillProcessRequest request) {
        if (request.getMode() == 0) {
            String pkg;
            synchronized (pidPackages) {
                // Uses the package from the last scan; a pid that scan did not report stops
                // nothing. killBackgroundProcesses acts on the whole package, not only that pid.
                pkg = pidPackages.get(request.getPid());
            }
            if (pkg != null) activityManager.killBackgroundProcesses(pkg);
        } else if (request.getMode() == 1 && request.getItems() != null) {
            for (ScanItem item : request.getItems()) {
                // Items with a null or empty package name are skipped.
                if (item.packageName != null && !item.packageName.isEmpty())
                    activityManager.killBackgroundProcesses(item.packageName);
            }
        }
    }
}
