/*
 * Starts the ad stack: it stores the application Context in AppContextHolder, configures
 * analytics, initializes AdManager, limits the location precision MoPub uses, then loads AdPolicy
 * and calls Init.init. Only in the main process does it also start the config request, first
 * making sure a location is available.
 */
package com.fast.ads.external.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fast.ads.external.core.AdManager;
import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.bean.LocationInfoBean;
import com.fast.ads.internal.request.ConfigRequest;
import com.fast.ads.internal.request.LocationRequest;
import com.kuklu.nativeads.Init;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class AdSdkInitializer {

    public static void init(Context context) {
        // Stored before the calls below run, and as the application Context, which outlives any
        // Activity that may have been passed in.
        AppContextHolder.appContext = context.getApplicationContext();

        configureAnalytics(AppContextHolder.appContext);

        AdManager.init(AppContextHolder.appContext);

        // With TRUNCATED awareness and a precision of 4, MoPub gets coordinates cut to four
        // decimal places.
        com.mopub.common.MoPub.setLocationAwareness(com.mopub.common.MoPub.LocationAwareness.TRUNCATED);
        com.mopub.common.MoPub.setLocationPrecision(4);

        // Only the main process loads ads.
        if (AppUtils.getCurrentProcessName(context).equalsIgnoreCase(AppUtils.getAppPackageName())) {
            startDeferredLoad(context);
        }

        AdPolicy.load(AppContextHolder.appContext);
        Init.init(context);
    }

    private static void configureAnalytics(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    private static void startDeferredLoad(final Context context) {
        LocationInfoBean location = new LocationInfoBean(context);
        if (TextUtils.isEmpty(location.getLocation())) {
            // No location yet: request it and give it time before loading.
            LocationRequest.get(context).start();
            // new Handler() binds to the calling thread's Looper, so init must run on a thread
            // that has one, such as the main thread. The config request starts 2000 ms later
            // whether or not the location has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConfigRequest.create(context, context.getApplicationContext().getClass().getSimpleName()).start();
                }
            }, 2000L);
        } else {
            ConfigRequest.create(context, context.getApplicationContext().getClass().getSimpleName()).start();
        }
    }

}
