/*
 * Loads one 320x50 Facebook Audience Network banner and reports it through an AdLoadListener. It
 * first takes an id prefix from the placement and refreshes AdPolicy. It then decides whether to
 * build the AdView on NewSecurityApplication.baseContext or on the caller's context. The chosen
 * context's package name, joined with that prefix, is logged to MobclickAgent as a request-count
 * event. The listener binds the loaded Ad into a FacebookBannerHolder before reporting success and
 * forwards clicks to AdEventTracker.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.FacebookBannerHolder;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.common.util.StringUtil;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FacebookBannerLoader extends AdLoader {

    public FacebookBannerLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        String placementId = config.getPlacementId();
        int contextMode = AdPolicy.getAdContextMode(context);
        if (contextMode == 1 && StringUtil.isEmpty(placementId)) {
            placementId = "";
        }
        // fbId is the text before the first underscore: "123_456" gives "123", and "_456" gives
        // the empty string. It stays "_" when the placement is empty.
        String fbId = "_";
        if (!StringUtil.isEmpty(placementId)) {
            String[] arr = placementId.split("_");
            // The length check matters because split drops trailing empty strings, so "___" splits
            // into zero elements and fbId keeps "_".
            if (arr.length > 0) {
                fbId = arr[0];
            }
        }

        // useBaseContext reads the context mode again after refreshPolicy, so it may differ from
        // contextMode above.
        AdPolicy.refreshPolicy(context);
        // If any condition fails, the caller's context is used. An empty placement always falls
        // back to it, whatever the policy says.
        boolean useBaseContext = (AdPolicy.getAdContextMode(context) == 1 && NewSecurityApplication.baseContext != null && !StringUtil.isEmpty(placementId) && fbId.equals(AdPolicy.getPolicyAppId(context)));

        AdView adView;
        String pkgName;
        if (useBaseContext) {
            adView = new AdView(NewSecurityApplication.baseContext, placementId, AdSize.BANNER_320_50);
            // pkgName has the form package plus "_" plus fbId, for example "com.example" and "123"
            // give "com.example_123".
            pkgName = AppUtils.getPackageName(NewSecurityApplication.baseContext) + "_" + fbId;
        } else {
            adView = new AdView(context, placementId, AdSize.BANNER_320_50);
            pkgName = AppUtils.getPackageName(context) + "_" + fbId;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("pkgAndId", pkgName);
        // The event is always sent with the caller's context, even when the ad itself uses
        // baseContext. It is sent before loadAd, so it counts requests rather than fills.
        MobclickAgent.onEvent(context, "package_fbappid_req_count", map);
        final FacebookBannerHolder holder = new FacebookBannerHolder(config);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The error code is passed as its decimal string. This loader has no connectivity
                // precheck and no special handling for 1002.
                listener.onLoadFailed(FacebookBannerLoader.this, holder, adError.getErrorCode() + "");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The holder receives the Ad given to the callback, not the local AdView
                // reference.
                holder.bind(ad);
                listener.onLoadSuccess(FacebookBannerLoader.this, holder);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdEventTracker.trackClick(holder);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

}
