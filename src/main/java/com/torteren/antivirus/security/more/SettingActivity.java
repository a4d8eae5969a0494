/*
 * Builds the settings screen: initViews draws each on/off switch image from AdPolicy state, and
 * each tap flips the image and writes the new state back through AdPolicy. The notification switch
 * is the exception, and only posts an EventBus event. AdStatusChecker status codes show or hide
 * the optional feature rows. The remaining rows open the store page, a feedback email chooser,
 * AboutActivity or the privacy policy. onCreate must run initViews before any click, because
 * onClick relies on the view fields it assigns. Screen views go to Google Analytics, and boost
 * toggles go to Umeng.
 */
package com.torteren.antivirus.security.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.bean.LocationInfoBean;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.common.a.NotificationToggleEvent;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.lock.overlay.OverlayPermission;
import com.torteren.antivirus.security.main.AdStatusChecker;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen name sent with the analytics hit: the class simple name, "SettingActivity".
     */
    private static final String SCREEN_NAME = SettingActivity.class.getSimpleName();

    private LinearLayout titleLayout;
    private RelativeLayout markLayout, feedbackLayout, aboutLayout, privacyLayout;
    private ImageView boostSwitch;
    private ImageView notificationSwitch, unlockSwitch, shortcutSwitch, apkCleanSwitch;
    private TextView versionView;
    /**
     * Supplies the country reported with the boost-charge analytics event. onCreate creates it
     * before any click can read it.
     */
    private LocationInfoBean locationInfo;

    /**
     * Local mirrors of each switch, read from AdPolicy in initViews and flipped on each tap. The
     * boost flag is set once, but onClick reads the boost state from AdPolicy directly instead.
     */
    private boolean boostOn = false;
    private boolean notificationOn = true;
    private boolean unlockOn = false;
    private boolean shortcutOn = false;
    private boolean apkCleanOn = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        locationInfo = new LocationInfoBean(this);
        initViews();

        // Sends one screen-view hit per creation through the application-wide tracker.
        Tracker t = NewSecurityApplication.instance.getTracker();
        t.setScreenName(SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews() {
        titleLayout = findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);

        markLayout = findViewById(R.id.rl_mark);
        markLayout.setOnClickListener(this);

        feedbackLayout = findViewById(R.id.rl_feedback);
        feedbackLayout.setOnClickListener(this);

        aboutLayout = findViewById(R.id.rl_about);
        aboutLayout.setOnClickListener(this);

        privacyLayout = findViewById(R.id.rl_privacy);
        privacyLayout.setOnClickListener(this);

        boostSwitch = findViewById(R.id.img_off_on);
        boostSwitch.setOnClickListener(this);

        unlockSwitch = findViewById(R.id.img_unlock_off_on);
        unlockSwitch.setOnClickListener(this);

        apkCleanSwitch = findViewById(R.id.img_apkclean_off_on);
        apkCleanSwitch.setOnClickListener(this);

        versionView = findViewById(R.id.tv_version);
        versionView.setText(AppUtils.getAppVersionName());

        // Each switch image comes from the stored policy state, so reopening the screen shows
        // earlier choices.
        boostOn = AdPolicy.isBoostChargeEnabled(this);
        if (boostOn) {
            boostSwitch.setImageResource(R.drawable.switch_on);
        } else {
            boostSwitch.setImageResource(R.drawable.switch_off);
        }

        notificationSwitch = findViewById(R.id.img_notification_off_on);
        notificationSwitch.setOnClickListener(this);
        notificationOn = AdPolicy.isNotificationEnabled(this);
        if (notificationOn) {
            notificationSwitch.setImageResource(R.drawable.switch_on);
        } else {
            notificationSwitch.setImageResource(R.drawable.switch_off);
        }

        shortcutSwitch = findViewById(R.id.img_short_off_on);
        shortcutSwitch.setOnClickListener(this);
        shortcutOn = AdPolicy.isShortcutEnabled(this);
        if (shortcutOn) {
            shortcutSwitch.setImageResource(R.drawable.switch_on);
        } else {
            shortcutSwitch.setImageResource(R.drawable.switch_off);
        }

        unlockOn = AdPolicy.isUnlockEnabled(this);
        if (unlockOn) {
            unlockSwitch.setImageResource(R.drawable.switch_on);
        } else {
            unlockSwitch.setImageResource(R.drawable.switch_off);
        }

        apkCleanOn = AdPolicy.isApkCleanEnabled(this);
        if (apkCleanOn) {
            apkCleanSwitch.setImageResource(R.drawable.switch_on);
        } else {
            apkCleanSwitch.setImageResource(R.drawable.switch_off);
        }

        // A feature row is visible only when its AdStatusChecker status is 2, and any other value
        // hides it. The switch states above are loaded either way.
        if (AdStatusChecker.getNotificationStatus(this) == 2) {
            findViewById(R.id.rl_notification_on_off).setVisibility(View
                    .VISIBLE);
        } else {
            findViewById(R.id.rl_notification_on_off).setVisibility(View.GONE);
        }

        if (AdStatusChecker.getNotificationStatus(this) == 2) {
            findViewById(R.id.rl_notification_on_off).setVisibility(View
                    .VISIBLE);
        } else {
            findViewById(R.id.rl_notification_on_off).setVisibility(View.GONE);
        }

        if (AdStatusChecker.getUnlockStatus(this) == 2) {
            findViewById(R.id.rl_unlock_on_off).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_unlock_on_off).setVisibility(View.GONE);
        }

        if (AdStatusChecker.getApkCleanStatus(this) == 2) {
            findViewById(R.id.rl_apkclean_on_off).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_apkclean_on_off).setVisibility(View.GONE);
        }

        if (AdStatusChecker.getShortcutStatus(this) == 2) {
            findViewById(R.id.rl_short_cut_on_off).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_short_cut_on_off).setVisibility(View.GONE);
        }

        if (AdStatusChecker.getChargingBoostStatus(this) == 2) {
            findViewById(R.id.rl_boost_charge_on_off).setVisibility(View
                    .VISIBLE);
        } else {
            findViewById(R.id.rl_boost_charge_on_off).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back and the title bar both finish with the same slide animation pair.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_mark:
                // First targets the Play Store activity explicitly. If startActivity throws, for
                // example because that component is absent, the catch opens the same store URI
                // with a plain ACTION_VIEW so any capable handler can take it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            AppUtils.getPlayStoreUri(getApplicationContext().getPackageName()));
                    intent.setClassName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                    startActivity(intent);
                    System.gc();
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            AppUtils.getPlayStoreUri(getApplicationContext().getPackageName()));
                    startActivity(intent);
                }
                break;
            case R.id.rl_feedback:
                // The message/rfc822 type limits the chooser to email-capable apps. The second
                // EXTRA_EMAIL put replaces the first, so recipients arrive as a String array, the
                // form email clients read.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, "feedback@support.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_CC, new String[] { "feedback@support.example" });
                intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { "feedback@support.example" });
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setType("message/rfc822");
                startActivity(
                        Intent.createChooser(intent, getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_about:
                // Opens AboutActivity on top of this screen, which stays in the back stack.
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_privacy:
                // Any exception, such as no browser being installed, is swallowed, so the tap then
                // does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, AppUtils.getPrivacyPolicyUri(this)));
                    System.gc();
                } catch (Exception e) {

                }
                break;
            case R.id.img_short_off_on:
                // Flips the local flag instead of rereading AdPolicy, so it relies on initViews
                // having loaded the true state.
                shortcutOn = !shortcutOn;
                if (shortcutOn) {
                    shortcutSwitch.setImageResource(R.drawable.switch_on);
                    AdPolicy.enableShortcut(this);
                } else {
                    shortcutSwitch.setImageResource(R.drawable.switch_off);
                    AdPolicy.disableShortcut(this);
                }
                break;
            case R.id.img_off_on:
                // Computes the target state from AdPolicy, not from boostOn. Turning on needs
                // overlay permission. Without it, only the permission request is made and the
                // image and policy stay unchanged, so the user must tap again after granting.
                boolean boostEnable = !AdPolicy.isBoostChargeEnabled(getApplicationContext());
                if (boostEnable) {
                    if (OverlayPermission.getInstance().hasOverlayPermission(this)) {
                        boostSwitch.setImageResource(R.drawable.switch_on);
                        AdPolicy.setBoostChargeEnabled(this, boostEnable);
                    } else {
                        OverlayPermission.getInstance().requestOverlayPermission(this);
                    }
                } else {
                    boostSwitch.setImageResource(R.drawable.switch_off);
                    AdPolicy.setBoostChargeEnabled(this, boostEnable);
                }

                // The event logs the requested state even when enabling waits for permission. With
                // boost off and no permission, boost_charging is logged as "true" while the stored
                // state stays off.
                Map<String, String> boostChargeState = new HashMap<>();
                boostChargeState.put("country", locationInfo.getCountry());
                boostChargeState.put("boost_charging", String.valueOf(boostEnable));
                MobclickAgent.onEvent(this, "entry_setting_activity_switch_count",
                        boostChargeState);
                break;
            case R.id.img_apkclean_off_on:
                // The image and the policy are updated from the same flipped flag, so they stay in
                // step.
                apkCleanOn = !apkCleanOn;
                if (apkCleanOn) {
                    apkCleanSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    apkCleanSwitch.setImageResource(R.drawable.switch_off);
                }
                AdPolicy.setApkCleanEnabled(this, apkCleanOn);
                break;
            case R.id.img_unlock_off_on:
                // Follows the same toggle-and-persist pattern as the apk-clean switch.
                unlockOn = !unlockOn;
                if (unlockOn) {
                    unlockSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    unlockSwitch.setImageResource(R.drawable.switch_off);
                }
                AdPolicy.setUnlockEnabled(this, unlockOn);
                break;
            case R.id.img_notification_off_on:
                // This toggle is not written to AdPolicy here. The new state only travels to
                // subscribers as a NotificationToggleEvent.
                notificationOn = !notificationOn;
                if (notificationOn) {
                    notificationSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    notificationSwitch.setImageResource(R.drawable.switch_off);
                }
                // Subscribers get the new value in a fresh event object on the default bus.
                NotificationToggleEvent toggleState = new NotificationToggleEvent();
                toggleState.setEnabled(notificationOn);
                EventBus.getDefault().post(toggleState);
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates; callers set any closing animation themselves.
     */
    @Override public void finish() {
        super.finish();
    }
}
