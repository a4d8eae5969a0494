package com.torteren.antivirus.security.common;

import static org.junit.Assert.*;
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
    private final ShadowApplication app = shadowOf(NewSecurityApplication.getInstance());

    /** About 4.5 s of real time: the screen's timers are threads. */
    private Intent startedAfterTimers() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 45 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = app.getNextStartedActivity();
        }
        return next;
    }

    private Intent nextService(boolean stopped) {
        Intent i;
        do {
            i = stopped ? app.getNextStoppedService() : app.getNextStartedService();
        } while (i != null && !ClearMemoryService.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    @Test
    public void withoutJunkBoostsThenOpensTheResult() throws Exception {
        NewSecurityApplication.getInstance().onItemsLoaded(null);
        QuickCleanActivity quick = Robolectric.buildActivity(QuickCleanActivity.class).setup().get();
        assertTrue(nextService(false) != null);

        Intent next = startedAfterTimers();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("QuickFinishActivity", next.getStringExtra("to"));
        assertTrue(quick.isFinishing());
    }

    @Test
    public void cancelEndsEarlyAndStopsTheService() throws Exception {
        NewSecurityApplication.getInstance().onItemsLoaded(null);
        ActivityController<QuickCleanActivity> c = Robolectric.buildActivity(QuickCleanActivity.class).setup();
        c.get().findViewById(R.id.quick_cancel_button).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertTrue(nextService(true) != null);
        assertNull(startedAfterTimers());
    }

    @Test
    public void withJunkOpensTheJunkList() {
        JunkGroupInfo group = new JunkGroupInfo();
        group.size = 4096;
        BaseJunk junk = new BaseJunk();
        junk.setData(group);
        NewSecurityApplication.getInstance().onItemsLoaded(Collections.singletonList(junk));
        QuickCleanActivity quick = Robolectric.buildActivity(QuickCleanActivity.class).setup().get();
        assertEquals(JunkCollectionActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(quick.isFinishing());
        NewSecurityApplication.getInstance().onItemsLoaded(null);
    }
}
