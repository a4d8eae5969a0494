/*
 * Tests the app manager screen end to end under Robolectric. It registers two user apps and one
 * system app in the shadow package manager, starts UserActivity and waits for the list to fill. It
 * then checks each row's label and size, the uninstall intent a row sends, the switch to system
 * apps, and that back leaves for MainActivity. Every step works on the same activity and list
 * view, so the steps must run in this order.
 */
package com.torteren.antivirus.security.smanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /**
     * Registers a package with its label and code size in the shadow package manager.
     * FLAG_INSTALLED is always ORed into the flags so the package counts as installed. Each call
     * adds to the same application-wide manager.
     */
    private static void install(String pkg, String label, int flags, long codeSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = codeSize;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUserAndSystemAppsAndUninstallsFromTheRow() throws Exception {
        // The sizes lead to the expected texts: 1536 / 1024 = 1.5 KB, and 2 * 1024 * 1024 =
        // 2097152 bytes = 2.0 MB.
        install("com.example.maps", "Maps", ApplicationInfo.FLAG_EXTERNAL_STORAGE, 1536);
        install("com.example.notes", "Notes", 0, 2 * 1024 * 1024);
        install("com.example.system", "System UI", ApplicationInfo.FLAG_SYSTEM, 500);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("from", "lock")).setup().get();
        ListView list = activity.findViewById(R.id.user_listview);
        // the apps load on a thread of their own
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the two non-system apps are listed at first, with Maps at position 0 and Notes at
        // position 1.
        assertEquals(2, list.getAdapter().getCount());
        View maps = list.getAdapter().getView(0, null, list);
        View notes = list.getAdapter().getView(1, null, list);
        assertEquals("Notes 2.0 MB", text(notes, R.id.app_name) + " " + text(notes, R.id.app_size));
        assertEquals("Maps 1.5 KB", text(maps, R.id.app_name) + " " + text(maps, R.id.app_size));
        // a user app on external storage can be uninstalled, a system app cannot
        assertTrue(((AppInfo) list.getAdapter().getItem(0)).isCanUninstall());

        maps.findViewById(R.id.riple_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.maps", delete.getDataString());

        // After the switch to system apps, the list holds only System UI.
        activity.findViewById(R.id.system_app).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("System UI", text(list.getAdapter().getView(0, null, list), R.id.app_name));
        assertFalse(((AppInfo) list.getAdapter().getItem(0)).isCanUninstall());

        // Back must both finish the activity and start MainActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
