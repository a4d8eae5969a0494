package com.torteren.antivirus.security.main;

import android.content.Context;

import com.fast.ads.external.policy.AdPolicy;

/**
 * What the remote config offers (status 2 = offered) and the user's switch for it. The five
 * slots name the features: native = unlock clean, banner = boost while charging, video = APK
 * clean, interstitial = quick clean shortcut, offerwall = battery notification.
 */
public class AdStatusChecker {
	public static int getNativeStatus(Context context) {
		return AdPolicy.config(context).optInt("unlock", 0);
	}

	public static int getBannerStatus(Context context) {
		return AdPolicy.config(context).optInt("boost_charge", 0);
	}

	public static int getVideoStatus(Context context) {
		return AdPolicy.config(context).optInt("apk_clean", 0);
	}

	public static int getInterstitialStatus(Context context) {
		return AdPolicy.config(context).optInt("shortcut", 0);
	}

	public static int getOfferwallStatus(Context context) {
		return AdPolicy.config(context).optInt("notification", 0);
	}

	public static boolean isNativeEnabled(Context context) {
		return AdPolicy.isUnlockEnabled(context);
	}

	public static boolean isBannerEnabled(Context context) {
		return AdPolicy.isChargingBoostEnabled(context);
	}

	public static boolean isVideoEnabled(Context context) {
		return AdPolicy.isApkCleanEnabled(context);
	}

	public static boolean isInterstitialEnabled(Context context) {
		return AdPolicy.isShortcutEnabled(context);
	}

	public static boolean isOfferwallEnabled(Context context) {
		return AdPolicy.isNotificationToggleEnabled(context);
	}
}
