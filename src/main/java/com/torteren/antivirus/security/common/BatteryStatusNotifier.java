/*
 * Shows one ongoing notification with the battery level and temperature and three actions, each
 * routed through StartupActivity with a "to" extra naming the target screen.
 * setNotificationEnabled saves the setting. The first enable registers a battery receiver, and a
 * disable cancels the notification and unregisters it. While enabled, the receiver redraws the
 * notification on each battery broadcast. destroy() does the same teardown and clears the
 * singleton.
 */
package com.torteren.antivirus.security.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.fast.ads.external.policy.AdPolicy;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.BoostActivity;
import com.torteren.antivirus.security.junk.JunkCollectionActivity;
import com.torteren.antivirus.security.main.StartupActivity;
import com.torteren.antivirus.security.security.act.SecurityScan2Activity;

/**
 * The ongoing notification with the battery level and temperature and shortcuts into boost, junk
 * clean and scan. NotificationToggleEvents (through the support service) switch it and the setting;
 * while it is on, each battery change refreshes it.
 */
public class BatteryStatusNotifier {
    /**
     * A fixed id, so each update replaces the same notification and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 9527519;
    private static final String CHANNEL = "battery_status";
    private static BatteryStatusNotifier instance;
    private final Service service;
    private final NotificationManager manager;
    /**
     * Also marks whether the receiver is registered, so stopListening reads it before it is set
     * false.
     */
    private boolean enabled;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (enabled)
                update(intent);
        }
    };

    private BatteryStatusNotifier(Service service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    service.getString(R.string.notify_channel), NotificationManager.IMPORTANCE_LOW));
    }

    public static synchronized BatteryStatusNotifier getInstance(Service service) {
        if (instance == null)
            instance = new BatteryStatusNotifier(service);
        return instance;
    }

    public synchronized void setNotificationEnabled(boolean on) {
        AdPolicy.setNotificationToggleEnabled(service, on);
        // Only the first enable registers the receiver; enabling again while on just saves the
        // setting.
        if (on && !enabled) {
            // The battery broadcast is sticky: registering returns the current state.
            Intent battery = service.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null)
                update(battery);
        } else if (!on) {
            stopListening();
            manager.cancel(NOTIFICATION_ID);
        }
        enabled = on;
    }

    private void stopListening() {
        if (enabled)
            service.unregisterReceiver(batteryReceiver);
    }

    private synchronized void update(Intent battery) {
        // Integer percent: level 45 of scale 50 gives 90, and a missing scale counts as 100.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(service, CHANNEL) : new Notification.Builder(service);
        builder.setSmallIcon(R.drawable.courgar_shield_icon_trans)
                .setContentTitle(service.getString(R.string.notify_battery_status,
                        level, battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10))
                .setOngoing(true)
                .setContentIntent(open(0, null))
                .addAction(0, service.getString(R.string.memory_boost), open(1, BoostActivity.class))
                .addAction(0, service.getString(R.string.junk_clean), open(2, JunkCollectionActivity.class))
                .addAction(0, service.getString(R.string.home_scan), open(3, SecurityScan2Activity.class));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The intents differ only in extras, which do not make PendingIntents distinct. Separate
     * request codes keep FLAG_UPDATE_CURRENT from overwriting one action's extras with another's.
     */
    private PendingIntent open(int code, Class<?> target) {
        Intent intent = new Intent(service, StartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "notification");
        if (target != null)
            intent.putExtra("to", target.getSimpleName());
        return PendingIntent.getActivity(service, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public synchronized void destroy() {
        stopListening();
        enabled = false;
        manager.cancel(NOTIFICATION_ID);
        // Lets getInstance bind a new notifier to the next service.
        instance = null;
    }
}
