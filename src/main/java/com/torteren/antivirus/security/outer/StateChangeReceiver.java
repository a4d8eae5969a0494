/*
 * Reacts to package broadcasts. Each broadcast starts SecuritySupportService, then a worker thread
 * records a service status and, for an added or removed package, prepares an OutCleanActivity
 * intent. For an added package it also caches the label, runs a virus check and sends an AdPolicy
 * install notice. For a removed package it reads the label from that cache. After a 200 ms delay,
 * ReceiverHandler passes the intent to startOutClean on the main thread.
 */
package com.torteren.antivirus.security.outer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fast.ads.external.policy.AdPolicy;
import com.torteren.antivirus.security.common.SecuritySupportService;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.tcl.security.virusengine.VirusEngine;
import com.tcl.security.virusengine.entry.ScanInfo;
import com.tcl.security.virusengine.func_interface.IRealTimeScanListener;

import java.lang.ref.WeakReference;

public class StateChangeReceiver extends BroadcastReceiver {

    private String TAG = StateChangeReceiver.class.getSimpleName();
    /**
     * Built with the receiver on the main thread, so its messages are handled there even though
     * the worker thread posts them.
     */
    private final ReceiverHandler handler = new ReceiverHandler(this);
    /**
     * Stored on each broadcast for later use by startOutClean. appLabel is shared with the worker
     * thread and kept between broadcasts.
     */
    private Context context;
    private String appLabel;

    @Override public void onReceive(final Context context, final Intent intent) {
        context.startService(new Intent(context, SecuritySupportService.class));
        this.context = context;
        // The package name is the scheme-specific part of the data URI, so
        // "package:com.example.app" yields "com.example.app". Handling stops here for an empty
        // name or this app's own package.
        final String packageName = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (context.getPackageName().equals(packageName)) {
            return;
        }
        new Thread(
                new Runnable() {
                    @Override public void run() {
                        // Any other action, including package broadcasts, sets status 2.
                        if (intent.getAction().equals("com.torteren.antivirus.security.start_support_service")) {
                            NewSecurityApplication.serviceStatus = 3;
                        } else {
                            NewSecurityApplication.serviceStatus = 2;
                        }
                        //安装
                        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                            PackageManager pManager = context.getPackageManager();
                            //获取包的信息
                            PackageInfo pack;
                            try {
                                pack = pManager.getPackageInfo(packageName, 0);
                                ApplicationInfo appInfo = pack.applicationInfo;
                                //获取app的名字
                                appLabel = appInfo.loadLabel(pManager).toString();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // If the label lookup failed, appLabel still holds its value from an
                            // earlier broadcast to this instance, and that value is what gets
                            // cached and sent.
                            AppUtils.cacheAppLabel(context, packageName, appLabel);
                            scanVirus(context, packageName);
                            long showAdTime = System.currentTimeMillis();
                            AdPolicy.onPackageInstalled(context);
                            Intent startAppClean = buildOutCleanIntent(context, packageName, appLabel, "1");
                            sendDelayedMessage(startAppClean);
                        }

                        //卸载
                        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                            // Reads the label cached at install time, because the removed package
                            // can no longer be looked up.
                            appLabel = AppUtils.removeCachedAppLabel(context, packageName);
                            Intent startAppClean = buildOutCleanIntent(context, packageName, appLabel, "0");
                            sendDelayedMessage(startAppClean);
                        }
                        //覆盖安装
                        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {

                        }
                    }
                }
        ).start();
    }

    /**
     * ReceiverHandler acts only on code 0x2001. The delayed message moves the launch from the
     * worker thread to the handler's thread.
     */
    private void sendDelayedMessage(Intent intent) {
        Message msg = new Message();
        msg.what = 0x2001;
        msg.obj = intent;
        handler.sendMessageDelayed(msg, 200);
    }

    private Intent buildOutCleanIntent(Context context, String packageName,
                                       String appLabel, String isInstall) {
        Intent intent = new Intent(context, OutCleanActivity.class);
        // NEW_TASK is required to start an activity from the receiver's non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isinstall", isInstall);
        intent.putExtra("appname", appLabel);
        intent.putExtra("packagename", packageName);
        return intent;
    }

    private void scanVirus(Context context, String packageName) {
        // The listener's completion callback is empty, so the scan result is not used here. An
        // IllegalStateException from isVirus is printed and ignored.
        VirusEngine virusEngine = VirusEngine.open(context, null);

        IRealTimeScanListener listener = new IRealTimeScanListener() {
            @Override public void onScanRealTimeComplete(ScanInfo scanInfo) {

            }
        };
        try {
            virusEngine.isVirus(packageName, listener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void startOutClean(Intent intent) {
        // Does nothing if no broadcast has stored a context or the intent is null.
        if (context != null) {
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    private static class ReceiverHandler extends Handler {

        WeakReference<StateChangeReceiver> receiverRef;

        public ReceiverHandler(StateChangeReceiver receiver) {
            // A pending message holds the receiver only weakly. If the receiver has been
            // collected, the message is dropped.
            receiverRef = new WeakReference<StateChangeReceiver>(receiver);
        }

        @Override public void handleMessage(Message msg) {
            StateChangeReceiver receiver = receiverRef.get();
            if (receiver == null) {
                return;
            }

            switch (msg.what) {
                case 0x2001:
                    receiver.startOutClean(((Intent) msg.obj));
                    break;
            }
        }
    }
}
