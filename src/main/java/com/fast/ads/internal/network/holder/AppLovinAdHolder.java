/*
 * Fills the shared native layout from a parsed AppLovinAdBean. AdHolder.createView asks
 * getRenderer for a renderer, inflates the view, then calls renderAdView. That call fills the
 * texts, wires the click and fires the impression tracker; because the view is cached, this
 * happens once per holder.
 */
package com.fast.ads.internal.network.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fast.ads.internal.bean.AppLovinAdBean;
import com.fast.ads.internal.http.HttpUtil;
import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.support.AdRenderer;
import com.fast.ads.internal.network.tracker.AdEventTracker;

/**
 * Shows an AppLovin native ad: its texts, the impression tracker fired once rendered, a click
 * opens its action address.
 */
public class AppLovinAdHolder extends AdHolder<AppLovinAdBean> {
    public AppLovinAdHolder(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer<AppLovinAdBean> getRenderer(final Context context, int placement) {
        return new AdRenderer<AppLovinAdBean>() {
            @Override
            public void renderAdView(final AppLovinAdBean ad) {
                setTexts(ad.headline, ad.mainText, ad.ctaText);
                // The listener keeps the context given to getRenderer; FLAG_ACTIVITY_NEW_TASK lets
                // it start the viewer from a non-activity context. The click is tracked before the
                // activity starts.
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdEventTracker.trackClick(AppLovinAdHolder.this);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.actionUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                if (ad.impressionTracker != null) {
                    // fetchBytes blocks, so the tracker runs on its own thread, and its reply is
                    // ignored.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.fetchBytes(ad.impressionTracker);
                        }
                    }).start();
                }
            }
        };
    }
}
