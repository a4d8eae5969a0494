/*
 * Shows a loaded AdMob interstitial full screen. showFullScreen returns false without showing
 * while the ad is not loaded, so the caller can move on.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialHolder extends AdHolder<InterstitialAd> {
    public AdMobInterstitialHolder(AdConfig config) {
        super(config);
    }

    @Override
    public boolean showFullScreen(Context context) {
        if (!ad.isLoaded()) {
            return false;
        }
        ad.show();
        return true;
    }
}
