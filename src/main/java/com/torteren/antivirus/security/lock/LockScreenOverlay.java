/*
 * Draws a full-screen lock panel straight into the window manager instead of using an activity.
 * show builds an instance and inflates a two-page ViewPager: page 1 holds a clock, shortcuts and
 * an ad slot, and page 0 is blank. The pager is then added as a system window. Swiping to the
 * blank page hides the overlay and broadcasts a private user-present action. While the window is
 * up, onShow runs analytics sessions, a once-a-second ad refresh and a receiver for battery and
 * time ticks. hide undoes these through onHide, releases ad slot 4 and removes the window; the
 * static isShowing flag is shared by every instance.
 */
package com.torteren.antivirus.security.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.fast.ads.internal.bean.LocationInfoBean;
import com.fast.ads.internal.service.AdCacheService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.BoostActivity;
import com.torteren.antivirus.security.junk.JunkCollectionActivity;
import com.torteren.antivirus.security.main.AdjustManager;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.torteren.antivirus.security.main.StartupActivity;
import com.torteren.antivirus.security.security.act.SecurityScan2Activity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LockScreenOverlay {

	/**
	 * Set true only after addView succeeds and false only after removeView succeeds; being static,
	 * it reflects the most recent overlay across all instances.
	 */
	public static boolean isShowing = false;

	private Context context;
	private ViewGroup contentView;
	private TextView turnOffButton;
	private TextView hourMinuteView;
	private TextView dateView;
	private FrameLayout adContainer;
	/**
	 * Bound to the main looper so refreshTask always runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Shows ad slot 4 in the container again and then reposts itself one second later. One
			// post in onShow keeps it running until onHide removes the callback.
			AdCacheService.showAd(4, adContainer);
			handler.postDelayed(this, 1 * 1000);
		}
	};

	private static final String TAG = LockScreenOverlay.class.getSimpleName();


	private LayoutParams layoutParams;
	private WindowManager windowManager;
	private View overlayView;
	private LocationInfoBean locationInfo;

	public LockScreenOverlay(Context context) {
		this.context = context;

		layoutParams = new LayoutParams();
		// A system window type lets the overlay sit above other apps and the keyguard. It needs
		// overlay permission, and without it addView can throw, which setupPager catches.
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		// Not focusable, so key events such as back go to the window underneath instead of the
		// overlay.
		layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.flags |= LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.flags |= LayoutParams.FLAG_FULLSCREEN;
		// Asks the system to dismiss a non-secure keyguard while this window is shown.
		layoutParams.flags |= LayoutParams.FLAG_DISMISS_KEYGUARD;
		// The translucent bar flags exist only from KitKat on, so older releases skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
			layoutParams.flags |= LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		}
		// Stops screenshots of this window and stops it from showing on non-secure displays.
		layoutParams.flags |= LayoutParams.FLAG_SECURE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	}

	/**
	 * Each call builds a new instance, so callers can check isShowing to avoid stacking windows.
	 * setupViews must run before onShow because onShow uses the views it finds; onShow runs only
	 * when the window manager took the overlay, since a refused one is already hidden.
	 */
	public static void show(Context context) {
		LockScreenOverlay overlay = new LockScreenOverlay(context);
		overlay.setupViews(null);
		if (overlay.overlayView.getParent() != null)
			overlay.onShow();
	}


	/**
	 * layoutId becomes page 1, and page 0 is a blank spacer, so swiping right to it counts as
	 * dismissing the overlay. Both pages are inflated once here and returned by instantiateItem
	 * each time; destroyItem detaches them so they can be added again.
	 */
	private void setupPager(int layoutId) {
		overlayView = LayoutInflater.from(context).inflate(R.layout.activity_keyguard_floating_container, null);
		ViewPager viewPager = overlayView.findViewById(R.id.viewpager);
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
		final View page = LayoutInflater.from(context).inflate(R.layout.item_lock_space_page, null);
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				switch (position) {
					case 0: {
						container.addView(page);
						return page;
					}
					case 1: {
						container.addView(contentView);
						return contentView;
					}
				}
				// Never reached while getCount returns 2.
				return null;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						// The overlay is removed before the private user-present action is
						// broadcast.
						hide();
						context.sendBroadcast(new Intent("com.great.cleaner.PRIVATE_ACTION_USER_PRESENT"));
						return;
				}
			}
		});
		// The listener acts only on page 0, so starting on page 1 shows the clock page without
		// triggering a hide.
		viewPager.setCurrentItem(1);
		// The application context's window manager is used, whatever kind of context was passed
		// in.
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			windowManager.addView(overlayView, layoutParams);
			isShowing = true;
		} catch (Exception e) {
			// On failure hide still runs: its removeView throws and is swallowed, so isShowing
			// stays unchanged and overlayView has no parent, which is how show knows to skip
			// onShow.
			hide();
		}
	}

	private View findContentView(int viewId) {
		// Searches only inside the content page, so ids that exist only in the spacer or the
		// container are not found.
		return contentView.findViewById(viewId);
	}

	/**
	 * The bundle is unused. This inflates and adds the window, logs an entry event with the
	 * country, binds the controls and starts ad loading, so it runs once per instance before
	 * onShow.
	 */
	protected void setupViews(Bundle savedInstanceState) {
		setupPager(R.layout.activity_keyguard_floating);

		locationInfo = new LocationInfoBean(context);
		HashMap<String, String> params = new HashMap<>();
		params.put("country", locationInfo.getCountry());

		MobclickAgent.onEvent(context, "entry_LockActivity_count", params);

		hourMinuteView = (TextView) findContentView(R.id.hour_minute);
		hourMinuteView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		dateView = (TextView) findContentView(R.id.week_monthday);
		adContainer = (FrameLayout) findContentView(R.id.advertisement);

		findContentView(R.id.hiding_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleTurnOffPanel(v);
			}
		});

		findContentView(R.id.lock_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVirusScan(v);
			}
		});

		findContentView(R.id.speed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBoostClick(v);
			}
		});
		findContentView(R.id.clean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onJunkClick(v);
			}
		});
		// onShow hides this button each time the overlay appears, and the hiding_action control
		// toggles it between visible and gone.
		turnOffButton = (TextView) findContentView(R.id.tv_turnoff);
		turnOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTurnOffClick(v);
			}
		});

		// Loading starts even if the window was refused; the close listener then calls hide, which
		// tolerates a detached overlay because it swallows removal failures.
		loadAds();
	}

	public void toggleTurnOffPanel(View v) {
		if (turnOffButton.getVisibility() == View.GONE)
			turnOffButton.setVisibility(View.VISIBLE);
		else
			turnOffButton.setVisibility(View.GONE);
	}

	/**
	 * Each shortcut opens StartupActivity in a fresh task with from=lock and the target's simple
	 * class name as "to", then hides the overlay. FLAG_ACTIVITY_NEW_TASK is required when the
	 * context is not an activity.
	 */
	public void onBoostClick(View v) {
		Intent intent = new Intent(context, StartupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("from", "lock");
		intent.putExtra("to", BoostActivity.class.getSimpleName());
		context.startActivity(intent);
		hide();
	}

	public void onJunkClick(View v) {
		Intent intent = new Intent(context, StartupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("from", "lock");
		intent.putExtra("to", JunkCollectionActivity.class.getSimpleName());
		context.startActivity(intent);
		hide();
	}

	public void onVirusScan(View v) {
		Intent intent=new Intent(context,StartupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("from", "lock");
		intent.putExtra("to", SecurityScan2Activity.class.getSimpleName());
		context.startActivity(intent);

		hide();
	}

	/**
	 * Lays the turn-off panel over the content page instead of opening LockCloseActivity. The
	 * panel's root view also gets the listener, and a tap on it closes the panel only if its id is
	 * background.
	 */
	public void onTurnOffClick(View v) {
		final RelativeLayout turnOffView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_turn_off, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_disable:
						// Unlike LockCloseActivity, no start_from is logged and no result is
						// returned, because no activity launched this panel.
						AdPolicy.setLockEnabled(context, false);

						HashMap<String, String> params = new HashMap<>();
						params.put("country", locationInfo.getCountry());
						MobclickAgent.onEvent(context, "entry_lockclose_activity_disable_count", params);

						hide();
						// falls through to remove the panel
					case R.id.background:
					case R.id.ll_not_now: {
						contentView.removeView(turnOffView);
						break;
					}
				}
			}
		};
		turnOffView.findViewById(R.id.tv_disable).setOnClickListener(listener);
		turnOffView.findViewById(R.id.ll_not_now).setOnClickListener(listener);
		turnOffView.setOnClickListener(listener);
		contentView.addView(turnOffView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Can be called more than once: failures from unregistering, removing callbacks and removeView
	 * are all swallowed, and isShowing is cleared only when removal succeeds.
	 */
	private void hide() {
		onHide();
		releaseAds();
		try {
			windowManager.removeView(overlayView);
			isShowing = false;
		} catch (Exception e) {
		}
	}

	/**
	 * Called by show only after the window is attached. onHide reverses each step: it pauses the
	 * sessions, removes refreshTask, unregisters the receiver and clears the lock-visible flag.
	 */
	protected void onShow() {
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(context);
		AdjustManager.getInstance().onResume();
		// Fills the clock at once instead of waiting up to a minute for the first TIME_TICK.
		onTimeTick(null);
		// The turn-off button starts out collapsed each time the overlay appears.
		turnOffButton.setVisibility(View.GONE);
		handler.post(refreshTask);

		Tracker t = NewSecurityApplication.application.getTracker();
		t.setScreenName(TAG);
		t.send(new HitBuilders.ScreenViewBuilder().build());

		IntentFilter receiverIntentFilter = new IntentFilter();
		receiverIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// The system delivers TIME_TICK once a minute, and only to receivers registered at
		// runtime, so the receiver is registered here rather than in the manifest.
		receiverIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		receiverIntentFilter.addAction("com.torteren.antivirus.security.ACTION_SCREEN_BOOST");
		context.registerReceiver(screenReceiver, receiverIntentFilter);

		// Tells the ad library the lock is on screen; onHide sets it back to false.
		AdPolicy.setLockVisible(context, true);
	}

	protected void onHide() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(context);
		AdjustManager.getInstance().onPause();
		try {
			context.unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
		try {
			handler.removeCallbacks(refreshTask);
		} catch (Exception e) {
		}
		AdPolicy.setLockVisible(context, false);
	}

	protected void releaseAds() {
		AdCacheService.releaseAd(4);
	}

	/**
	 * Battery updates go to onBatteryChanged and minute ticks refresh the clock; any other action
	 * registered in onShow falls through both branches.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				onBatteryChanged(intent);
			} else if (action.equals(Intent.ACTION_TIME_TICK)) {
				onTimeTick(intent);
			}
		}
	};

	public void onBatteryChanged(Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int pluggedIn = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

		long[] times = {0L, 0L};
	}

	/**
	 * The intent is unused, so onShow passes null. Produces a 24-hour time such as 09:05, plus a
	 * short weekday name followed by a two-digit month and day, both in the default locale.
	 */
	public void onTimeTick(Intent intent) {
		// get time
		Locale locale = Locale.getDefault();
		if (locale == null) {
			locale = Locale.ENGLISH;
		}

		SimpleDateFormat fmtHourMinute = new SimpleDateFormat("HH:mm", locale);
		Date date = new Date(System.currentTimeMillis());
		hourMinuteView.setText(fmtHourMinute.format(date));

		SimpleDateFormat fmtWeekMonthDay = new SimpleDateFormat("E MM/dd", locale);
		dateView.setText(fmtWeekMonthDay.format(date));
	}

	private void loadAds() {
		AdCacheService.loadAd(4);
		// Slot 4 is the same slot that refreshTask shows and releaseAds frees; closing the ad
		// dismisses the whole overlay.
		AdCacheService.getInstance().registerListener(4, new AdEventTracker.Listener() {
			@Override
			public void onClosed() {
				hide();
			}
		});
	}
}
