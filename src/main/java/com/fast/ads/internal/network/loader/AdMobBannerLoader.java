/*
 * Loads one medium-rectangle AdMob banner for the configured placement and reports the result to
 * an AdLoadListener. Each load call makes a new AdView and a new AdMobBannerHolder, and the
 * anonymous AdListener links them: the view is bound into the holder only once the SDK reports it
 * loaded. Close and leave-application events are sent to AdEventTracker against that same holder.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.AdMobBannerHolder;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerLoader extends AdLoader {

    public AdMobBannerLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(config.getPlacementId());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        // The holder is created before the request so the failure callback can pass it to the
        // listener as well, even though no view has been bound to it.
        final AdMobBannerHolder holder = new AdMobBannerHolder(config);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdEventTracker.trackDismiss(holder);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The SDK's int error code is sent as its decimal string, for example 3 becomes
                // "3".
                listener.onLoadFailed(AdMobBannerLoader.this, holder, errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AdEventTracker.trackClick(holder);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Binding comes before onLoadSuccess so the listener receives a holder that
                // already contains the loaded view.
                holder.bind(adView);
                listener.onLoadSuccess(AdMobBannerLoader.this, holder);
            }

            @Override
            public void onAdOpened() {
                // No impression is tracked when this banner is opened.
                super.onAdOpened();
            }
        });

        adView.loadAd(new AdRequest.Builder().build());
    }

}
