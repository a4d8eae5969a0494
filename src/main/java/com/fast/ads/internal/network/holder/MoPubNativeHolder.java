/*
 * Renders a MoPub native ad through a new MoPubAdRenderer on each request and ignores the
 * placement. The base class inflates, fills and caches the view, and destroy also releases the ad.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.support.AdRenderer;
import com.fast.ads.internal.network.support.MoPubAdRenderer;
import com.mopub.nativeads.NativeAd;

public class MoPubNativeHolder extends AdHolder<NativeAd> {
    public MoPubNativeHolder(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer<NativeAd> getRenderer(Context context, int placement) {
        return new MoPubAdRenderer();
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }
}
