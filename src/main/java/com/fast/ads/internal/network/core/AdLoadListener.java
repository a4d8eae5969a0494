/*
 * Callbacks through which one loader ends its request: success with a holder, failure with a
 * reason, or unavailable.
 */
package com.fast.ads.internal.network.core;

import com.fast.ads.internal.network.holder.AdHolder;

/**
 * Hears how one loader's request ended.
 */
public interface AdLoadListener {
    void onLoadSuccess(AdLoader loader, AdHolder holder);

    void onLoadFailed(AdLoader loader, AdHolder holder, String reason);

    void onLoadUnavailable(AdLoader loader);
}
