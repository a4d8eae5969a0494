/*
 * Reads and writes the user's feature switches and the fetched remote config, both kept in one
 * private SharedPreferences file, and puts on or takes off the home-screen quick clean shortcut.
 * Each config getter parses the stored JSON text again, so a config that ConfigRequest has just
 * stored shows up at the next read with nothing to reset. The lock and unlock features each
 * combine two things: a stored user switch that gates them, and config fields that supply the
 * window JSON or the fallback flag. refreshPolicy limits fetches by the stored fetch time, which
 * ConfigRequest writes only after a successful fetch.
 */
package com.fast.ads.external.policy;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.fast.ads.internal.request.ConfigRequest;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.QuickCleanActivity;

import org.json.JSONObject;

import java.util.Collections;
import java.util.UUID;

/**
 * The stored settings and switches, and the remote config that ConfigRequest stores, all in the
 * shared "com.cougarmobi.preferences" file. Without a fetched config every feature reads as not
 * offered.
 */
public class AdPolicy {
    /**
     * Every key below lives in this one file, and ConfigRequest and LocationInfoBean reach the
     * same file through prefs.
     */
    public static final String PREFS = "com.cougarmobi.preferences";
    /**
     * Holds the config as text; ConfigRequest parses the body and writes it out again before
     * storing it here.
     */
    public static final String KEY_CONFIG = "remote_config";
    /**
     * Milliseconds of the last successful fetch, 0 until one succeeds, so the first refreshPolicy
     * call always fetches.
     */
    public static final String KEY_CONFIG_TIME = "remote_config_time";
    public static final String KEY_CONFIG_URL = "config_url";
    /**
     * Used whenever KEY_CONFIG_URL is unset, both by load and by ConfigRequest as its own
     * fallback.
     */
    public static final String DEFAULT_CONFIG_URL = "http://127.0.0.1:8765/config.json";
    /**
     * The same id is used to enable, pin and disable the shortcut on API 26 and later.
     */
    private static final String SHORTCUT_ID = "quick_clean";
    /**
     * 12 * 3600 * 1000 = 43,200,000 ms; the L suffix makes the product a long.
     */
    private static final long REFRESH_MS = 12 * 3600 * 1000L;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored remote config, empty when none was fetched or it does not parse. */
    public static JSONObject config(Context context) {
        try {
            return new JSONObject(prefs(context).getString(KEY_CONFIG, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static boolean getBool(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * commit writes synchronously and blocks the caller until the write finishes, unlike apply.
     */
    private static void putBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** Stores the default config address unless one is set. */
    public static void load(Context context) {
        // Checks contains rather than the value, so any address already stored is kept, even an
        // empty one.
        if (!prefs(context).contains(KEY_CONFIG_URL))
            prefs(context).edit().putString(KEY_CONFIG_URL, DEFAULT_CONFIG_URL).commit();
    }

    /** Fetches the remote config again once the stored one is older than 12 hours. */
    public static void refreshPolicy(Context context) {
        // With a stored time of 0 the difference is far above 43,200,000, so it fetches; a fetch
        // one hour ago gives 3,600,000 and it skips. A failed fetch writes no time, so every later
        // call tries again.
        if (System.currentTimeMillis() - prefs(context).getLong(KEY_CONFIG_TIME, 0) > REFRESH_MS)
            ConfigRequest.create(context, "refresh").start();
    }

    /**
     * A package install only triggers the same throttled refresh.
     */
    public static void onPackageInstalled(Context context) {
        refreshPolicy(context);
    }

    /**
     * Reads 1 when the key is absent, so this switch is on before any config arrives.
     */
    public static int getAdCacheSwitch(Context context) {
        return config(context).optInt("ad_cache", 1);
    }

    public static int getAdContextMode(Context context) {
        return config(context).optInt("ad_context_mode", 0);
    }

    /**
     * An empty string when the config lacks the key.
     */
    public static String getPolicyAppId(Context context) {
        return config(context).optString("fb_app_id", "");
    }

    /** A random id made once and kept, standing in for the advertising id. */
    public static String getGaid(Context context) {
        // Made on the first call and kept in the file afterwards, so later calls return the same
        // id.
        String id = prefs(context).getString("gaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("gaid", id).commit();
        }
        return id;
    }

    /**
     * 0 means no time was ever stored.
     */
    public static long getFirstLaunchTime(Context context) {
        return prefs(context).getLong("first_launch_time", 0);
    }

    public static void setFirstLaunchTime(Context context, long time) {
        prefs(context).edit().putLong("first_launch_time", time).commit();
    }

    /** A secure keyguard (PIN, pattern, password) is left alone by the lock overlay. */
    public static boolean isKeyguardActive(Context context) {
        // The null check covers a device without the service; isKeyguardSecure is true only for a
        // PIN, pattern or password, not for a swipe.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }

    // Lock screen overlay: the "lock_screen" window of the config, while the user keeps the lock on.
    public static void setLockEnabled(Context context, boolean enabled) {
        putBool(context, "lock_enabled", enabled);
    }

    public static void setLockVisible(Context context, boolean visible) {
        putBool(context, "lock_visible", visible);
    }

    /**
     * The stored switch defaults to true, so until the user turns it off only the config's
     * lock_screen_fallback decides, and optBoolean reads false when that key is missing.
     */
    public static boolean isScreenOnTriggerEnabled(Context context) {
        return getBool(context, "lock_enabled", true) && config(context).optBoolean("lock_screen_fallback");
    }

    public static String getScreenOnJson(Context context) {
        // Returns "" when the switch is off or the key is missing; LockConfig fails to parse ""
        // and ends with type -1.
        return getBool(context, "lock_enabled", true) ? config(context).optString("lock_screen", "") : "";
    }

    // Unlock clean: the "unlock_clean" window of the config, while the user has the unlock feature on.
    public static boolean isUnlockCleanFallbackEnabled(Context context) {
        // Unlike the lock switch, the unlock switch defaults to false, so this stays off until the
        // user enables it.
        return isUnlockEnabled(context) && config(context).optBoolean("unlock_clean_fallback");
    }

    /**
     * Same gate as isUnlockCleanFallbackEnabled: "" whenever the unlock switch is off.
     */
    public static String getUnlockCleanJson(Context context) {
        return isUnlockEnabled(context) ? config(context).optString("unlock_clean", "") : "";
    }

    public static boolean isUnlockEnabled(Context context) {
        return getBool(context, "unlock_enabled", false);
    }

    public static void setUnlockEnabled(Context context, boolean enabled) {
        putBool(context, "unlock_enabled", enabled);
    }

    public static boolean isBoostChargeEnabled(Context context) {
        return getBool(context, "boost_charge_enabled", false);
    }

    public static void setBoostChargeEnabled(Context context, boolean enabled) {
        putBool(context, "boost_charge_enabled", enabled);
    }

    /**
     * Another name for the boost charge switch; both pairs read and write the one key
     * "boost_charge_enabled".
     */
    public static boolean isChargingBoostEnabled(Context context) {
        return isBoostChargeEnabled(context);
    }

    public static void setChargingBoostEnabled(Context context, boolean enabled) {
        setBoostChargeEnabled(context, enabled);
    }

    public static boolean isApkCleanEnabled(Context context) {
        return getBool(context, "apk_clean_enabled", false);
    }

    public static void setApkCleanEnabled(Context context, boolean enabled) {
        putBool(context, "apk_clean_enabled", enabled);
    }

    /**
     * Another name for the notification toggle, backed by the same key.
     */
    public static boolean isNotificationEnabled(Context context) {
        return isNotificationToggleEnabled(context);
    }

    public static boolean isNotificationToggleEnabled(Context context) {
        return getBool(context, "notification_enabled", false);
    }

    public static void setNotificationToggleEnabled(Context context, boolean enabled) {
        putBool(context, "notification_enabled", enabled);
    }

    public static boolean isShortcutEnabled(Context context) {
        return getBool(context, "shortcut_enabled", false);
    }

    /** True once the shortcut was ever made, so the home screen offers it only once. */
    public static boolean isShortcutCreated(Context context) {
        // disableShortcut never clears this flag, so it stays true once createShortcut has run.
        return getBool(context, "shortcut_created", false);
    }

    public static void enableShortcut(Context context) {
        createShortcut(context);
    }

    /** Puts the quick clean shortcut on the home screen. */
    public static void createShortcut(Context context) {
        // ACTION_MAIN with an explicit class; both launch paths below use this same target.
        Intent target = new Intent(Intent.ACTION_MAIN).setClass(context, QuickCleanActivity.class);
        String label = context.getString(R.string.quick_clenk_name);
        // API 26 and later pin through ShortcutManager; older launchers receive the
        // INSTALL_SHORTCUT broadcast instead.
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            // When pinning is not supported nothing is requested, yet the two flags at the end are
            // still set.
            if (sm != null && sm.isRequestPinShortcutSupported()) {
                // Re-enables the id in case disableShortcut disabled it earlier, before asking to
                // pin it again.
                sm.enableShortcuts(Collections.singletonList(SHORTCUT_ID));
                // The pin request opens a system prompt the user may decline; the null callback
                // means no result comes back.
                sm.requestPinShortcut(new ShortcutInfo.Builder(context, SHORTCUT_ID).setShortLabel(label)
                        .setIcon(Icon.createWithResource(context, R.drawable.quickicon)).setIntent(target).build(), null);
            }
        } else {
            Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
            // Asks the launcher not to add a second icon when one with this name already exists.
            add.putExtra("duplicate", false);
            add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.quickicon));
            context.sendBroadcast(add);
        }
        // Set whether or not the user accepted the pin or the launcher handled the broadcast.
        putBool(context, "shortcut_created", true);
        putBool(context, "shortcut_enabled", true);
    }

    public static void disableShortcut(Context context) {
        // On API 26 and later a pinned shortcut is only disabled, shown greyed out, not removed.
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm != null)
                sm.disableShortcuts(Collections.singletonList(SHORTCUT_ID));
        } else {
            Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.quick_clenk_name));
            // Launchers match the shortcut to remove by name and intent, so both must equal the
            // ones createShortcut sent.
            remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setClass(context, QuickCleanActivity.class));
            context.sendBroadcast(remove);
        }
        // Only the enabled flag is cleared; shortcut_created stays true.
        putBool(context, "shortcut_enabled", false);
    }
}
