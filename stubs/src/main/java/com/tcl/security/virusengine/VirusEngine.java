// Stand-in for the outside virus engine: walks the installed packages and reports each one; a
// package counts as risky only when it is on the list set through setRiskList (empty by default).
package com.tcl.security.virusengine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tcl.security.virusengine.entry.ScanInfo;
import com.tcl.security.virusengine.func_interface.IInitializationCallback;
import com.tcl.security.virusengine.func_interface.IRealTimeScanListener;
import com.tcl.security.virusengine.func_interface.IScanListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VirusEngine {
    public static final int TYPE_APP = 1;
    private static final Set<String> riskList = new HashSet<String>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    private VirusEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void setRiskList(Collection<String> packageNames) {
        riskList.clear();
        riskList.addAll(packageNames);
    }

    private static synchronized boolean isListed(String packageName) {
        return riskList.contains(packageName);
    }

    public static VirusEngine open(Context context, IInitializationCallback callback) {
        VirusEngine engine = new VirusEngine(context);
        if (callback != null) {
            callback.onInitiaSuccess();
        }
        return engine;
    }

    // Reports one package per main-looper turn: start, then progress and a result each, then finish.
    public void startQuickScan(Object options, final IScanListener listener) {
        cancelled = false;
        final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        final List<ScanInfo> results = new ArrayList<ScanInfo>();
        handler.post(new Runnable() {
            int index = -1;

            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (index < 0) {
                    listener.onScanStart(packages.size());
                } else if (index < packages.size()) {
                    ScanInfo info = scan(packages.get(index).packageName);
                    results.add(info);
                    listener.onScanProgress((index + 1) * 100 / packages.size());
                    listener.onScanOneComplete(TYPE_APP, info);
                } else {
                    listener.onScanFinish(results);
                    return;
                }
                index++;
                handler.post(this);
            }
        });
    }

    public void cancelQuickScan() {
        cancelled = true;
    }

    public void isVirus(String packageName, IRealTimeScanListener listener) {
        ScanInfo info = scan(packageName);
        if (listener != null) {
            listener.onScanRealTimeComplete(info);
        }
    }

    private ScanInfo scan(String packageName) {
        ScanInfo info = new ScanInfo();
        info.packageName = packageName;
        info.fileType = TYPE_APP;
        PackageManager pm = context.getPackageManager();
        try {
            info.fileName = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            info.fileName = packageName;
        }
        if (isListed(packageName)) {
            info.riskLevel = 1;
            info.virusName = "Listed risk";
        }
        return info;
    }
}
