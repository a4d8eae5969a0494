/*
 * Robolectric tests of the memory boost screen over a faked process table. process installs a
 * package, lists its process and gives its pid a memory size. MemoryShadow answers memory queries
 * from that map and records the packages asked to be killed. openBoost starts BoostManager and the
 * screen, then waits until the boost button is clickable. The tests read rows through the list's
 * header adapter and check sizes, the selection of system and protected apps, the accessibility
 * guide and the killed packages. tearDown stops the manager and clears the killed set, while pssKb
 * keeps its entries, keyed by pid, across tests.
 */
package com.torteren.antivirus.security.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.bean.BoostManager;
import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.common.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostActivityTest.MemoryShadow.class)
public class BoostActivityTest {
    /** Gives each pid its memory, records the stopped packages. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * The junk tests use this map too, to size their running app. Every pid that is queried
         * needs an entry, because getProcessMemoryInfo unboxes it.
         */
        public static final Map<Integer, Integer> pssKb = new HashMap<>();
        static final Set<String> killed = new HashSet<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] mem = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                mem[i] = new Debug.MemoryInfo();
                // Only otherPss carries the size; 50 MB is stored as 51200 KB.
                mem[i].otherPss = pssKb.get(pids[i]);
            }
            return mem;
        }

        @Implementation @Override
        protected void killBackgroundProcesses(String pkg) {
            // Records the package instead of stopping anything.
            killed.add(pkg);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();
    private BoostManager manager;

    @After
    public void tearDown() {
        if (manager != null) manager.stop();
        MemoryShadow.killed.clear();
    }

    /**
     * The package name is the process name up to the first colon, so "com.user.one:remote" counts
     * for com.user.one. Flags such as FLAG_SYSTEM mark system apps, and memory is stored in KB, mb
     * times 1024.
     */
    private void process(int pid, String name, int mb, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = name.split(":")[0];
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(pi);
        processes.add(new RunningAppProcessInfo(name, pid, new String[] {pi.packageName}));
        MemoryShadow.pssKb.put(pid, mb * 1024);
    }

    private ActivityController<BoostActivity> openBoost() throws InterruptedException {
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(processes);
        manager = BoostManager.getInstance(Robolectric.buildService(SecurityLocalService.class).get());
        manager.start();
        ActivityController<BoostActivity> boost = Robolectric.buildActivity(BoostActivity.class).setup();
        // Waits up to 100 times 50 ms for the boost button to become clickable, which the tests
        // take as the end of the scan. The main looper is idled on each pass so results posted
        // from the scan reach the views.
        for (int i = 0; i < 100 && !boost.get().findViewById(R.id.speedupBoost).isClickable(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return boost;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.swipProcessList);
    }

    private static ScanItem row(Activity a, int i) {
        // The list carries a header, so its adapter is a HeaderViewListAdapter; getItem on the
        // wrapped ProcessAdapter indexes rows without counting the header.
        return ((ProcessAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter()).getItem(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void boostStopsTheChosenAppsAndShowsTheFreedSize() throws Exception {
        process(101, "com.user.one", 50, 0);
        process(102, "com.user.two", 30, 0);
        process(103, "com.vendor.sys", 20, ApplicationInfo.FLAG_SYSTEM);
        // Waits up to 100 times 20 ms for pkg_names to be written to the outer_clean preferences
        // after the installs.
        for (int i = 0; i < 100 && app.getSharedPreferences("outer_clean", 0).getString("pkg_names", null) == null; i++)
            Thread.sleep(20);
        AppUtils.cacheAppLabel(app, "com.user.one", "One");
        AppUtils.cacheAppLabel(app, "com.user.two", "Two");
        ActivityController<BoostActivity> controller = openBoost();
        // Home, then back to the screen: its scan starts again and must not add up.
        controller.pause().stop().start().resume();
        // Twenty passes of 50 ms let the restarted scan finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BoostActivity boost = controller.get();

        // Rows come largest first: 50, 30, then the 20 MB system app, each listed once despite the
        // second scan.
        assertEquals("50.0MB 30.0MB 20.0MB", row(boost, 0).getTitle() + " " + row(boost, 1).getTitle() + " " + row(boost, 2).getTitle());
        // System apps start unselected.
        assertFalse(row(boost, 2).selected);
        // Only selected rows count toward the total: 50 + 30 = 80 MB.
        assertEquals("80.0" + "MB", text(boost, R.id.memory_size_text) + text(boost, R.id.unit));
        ListView lv = list(boost);
        // Adapter position 0 is the list header, whose process count includes the unselected
        // system app.
        assertEquals("3", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_runningProcessCount)).getText().toString());

        boost.findViewById(R.id.speedupBoost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accessibility is off: the guide comes first, the boost goes on when it closes.
        ShadowActivity sa = shadowOf(boost);
        ShadowActivity.IntentForResult guide = sa.getNextStartedActivityForResult();
        assertEquals(AccesGuideDialog.class.getName(), guide.intent.getComponent().getClassName());
        sa.receiveResult(guide.intent, Activity.RESULT_CANCELED, null);

        Intent finish = sa.getNextStartedActivity();
        // The finish screen receives the freed size as the same text.
        assertEquals(BoostFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("80.0MB", finish.getStringExtra("size"));
        // Only the two selected user apps are stopped; the system app is not.
        assertEquals(new HashSet<>(Arrays.asList("com.user.one", "com.user.two")), MemoryShadow.killed);
    }

    @Test
    public void oneScanMergesAPackageAndProtectedAppsStartUnselected() throws Exception {
        process(11, "com.user.one", 10, 0);
        // The second process of com.user.one merges into its row: 10 + 5 = 15 MB.
        process(12, "com.user.one:remote", 5, 0);
        process(13, "com.android.contacts", 8, 0);
        BoostActivity boost = openBoost().get();

        // Two rows, com.user.one and contacts, plus the header and a footer.
        assertEquals(2 + 2, list(boost).getAdapter().getCount());
        assertEquals("15.0MB", row(boost, 0).getTitle());
        // com.android.contacts is protected and starts unselected, so the total is 15, not 23.
        assertFalse(row(boost, 1).selected);
        assertEquals("15.0", text(boost, R.id.memory_size_text));
        ListView lv = list(boost);
        // With the header at position 0, position 2 is row 1, contacts; clicking it selects the
        // row and the total becomes 15 + 8 = 23.
        lv.getAdapter().getView(2, null, lv).performClick();
        assertEquals("23.0", text(boost, R.id.memory_size_text));
    }

    @Test
    public void noRunningAppEndsTheScan() throws Exception {
        // With no process set, the scan still ends and hides its loading view.
        BoostActivity boost = openBoost().get();
        assertEquals(View.GONE, boost.findViewById(R.id.tv_loadingProcessView).getVisibility());
    }
}
