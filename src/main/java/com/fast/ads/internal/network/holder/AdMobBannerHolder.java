/*
 * Holds a loaded AdMob banner. The AdView is itself the view placed in a container, so no renderer
 * runs. destroy detaches the view, then releases the AdView.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fast.ads.internal.network.core.AdConfig;
import com.google.android.gms.ads.AdView;

public class AdMobBannerHolder extends AdHolder<AdView> {
    public AdMobBannerHolder(AdConfig config) {
        super(config);
    }

    @Override
    protected View createView(Context context, ViewGroup parent) {
        return ad;
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }
}
