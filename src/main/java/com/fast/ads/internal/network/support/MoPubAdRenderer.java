/*
 * Fills the shared layout with a MoPub ad's texts, then passes the view to the SDK's prepare.
 */
package com.fast.ads.internal.network.support;

import com.mopub.nativeads.NativeAd;

public class MoPubAdRenderer extends AdRenderer<NativeAd> {
    @Override
    public void renderAdView(NativeAd ad) {
        setTexts(ad.getTitle(), ad.getText(), ad.getCallToAction());
        ad.prepare(adView);
    }
}
