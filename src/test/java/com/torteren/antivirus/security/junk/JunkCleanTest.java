/*
 * Robolectric tests of the junk scan, its result list, the clean step and the rule tables behind
 * them. The main test lays out files on external storage, sets a whitelist, a custom folder and
 * one running app, and scans twice. It checks each listed row's category and size against the
 * total shown, then cleans and follows CleaningJunkActivity to JunkFinishActivity and back to the
 * quick clean screen. Other tests cover the cleaning screen's focus handling, the screen's
 * EventBus registration and 15 s cap, the direct jump to the finish screen after a full clean, and
 * parsing of the shipped rules. RealSleep makes SystemClock.sleep block in real time, and
 * MemoryShadow, shared with the boost tests, sizes the running app.
 */
package com.torteren.antivirus.security.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.BoostActivityTest;
import com.torteren.antivirus.security.common.ClearMemoryService;
import com.torteren.antivirus.security.common.QuickCleanActivity;
import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.util.AdItem;
import com.torteren.antivirus.security.common.util.AppRuleEntry;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.common.util.CougarRuleCache;
import com.torteren.antivirus.security.common.util.RuleValueParser;
import com.torteren.antivirus.security.junk.bean.SelectableJunk;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.JunkItem;
import com.torteren.antivirus.security.junk.model.ScanStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JunkCleanTest.RealSleep.class, BoostActivityTest.MemoryShadow.class})
public class JunkCleanTest {
    /** sleep blocks as on a device, so the scan's polling does not run the clock past the 15 s cap. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static File file(String path, int size) throws Exception {
        // Paths are relative to the emulated external storage, and each file holds size zero
        // bytes.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private JunkCollectionActivity scan() throws InterruptedException {
        JunkCollectionActivity junk = Robolectric.buildActivity(JunkCollectionActivity.class).setup().get();
        // Polls up to 1200 times 50 ms, about a minute, until the content fragment is the result
        // fragment, which marks the end of the scan.
        for (int i = 0; i < 1200 && !(junk.getFragmentManager().findFragmentById(R.id.content) instanceof NsJCResultFragment); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return junk;
    }

    @Test
    public void scanListsJunkByCategoryAndCleanDeletesTheCheckedRows() throws Exception {
        install("com.android.chrome");
        install("com.facebook.katana"); // whitelisted below
        // Expected outcome: the chrome cache, old.apk, both BaiduMap files and a.log are listed
        // and deleted. note.txt does not match the custom folder's log type, and the whitelisted
        // app's cache and the WhatsApp media stay.
        File cache = file("Android/data/com.android.chrome/cache/img.0", 3000);
        File apk = file("Download/old.apk", 2000);
        File residual = file("BaiduMap/vmp/tile.dat", 1000);
        // 600 KB; this is the file later checked for in the recycle bin.
        File photo = file("BaiduMap/shot.jpg", 600 * 1024);
        File log = file("MyJunk/a.log", 400);
        File note = file("MyJunk/note.txt", 10);
        File whitelisted = file("Android/data/com.facebook.katana/cache/b.0", 500);
        File media = file("WhatsApp/Media/p.jpg", 700);
        // Sets the whitelist, one custom folder MyJunk scanned for .log files only, and turns on
        // the recycle bin.
        app.getSharedPreferences("com.cougarmobi.preferences", 0).edit()
                .putStringSet("junk_whitelist", new HashSet<>(Arrays.asList("com.facebook.katana")))
                .putString("jsonCustomfolders", "[{\"path\":\"MyJunk\",\"isDir\":true,\"isCustomtypes\":true,\"typeslist\":[\"log\"]}]")
                .putBoolean("recycle_bin", true).commit();

        install("com.user.one");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.user.one", 101, new String[] {"com.user.one"})));
        // 2048 KB of memory, which is listed below as 2048 × 1024 = 2097152 bytes.
        BoostActivityTest.MemoryShadow.pssKb.put(101, 2048);

        Robolectric.buildService(SecurityLocalService.class).create();
        JunkCollectionActivity junk = scan();
        // A second scan in the same run lists the running apps again.
        junk.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        junk = scan();
        StickyListHeadersAdapter list = ((ExpandableStickyListHeadersListView) junk.findViewById(R.id.list)).getAdapter();
        Map<String, String> rows = new HashMap<>();
        long sum = 0;
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's data is a JunkItem, and its header id is its category, from 0 to 4.
            JunkItem item = (JunkItem) ((BaseJunk) list.getItem(i)).getData();
            rows.put(item.title, list.getHeaderId(i) + ":" + item.size);
            sum += item.size;
        }
        assertEquals("0:3000", rows.get("com.android.chrome"));
        assertEquals("1:2000", rows.get("old.apk"));
        // Both BaiduMap files, 1000 and 614400 bytes, fall in one row under com.baidu.BaiduMap in
        // category 2: 615400 in all.
        assertEquals("2:" + (1000 + 600 * 1024), rows.get("com.baidu.BaiduMap"));
        // The custom folder's log file joins category 0 under the custom scan title.
        assertEquals("0:400", rows.get(junk.getString(R.string.customscan_title)));
        assertEquals("4:" + (2048 * 1024), rows.get("com.user.one"));
        assertFalse(rows.containsKey("com.facebook.katana") || rows.containsKey("com.whatsapp"));
        // Here the sum is 3000 + 2000 + 615400 + 400 + 2097152 = 2717952 bytes, shown as 2717952
        // >> 20 = 2 MB, in whole megabytes only.
        assertEquals(sum, junk.totalSize);
        assertEquals((sum >> 20) + "MB", ((TextView) junk.findViewById(R.id.junk_size_text)).getText().toString()
                + ((TextView) junk.findViewById(R.id.unit)).getText());

        junk.findViewById(R.id.junk_clear_bottom_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All five listed files are deleted.
        for (File gone : new File[] {cache, apk, residual, photo, log})
            assertFalse(gone.getPath(), gone.exists());
        // Unlisted files are left alone.
        assertTrue(note.exists() && whitelisted.exists() && media.exists());
        // The photo is kept in recycle_bin under the app's files directory.
        assertTrue(new File(app.getFilesDir(), "recycle_bin/shot.jpg").exists());

        Intent cleaning = shadowOf(app).getNextStartedActivity();
        assertEquals(CleaningJunkActivity.class.getName(), cleaning.getComponent().getClassName());
        // Robolectric keeps extras by reference and openCleaning clears its list once started;
        // a device parcels it first.
        cleaning.putStringArrayListExtra("mJunk", new ArrayList<>(Arrays.asList("com.android.chrome", "old.apk")));
        // The icons start once the window gains focus; 2 s of looper time runs them through to the
        // finish screen.
        Robolectric.buildActivity(CleaningJunkActivity.class, cleaning).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The finish screen receives the same size text as the scan showed.
        assertEquals((sum >> 20) + "MB", finish.getStringExtra("size"));

        // The cleaned junk is gone from the cached result: the quick boost runs its boost.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(QuickCleanActivity.class).setup();
        assertEquals(ClearMemoryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cleaningNothingGoesOnToTheFinishScreen() {
        // With an empty list, the finish screen opens with no icons to run.
        Intent cleaning = new Intent(app, CleaningJunkActivity.class).putStringArrayListExtra("mJunk", new ArrayList<String>());
        Robolectric.buildActivity(CleaningJunkActivity.class, cleaning).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JunkFinishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void focusComingBackStartsTheIconsNoSecondTime() {
        // As when the notification shade opens and closes again.
        Intent cleaning = new Intent(app, CleaningJunkActivity.class).putStringArrayListExtra("mJunk", new ArrayList<>(Arrays.asList("com.android.chrome")));
        // Focus is gained, lost and gained again.
        Robolectric.buildActivity(CleaningJunkActivity.class, cleaning).setup()
                .windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(JunkFinishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Exactly one finish screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Counts each ScanStartEvent delivered on the default bus.
    public static class CancelCounter {
        int count;

        @Subscribe
        public void onEvent(ScanStartEvent event) {
            count++;
        }
    }

    @Test
    public void theScreenHearsTheBusFromCreationUntilDestroyedAndCancelsNoLaterScan() {
        ActivityController<JunkCollectionActivity> screen = Robolectric.buildActivity(JunkCollectionActivity.class).create();
        // Registration happens in create, before start.
        assertTrue(EventBus.getDefault().isRegistered(screen.get()));
        screen.start().resume().pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
        CancelCounter cancels = new CancelCounter();
        EventBus.getDefault().register(cancels);
        // The 15 s cap of a screen that is gone ends no scan of a later one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, cancels.count);
    }

    @Test
    public void reopenedAfterEverythingWasCleanedTheScreenShowsTheFinishScreenOnce() {
        // A clean just now, with all five category headers marked done, sends the screen straight
        // to the finish screen.
        AppUtils.setJunkCleanTime(app, System.currentTimeMillis());
        // headerStates is static, so this value stays for any later screen in the same run.
        NsJCResultFragment.headerStates = new boolean[] {true, true, true, true, true};
        Robolectric.buildActivity(JunkCollectionActivity.class).setup();
        assertEquals(JunkFinishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only one finish screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shippedRulesLoadIntoTheirTables() {
        CougarRuleCache rules = new CougarRuleCache();
        // load reads the rules shipped with the app into the cache, app, custom path and apk path
        // tables.
        rules.load(app);
        AdItem chrome = (AdItem) ((List) rules.getCacheEntries().get("com.android.chrome")).get(0);
        assertEquals("Cache", chrome.category);
        assertEquals(Arrays.asList("Android/data/com.android.chrome/cache"), chrome.ruleValue);
        assertEquals("BaiduMap", ((AppRuleEntry) ((List) rules.getAppEntries().get("com.baidu.BaiduMap")).get(0)).path);
        assertEquals("LOST.DIR", ((SelectableJunk) rules.getCustomPaths().get("Lost files")).path);
        assertEquals(Arrays.asList("Download", "bluetooth", "UCDownloads"), rules.getApkPaths());
        // As this case shows, parse splits on '|', trims each part, drops a leading '/' and empty
        // parts, and replaces {pkg} with the package: " /a/b | x/{pkg}/c |" with com.p gives a/b
        // and x/com.p/c.
        assertEquals(Arrays.asList("a/b", "x/com.p/c"), RuleValueParser.parse(" /a/b | x/{pkg}/c |", "com.p"));
    }
}
