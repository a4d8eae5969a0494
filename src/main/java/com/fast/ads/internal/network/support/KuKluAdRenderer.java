/*
 * Fills the shared layout with a KuKlu ad's texts, then passes the view to the SDK's prepare.
 */
package com.fast.ads.internal.network.support;

import com.kuklu.nativeads.NativeAd;

public class KuKluAdRenderer extends AdRenderer<NativeAd> {
    @Override
    public void renderAdView(NativeAd ad) {
        setTexts(ad.getTitle(), ad.getText(), ad.getCallToAction());
        ad.prepare(adView);
    }
}
