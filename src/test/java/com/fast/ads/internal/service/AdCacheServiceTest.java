/*
 * Robolectric tests of the ad cache service and the native ad layout. The first test loads
 * placement 1 and follows its loader chain through the service's log lines. The second answers one
 * ad host's fetch with a fixed XML ad through a process-wide URL stream handler, then checks that
 * the result screen shows the ad and releases it when destroyed. The third counts the
 * call-to-action button's animation threads by reflection. The appLovinAnswers flag decides
 * whether the installed handler answers or fails.
 */
package com.fast.ads.internal.service;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fast.ads.external.config.AppContextHolder;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.lock.UnlockFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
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
        // Progress is read back from log lines under the AdCacheService tag, each prefixed by its
        // placement, instead of from a callback.
        AdCacheService.loadAd(1);
        List<String> steps = new ArrayList<String>();
        // The AppLovin loader fetches on its own thread, so the looper is idled until the end.
        for (int i = 0; i < 200 && !steps.contains("nothing loaded"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The list is rebuilt from the whole log on each pass, so no line is counted twice.
            steps.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdCacheService")) {
                if (item.msg.startsWith("placement 1: ")) {
                    // 13 is the length of the prefix "placement 1: " (nine letters, the digit, the
                    // colon and two spaces), leaving just the step, such as "nothing loaded".
                    steps.add(item.msg.substring(13));
                }
            }
        }
        // (14, 3) has no loader; every network answers "no fill" or, offline, fails.
        assertEquals(Arrays.asList("FacebookNativeLoader", "failed 1001", "AdMobNativeExpressLoader", "failed 3",
                "MoPubNativeLoader", "failed NETWORK_NO_FILL", "AppLovinAdLoader", "failed applovin load error",
                "KuKluNativeLoader", "failed NETWORK_NO_FILL", "nothing loaded"), steps);
        // With every loader failed, nothing is cached and showAd adds no view to the container.
        assertNull(AdCacheService.getCachedAd(1));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdCacheService.showAd(1, container);
        assertEquals(0, container.getChildCount());
    }

    /** While set, the AppLovin loader's fetch is answered here, as its server would. */
    private static volatile boolean appLovinAnswers;

    @Test
    public void resultScreenLoadsItsPlacementShowsTheAdWhenItArrivesAndReleasesIt() throws Exception {
        appLovinAnswers = true;
        // URL accepts a stream handler factory only once per JVM, so this factory and its flag
        // serve every later https fetch in the run.
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                // Returning null for any other protocol lets URL fall back to its built-in
                // handler.
                return !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        // Every other https host fails as offline, so the remaining networks
                        // behave as they do in the first test.
                        if (!appLovinAnswers || !url.getHost().equals("a.applovin.com")) {
                            throw new IOException("offline");
                        }
                        // This connection never touches the network: it reports status 200 and
                        // returns a fixed XML body with one headline, call to action and action
                        // link.
                        return new HttpURLConnection(url) {
                            @Override
                            public int getResponseCode() {
                                return HTTP_OK;
                            }

                            @Override
                            public InputStream getInputStream() {
                                return new ByteArrayInputStream(("<Ads><Ad><Text type=\"headline\">Green Tea</Text>"
                                        + "<Text type=\"cta\">Open</Text><Action>http://127.0.0.1/tea</Action></Ad></Ads>").getBytes());
                            }

                            @Override
                            public void connect() {
                            }

                            @Override
                            public void disconnect() {
                            }

                            @Override
                            public boolean usingProxy() {
                                return false;
                            }
                        };
                    }
                };
            }
        });
        // setup runs the screen to resumed; the ad is then expected in its advertisement
        // container, and the placement checked after destroy is 10.
        ActivityController<UnlockFinishActivity> screen = Robolectric.buildActivity(UnlockFinishActivity.class).setup();
        FrameLayout container = screen.get().findViewById(R.id.advertisement);
        // Polls up to 200 times 20 ms, about 4 s, and stops as soon as a child view is added.
        for (int i = 0; i < 200 && container.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Cleared right after the ad arrives, so later fetches fail again.
        appLovinAnswers = false;
        ArrayList<View> texts = new ArrayList<View>();
        container.findViewsWithText(texts, "Green Tea", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());

        // Destroying the screen must drop placement 10's cached ad and remove the ad view from the
        // container.
        screen.pause().stop().destroy();
        assertNull(AdCacheService.getCachedAd(10));
        assertEquals(0, container.getChildCount());
    }

    /** How many shine threads of this button are alive. */
    private static int shineThreads(View button) throws Exception {
        int count = 0;
        // Scans every live thread in the JVM. A ShineAnimationThread holds its enclosing view in
        // the synthetic field this$0, which is read by reflection so that only this button's
        // threads are counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("ShineAnimationThread")) {
                Field outer = thread.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                if (outer.get(thread) == button) count++;
            }
        }
        return count;
    }

    @Test
    public void callToActionShinesFromOneThreadWhileAttached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The view is inflated without a parent, so it is not attached until it is added to the
        // root.
        View ad = LayoutInflater.from(activity).inflate(R.layout.native_ad_item, null);
        View button = ad.findViewById(R.id.native_ad_cta);
        root.addView(ad);
        // Attaching starts exactly one thread.
        assertEquals(1, shineThreads(button));
        // attached again while the first thread sleeps: that thread still ends
        root.removeView(ad);
        root.addView(ad);
        // Waiting 1.2 s lets the first thread wake and end, leaving only the thread started by the
        // second attach.
        Thread.sleep(1200);
        assertEquals(1, shineThreads(button));
        root.removeView(ad);
        // After the last detach, every thread for the button ends within 1.2 s.
        Thread.sleep(1200);
        assertEquals(0, shineThreads(button));
    }
}
