/*
 * Checks the pop-up shown when a package is installed or removed. deliver finds the receiver the
 * manifest declares for a package intent, calls it directly, and polls until it starts a screen.
 * The install path is followed into OutCleanActivity's dialog and its clean button, the removal
 * path is checked through the extras of the started intent, and an install of the app's own
 * package must start nothing. The second test reuses LockFlowTest's helper to check which package
 * the clean button kills.
 */
package com.torteren.antivirus.security.outer;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.lock.LockFlowTest;
import com.torteren.antivirus.security.main.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BroadcastReceiver receiver;

    // Delivers to the receiver the manifest names, then waits for the screen it opens.
    private Intent deliver(String action, String pkg) throws Exception {
        // A package: data URI, as the system uses with package broadcasts, so that the manifest
        // filter matches.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        // The first matching receiver's class is instantiated by reflection, and onReceive is
        // called directly rather than through a broadcast.
        receiver = (BroadcastReceiver) Class.forName(app.getPackageManager()
                .queryBroadcastReceivers(intent, 0).get(0).activityInfo.name).newInstance();
        receiver.onReceive(app, intent);
        // Runs up to 50 rounds of 20 ms real sleep plus 250 ms of looper time, about 1 s real and
        // 12.5 s simulated, so that work finishing off the main thread is also seen. A null result
        // means nothing was started.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    @Test
    public void installAndRemovalOpenThePopUpNamingTheApp() throws Exception {
        // Waits with no limit until this preference exists.
        while (app.getSharedPreferences("outer_clean", 0).getString("pkg_names", null) == null)
            Thread.sleep(10); // the label cache the app builds at start
        PackageInfo info = new PackageInfo();
        info.packageName = "com.fresh";
        info.applicationInfo = new ApplicationInfo();
        // The apostrophe and caret must come through unchanged in the dialog text checked below.
        info.applicationInfo.nonLocalizedLabel = "Fresh's ^App";
        shadowOf(app.getPackageManager()).installPackage(info);

        Intent popup = deliver(Intent.ACTION_PACKAGE_ADDED, "com.fresh");
        assertEquals(OutCleanActivity.class.getName(), popup.getComponent().getClassName());
        Robolectric.buildActivity(OutCleanActivity.class, popup).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String said = ((TextView) dialog.findViewById(R.id.tv_below)).getText().toString();
        assertTrue(said, said.contains("Fresh's ^App") && said.contains(app.getString(R.string.install_name1)));
        dialog.findViewById(R.id.tv_clean).performClick();
        Intent startup = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // Clean goes through StartupActivity with the finish screen's simple name.
        assertEquals("OutCleanFinishActivity", startup.getStringExtra("to"));

        // The package is removed before delivery, so the app name asserted below cannot come from
        // the package manager's entry for it.
        shadowOf(app.getPackageManager()).removePackage("com.fresh");
        Intent removed = deliver(Intent.ACTION_PACKAGE_REMOVED, "com.fresh");
        assertEquals("Fresh's ^App", removed.getStringExtra("appname"));
        // isinstall is a string flag: "0" on removal, and "1" on install, as the second test
        // passes it.
        assertEquals("0", removed.getStringExtra("isinstall"));

        // An install event for the app's own package starts no screen, so deliver uses up all its
        // rounds and returns null.
        assertNull(deliver(Intent.ACTION_PACKAGE_ADDED, app.getPackageName()));
    }

    @Test
    @Config(shadows = LockFlowTest.ShadowProcessMemory.class)
    public void cleanOnAnOlderReleaseKillsTheRunningAppByPackage() {
        assertEquals("com.example.chat", LockFlowTest.killedOnRelease21(new Runnable() {
            @Override public void run() {
                // The extras describe an install of the package the helper leaves running, so the
                // clean tap targets it.
                Robolectric.buildActivity(OutCleanActivity.class, new Intent().putExtra("isinstall", "1")
                        .putExtra("appname", "Chat").putExtra("packagename", "com.example.chat")).setup();
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean).performClick();
            }
        }));
    }
}
