/*
 * Sends ad impressions, clicks and dismissals to Umeng analytics along with the placement and
 * partner, and routes load and close events to listeners keyed by placement. Holders call the
 * static track methods. A dismissal also calls notifyClosed, which first fires and drops the
 * one-shot completion listener and then fires the lasting closed-listener. The maps are plain
 * HashMaps with no locking.
 */
package com.fast.ads.internal.network.tracker;

import com.fast.ads.external.config.AppContextHolder;
import com.fast.ads.internal.network.holder.AdHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the impressions, clicks and dismissals of ads, and keeps the listeners of each placement
 * (one loaded-listener, one closed-listener and one completion listener apiece).
 */
public class AdEventTracker {

    /** Hears that the placement's ad closed. */
    public interface Listener {
        void onClosed();
    }

    /** Hears that the placement has a loaded ad. */
    public interface LoadListener {
        void onLoaded(AdHolder ad);
    }

    /** Hears that a full-screen ad ended, or that none was ready. */
    public interface AdCompletionListener {
        void onAdCompleted();
    }

    private static final AdEventTracker instance = new AdEventTracker();

    /**
     * Registering again for a placement replaces the earlier listener, so each map holds at most
     * one listener per placement.
     */
    private final Map<Integer, Listener> closedListeners = new HashMap<Integer, Listener>();
    private final Map<Integer, LoadListener> loadListeners = new HashMap<Integer, LoadListener>();
    private final Map<Integer, AdCompletionListener> completionListeners = new HashMap<Integer, AdCompletionListener>();

    public static AdEventTracker getInstance() {
        return instance;
    }

    public void registerListener(int placement, Listener listener) {
        closedListeners.put(placement, listener);
    }

    public void registerListener(int placement, LoadListener listener) {
        loadListeners.put(placement, listener);
    }

    public void setCompletionListener(int placement, AdCompletionListener listener) {
        completionListeners.put(placement, listener);
    }

    public void unregister(int placement) {
        closedListeners.remove(placement);
        loadListeners.remove(placement);
        completionListeners.remove(placement);
    }

    /**
     * With no listener registered, the event is dropped, not kept for a later one.
     */
    public void notifyLoaded(int placement, AdHolder ad) {
        LoadListener listener = loadListeners.get(placement);
        if (listener != null) {
            listener.onLoaded(ad);
        }
    }

    private void notifyClosed(int placement) {
        // remove makes the completion listener one-shot: a second dismissal of the same placement
        // reaches only the closed-listener, which stays until unregister.
        AdCompletionListener completion = completionListeners.remove(placement);
        if (completion != null) {
            completion.onAdCompleted();
        }
        Listener listener = closedListeners.get(placement);
        if (listener != null) {
            listener.onClosed();
        }
    }

    public static void trackImpression(AdHolder holder) {
        track("ad_impression", holder);
    }

    public static void trackClick(AdHolder holder) {
        track("ad_click", holder);
    }

    public static void trackDismiss(AdHolder holder) {
        track("ad_dismiss", holder);
        // The placement comes from the holder's config, so the dismissal reaches whatever
        // listeners are registered for that number now.
        instance.notifyClosed(holder.getConfig().getPlacement());
    }

    private static void track(String event, AdHolder holder) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("placement", String.valueOf(holder.getConfig().getPlacement()));
        map.put("partner", String.valueOf(holder.getConfig().getPartner()));
        // Both values are sent as strings; for example, placement 3 and partner 1 become "3" and
        // "1".
        MobclickAgent.onEvent(AppContextHolder.appContext, event, map);
    }
}
