package com.torteren.antivirus.security.lock.overlay;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/** Vendor one: the overlay app-op, and the vendor's permission editor. */
public class VendorOnePermission {
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	/** Reads the overlay app-op; true when it cannot be read. */
	public static boolean check(Context context) {
		try {
			AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
					.invoke(ops, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
			return (Integer) mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			return true;
		}
	}

	public static void open(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", context.getPackageName());
		LegacyPermission.openOr(context, intent);
	}
}
