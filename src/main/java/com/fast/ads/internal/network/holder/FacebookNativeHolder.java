/*
 * Fills the shared native layout from a Facebook native ad, using its title, body and
 * call-to-action, and hands the whole view to the SDK.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.support.AdRenderer;

public class FacebookNativeHolder extends AdHolder<NativeAd> {
    public FacebookNativeHolder(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer<NativeAd> getRenderer(Context context, int placement) {
        return new AdRenderer<NativeAd>() {
            @Override
            public void renderAdView(NativeAd ad) {
                setTexts(ad.getAdTitle(), ad.getAdBody(), ad.getAdCallToAction());
                // Registering the inflated view hands clicks and impressions on it to the SDK. It
                // relies on adView, which createAdView has already set.
                ad.registerViewForInteraction(adView);
            }
        };
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }
}
