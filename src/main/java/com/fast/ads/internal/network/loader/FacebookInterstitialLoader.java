/*
 * Loads one Facebook Audience Network interstitial and reports it through an AdLoadListener. A
 * ConnectivityHelper check first returns onLoadUnavailable when the device is offline. Otherwise
 * the placement prefix, AdPolicy refresh and context choice work as in the banner loader, and a
 * MobclickAgent event records the package-and-id pair. The InterstitialAdListener binds the ad on
 * load and maps displayed, dismissed and clicked callbacks to AdEventTracker impression, dismiss
 * and click for the same holder.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.FacebookInterstitialHolder;
import com.fast.ads.internal.network.support.ConnectivityHelper;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.common.util.StringUtil;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FacebookInterstitialLoader extends AdLoader {

    public FacebookInterstitialLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(final Context context, final AdLoadListener listener) {
        // When offline, load returns at once: no ad object or holder is created, and no request
        // event is logged.
        if (!ConnectivityHelper.isConnected(context)) {
            listener.onLoadUnavailable(this);
            return;
        }
        String placementId = config.getPlacementId();
        int contextMode = AdPolicy.getAdContextMode(context);
        if (contextMode == 1 && StringUtil.isEmpty(placementId)) {
            placementId = "";
        }
        // fbId is the text before the first underscore, so "987_abc" gives "987". It stays "_" for
        // an empty placement, or for one like "__" that splits into no elements.
        String fbId = "_";
        if (!StringUtil.isEmpty(placementId)) {
            String[] arr = placementId.split("_");
            if (arr.length > 0) {
                fbId = arr[0];
            }
        }

        // The mode is read again after the refresh, so useBaseContext may not match contextMode.
        AdPolicy.refreshPolicy(context);
        // An empty placement never selects baseContext, regardless of the refreshed mode.
        boolean useBaseContext = (AdPolicy.getAdContextMode(context) == 1 && NewSecurityApplication.baseContext != null && !StringUtil.isEmpty(placementId) && fbId.equals(AdPolicy.getPolicyAppId(context)));

        InterstitialAd interstitialAd;
        String pkgName;
        if (useBaseContext) {
            // The package name used in pkgName comes from the same context the ad object is built
            // on.
            interstitialAd = new InterstitialAd(NewSecurityApplication.baseContext, placementId);
            pkgName = AppUtils.getPackageName(NewSecurityApplication.baseContext) + "_" + fbId;
        } else {
            interstitialAd = new InterstitialAd(context, placementId);
            pkgName = AppUtils.getPackageName(context) + "_" + fbId;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("pkgAndId", pkgName);
        // Logged with the caller's context whichever branch ran, and before loadAd, so it counts
        // requests rather than fills.
        MobclickAgent.onEvent(context, "package_fbappid_req_count", map);
        final FacebookInterstitialHolder holder = new FacebookInterstitialHolder(config);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Display of the interstitial is what counts as its impression here.
                AdEventTracker.trackImpression(holder);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdEventTracker.trackDismiss(holder);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The error code is reported as its decimal string, for example 1002 becomes
                // "1002".
                listener.onLoadFailed(FacebookInterstitialLoader.this, holder, adError.getErrorCode() + "");

                // Error code 1002 is also passed to handleLoadTooFrequently, after the failure has
                // already been reported.
                if (adError.getErrorCode() == 1002) {
                    ConnectivityHelper.handleLoadTooFrequently(context);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Binds the interstitialAd captured from load, not the callback's Ad argument,
                // then reports success.
                holder.bind(interstitialAd);
                listener.onLoadSuccess(FacebookInterstitialLoader.this, holder);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdEventTracker.trackClick(holder);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

}
