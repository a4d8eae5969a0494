/*
 * Shows a loaded Facebook interstitial full screen and returns show()'s own boolean as the result.
 * destroy detaches any view through the base class, then releases the ad.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.fast.ads.internal.network.core.AdConfig;

public class FacebookInterstitialHolder extends AdHolder<InterstitialAd> {
    public FacebookInterstitialHolder(AdConfig config) {
        super(config);
    }

    @Override
    public boolean showFullScreen(Context context) {
        return ad.show();
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }
}
