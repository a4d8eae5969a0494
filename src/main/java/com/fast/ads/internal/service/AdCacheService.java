/*
 * Keeps at most one loaded ad per placement in a static map. loadAd walks the placement's GgclBean
 * entries in order and turns each into a loader; the first available loader gets an Attempt. A
 * failure, an unavailable answer or a timeout moves on to the next entry, while a success fills
 * the map. The show, destroy and release methods take the ad back out, after which loadAd can fill
 * the slot again. The map is unsynchronized, so calls belong on the main thread.
 */
package com.fast.ads.internal.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fast.ads.external.config.AdUnitIdProvider;
import com.fast.ads.external.config.AppContextHolder;
import com.fast.ads.external.config.PlacementBeanFactory;
import com.fast.ads.internal.db.GgclBean;
import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.AdHolder;
import com.fast.ads.internal.network.loader.AdMobBannerLoader;
import com.fast.ads.internal.network.loader.AdMobInterstitialLoader;
import com.fast.ads.internal.network.loader.AdMobNativeExpressLoader;
import com.fast.ads.internal.network.loader.AppLovinAdLoader;
import com.fast.ads.internal.network.loader.FacebookBannerLoader;
import com.fast.ads.internal.network.loader.FacebookInterstitialLoader;
import com.fast.ads.internal.network.loader.FacebookNativeLoader;
import com.fast.ads.internal.network.loader.KuKluNativeLoader;
import com.fast.ads.internal.network.loader.MoPubInterstitialLoader;
import com.fast.ads.internal.network.loader.MoPubNativeLoader;
import com.fast.ads.internal.network.tracker.AdEventTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads each placement's ad through its waterfall and keeps one loaded ad per placement until it
 * is shown full screen, destroyed or released. All calls run on the main thread.
 */
public class AdCacheService extends Service {
    private static final String TAG = "AdCacheService";

    private static final Map<Integer, AdHolder> cache = new HashMap<Integer, AdHolder>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static AdEventTracker getInstance() {
        return AdEventTracker.getInstance();
    }

    public static AdHolder getCachedAd(int placement) {
        return cache.get(placement);
    }

    /** Runs the placement's waterfall unless an ad is already cached for it. */
    public static void loadAd(int placement) {
        // Without an application context the loaders have nothing to load with, and an existing
        // entry means an ad is already waiting.
        if (AppContextHolder.appContext == null || cache.containsKey(placement)) {
            return;
        }
        // The iterator is shared by every Attempt of this run, so each failure resumes right after
        // the entry that failed.
        loadNext(placement, PlacementBeanFactory.buildPlacementBeans(placement).iterator());
    }

    private static void loadNext(int placement, Iterator<GgclBean> beans) {
        // Entries with no loader or an unavailable one are skipped silently; the loop stops at the
        // first usable one, and the rest wait for its result.
        while (beans.hasNext()) {
            GgclBean bean = beans.next();
            AdLoader loader = createLoader(new AdConfig(bean, AdUnitIdProvider.getAdUnitId(bean)));
            if (loader != null && loader.isAvailable()) {
                Log.d(TAG, "placement " + placement + ": " + loader.getClass().getSimpleName());
                new Attempt(placement, beans).start(loader);
                return;
            }
        }
        // Reached when the list is empty or used up; the placement stays empty until loadAd is
        // called again.
        Log.d(TAG, "placement " + placement + ": nothing loaded");
    }

    /** The loader of the entry's partner and type: type 4 full screen, 2 banner, others native. */
    private static AdLoader createLoader(AdConfig config) {
        // An entry without a placement id gets no loader, so loadNext skips it.
        if (config.getPlacementId() == null) {
            return null;
        }
        boolean fullScreen = config.getType() == AdConfig.TYPE_FULL_SCREEN;
        boolean banner = config.getType() == AdConfig.TYPE_BANNER;
        // For example, partner 3 or 9 with type 2 gives the banner loader. Partners 4 and 1 only
        // build native loaders, so their full-screen and banner entries return null and are
        // skipped. Partner 11 serves banner entries with its native loader.
        switch (config.getPartner()) {
            case 2:
                return fullScreen ? new FacebookInterstitialLoader(config) : banner ? new FacebookBannerLoader(config) : new FacebookNativeLoader(config);
            case 3:
            case 9:
                return fullScreen ? new AdMobInterstitialLoader(config) : banner ? new AdMobBannerLoader(config) : new AdMobNativeExpressLoader(config);
            case 11:
                return fullScreen ? new MoPubInterstitialLoader(config) : new MoPubNativeLoader(config);
            case 4:
                return fullScreen || banner ? null : new AppLovinAdLoader(config);
            case 1:
                return fullScreen || banner ? null : new KuKluNativeLoader(config);
            default:
                return null;
        }
    }

