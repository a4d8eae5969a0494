/*
 * Loads the CougarRuleCache once, on a background thread, for the single JunkScanner instance.
 * isReady reports whether that load finished without an exception, and the application's debug
 * flag turns on at the same moment; getScanManager hands out the cache even before loading ends.
 */
package com.torteren.antivirus.security.junk.cleaner;

import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.util.CougarRuleCache;
import com.torteren.antivirus.security.main.NewSecurityApplication;

public final class JunkScanner {
    private static JunkScanner instance = null;
    private CougarRuleCache scanManager;
    /**
     * Volatile so isReady sees the write made on the loading thread.
     */
    private volatile boolean ready = true;
    private NewSecurityApplication app = null;
    private SecurityLocalService service;


    /**
     * Starts not ready with debug disabled, then loads the CougarRuleCache on a new thread. isReady
     * turns true only after the load succeeds.
     */
    private JunkScanner(SecurityLocalService svc) {
        this.service = svc;
        this.app = (NewSecurityApplication) service.getApplication();
        ready = false;
        this.app.setDebugEnabled(false);
        this.scanManager = new CougarRuleCache();
        new Thread(new ScanRunnable(this)).start();
    }

    private void runScan() {
        try {
            ready = false;
            // A load that throws leaves ready false and the debug flag off, and the thread then
            // ends with no retry.
            scanManager.load(service);
            ready = true;
            app.setDebugEnabled(true);
        } catch (Exception e) {
            // a failed load leaves the scanner marked as not ready
        }
    }

    /**
     * Returns the existing instance and ignores svc, so the load thread starts only once.
     */
    public static JunkScanner getInstance(SecurityLocalService svc) {
        if (instance != null) {
            return instance;
        }
        JunkScanner tmp = new JunkScanner(svc);
        instance = tmp;
        return tmp;
    }

    public final CougarRuleCache getScanManager() {
        return scanManager;
    }

    public final boolean isReady() {
        return ready;
    }


    final class ScanRunnable implements Runnable {
        final JunkScanner outer;

        ScanRunnable(JunkScanner scanner) {
            outer = scanner;
        }

        @Override
        public final void run() {
            outer.runScan();
        }
    }
}
