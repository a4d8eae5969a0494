package com.fast.ads.internal.network.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.support.AdRenderer;

/**
 * A loaded ad of one partner: the SDK object bound by its loader, shown in a container (banner,
 * native) or full screen.
 */
public abstract class AdHolder<T> {
    protected final AdConfig config;
    protected T ad;
    private View adView;

    public AdHolder(AdConfig config) {
        this.config = config;
    }

    public void bind(T ad) {
        this.ad = ad;
    }

    public T getAd() {
        return ad;
    }

    public AdConfig getConfig() {
        return config;
    }

    /** The renderer of a native ad; null for other kinds. */
    public AdRenderer<T> getRenderer(Context context, int placement) {
        return null;
    }

    /** The view shown in a container, built once; null for a full-screen ad. */
    public View getView(Context context, ViewGroup parent) {
        if (adView == null) {
            adView = createView(context, parent);
        }
        return adView;
    }

    protected View createView(Context context, ViewGroup parent) {
        AdRenderer<T> renderer = getRenderer(context, config.getPlacement());
        if (renderer == null) {
            return null;
        }
        View view = renderer.createAdView(parent);
        renderer.renderAdView(ad);
        return view;
    }

    /** Shows a full-screen ad; false when this holder cannot. */
    public boolean showFullScreen(Context context) {
        return false;
    }

    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
