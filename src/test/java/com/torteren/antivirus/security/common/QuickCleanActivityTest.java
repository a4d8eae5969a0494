/*
 * Robolectric tests of the quick clean screen, which chooses between a memory boost and the junk
 * list based on the junk result stored on the application. onItemsLoaded sets that result before
 * each screen opens. With no junk, the screen starts ClearMemoryService and, after its timer
 * threads run, opens StartupActivity with "to" set to QuickFinishActivity. With junk, it opens
 * JunkCollectionActivity. Cancelling finishes the screen early and stops the service.
 */
package com.torteren.antivirus.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.junk.JunkCollectionActivity;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.JunkGroupInfo;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.torteren.antivirus.security.main.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class QuickCleanActivityTest {
    /**
     * The application instance is shared by all tests, so each test sets the junk result it needs.
     */
    private final NewSecurityApplication app = NewSecurityApplication.getInstance();
    private final ShadowApplication shadow = shadowOf(app);

    private ActivityController<QuickCleanActivity> open() {
        // Clears earlier starts so that the next started service is this screen's.
        shadow.clearStartedServices();
        return Robolectric.buildActivity(QuickCleanActivity.class).setup();
    }

    /** About 4.5 s of real time: the screen's timers are threads. */
    private Intent startedAfterTimers() throws InterruptedException {
        Intent next = null;
        // Up to 45 passes of 100 ms; real sleeps are needed because the screen's timers run on
        // threads, not on the looper.
        for (int i = 0; i < 45 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    private static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void withoutJunkBoostsThenOpensTheResult() throws Exception {
        app.onItemsLoaded(null);
        QuickCleanActivity quick = open().get();
        assertEquals(ClearMemoryService.class.getName(), name(shadow.getNextStartedService()));
        Intent next = startedAfterTimers();
        assertEquals(StartupActivity.class.getName(), name(next));
        assertEquals("QuickFinishActivity", next.getStringExtra("to"));
        assertTrue(quick.isFinishing());
    }

    @Test
    public void cancelEndsEarlyAndStopsTheService() throws Exception {
        app.onItemsLoaded(null);
        ActivityController<QuickCleanActivity> c = open();
        c.get().findViewById(R.id.quick_cancel_button).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Destroying the cancelled screen stops the service.
        assertEquals(ClearMemoryService.class.getName(), name(shadow.getNextStoppedService()));
        // No activity is started once the timers would have fired.
        assertNull(startedAfterTimers());
    }

    @Test
    public void withJunkOpensTheJunkList() {
        JunkGroupInfo group = new JunkGroupInfo();
        // A junk group of 4096 bytes makes the screen open the junk list instead of boosting.
        group.size = 4096;
        BaseJunk junk = new BaseJunk();
        junk.setData(group);
        app.onItemsLoaded(Collections.singletonList(junk));
        open();
        assertEquals(JunkCollectionActivity.class.getName(), name(shadow.getNextStartedActivity()));
        // Resets the shared result so later tests see no junk.
        app.onItemsLoaded(null);
    }
}
