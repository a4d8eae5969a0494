/*
 * Watches screen, power, unlock, cover and call-state events for a support service and, when a
 * remote policy allows, shows a lock-screen overlay or starts an unlock-clean activity. One
 * LockManager, made through getInstance, registers one receiver and one call-state listener in its
 * constructor; destroy undoes both and clears the instance. Screen-on and power-connected events
 * read a LockConfig: type 0 does nothing, type 1 limits the overlay to an hour window, and any
 * other type falls back to a policy flag. User-present events go through scheduleUnlock, which
 * applies the same rules to a separate policy and throttles repeats with wasRecentlyShown.
 */
package com.torteren.antivirus.security.lock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.bean.LockConfig;
import com.fast.ads.internal.time.HourProvider;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.torteren.antivirus.security.common.SecuritySupportService;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.main.NewSecurityApplication;

import java.util.ArrayList;
import java.util.List;

public class LockManager {

	/**
	 * Set lazily by getInstance and cleared by destroy, so at most one registered receiver belongs
	 * to a live instance.
	 */
	private static LockManager instance = null;
	private SecuritySupportService service;
	/**
	 * Updated from cover intents; when the cover is closed, the finish-quick-charging action is
	 * broadcast.
	 */
	private boolean coverOpen = true;
	private boolean inCall = false;
	/**
	 * Read again from AdPolicy on each screen-on and power-connected event; when true, the overlay
	 * path stops at once.
	 */
	private boolean keyguardShowing;
	private boolean screenOn = true;
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	PhoneStateListener phoneListener = new CallStateListener(this);
	private TelephonyManager telephonyManager;
	/**
	 * Package names of every activity that answers the home intent, loaded in the constructor and
	 * reloaded on each power-connected event before isHomeForeground reads it.
	 */
	private List homePackages;

	class ScreenReceiver extends BroadcastReceiver {
		final LockManager monitor;

		ScreenReceiver(LockManager manager) {
			monitor = manager;
		}

