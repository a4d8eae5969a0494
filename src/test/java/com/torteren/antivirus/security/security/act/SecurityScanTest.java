/*
 * Runs the security scan screen against a risk list set on VirusEngine, three installed packages
 * and a bookmarks provider backed by static fields. It then checks the finish list, the clean and
 * uninstall actions, and that leaving early stops all further work. The choreographer is paused
 * and time is advanced in 20 ms steps, so animations run frame by frame and the 12 s of a full
 * scan are simulated. reset clears the shared risk list and bookmarks after each test, but queries
 * is never reset, so tests compare it only before and after an action.
 */
package com.torteren.antivirus.security.security.act;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tcl.security.virusengine.VirusEngine;
import com.torteren.antivirus.security.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
    /**
     * Static because Robolectric builds the provider itself; the tests fill this list, and the
     * provider reads and clears it.
     */
    static final List<String> bookmarks = new ArrayList<String>();
    /**
     * Counts provider queries across tests; the leave test uses it to see whether anything read
     * the bookmarks after destroy.
     */
    static int queries;
    /**
     * The scan screen of the last scan() call, read after the finish screen has opened.
     */
    static SecurityScan2Activity scanScreen;

    public static class Bookmarks extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Returns one url row per bookmark and counts each call.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            queries++;
            MatrixCursor c = new MatrixCursor(new String[] { "url" });
            for (String url : bookmarks) c.addRow(new Object[] { url });
            return c;
        }
        /**
         * Deletes all bookmarks whatever the selection, and reports 2 rows deleted.
         */
        public int delete(Uri u, String s, String[] a) { bookmarks.clear(); return 2; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void reset() {
        VirusEngine.setRiskList(Collections.<String>emptyList());
        bookmarks.clear();
    }

    // In frame-sized steps: with the choreographer paused, one frame runs per step.
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // Opens the screen that was started last and lets a frame lay out its list.
    private static ListView list(Class<? extends Activity> screen) {
        // Takes the next started intent from the queue, so the caller must know which screen was
        // started last.
        Activity activity = Robolectric.buildActivity(screen,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle(100);
        return (ListView) activity.findViewById(R.id.list);
    }

    private static ActivityController<SecurityScan2Activity> open() {
        // The packages are installed as bare PackageInfo objects with no application info; com.bad
        // is the one the tests put on the risk list.
        for (String pkg : new String[] { "com.one", "com.two", "com.bad" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Registers the provider under the browser authority, where the scan reads bookmarks.
        Robolectric.setupContentProvider(Bookmarks.class, "browser");
        ShadowChoreographer.setPaused(true); // the scan screen animates without end
        return Robolectric.buildActivity(SecurityScan2Activity.class).setup();
    }

    private static ListView scan() {
        scanScreen = open().get();
        // 12 s covers the scan and its closing animations, by which time the finish screen has
        // been started.
        idle(12000);
        return list(SecurityScanFinishActivity.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanReportsListedAppAndBookmarks() {
        VirusEngine.setRiskList(Arrays.asList("com.bad"));
        bookmarks.addAll(Arrays.asList("http://a.example", "http://b.example"));
        ListView list = scan();
        // 12 s: the privacy pulse has restarted and read the bookmarks a second time
        assertEquals("2", text(scanScreen.getWindow().getDecorView(), R.id.privacy_num));
        // Row 0 is the header; row 1 counts risky apps (one) and row 2 counts bookmarks (two).
        assertEquals("1", text(list.getChildAt(1), R.id.item_title));
        assertEquals("2", text(list.getChildAt(2), R.id.item_title));

        // Cleaning the bookmark row calls the provider's delete, which empties the list.
        list.getChildAt(2).performClick();
        assertTrue(bookmarks.isEmpty());
        assertEquals(3, list.getCount()); // the privacy row leaves once its animation ends
        // After 1 s of frames the row's animation has ended and the row is removed, leaving the
        // header and the app row.
        idle(1000);
        assertEquals(2, list.getCount());

        list.getChildAt(1).performClick();
        // The risk row opens SecurityRiskAppsActivity, which is then the last screen started.
        ListView risks = list(SecurityRiskAppsActivity.class);
        assertEquals(2, risks.getCount()); // header and the one app
        assertEquals("com.bad", text(risks.getChildAt(1), R.id.uninstall_app_name));
        // Uninstall asks the system for removal with ACTION_DELETE on a package: URI.
        risks.getChildAt(1).findViewById(R.id.uninstall_app_btn).performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.bad", delete.getDataString());
    }

    @Test
    public void leavingStopsTheScanAndTheAnimations() {
        VirusEngine.setRiskList(Arrays.asList("com.bad"));
        bookmarks.add("http://a.example");
        // left before the scan starts, then after the scan ended while the labels still run
        for (int leaveAt : new int[] { 1000, 7000 }) {
            ActivityController<SecurityScan2Activity> screen = open();
            idle(leaveAt);
            View root = screen.get().getWindow().getDecorView();
            View corner = root.findViewById(R.id.littleangles1);
            String risks = text(root, R.id.risk_num);
            int queried = queries;
            // The corner scale, risk text and query count are recorded before the screen is torn
            // down, and none of them may change afterwards.
            screen.pause().stop().destroy();
            float scale = corner.getScaleX();
            // 120 checks of 100 ms span 12 s, as long as a full scan, so any timer or animation
            // still running would show up.
            for (int t = 0; t < 12000; t += 100) {
                idle(100);
                assertEquals(scale, corner.getScaleX(), 0f);
            }
            assertEquals(risks, text(root, R.id.risk_num));
            assertEquals(queried, queries);
            // The finish screen must not be started after the screen is left.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void cleanDeviceShowsNoRows() {
        assertEquals(1, scan().getCount()); // the header alone
    }
}
