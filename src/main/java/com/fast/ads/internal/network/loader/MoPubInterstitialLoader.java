/*
 * Loads one MoPub interstitial for the configured placement and reports it through an
 * AdLoadListener. The InterstitialAdListener binds the loaded interstitial into a
 * MoPubInterstitialHolder before reporting success, and reports failures with the error code's
 * name. After loading it forwards shown, clicked and dismissed callbacks to AdEventTracker as
 * impression, click and dismiss for that holder.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.MoPubInterstitialHolder;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialLoader extends AdLoader {

    public MoPubInterstitialLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        // The holder is created before the ad so both the success and the failure callback can
        // hand it to the listener.
        final MoPubInterstitialHolder holder = new MoPubInterstitialHolder(config);
        MoPubInterstitial mopubInterstitialAd = new MoPubInterstitial(context, config.getPlacementId());
        mopubInterstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                // Binds the interstitial passed to the callback, before onLoadSuccess, so the
                // listener receives a filled holder.
                holder.bind(moPubInterstitial);
                listener.onLoadSuccess(MoPubInterstitialLoader.this, holder);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                // Failures carry the MoPubErrorCode constant's name, not a number.
                listener.onLoadFailed(MoPubInterstitialLoader.this, holder, moPubErrorCode.name());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                AdEventTracker.trackImpression(holder);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                AdEventTracker.trackClick(holder);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                AdEventTracker.trackDismiss(holder);
            }
        });
        // The listener is set before load is called.
        mopubInterstitialAd.load();
    }

}
