/*
 * Hosts the home screen: tiles open settings, the wheel, scan, boost, junk and app screens, and
 * idle animations run on the scan button, its backdrop and the gift icon between onStart and
 * onStop. While the activity is resumed, a runnable posted on the ad container shows ad slot 1
 * every 3 seconds, and onPause removes it. Each onResume also sends a screen view and may show one
 * dialog offering a feature to enable: showDialog picks the layout, the bind methods fill it and
 * set dialogType, and onClick's apply branch acts on that type. Two back presses within 2 seconds
 * finish the activity.
 */
package com.torteren.antivirus.security.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.util.DisplayUtil;
import com.fast.ads.internal.bean.LocationInfoBean;
import com.fast.ads.internal.service.AdCacheService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.BoostActivity;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.common.a.NotificationToggleEvent;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.junk.JunkCollectionActivity;
import com.torteren.antivirus.security.lock.overlay.OverlayPermission;
import com.torteren.antivirus.security.more.SettingActivity;
import com.torteren.antivirus.security.security.act.SecurityScan2Activity;
import com.torteren.antivirus.security.smanager.UserActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();

	private ImageView settingButton;
	private FrameLayout adContainer;
	private ObjectAnimator scanBgAnimator;
	private ObjectAnimator scanAnimator;
	private ObjectAnimator giftAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		setThemeColor(0xff00baff);
		// locationInfo must exist before any apply click, since the dialogType 1 branch reads its
		// country.
		locationInfo = new LocationInfoBean(this);
		initViews();
		loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		// Slot 1 is the one loaded in loadAd and shown by adRefreshTask.
		AdCacheService.destroyAd(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		AdjustManager.getInstance().onResume();
		// Starts the refresh loop; onPause removes the pending callback, so each resume starts a
		// single chain again.
		adContainer.post(adRefreshTask);
		// A stored first-launch time of 0 is treated as unset, so the time is written on the first
		// resume and kept after that.
		if (AdPolicy.getFirstLaunchTime(MainActivity.this) == 0) {
			AdPolicy.setFirstLaunchTime(MainActivity.this, System.currentTimeMillis());
		}
		// While charging boost is off, the long stored under mv_appwwall_tip_time in the config
		// preferences is reset to 0.
		if (!AdPolicy.isChargingBoostEnabled(MainActivity.this)) {
			AppUtils.putPref(MainActivity.this, "config",
					"mv_appwwall_tip_time", 0L);
		}
		Tracker t = NewSecurityApplication.instance.getTracker();
		t.setScreenName(TAG);
		t.send(new HitBuilders.ScreenViewBuilder().build());
		// showDialog does nothing while its dialog is already showing, so repeated resumes don't
		// stack dialogs.
		showDialog();
		if (AdStatusChecker.isChargingBoostEnabled(this)) {
			OverlayPermission.getInstance().checkAndRequest(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AdjustManager.getInstance().onPause();
		adContainer.removeCallbacks(adRefreshTask);
	}

	@Override
	public void onBackPressed() {
		Date date = new Date();
		long current = date.getTime();
		// lastBackPressTime starts at 0, so the first press always yields a huge span and only
		// shows the hint. Presses at t and t+1500 ms finish the activity; presses at t and t+2500
		// ms only re-arm the timer.
		long span = current - lastBackPressTime;
		if (span < 2000) {
			this.finish();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.finish();
				}
			}, 200);
		} else {
			lastBackPressTime = current;
			if (!isFinishing()) {
				Toast.makeText(MainActivity.this,
						getResources().getString(R.string.quithint),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private long lastBackPressTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The isStarted checks keep onStart from restarting an animation already running. Because
		// onStop cancels all three, each return to the foreground starts them from their first
		// frame.
		if (!scanBgAnimator.isStarted()) {
			scanBgAnimator.start();
		}
		if (!scanAnimator.isStarted()) {
			// The bounce animator is built with no repeat count, so it is made endless here. A
			// scan tap cancels it, and the next onStart restarts it.
			scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			scanAnimator.start();
		}
		if (!giftAnimator.isStarted()) {
			giftAnimator.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (scanBgAnimator.isStarted()) {
			scanBgAnimator.cancel();
		}
		if (scanAnimator.isStarted()) {
			scanAnimator.cancel();
		}
		if (giftAnimator.isStarted()) {
			giftAnimator.cancel();
		}
	}

	private void initViews() {
		settingButton = findViewById(R.id.img_setting);
		settingButton.setOnClickListener(this);
		ImageView scanView = findViewById(R.id.iv_antivirus_scan);
		scanView.setOnClickListener(this);
		findViewById(R.id.ll_memory_boost).setOnClickListener(this);
		findViewById(R.id.ll_garbage_collection).setOnClickListener(this);
		findViewById(R.id.ll_app_manager).setOnClickListener(this);
		ImageView giftView = findViewById(R.id.img_gift);
		giftView.setOnClickListener(this);
		giftAnimator = createGiftAnimator(giftView);
		adContainer = findViewById(R.id.advertisement);

		// The animators are created here, before onStart, which calls isStarted on them without
		// null checks.
		scanBgAnimator = createPulseAnimator((ImageView) findViewById(R.id.iv_antivirus_scan_bg));
		scanAnimator = createBounceAnimator(scanView);
	}

	/**
	 * Holds the last built dialog. showDialog replaces it only when it is null or not showing, and
	 * onDestroy dismisses it.
	 */
	private Dialog dialog;
	// which feature the shown dialog offers to enable
	private int dialogType = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_setting:
			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
			// Activity切换动画
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.img_gift:
			Intent lotteryIntent = new Intent(MainActivity.this,
					LotteryActivity.class);
			startActivity(lotteryIntent);
			break;
		case R.id.iv_antivirus_scan:
			// The idle bounce is stopped so it does not compete with the one-second scan pulse for
			// the same view's scale.
			scanAnimator.cancel();
			final ObjectAnimator anim = createScanAnimator((ImageView) findViewById(R.id.iv_antivirus_scan));
			// The security scan opens only when the 1 s pulse ends, so the tap feedback plays
			// before the screen changes.
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					Intent securityIntent = new Intent(MainActivity.this,
							SecurityScan2Activity.class);
					securityIntent
							.putExtra("flag_from_inner_button", true);
					startActivity(securityIntent);
					anim.cancel();
				}
			});
			anim.start();
			break;
		case R.id.ll_memory_boost:
			Intent boostIntent = new Intent(this, BoostActivity.class);
			boostIntent.putExtra("flag_from_inner_button", true);
			startActivity(boostIntent);
			break;
		case R.id.ll_garbage_collection:
			Intent junkCollectionIntent = new Intent(this,
					JunkCollectionActivity.class);
			junkCollectionIntent.putExtra("flag_from_inner_button",
					true);
			startActivity(junkCollectionIntent);
			break;
		case R.id.ll_app_manager:
			// Slot 15 is requested before the app screen opens.
			AdCacheService.loadAd(15);
			Intent userActIntent = new Intent(this, UserActivity.class);
			startActivity(userActIntent);
			break;
		// bt_cancle and bt_apply live in the dialog layout; showDialog makes this activity their
		// click listener.
		case R.id.bt_cancle:
			dialog.cancel();
			break;
		case R.id.bt_apply:
			// dialogType holds what the last bind call set: 1 enables charging boost, 2 creates a
			// shortcut, 3 enables apk clean, 4 turns the notification toggle on, and 5 enables
			// unlock. For 0, only the dismiss below runs.
			if (dialogType == 1) {
				// Charging boost is enabled only when overlay permission is held; without it, the
				// permission is requested and the setting is left unchanged.
				if (OverlayPermission.getInstance().hasOverlayPermission(this)) {
					AdPolicy.setChargingBoostEnabled(getApplicationContext(), true);
					HashMap<String, String> eventParams = new HashMap<String, String>();
					eventParams.put("country", locationInfo.getCountry());
					eventParams.put("boost_charging", String.valueOf(true));
					MobclickAgent.onEvent(this,
							"entry_setting_activity_switch_count", eventParams);
				} else {
					OverlayPermission.getInstance().requestOverlayPermission(
							this);
				}
			} else if (dialogType == 2) {
				AdPolicy.createShortcut(MainActivity.this);
			} else if (dialogType == 3) {
				AdPolicy.setApkCleanEnabled(getApplicationContext(), true);
			} else if (dialogType == 5) {
				AdPolicy.setUnlockEnabled(getApplicationContext(), true);
			} else if (dialogType == 4) {
				// For the notification toggle, an enabled event goes to subscribers on the default
				// EventBus before the preference is stored.
				NotificationToggleEvent toggleEvent = new NotificationToggleEvent();
				toggleEvent.setEnabled(true);
				EventBus.getDefault().post(
						toggleEvent);
				AdPolicy.setNotificationToggleEnabled(this, true);
			}
			// The dismiss runs for every type, including the case where the permission was only
			// requested.
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void loadAd() {
		AdCacheService.loadAd(1);
	}

	// refreshes the ad in the container every 3 seconds while resumed
	private Runnable adRefreshTask = new Runnable() {
		@Override
		public void run() {
			AdCacheService.showAd(1, adContainer);
			// Re-posting itself forms the loop, and onPause's removeCallbacks ends it by dropping
			// this pending post.
			adContainer.postDelayed(this, 3000);
		}
	};

	private LocationInfoBean locationInfo;

	private void bindDialogViews(View dialogView) {
		ImageView imageicon = dialogView.findViewById(R.id.dio_del);
		TextView tv_top = dialogView.findViewById(R.id.tv_top);
		TextView tv_below = dialogView.findViewById(R.id.tv_below);
		// The checks run in a fixed order: unlock, charging boost, apk clean, then shortcut. Only
		// the first whose status is 2 while not yet enabled sets dialogType and, except in the
		// charging boost case, the texts and icon. Later checks are skipped.
		if (AdStatusChecker.getUnlockStatus(getApplicationContext()) == 2
				&& !AdStatusChecker.isUnlockEnabled(getApplicationContext())) {
			dialogType = 5;
			tv_top.setText(R.string.setting_unlock_title);
			tv_below.setText(R.string.setting_enable_unlock_desc2);
			imageicon.setImageResource(R.drawable.rubbish_clean_button);
		} else if (AdStatusChecker.getChargingBoostStatus(getApplicationContext()) == 2
				&& !AdStatusChecker.isChargingBoostEnabled(getApplicationContext())) {
			dialogType = 1;

		} else if (AdStatusChecker.getApkCleanStatus(getApplicationContext()) == 2
				&& !AdStatusChecker.isApkCleanEnabled(getApplicationContext())) {
			dialogType = 3;

			tv_top.setText(R.string.main_apkclean_dialog_title);
			tv_below.setText(R.string.main_apkclean_dialog_desc);
			imageicon.setImageResource(R.drawable.rubbish_clean_button);
		} else if (AdStatusChecker.getShortcutStatus(getApplicationContext()) == 2
				&& !AdStatusChecker
						.isShortcutEnabled(getApplicationContext())) {
			dialogType = 2;
			imageicon.setImageResource(R.drawable.quickicon);
			tv_top.setText(R.string.setting_shortcut_title);
			tv_below.setText(R.string.setting_enable_shortcut_desc);

		}
	}

	private void bindNotificationDialogViews(View dialogView) {
		ImageView imageicon = (ImageView) dialogView
				.findViewById(R.id.dio_del_1);
		TextView tv_top = dialogView.findViewById(R.id.tv_top_1);
		TextView tv_below = dialogView.findViewById(R.id.tv_below_1);
		// Only this one condition fills the notification layout and sets dialogType to 4;
		// otherwise the views and dialogType keep their previous values.
		if (AdStatusChecker.getNotificationStatus(getApplicationContext()) == 2
				&& !AdStatusChecker.isNotificationEnabled(getApplicationContext())) {
			dialogType = 4;
			imageicon.setImageResource(R.drawable.dio_status);
			tv_top.setText(R.string.setting_notification_toggle_title);
			tv_below.setText(R.string.setting_notification_toggle);

		}
	}

	public void showDialog() {
		// A dialog that is showing is left alone; otherwise a fresh Dialog is built on each call.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(this, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View dialogView = null;
			// The first matching condition picks the layout: the four feature checks share the
			// diolog layout and the notification check uses diolog_type. dialogType then comes
			// from the bind call's own checks, not from which branch here matched.
			if (AdStatusChecker.getUnlockStatus(getApplicationContext()) == 2
					&& !AdPolicy.isUnlockEnabled(getApplicationContext())) {
				dialogView = LayoutInflater.from(this).inflate(
						R.layout.diolog, null);
				bindDialogViews(dialogView);
			} else if (AdStatusChecker.getChargingBoostStatus(getApplicationContext()) == 2
					&& !AdPolicy.isChargingBoostEnabled(getApplicationContext())) {
				dialogView = LayoutInflater.from(this).inflate(
						R.layout.diolog, null);
				bindDialogViews(dialogView);
			} else if (AdStatusChecker.getShortcutStatus(getApplicationContext()) == 2
					&& !AdPolicy.isShortcutCreated(getApplicationContext())) {

				dialogView = LayoutInflater.from(this).inflate(R.layout.diolog,
						null);
				bindDialogViews(dialogView);

			} else if (AdStatusChecker.getApkCleanStatus(getApplicationContext()) == 2
					&& !AdStatusChecker.isApkCleanEnabled(getApplicationContext())) {
				dialogView = LayoutInflater.from(this).inflate(R.layout.diolog,
						null);
				bindDialogViews(dialogView);

			} else if (AdStatusChecker.getNotificationStatus(getApplicationContext()) == 2
					&& !AdPolicy.isNotificationToggleEnabled(getApplicationContext())) {
				dialogView = LayoutInflater.from(this).inflate(
						R.layout.diolog_type, null);
				bindNotificationDialogViews(dialogView);

			}
			// With no match, dialogView stays null and nothing is displayed, though the new Dialog
			// is still stored in the field without being shown.
			if (dialogView != null) {
				Button bt_apply = (Button) dialogView
						.findViewById(R.id.bt_apply);
				ImageView bt_cancle = (ImageView) dialogView
						.findViewById(R.id.bt_cancle);

				bt_apply.setOnClickListener(this);
				bt_cancle.setOnClickListener(this);
				dialog.setContentView(dialogView);
				dialog.getWindow().setWindowAnimations(R.style.mystyle);
				dialog.show();
				// The width is set to 290 dp after show; at density 2 that is 580 px.
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				p.width = dpToPx(290);
				dialog.getWindow().setAttributes(p);
			}
		}
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel. For example, 290 dp at density 1.33
	 * gives 385.7 + 0.5 = 386.2, which becomes 386.
	 */
	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Each 3 s cycle repeats forever. The backdrop grows from 0.9 to 1.1 scale while fading to 0.1
	 * alpha by 80%, then snaps to 0.8 scale at 81% and returns to 0.9 at full alpha by the end, so
	 * the next cycle starts on the same frame.
	 */
	private ObjectAnimator createPulseAnimator(View target) {
		PropertyValuesHolder scaleXPvh = PropertyValuesHolder.ofKeyframe(
				View.SCALE_X, Keyframe.ofFloat(0, 0.9f),
				Keyframe.ofFloat(.8f, 1.1f), Keyframe.ofFloat(0.81f, 0.8f),
				Keyframe.ofFloat(1, 0.9f));
		PropertyValuesHolder scaleYPvh = PropertyValuesHolder.ofKeyframe(
				View.SCALE_Y, Keyframe.ofFloat(0, 0.9f),
				Keyframe.ofFloat(.8f, 1.1f), Keyframe.ofFloat(0.81f, 0.8f),
				Keyframe.ofFloat(1, 0.9f));
		PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofKeyframe(
				View.ALPHA, Keyframe.ofFloat(0, 1), Keyframe.ofFloat(0.8f, .1f),
				Keyframe.ofFloat(1, 1));
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target,
				scaleXPvh, scaleYPvh, alphaPvh);

		anim.setDuration(3000);
		anim.setRepeatCount(ObjectAnimator.INFINITE);

		return anim;
	}

	/**
	 * For the first 70% of its 3 s, the scale stays at 1; then X and Y wobble out of phase between
	 * 0.95 and 1.05 and settle back to 1. onStart sets the repeat count.
	 */
	private ObjectAnimator createBounceAnimator(View target) {
		// built but not applied to the animator
		PropertyValuesHolder shiftPvh = PropertyValuesHolder.ofKeyframe(
				View.TRANSLATION_Y, Keyframe.ofFloat(0, 0),
				Keyframe.ofFloat(.4f, 0), Keyframe.ofFloat(.45f, 10),
				Keyframe.ofFloat(.5f, -10), Keyframe.ofFloat(.55f, 10),
				Keyframe.ofFloat(.6f, -10), Keyframe.ofFloat(.7f, 0),
				Keyframe.ofFloat(1, 0));
		PropertyValuesHolder scaleXPvh = PropertyValuesHolder.ofKeyframe(
				View.SCALE_X, Keyframe.ofFloat(0, 1f),
				Keyframe.ofFloat(0.1f, 1f), Keyframe.ofFloat(0.2f, 1f),
				Keyframe.ofFloat(0.4f, 1f), Keyframe.ofFloat(.5f, 1f),
				Keyframe.ofFloat(.7f, 1f), Keyframe.ofFloat(0.74f, 1.05f),
				Keyframe.ofFloat(.78f, .95f), Keyframe.ofFloat(.82f, 1.05f),
				Keyframe.ofFloat(.86f, .97f), Keyframe.ofFloat(.9f, 1.03f),
				Keyframe.ofFloat(1, 1));
		PropertyValuesHolder scaleYPvh = PropertyValuesHolder.ofKeyframe(
				View.SCALE_Y, Keyframe.ofFloat(0, 1f),
				Keyframe.ofFloat(0.1f, 1f), Keyframe.ofFloat(0.2f, 1f),
				Keyframe.ofFloat(0.4f, 1f), Keyframe.ofFloat(.5f, 1f),
				Keyframe.ofFloat(.7f, 1f), Keyframe.ofFloat(0.74f, 1f),
				Keyframe.ofFloat(.78f, 1.05f), Keyframe.ofFloat(.82f, .95f),
				Keyframe.ofFloat(.86f, 1.03f), Keyframe.ofFloat(.9f, .97f),
				Keyframe.ofFloat(1, 1));

		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target,
				scaleXPvh, scaleYPvh);
		anim.setDuration(3000);
		return anim;
	}

	/**
	 * A single 1 s wobble with X and Y alternating out of phase, ending at scale 1 so the view is
	 * back to normal when the listener opens the scan screen.
	 */
	private ObjectAnimator createScanAnimator(View target) {
		PropertyValuesHolder scaleXPvh = PropertyValuesHolder.ofKeyframe(
				View.SCALE_X, Keyframe.ofFloat(0, 1),
				Keyframe.ofFloat(0.15f, 1.05f), Keyframe.ofFloat(0.30f, .95f),
				Keyframe.ofFloat(.45f, 1.05f), Keyframe.ofFloat(.60f, .97f),
				Keyframe.ofFloat(.75f, 1.03f), Keyframe.ofFloat(.90f, 1),
				Keyframe.ofFloat(1, 1));
		PropertyValuesHolder scaleYPvh = PropertyValuesHolder.ofKeyframe(
				View.SCALE_Y, Keyframe.ofFloat(0, 1),
				Keyframe.ofFloat(0.15f, 1), Keyframe.ofFloat(0.30f, 1.05f),
				Keyframe.ofFloat(.45f, .95f), Keyframe.ofFloat(.6f, 1.05f),
				Keyframe.ofFloat(.75f, .97f), Keyframe.ofFloat(.9f, 1),
				Keyframe.ofFloat(1, 1));
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target,
				scaleXPvh, scaleYPvh);
		anim.setDuration(1000);
		return anim;
	}

	/**
	 * Each 3 s cycle bobs the gift by ±8 dp four times in the first half, then flips it around the
	 * Y axis to 180 degrees and back between 50% and 70%. A repeat count of 2 plays three cycles,
	 * 9 s in all, after which the gift stays still until the next onStart.
	 */
	private ObjectAnimator createGiftAnimator(View target) {
		PropertyValuesHolder shiftPvh = PropertyValuesHolder.ofKeyframe(
				View.TRANSLATION_Y, Keyframe.ofFloat(0, 0),
				Keyframe.ofFloat(.1f, DisplayUtil.dpToPx(this, 8)),
				Keyframe.ofFloat(.2f, -DisplayUtil.dpToPx(this, 8)),
				Keyframe.ofFloat(.3f, DisplayUtil.dpToPx(this, 8)),
				Keyframe.ofFloat(.4f, -DisplayUtil.dpToPx(this, 8)),
				Keyframe.ofFloat(.5f, 0), Keyframe.ofFloat(.9f, 0),
				Keyframe.ofFloat(1, 0));
		PropertyValuesHolder rotatePvh = PropertyValuesHolder.ofKeyframe(
				View.ROTATION_Y, Keyframe.ofFloat(0, 0),
				Keyframe.ofFloat(.5f, 0), Keyframe.ofFloat(.6f, 180),
				Keyframe.ofFloat(.7f, 0), Keyframe.ofFloat(.8f, 0),
				Keyframe.ofFloat(.9f, 0), Keyframe.ofFloat(1, 0));
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target,
				shiftPvh, rotatePvh);
		anim.setDuration(3000);
		anim.setRepeatCount(2);
		return anim;
	}
}