    /** One loader's turn: the first of its answer or its timeout ends it. */
    private static class Attempt implements AdLoadListener, Runnable {
        private final int placement;
        private final Iterator<GgclBean> beans;
        /**
         * The timeout runs on the main looper, the thread where the cache is used.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set by the first outcome so that any later outcome of the same loader is ignored; a late
         * answer after a timeout cannot advance the waterfall twice.
         */
        private boolean done;

        Attempt(int placement, Iterator<GgclBean> beans) {
            this.placement = placement;
            this.beans = beans;
        }

        void start(AdLoader loader) {
            // The timeout is posted before load(), so an answer given inside load() still finds it
            // and removes it.
            handler.postDelayed(this, loader.getTimeout());
            loader.load(AppContextHolder.appContext, this);
        }

        private boolean end(String result) {
            if (done) {
                return false;
            }
            done = true;
            handler.removeCallbacks(this);
            Log.d(TAG, "placement " + placement + ": " + result);
            return true;
        }

        @Override
        public void run() {
            if (end("timeout")) {
                loadNext(placement, beans);
            }
        }

        @Override
        public void onLoadSuccess(AdLoader loader, AdHolder holder) {
            // A late success, or one that finds the slot already filled, is destroyed instead of
            // replacing the cached ad.
            if (!end("loaded") || cache.containsKey(placement)) {
                holder.destroy();
                return;
            }
            cache.put(placement, holder);
            // Listeners hear of the load only after the ad is in the cache, so a showAd call from
            // them finds it.
            AdEventTracker.getInstance().notifyLoaded(placement, holder);
        }

        @Override
        public void onLoadFailed(AdLoader loader, AdHolder holder, String reason) {
            if (end("failed " + reason)) {
                loadNext(placement, beans);
            }
        }

        @Override
        public void onLoadUnavailable(AdLoader loader) {
            if (end("unavailable")) {
                loadNext(placement, beans);
            }
        }
    }

    /** Puts the placement's loaded ad into the container, once; does nothing when none is loaded. */
    public static void showAd(int placement, ViewGroup container) {
        AdHolder holder = cache.get(placement);
        if (holder == null) {
            return;
        }
        View view = holder.getView(container.getContext(), container);
        // A view already in this container returns early, so repeated calls neither re-add it nor
        // count a second impression.
        if (view == null || view.getParent() == container) {
            return;
        }
        // A view can have only one parent, so a view still attached elsewhere is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        AdEventTracker.trackImpression(holder);
    }

    /**
     * Shows the placement's full-screen ad; the listener hears its end, or hears it at once when
     * none is ready.
     */
    public static void showFullScreenAd(int placement, Context context, AdEventTracker.AdCompletionListener listener) {
        // Removing the ad first makes it single-use; the slot is empty afterwards and loadAd may
        // fetch a new ad.
        AdHolder holder = cache.remove(placement);
        if (holder != null) {
            AdEventTracker.getInstance().setCompletionListener(placement, listener);
            if (holder.showFullScreen(context)) {
                return;
            }
            // When the holder cannot show, the listener is cleared and the ad destroyed. Control
            // then falls through, so the caller still gets onAdCompleted once.
            AdEventTracker.getInstance().setCompletionListener(placement, null);
            holder.destroy();
        }
        if (listener != null) {
            listener.onAdCompleted();
        }
    }

    public static void destroyAd(int placement) {
        AdHolder holder = cache.remove(placement);
        if (holder != null) {
            holder.destroy();
        }
    }

    /** Destroys the placement's ad and forgets its listeners. */
    public static void releaseAd(int placement) {
        destroyAd(placement);
        // Unregistering too keeps a closed screen's listener from hearing a later load.
        AdEventTracker.getInstance().unregister(placement);
    }
}
