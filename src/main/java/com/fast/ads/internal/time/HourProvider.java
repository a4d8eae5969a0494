package com.fast.ads.internal.time;

import android.content.Context;

import com.fast.ads.external.policy.AdPolicy;
import com.torteren.antivirus.security.common.util.AppUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The hour of day for the lock windows. refresh() takes the clock offset from the Date header of
 * the config server, so a wrong device clock does not shift the windows; without it the device
 * clock counts.
 */
public class HourProvider {
    private static HourProvider instance;
    private Context context;
    private volatile long offset;

    private HourProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HourProvider getInstance(Context context) {
        if (instance == null)
            instance = new HourProvider(context);
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = AdPolicy.prefs(context).getString(AdPolicy.KEY_CONFIG_URL, AdPolicy.DEFAULT_CONFIG_URL);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("HEAD");
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    long date = conn.getHeaderFieldDate("Date", 0);
                    conn.disconnect();
                    if (date > 0)
                        offset = date - System.currentTimeMillis();
                } catch (Exception e) {
                    // keep the last offset
                }
            }
        }).start();
    }

    public int getHour() {
        return AppUtils.getHourOfDay(System.currentTimeMillis() + offset);
    }
}
