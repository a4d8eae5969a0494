package com.fast.ads.internal.service;

import android.os.Looper;
import android.widget.FrameLayout;

import com.fast.ads.external.config.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdCacheServiceTest {

    @Test
    public void placementOneTriesEachLoaderInOrderAndCachesNothing() throws Exception {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        AdCacheService.loadAd(1);
        List<String> steps = new ArrayList<String>();
        // The AppLovin loader fetches on its own thread, so the looper is idled until the end.
        for (int i = 0; i < 200 && !steps.contains("nothing loaded"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            steps.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdCacheService")) {
                if (item.msg.startsWith("placement 1: ")) {
                    steps.add(item.msg.substring(13));
                }
            }
        }
        // (14, 3) has no loader; every network answers "no fill" or, offline, fails.
        assertEquals(Arrays.asList("FacebookNativeLoader", "failed 1001", "AdMobNativeExpressLoader", "failed 3",
                "MoPubNativeLoader", "failed NETWORK_NO_FILL", "AppLovinAdLoader", "failed applovin load error",
                "KuKluNativeLoader", "failed NETWORK_NO_FILL", "nothing loaded"), steps);
        assertNull(AdCacheService.getCachedAd(1));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdCacheService.showAd(1, container);
        assertEquals(0, container.getChildCount());
    }
}
