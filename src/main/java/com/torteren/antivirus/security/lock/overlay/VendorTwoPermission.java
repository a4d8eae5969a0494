package com.torteren.antivirus.security.lock.overlay;

import android.content.Context;
import android.content.Intent;

/** Vendor two: the overlay app-op, and the vendor's app security screen. */
public class VendorTwoPermission {

	public static boolean check(Context context) {
		return VendorOnePermission.check(context);
	}

	public static void open(Context context) {
		Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
		intent.putExtra("packageName", context.getPackageName());
		LegacyPermission.openOr(context, intent);
	}
}
