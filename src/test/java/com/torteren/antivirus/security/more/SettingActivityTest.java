/*
 * Checks SettingActivity against the stored policy config. open writes a config JSON before
 * building the screen, so the config decides which rows show. The tests tap switches and check the
 * stored settings, the pinned shortcut and the overlay-permission dialog. They also check the
 * battery notification that the running SecuritySupportService posts and updates, and the intents
 * of the info rows.
 */
package com.torteren.antivirus.security.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.fast.ads.external.policy.AdPolicy;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.SecuritySupportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The config must be committed before setup, because the screen reads it while being created.
     */
    private SettingActivity open(String config) {
        AdPolicy.prefs(app).edit().putString(AdPolicy.KEY_CONFIG, config).commit();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void offeredRowsShowAndTheirSwitchesPersist() {
        SettingActivity a = open("{\"unlock\":2,\"boost_charge\":2,\"shortcut\":2}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_unlock_on_off).getVisibility());
        // The apk clean row is not in the config, so it stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rl_apkclean_on_off).getVisibility());
        // This tap's stored value is checked only at the end: a fresh screen's single tap turning
        // unlock off proves that this tap stored it on.
        a.findViewById(R.id.img_unlock_off_on).performClick();
        a.findViewById(R.id.img_short_off_on).performClick();
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        // boost charge asks for the overlay permission first and stays off
        a.findViewById(R.id.img_off_on).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AdPolicy.isBoostChargeEnabled(app));
        // Once the shadow reports the overlay permission, the same tap turns boost charge on.
        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.img_off_on).performClick();
        assertTrue(AdPolicy.isBoostChargeEnabled(app));
        // a new screen starts from the stored values: one tap turns unlock off again
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.img_unlock_off_on).performClick();
        assertFalse(AdPolicy.isUnlockEnabled(app));
    }

    /**
     * Builds a battery-changed intent; temperature is given in tenths of a degree, as
     * BatteryManager defines it.
     */
    private static Intent battery(int level, int scale, int tenthsOfDegree) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
    }

    @Test
    public void notificationSwitchShowsTheBatteryAndFollowsIt() throws Exception {
        // The broadcast is sticky, so any receiver registered later for battery changes gets this
        // value at once.
        app.sendStickyBroadcast(battery(57, 100, 312));
        // The service is created before the toggle and destroyed at the end; the notification
        // checks rely on it running in between.
        ServiceController<SecuritySupportService> service = Robolectric.buildService(SecuritySupportService.class).create();
        View toggle = open("{\"notification\":2}").findViewById(R.id.img_notification_off_on);
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        toggle.performClick();
        // Waits in real time, up to 100 × 20 ms = 2 s, rather than idling the looper, until
        // exactly one notification exists; the assertion below fails if it never comes.
        for (int i = 0; i < 100 && nm.size() != 1; i++)
            Thread.sleep(20);
        // 57 of 100 gives 57 %, and 312 tenths is 31.2, shown as 31.
        assertEquals(app.getString(R.string.notify_battery_status, 57, 31), title(nm));
        // the battery changes while it shows: a level of another scale, another temperature
        app.sendStickyBroadcast(battery(86, 200, 405));
        shadowOf(Looper.getMainLooper()).idle();
        // 86 of a scale of 200 gives 43 %, and 405 tenths gives 40, so the title follows both the
        // scale and the temperature.
        assertEquals(app.getString(R.string.notify_battery_status, 43, 40), title(nm));
        toggle.performClick();
        // The same 2 s wait, this time for the notification to go.
        for (int i = 0; i < 100 && nm.size() != 0; i++)
            Thread.sleep(20);
        assertEquals(0, nm.size());
        assertFalse(AdPolicy.isNotificationToggleEnabled(app));
        service.destroy();
    }

    /**
     * Returns the title of the first notification; callers have already checked the count.
     */
    private static String title(ShadowNotificationManager nm) {
        return nm.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void rateFeedbackAboutAndPrivacyStartTheirIntents() {
        SettingActivity a = open("{}");
        a.findViewById(R.id.rl_mark).performClick();
        // Rating targets a fixed store package.
        assertEquals("com.android.vending", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        a.findViewById(R.id.rl_feedback).performClick();
        // Feedback starts a chooser, and the mail intent travels inside its EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        a.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rl_privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }
}
