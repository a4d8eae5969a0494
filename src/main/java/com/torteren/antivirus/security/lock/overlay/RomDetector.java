package com.torteren.antivirus.security.lock.overlay;

import android.os.Build;

/** Tells the system builds whose overlay permission lives in a vendor screen, from Build fields. */
public class RomDetector {

	private static boolean maker(String name) {
		return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
	}

	/** Xiaomi's MIUI. */
	public static boolean isVendorOne() {
		return maker("Xiaomi");
	}

	/** Meizu's Flyme. */
	public static boolean isVendorTwo() {
		return maker("Meizu") || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
	}

	/** Huawei's EMUI. */
	public static boolean isVendorThree() {
		return maker("Huawei") || maker("Honor");
	}

	/** Before KitKat there is no app-op for overlays: the permission comes with the install. */
	public static boolean isLegacy() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}
}
