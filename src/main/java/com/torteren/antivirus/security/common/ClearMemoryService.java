/*
 * Each start command launches a new background thread that walks the running processes and asks
 * the platform to kill the background processes of each package found in them. It skips this app's
 * own package and any package in the WhitelistProvider set. The volatile stopped flag is set in
 * onDestroy and lets a running sweep end between processes.
 */
package com.torteren.antivirus.security.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torteren.antivirus.security.common.a.WhitelistProvider;
import com.torteren.antivirus.security.security.util.RunningProcesses;

import java.util.List;
import java.util.Set;

/** Started by the quick boost screen: stops the background apps except this one and the protected ones. */
public class ClearMemoryService extends Service {
    /**
     * Written on the main thread in onDestroy and read by the worker thread, hence volatile; it is
     * checked once per process, not once per package.
     */
    private volatile boolean stopped;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start gets its own thread, so two quick starts run two sweeps side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearMemory();
            }
        }).start();
        // Not sticky: if the process is killed, the system does not restart the service to repeat
        // the sweep.
        return START_NOT_STICKY;
    }

    void clearMemory() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Set<String> protectedApps = WhitelistProvider.getWhitelist();
        List<ActivityManager.RunningAppProcessInfo> processes = RunningProcesses.getRunningProcesses(this);
        if (processes == null) return;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (stopped) return;
            if (process.pkgList == null) continue;
            for (String pkg : process.pkgList) {
                if (!pkg.equals(getPackageName()) && !protectedApps.contains(pkg)) am.killBackgroundProcesses(pkg);
            }
        }
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }
}
