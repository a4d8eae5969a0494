/*
 * A process-wide singleton: getInstance creates the one instance on first use and replaces its
 * stored service on every call. Between init and release it is subscribed to the default EventBus,
 * where each ClipboardSkipEvent is answered with JunkStepDoneEvent(1). Package names come from the
 * PackageManager of the most recently passed service.
 */
package com.torteren.antivirus.security.junk.cleaner;

import android.content.pm.PackageInfo;

import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.a.JunkStepDoneEvent;
import com.torteren.antivirus.security.junk.model.ClipboardSkipEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The local service's junk helper: lists the installed packages and answers the clipboard step of
 * the scan.
 */
public final class JunkManager {
    private static JunkManager instance;
    private SecurityLocalService service;
    /**
     * A copy-on-write set can be read and iterated from several threads while others add to it;
     * getJunkPaths hands out this same set, not a copy.
     */
    private final Set<String> junkPaths = new CopyOnWriteArraySet<String>();

    public static synchronized JunkManager getInstance(SecurityLocalService svc) {
        if (instance == null)
            instance = new JunkManager();
        instance.service = svc;
        return instance;
    }

    public void init() {
        // Checking isRegistered first makes repeated init calls harmless, since EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public Set<String> getJunkPaths() {
        return junkPaths;
    }

    public List<String> getPackageNames() {
        List<String> names = new ArrayList<String>();
        // Flag 0 asks for package info without extra fields; getInstance must have been given a
        // non-null service before this is called.
        for (PackageInfo info : service.getPackageManager().getInstalledPackages(0))
            names.add(info.packageName);
        return names;
    }

    /** The clipboard step: the junk screen reads the clipboard itself on JunkStepDoneEvent(1). */
    @Subscribe
    public void onEvent(ClipboardSkipEvent event) {
        EventBus.getDefault().post(new JunkStepDoneEvent(1));
    }
}
