/*
 * Checks whether the app may draw over other apps and, if not, asks the user in a dialog before
 * opening the matching settings screen. hasOverlayPermission picks a vendor checker from
 * RomDetector below Android M and uses checkPermissionDefault otherwise. requestOverlayPermission
 * follows the same split for its prompts and then always calls openOverlaySettings. Each prompt
 * goes through showDialog, which keeps one dialog at a time and passes the button choice to an
 * OverlayCallback; settings open only after the positive button.
 */
package com.torteren.antivirus.security.lock.overlay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.torteren.antivirus.security.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermission {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built object to other
	 * threads.
	 */
	private volatile static OverlayPermission instance = null;
	
	/**
	 * The last dialog shown; each showDialog call replaces it.
	 */
	private Dialog dialog;
	
	private interface OverlayCallback {
		void onResult(boolean allowed);
	}
	
	public static OverlayPermission getInstance() {
		if(instance == null) {
			synchronized (OverlayPermission.class) {
				if(instance == null) {
					instance = new OverlayPermission();
				}
			}
		}
		
		return instance;
	}
	
	public void checkAndRequest(Context context) {
		if(!hasOverlayPermission(context)) {
			requestOverlayPermission(context);
		}
	}
	
	public boolean hasOverlayPermission(Context context) {
		boolean allowed = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (RomDetector.isVendorOne()) {
				allowed = checkPermissionVendorOne(context);
			} else if (RomDetector.isVendorTwo()) {
				allowed = checkPermissionVendorTwo(context);
			} else if (RomDetector.isLegacy()) {
				allowed = checkPermissionLegacy(context);
			} else if (RomDetector.isVendorThree()) {
				allowed = checkPermissionVendorThree(context);
			} else {
				allowed = checkPermissionDefault(context);
			}
		} else {
			allowed = checkPermissionDefault(context);
		}

		return allowed;
	}
	
	private boolean checkPermissionLegacy(Context context) {
		return LegacyPermission.check(context);
	}
	
	private boolean checkPermissionVendorOne(Context context) {
		return VendorOnePermission.check(context);
	}

	private boolean checkPermissionVendorTwo(Context context) {
		return VendorTwoPermission.check(context);
	}
	private boolean checkPermissionVendorThree(Context context) {
		return VendorThreePermission.check(context);
	}

	
	private boolean checkPermissionDefault(Context context) {
		// Starts true, so a device that is neither the second vendor nor Android M or later counts
		// as allowed.
		Boolean allowed = true;
		
		if(RomDetector.isVendorTwo()) {
			allowed = checkPermissionVendorTwo(context);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				// Found by reflection; if the lookup or the call throws, the catch counts the
				// permission as granted.
				Method canDrawOverlays = Settings.class.getDeclaredMethod(
						"canDrawOverlays", Context.class);
				allowed = (Boolean) canDrawOverlays.invoke(null, context);
			} catch (Exception e) {
				allowed = true;
			}
		}
		
		return allowed;
	}

	public void requestOverlayPermission(Context context) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { 
			if (RomDetector.isVendorOne()) {
				promptVendorOne(context);
			} else if (RomDetector.isVendorTwo()) {
				promptVendorTwo(context);
			} else if (RomDetector.isLegacy()) {
				promptLegacy(context);
			} else if (RomDetector.isVendorThree()) {
				promptVendorThree(context);
			}
		}

		// Runs after any vendor prompt; on the second vendor below M, promptVendorTwo runs again
		// here and its dialog replaces the first one through showDialog.
		openOverlaySettings(context);
	}
	
	private void promptVendorThree(final Context context){
		showPermissionDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean allowed) {
				if (allowed) {
					VendorThreePermission.open(context);
				}
			}
		});
	}
	
	private void promptLegacy(final Context context) {
		showPermissionDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean allowed) {
				if (allowed) {
					LegacyPermission.open(context);
				}
			}
		});
	}
	
	private void promptVendorTwo(final Context context) {
		showPermissionDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean allowed) {
				if (allowed) {
					VendorTwoPermission.open(context);
				}
			}
		});
	}

	private void promptVendorOne(final Context context) {
		showPermissionDialog(context, new OverlayCallback() {
			@Override
			public void onResult(boolean allowed) {
				if (allowed) {
					VendorOnePermission.open(context);
				}
			}
		});
	}
	
	private void openOverlaySettings(final Context context) {
		if(RomDetector.isVendorTwo()) {
			promptVendorTwo(context);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showPermissionDialog(context, new OverlayCallback() {
				@Override
				public void onResult(boolean allowed) {
					if (allowed) {
						try {
							// The action constant is read by reflection, and any failure is
							// swallowed, so no screen opens; the package URI points the settings
							// screen at this app.
							Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
							Intent intent = new Intent(field.get(null).toString());

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.parse("package:" + context.getPackageName()));
							
							context.startActivity(intent);
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}
	
	private void showPermissionDialog(final Context context,final OverlayCallback callback) {
		showDialog(context,
				context.getResources().getString(R.string.permission_float_dialogtip_message), callback);
	}
	
	private void showDialog(Context context,String msg,final OverlayCallback callback) {
		// Dismissing a dialog that is still showing keeps at most one on screen.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// Not cancelable, so back presses and outside taps do not close it; only the two buttons
		// do, and each reports its choice before dismissing.
		dialog = new AlertDialog.Builder(context)
		.setCancelable(false)
		.setTitle("")
		.setMessage(msg)
		.setPositiveButton(context.getResources().getString(R.string.permission_float_dialogtip_btn_open),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onResult(true);
				dialog.dismiss();
			}
		})
		.setNegativeButton(context.getResources().getString(R.string.permission_float_dialogtip_btn_notopen),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onResult(false);
				dialog.dismiss();
			}
		})
		.create();
		dialog.show();
	}
}
