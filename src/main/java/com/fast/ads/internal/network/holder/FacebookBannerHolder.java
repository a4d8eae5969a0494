package com.fast.ads.internal.network.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.fast.ads.internal.network.core.AdConfig;

/**
 * Binds the Facebook AdView that loaded, as the Ad its callback passes.
 */
public class FacebookBannerHolder extends AdHolder<Ad> {
    public FacebookBannerHolder(AdConfig config) {
        super(config);
    }

    @Override
    protected View createView(Context context, ViewGroup parent) {
        return (View) ad;
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }
}
