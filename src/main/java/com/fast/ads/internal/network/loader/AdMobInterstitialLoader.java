/*
 * Requests one AdMob interstitial for the configured placement and reports it through an
 * AdLoadListener. Each load call builds a fresh InterstitialAd and AdMobInterstitialHolder. The
 * listener binds the ad into the holder when it loads. After that it routes open,
 * leave-application and close events to AdEventTracker as impression, click and dismiss for that
 * holder.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.AdMobInterstitialHolder;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialLoader extends AdLoader {

    public AdMobInterstitialLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(config.getPlacementId());

        // A single holder serves both the success and the failure path, so the listener always
        // gets the same object back.
        final AdMobInterstitialHolder holder = new AdMobInterstitialHolder(config);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Bound before onLoadSuccess so the listener can take the loaded interstitial
                // straight from the holder.
                holder.bind(interstitialAd);
                listener.onLoadSuccess(AdMobInterstitialLoader.this, holder);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the interstitial is what counts as its impression in this loader.
                AdEventTracker.trackImpression(holder);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AdEventTracker.trackClick(holder);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The int error code is passed as its decimal string, for example 2 gives "2".
                listener.onLoadFailed(AdMobInterstitialLoader.this, holder, errorCode + "");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdEventTracker.trackDismiss(holder);
            }
        });

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
