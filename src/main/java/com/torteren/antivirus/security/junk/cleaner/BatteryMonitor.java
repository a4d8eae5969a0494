/*
 * Tracks battery temperature and publishes it to the app's shared display fields. One instance
 * registers for battery-changed broadcasts and starts a single background read of the thermal
 * temperature. Both paths end in the synchronized updateState, which keeps the static lastLevel
 * and lastScaledLevel and writes NewSecurityApplication.shownTemperature. The receiver also posts
 * each new reading as a ProgressHolder on the EventBus and records whether the device is plugged
 * in.
 */
package com.torteren.antivirus.security.junk.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.a.ProgressHolder;
import com.torteren.antivirus.security.common.util.TemperatureReader;
import com.torteren.antivirus.security.main.NewSecurityApplication;

import org.greenrobot.eventbus.EventBus;

public final class BatteryMonitor {


    private SecurityLocalService service;
    private long lastReportTime;
    private static int lastScaledLevel;
    private long lastUpdateTime;
    /**
     * Static like lastScaledLevel, so both survive release() and carry into a later instance; zero
     * means no level is stored yet, which updateState checks before seeding.
     */
    private static int lastLevel;
    private boolean charging = false;
    /**
     * 15 × 60 × 1000 = 900000 ms, the window updateState uses.
     */
    private final int intervalMs = 15 * 60 * 1000;
    /**
     * Created at field initialization, before the constructor registers it, so release() always
     * has the same receiver object to unregister.
     */
    private final BroadcastReceiver receiver = new BatteryReceiver(this);
    private static BatteryMonitor instance = null;


    private BatteryMonitor(SecurityLocalService svc) {
        this.service = svc;
        IntentFilter itf = new IntentFilter();
        itf.addAction("android.intent.action.BATTERY_CHANGED");
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
        // right after registering and then each change.
        this.service.registerReceiver(receiver, itf);
        // The reporter reads once and ends; it is not a periodic poll.
        new Thread(new TemperatureReporter(this)).start();
    }

    /**
     * Returns the static instance when one exists and then ignores svc, so a later caller gets the
     * monitor bound to the first service.
     */
    public static BatteryMonitor getInstance(SecurityLocalService svc) {
        if (instance != null) {
            return instance;
        }
        BatteryMonitor tmp = new BatteryMonitor(svc);
        instance = tmp;
        return tmp;
    }

    /**
     * Stops the battery broadcasts and drops the instance, so a restarted service gets a new one.
     */
    public void release() {
        service.unregisterReceiver(receiver);
        instance = null;
    }

    /**
     * The broadcast path passes 1 and the thermal read passes 0; the third argument is always 0,
     * so the subtractions in updateState leave the stored values as they are.
     */
    private final void recordLevel(int temperature, int plugged) {
        updateState(temperature, plugged, 0);
    }

    /**
     * Only pluggedin values 0 to 3 are handled; any other returns without changing anything. Every
     * case that breaks out of the switch ends with shownTemperature set to lastLevel and
     * lastUpdateTime renewed.
     */
    private final synchronized void updateState(int temperature, int pluggedin, int pluggedout) {
        levelUpdate:
        {
            switch (pluggedin) {
                case 0:
                    // lastUpdateTime starts at 0, so the first thermal read always takes this
                    // branch: a reading of 38 sets lastLevel to 38 and, after the block below,
                    // shownTemperature to 38.
                    if (System.currentTimeMillis() - lastUpdateTime > intervalMs) {
                        lastLevel = temperature;
                        NewSecurityApplication.shownTemperature = temperature;
                        break;
                    } else if (temperature > lastLevel) {
                        NewSecurityApplication.shownTemperature = lastLevel - ((int) ((Math.random() * 10) % 3 + 1));
                        break;
                    } else {
                        NewSecurityApplication.shownTemperature = temperature;
                        break;
                    }
                case 1:
                case 2:
                    break;
                case 3:
                    // only the scaled level is updated
                    break levelUpdate;
                default:
                    return;
            }
            // Seeds lastLevel from the reading only while it is still 0; after that a nonzero
            // lastLevel is kept, so a broadcast reading of 35 after a stored 38 still shows 38.
            if (lastLevel != 0) {
                lastLevel -= pluggedout;
            } else {
                lastLevel = temperature - pluggedout;
            }
            NewSecurityApplication.shownTemperature = lastLevel;
            lastUpdateTime = System.currentTimeMillis();
        }
        // Runs for cases 0 to 3, including case 3, which skips the block above; it seeds
        // lastScaledLevel the same way and stamps lastReportTime.
        if (lastScaledLevel != 0) {
            lastScaledLevel -= pluggedout;
        } else {
            lastScaledLevel = temperature - pluggedout;
        }
        lastReportTime = System.currentTimeMillis();
    }

    final class BatteryReceiver extends BroadcastReceiver {
        final BatteryMonitor outer;

        BatteryReceiver(BatteryMonitor monitor) {
            this.outer = monitor;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                // The platform reports battery temperature in tenths of a degree; a missing extra
                // yields 0, which skips the update below.
                int temp = intent.getIntExtra("temperature", 0);
                // scale the reported value down to two digits
                if (temp > 0) {
                    // Dividing until the value is at most 100 turns 315 into 31, leaves 1000 at
                    // 100 and turns 1005 into 100.
                    while (temp > 100) {
                        temp = temp / 10;
                    }
                }
                if (temp != 0) {
                    // Updates only when the reading differs from
                    // NewSecurityApplication.batteryTemperature, and goes through the static
                    // SecurityLocalService.batteryMonitor rather than outer.
                    if (NewSecurityApplication.batteryTemperature != temp) {
                        if (SecurityLocalService.batteryMonitor != null) {
                            SecurityLocalService.batteryMonitor.recordLevel(temp, 1);
                            // The event carries the scaled reading and, as its progress, the value
                            // updateState just chose for display.
                            ProgressHolder value = new ProgressHolder(temp);
                            value.setProgress(NewSecurityApplication.shownTemperature);
                            EventBus.getDefault().post(value);
                        }
                    }
                }
                // 1 and 2 are the platform's AC and USB plug values; any other, such as 0 for
                // unplugged or 4 for wireless, clears charging, and a missing extra defaults to 1.
                switch (intent.getIntExtra("plugged", 1)) {
                    case 1:
                    case 2:
                        outer.charging = true;
                        return;
                    default:
                        outer.charging = false;
                        return;
                }
            }
        }
    }

    final class TemperatureReporter implements Runnable {
        final BatteryMonitor outer;

        TemperatureReporter(BatteryMonitor monitor) {
            outer = monitor;
        }

        @Override
        public final void run() {
            // When the service has no monitor set, the thermal reading is dropped, not retried.
            if (SecurityLocalService.batteryMonitor != null) {
                SecurityLocalService.batteryMonitor.recordLevel(TemperatureReader.getThermalTemperature(outer.service.getApplicationContext()), 0);
            }
        }
    }
}
