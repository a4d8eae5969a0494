package com.torteren.antivirus.security.lock.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Builds without an overlay app-op: granted at install; the app's details screen otherwise. */
public class LegacyPermission {

	public static boolean check(Context context) {
		return true;
	}

	public static void open(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts the vendor screen, or the app's details screen when it is missing. */
	static void openOr(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			open(context);
		}
	}
}
