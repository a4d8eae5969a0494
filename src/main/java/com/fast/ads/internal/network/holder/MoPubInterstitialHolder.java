/*
 * Shows a loaded MoPub interstitial full screen and returns show()'s own boolean as the result.
 * destroy detaches any view through the base class, then releases the ad.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialHolder extends AdHolder<MoPubInterstitial> {
    public MoPubInterstitialHolder(AdConfig config) {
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
