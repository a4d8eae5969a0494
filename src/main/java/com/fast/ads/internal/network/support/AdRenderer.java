/*
 * Base of the native ad renderers. AdHolder.createView calls createAdView first and renderAdView
 * after it, and subclasses fill the inflated view through setTexts.
 */
package com.fast.ads.internal.network.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.antivirus.security.R;

/**
 * Builds the native ad view (layout native_ad_item, its call-to-action a SlideShineButton) and
 * fills it from one ad.
 */
public abstract class AdRenderer<T> {
    protected View adView;

    public View createAdView(ViewGroup parent) {
        // attachToRoot is false: the caller adds the view to its container, and parent only
        // supplies the layout params.
        adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_item, parent, false);
        return adView;
    }

    public abstract void renderAdView(T ad);

    /**
     * Works only after createAdView has set adView; a null text leaves its field empty.
     */
    protected void setTexts(String title, String body, String callToAction) {
        ((TextView) adView.findViewById(R.id.native_ad_title)).setText(title);
        ((TextView) adView.findViewById(R.id.native_ad_body)).setText(body);
        ((TextView) adView.findViewById(R.id.native_ad_cta)).setText(callToAction);
    }
}
