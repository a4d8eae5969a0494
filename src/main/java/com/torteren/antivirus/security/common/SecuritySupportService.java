/*
 * Keeps the lock and battery-notification helpers alive in a long-running service. onCreate logs
 * an analytics event, creates LockManager and BatteryStatusNotifier, and on devices below API 18
 * tries to go foreground. Depending on NewSecurityApplication.serviceStatus and an ad policy
 * switch, it also resumes analytics and starts AdCacheService. Each start command can re-apply the
 * battery notification. NotificationToggleEvents from EventBus switch it on or off, and onDestroy
 * tears down both helpers and unregisters from EventBus.
 */
package com.torteren.antivirus.security.common;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.bean.LocationInfoBean;
import com.fast.ads.internal.service.AdCacheService;
import com.torteren.antivirus.security.common.a.NotificationToggleEvent;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.lock.LockManager;
import com.torteren.antivirus.security.main.AdStatusChecker;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecuritySupportService extends Service {

    private static final String TAG = SecuritySupportService.class.getSimpleName();
    private LockManager lockManager;
    private BatteryStatusNotifier batteryNotifier;
    private LocationInfoBean locationInfo;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationInfo = new LocationInfoBean(this);
        // The analytics event carries the country from LocationInfoBean and the current
        // serviceStatus as a string.
        HashMap params = new HashMap();
        params.put("country",locationInfo.getCountry());
        params.put("flag",""+ NewSecurityApplication.serviceStatus);
        MobclickAgent.onEvent(this, "create_support_service_count",params);
        this.lockManager = LockManager.getInstance(this);
        this.batteryNotifier = BatteryStatusNotifier.getInstance(this);
        String lastDay = (String) AppUtils.getPref(this, "config", "splash_int_show_day", String.class, "");
        String currentDay = AppUtils.getCurrentDate();
        int intShowCount = (Integer) AppUtils.getPref(this, "config", "splash_int_show_count", Integer.class, 0);
        boolean isNewUser = (Boolean) AppUtils.getPref(this, "config", "is_new_user", Boolean.class, true);
        Log.e(TAG, " onCreate ");
        startForegroundCompat();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only status values 2 and 3 call MobclickAgent.onResume; any other value skips it.
        switch (NewSecurityApplication.serviceStatus){
            case 0x2:
            case 0x3:MobclickAgent.onResume(this);

                break;
        }
        // AdCacheService is started only when the ad cache switch returns exactly 1.
        if(AdPolicy.getAdCacheSwitch(this)==1)
        this.startService(new Intent(this, AdCacheService.class));
        return;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The Handler belongs to the thread running onStartCommand, normally the main thread.
        // After 1000 ms the notifier is set off and then on, so it goes through both transitions.
        if (AdStatusChecker.isNotificationEnabled(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNotificationEnabled(false);
                    setNotificationEnabled(true);
                }
            }, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Assumes onCreate has already set batteryNotifier.
     */
    public void setNotificationEnabled(boolean enabled) {
        batteryNotifier.setNotificationEnabled(enabled);
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(NotificationToggleEvent toggleState) {
        try {
            // EventBus calls this on a background thread. Exceptions are caught and printed so a
            // failing toggle does not propagate into EventBus.
            batteryNotifier.setNotificationEnabled(toggleState.getEnabled());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    private void startForegroundCompat() {
        // On API 18 and above nothing happens here. Below it, startForeground is called with a
        // null notification and any exception is swallowed.
        if (Build.VERSION.SDK_INT < 18) {
            try {
                startForeground(9527518, null);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes any foreground notification.
        stopForeground(true);
        if (lockManager != null) {
            this.lockManager.destroy();
        }
        if(batteryNotifier != null) {
            this.batteryNotifier.destroy();
        }
        // Unregistering stops NotificationToggleEvents from reaching the destroyed batteryNotifier.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e(TAG, " onDestroy ");
        super.onDestroy();
    }
}
