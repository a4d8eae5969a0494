package com.fast.ads.internal.network.core;

import android.content.Context;

import com.fast.ads.external.config.AppContextHolder;
import com.fast.ads.internal.network.support.ConnectivityHelper;

/**
 * Loads one ad of one partner; the waterfall moves on when it fails, is unavailable or times out.
 */
public abstract class AdLoader {
    protected AdConfig config;

    public AdLoader(AdConfig config) {
        this.config = config;
    }

    public abstract void load(Context context, AdLoadListener listener);

    /** How long the waterfall waits for an answer, in ms. */
    public long getTimeout() {
        return 10000;
    }

    /** A loader can request only while the device is online. */
    public boolean isAvailable() {
        return ConnectivityHelper.isConnected(AppContextHolder.appContext);
    }
}
