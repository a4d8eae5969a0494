package com.fast.ads.internal.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.bean.LocationInfoBean;
import com.fast.ads.internal.http.HttpUtil;

import org.json.JSONObject;

/**
 * Fetches the remote config JSON from the address in the "config_url" setting (by default the
 * config server stand-in on this machine) and stores it for AdPolicy and AdStatusChecker. A
 * failed fetch leaves the stored config as it was.
 */
public class ConfigRequest {
    private static final String TAG = "ConfigRequest";
    private final Context context;
    private final String tag;

    private ConfigRequest(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    public static ConfigRequest create(Context context, String tag) {
        return new ConfigRequest(context, tag);
    }

    /** Fetches on a new thread, which it returns. */
    public Thread start() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
        t.start();
        return t;
    }

    private void fetch() {
        String address = AdPolicy.prefs(context).getString(AdPolicy.KEY_CONFIG_URL, AdPolicy.DEFAULT_CONFIG_URL);
        try {
            String url = Uri.parse(address).buildUpon().appendQueryParameter("app", tag)
                    .appendQueryParameter("country", new LocationInfoBean(context).getCountry()).build().toString();
            byte[] data = HttpUtil.fetchBytes(url);
            if (data == null)
                return;
            String body = new JSONObject(new String(data, "UTF-8")).toString();
            AdPolicy.prefs(context).edit().putString(AdPolicy.KEY_CONFIG, body)
                    .putLong(AdPolicy.KEY_CONFIG_TIME, System.currentTimeMillis()).commit();
        } catch (Exception e) {
            Log.w(TAG, "config fetch failed: " + e);
        }
    }
}
