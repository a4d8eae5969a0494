package com.torteren.antivirus.security.main;

import android.content.Context;

import com.fast.ads.external.policy.AdPolicy;

/**
 * What the remote config offers (status 2 = offered) and the user's switch for it, for unlock
 * clean, boost while charging, APK clean, the quick clean shortcut and the battery notification.
 */
public class AdStatusChecker {
	public static int getUnlockStatus(Context context) {
		return AdPolicy.config(context).optInt("unlock", 0);
	}

	public static int getChargingBoostStatus(Context context) {
		return AdPolicy.config(context).optInt("boost_charge", 0);
	}

	public static int getApkCleanStatus(Context context) {
		return AdPolicy.config(context).optInt("apk_clean", 0);
	}

	public static int getShortcutStatus(Context context) {
		return AdPolicy.config(context).optInt("shortcut", 0);
	}

	public static int getNotificationStatus(Context context) {
		return AdPolicy.config(context).optInt("notification", 0);
	}

	public static boolean isUnlockEnabled(Context context) {
		return AdPolicy.isUnlockEnabled(context);
	}

	public static boolean isChargingBoostEnabled(Context context) {
		return AdPolicy.isChargingBoostEnabled(context);
	}

	public static boolean isApkCleanEnabled(Context context) {
		return AdPolicy.isApkCleanEnabled(context);
	}

	public static boolean isShortcutEnabled(Context context) {
		return AdPolicy.isShortcutEnabled(context);
	}

	public static boolean isNotificationEnabled(Context context) {
		return AdPolicy.isNotificationToggleEnabled(context);
	}
}
