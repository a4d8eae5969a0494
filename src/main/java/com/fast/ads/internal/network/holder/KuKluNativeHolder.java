/*
 * Renders a KuKlu native ad through a new KuKluAdRenderer on each request and ignores the
 * placement. The base class inflates, fills and caches the view, and destroy also releases the ad.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.support.AdRenderer;
import com.fast.ads.internal.network.support.KuKluAdRenderer;
import com.kuklu.nativeads.NativeAd;

public class KuKluNativeHolder extends AdHolder<NativeAd> {
    public KuKluNativeHolder(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer<NativeAd> getRenderer(Context context, int placement) {
        return new KuKluAdRenderer();
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }
}