		/**
		 * Registered without a handler, so this runs on the main thread, and each new Handler
		 * below posts its delayed task to the main looper.
		 */
		public void onReceive(final Context context, Intent intent) {
			String intentAction = intent.getAction();
			NewSecurityApplication application = (NewSecurityApplication) monitor.service
					.getApplication();

			if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {
				monitor.screenOn = true;

				// If the keyguard is still up, the screen-on path ends and no overlay is scheduled
				// for this event.
				keyguardShowing = AdPolicy.isKeyguardActive(context);
				if (keyguardShowing)
					return;

				boolean fallback = AdPolicy.isScreenOnTriggerEnabled(context);
				String json = AdPolicy.getScreenOnJson(context);
				LockConfig config = new LockConfig(json);
				// Type 0 disables the overlay, type 1 uses the start and end hours, and any other
				// type shows the overlay only when the fallback flag is on.
				if (config.type == 0) {

				} else if (config.type == 1) {
					if (!AppUtils.isNetworkAvailable(context))
						return;
					final int start = config.start;
					final int end = config.end;

					// Equal bounds form an empty window, so nothing is scheduled.
					if (start == end)
						return;
					// The hour is read inside the delayed task, 500 ms after this refresh is
					// requested, not at the moment of the event.
					HourProvider.getInstance(context).refresh();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							int hour = HourProvider.getInstance(context)
									.getHour();
							// Plain window: with start 9 and end 17, hour 12 shows the overlay and
							// hour 20 does not.
							if (end >= start) {
								if (hour >= start && hour <= end) {
									LockScreenOverlay.show(context);
								}
							} else {
								// the time window wraps past midnight
								if ((hour >= start && hour <= 24)
										|| (hour >= 0 && hour <= end)) {
									// With start 22 and end 6, hour 23 passes the first test and
									// hour 3 the second, while hour 12 fails both.
									LockScreenOverlay.show(context);
								}
							}
						}
					}, 500);
				} else if (fallback) {// 后备方案开启
					// The fallback skips the network and hour checks; an exception from show is
					// printed and dropped.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								LockScreenOverlay.show(context);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}

			} else if (Intent.ACTION_POWER_CONNECTED.equals(intentAction)) {
				// Same rules as screen-on, plus two guards that run before the config is used: the
				// keyguard must be hidden and a home screen must be in front.
				final boolean fallback = AdPolicy
						.isScreenOnTriggerEnabled(context);
				String json = AdPolicy.getScreenOnJson(context);
				LockConfig config = new LockConfig(json);
				keyguardShowing = AdPolicy.isKeyguardActive(context);
				if (keyguardShowing)
					return;

				// Reloaded here so that a launcher installed after the constructor ran is also
				// counted.
				homePackages = loadHomePackages();
				if (!isHomeForeground())
					return;
				if (config.type == 0) {

				} else if (config.type == 1) {
					if (!AppUtils.isNetworkAvailable(context))
						return;
					final int start = config.start;
					final int end = config.end;

					if (start == end)
						return;

					HourProvider.getInstance(context).refresh();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							int hour = HourProvider.getInstance(context)
									.getHour();
							if (end >= start) {
								if (hour >= start && hour <= end) {
									LockScreenOverlay.show(context);
								}
							} else {
								// the time window wraps past midnight
								if ((hour >= start && hour <= 24)
										|| (hour >= 0 && hour <= end)) {
									LockScreenOverlay.show(context);
								}
							}
						}
					}, 500);
				} else if (fallback) {// 后备方案开启
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								LockScreenOverlay.show(context);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}

			} else if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
				// Screen off only records the state; nothing is shown or dismissed here.
				monitor.screenOn = false;
			} else if (intentAction.equals("com.samsung.cover.OPEN")) {
				// A missing extra reads as closed, which also sends the finish broadcast.
				monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);

				if (!monitor.coverOpen) {
					monitor.service
							.sendBroadcast(new Intent(
									"com.torteren.antivirus.security.action_finish_quick_charging"));
				}
			} else if (intentAction.equals("com.samsung.ssrm.COVER_OPEN")) {
				monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
				if (!monitor.coverOpen) {
					monitor.service
							.sendBroadcast(new Intent(
									"com.torteren.antivirus.security.action_finish_quick_charging"));
				}
			} else if (intentAction.equals("com.huawei.android.cover.STATE")) {
				monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
				if (!monitor.coverOpen) {
					monitor.service
							.sendBroadcast(new Intent(
									"com.torteren.antivirus.security.action_finish_quick_charging"));
				}
			} else if (intentAction
					.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
				// This action reports an int state in which 0 means open; a missing extra defaults
				// to 0 and so counts as open.
				monitor.coverOpen = intent
						.getIntExtra(
								"com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0;
				if (!monitor.coverOpen) {
					monitor.service
							.sendBroadcast(new Intent(
									"com.torteren.antivirus.security.action_finish_quick_charging"));

				}
			} else if (intentAction.equals(Intent.ACTION_USER_PRESENT)
					|| intentAction
							.equals("com.great.cleaner.PRIVATE_ACTION_USER_PRESENT")) {
				Log.e("Lock", "unlock==");
				// The system and private user-present actions both lead to the same unlock
				// scheduling.
				scheduleUnlock(context);
			}

		}
	}

	// True while the overlay is showing or within 10 seconds of the last
	// unlock screen; otherwise records the current time and returns false.
	private boolean wasRecentlyShown(Context context) {

		// The time is stored only on the false path, so the window runs from the last launch: with
		// a launch at t, a check at t+4 s returns true and keeps t, and a check at t+11 s returns
		// false and stores t+11 s.
		if (LockScreenOverlay.isShowing
				|| System.currentTimeMillis()
						- AppUtils.getLastOpenUnlockTime(context) < 10 * 1000) {
			return true;
		} else {
			AppUtils.setLastOpenUnlockTime(context, System.currentTimeMillis());
		}
		return false;
	}

	private void scheduleUnlock(final Context context) {

		// Reads the unlock-clean policy, not the screen-on one, so the two features are set apart;
		// there is no keyguard check and no hour refresh on this path.
		final boolean fallback = AdPolicy.isUnlockCleanFallbackEnabled(context);
		String json = AdPolicy.getUnlockCleanJson(context);
		LockConfig config = new LockConfig(json);
		if (config.type == 0) {

		} else if (config.type == 1) {
			if (!AppUtils.isNetworkAvailable(context))
				return;
			final int start = config.start;
			final int end = config.end;

			if (start == end)
				return;
			// Network and bound checks run now; the throttle and the hour are checked only after
			// the 2000 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int hour = HourProvider.getInstance(context).getHour();
					// The throttle runs before the hour test, so a call that passes it records the
					// time even when the hour is outside the window and no activity starts.
					if (!wasRecentlyShown(context)) {

						if ((end >= start)) {
							if (hour >= start && hour <= end) {

								Intent locker = new Intent(context,
										UnLockCleanActivity.class);
								// An activity started from a receiver or service context needs
								// FLAG_ACTIVITY_NEW_TASK.
								locker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(locker);
							}
						} else {
							// the time window wraps past midnight
							if ((hour >= start && hour <= 24)
									|| (hour >= 0 && hour <= end)) {

								Intent locker = new Intent(context,
										UnLockCleanActivity.class);
								locker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(locker);
							}
						}

					}
				}
			}, 2000);
		} else if (fallback) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!wasRecentlyShown(context)) {
						try {
							Intent locker = new Intent(context,
									UnLockCleanActivity.class);
							locker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(locker);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 2000);
		}
	}

	class CallStateListener extends PhoneStateListener {
		final LockManager monitor;

		CallStateListener(LockManager manager) {
			monitor = manager;

		}

		/**
		 * Ringing marks a call and broadcasts finish-quick-charging, off-hook only marks it, and
		 * idle clears it.
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				monitor.inCall = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				monitor.inCall = true;
				monitor.service
						.sendBroadcast(new Intent(
								"com.torteren.antivirus.security.action_finish_quick_charging"));

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				monitor.inCall = true;
				break;
			}
		}
	}

	/**
	 * Runs once per instance; the listener and receiver it registers stay active until destroy.
	 */
	private LockManager(SecuritySupportService service) {

		this.service = service;
		this.coverOpen = true;
		this.inCall = false;
		this.screenOn = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("android.intent.action.USER_PRESENT");
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction("android.intent.action.BOOT_COMPLETED");
		filter.addAction("com.samsung.cover.OPEN");
		filter.addAction("com.samsung.ssrm.COVER_OPEN");
		filter.addAction("com.huawei.android.cover.STATE");
		filter
				.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
		filter
				.addAction("com.great.cleaner.PRIVATE_ACTION_USER_PRESENT");
		// Maximum priority asks for ordered broadcasts to reach this receiver before
		// lower-priority ones.
		filter.setPriority(Integer.MAX_VALUE);
		this.service.registerReceiver(this.screenReceiver, filter);
		telephonyManager = (TelephonyManager) service
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state callbacks reach CallStateListener until destroy passes LISTEN_NONE.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		homePackages = loadHomePackages();

	}

	/**
	 * The instance is cleared first, so the next getInstance builds and registers a new one. Any
	 * exception from unregistering the receiver is printed and ignored; the call listener stops.
	 */
	public void destroy() {
		instance = null;
		try {
			service.unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Later calls return the existing instance and ignore the service argument.
	 */
	public static LockManager getInstance(SecuritySupportService service) {
		if (instance != null) {
			return instance;
		} else {
			instance = new LockManager(service);
			return instance;
		}
	}

	/**
	 * MATCH_DEFAULT_ONLY keeps activities that accept the default category; a package with several
	 * home activities is added once for each.
	 */
	private List loadHomePackages() {

		List<String> names = new ArrayList<String>();
		PackageManager pm = service.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveinfo : resolveInfo) {
			names.add(resolveinfo.activityInfo.packageName);
		}
		return names;

	}

	/**
	 * From API 22 on, the system lists only this app's own processes, so a home package counts
	 * when AndroidProcesses finds its process in the foreground group; on API 20 and 21 the first
	 * running process counts as the foreground app; older versions use the top task. Returns false
	 * when the service is null or no entries come back.
	 */
	public boolean isHomeForeground() {
		boolean result = false;
		if (service != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
					// The results are OR-ed, so one foreground home process is enough; the loop
					// does not stop early.
					result |= process.foreground && homePackages.contains(process.getPackageName());
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				ActivityManager am = (ActivityManager) service
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningApps = am
						.getRunningAppProcesses();
				if (runningApps == null || runningApps.size() == 0) {
					return false;
				}
				// Only the first entry is compared, and by its process name.
				result = homePackages.contains(runningApps.get(0).processName);
			} else {
				ActivityManager am = (ActivityManager) service
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningTasks = am
						.getRunningTasks(1);
				if (runningTasks != null && runningTasks.size() > 0) {
					result = homePackages.contains(runningTasks.get(0).topActivity.getPackageName());
				}
			}
		}

		return result;
	}

}
