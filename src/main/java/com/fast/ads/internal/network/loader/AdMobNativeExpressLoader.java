/*
 * Loads one AdMob native express ad sized from the screen width and hands it to an AdLoadListener.
 * The ad size is derived from the default display's width in dp, reduced by margins, scaled by a
 * fixed ratio and clamped to bounds. The view, holder and AdListener then follow the banner
 * pattern: the view is bound on load, and close and leave-application events go to AdEventTracker.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.AdMobNativeHolder;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.fast.ads.internal.util.DisplayUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdMobNativeExpressLoader extends AdLoader {

    public AdMobNativeExpressLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(context);
        int adWidth;
        int adHeight;
        String adUnitId = config.getPlacementId();
        // 计算广告尺寸
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // DisplayUtil.pxToDp converts the screen width to dp, and 20 dp are taken off for a 10 dp
        // margin on each side.
        int width = DisplayUtil.pxToDp(context, metrics.widthPixels) - 10 * 2;
        // Clamped to 280..1200 dp, so a 340 dp width stays 340 and a 250 dp width becomes 280.
        adWidth = width < 280 ? 280 : (width > 1200 ? 1200 : width);
        // Height uses a 159:320 ratio minus 20 with integer division. For example 340 * 159 / 320
        // = 168, minus 20 is 148, which the next line raises to 250.
        int height = adWidth * 159 / 320 - 10 * 2;
        // Clamped to 250..1200. Because adWidth is at most 1200, height is at most 596 - 20 = 576,
        // so the upper bound never applies. Any width under 544 dp ends up at the 250 floor.
        adHeight = height < 250 ? 250 : (height > 1200 ? 1200 : height);
        AdSize adSize = new AdSize(adWidth, adHeight);
        AdRequest adRequest = new AdRequest.Builder().build();

        nativeExpressAdView.setAdUnitId(adUnitId);
        nativeExpressAdView.setAdSize(adSize);

        final AdMobNativeHolder holder = new AdMobNativeHolder(config);
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdEventTracker.trackDismiss(holder);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onLoadFailed(AdMobNativeExpressLoader.this, holder, errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AdEventTracker.trackClick(holder);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Bound before onLoadSuccess so the listener receives a holder that already
                // contains the view.
                holder.bind(nativeExpressAdView);
                listener.onLoadSuccess(AdMobNativeExpressLoader.this, holder);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        nativeExpressAdView.loadAd(adRequest);
    }

}
