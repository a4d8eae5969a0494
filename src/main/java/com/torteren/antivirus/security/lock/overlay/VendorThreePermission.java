/*
 * Vendor three's overlay permission: the check reuses vendor one's app-op read, and the request
 * opens a fixed system manager activity, falling back to the app's details screen when it cannot
 * start.
 */
package com.torteren.antivirus.security.lock.overlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Vendor three: the overlay app-op, and the vendor's floating-window manager. */
public class VendorThreePermission {

	public static boolean check(Context context) {
		return VendorOnePermission.check(context);
	}

	public static void open(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.huawei.systemmanager",
				"com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
		LegacyPermission.openOr(context, intent);
	}
}
