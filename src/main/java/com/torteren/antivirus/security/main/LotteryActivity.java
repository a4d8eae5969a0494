/*
 * Shows a prize wheel. A bulb image turns in 9-degree steps every 300 ms until the pointer is
 * tapped; the tap stops the blinking and spins the dial with deceleration. When the spin ends, a
 * full-screen ad for slot 13 is requested. When that ad completes, the slot is destroyed and
 * reloaded and the bulb animation restarts. onDestroy removes the spin listener before cancelling
 * and nulls the bulb animator, so a late ad completion restarts nothing.
 */
package com.torteren.antivirus.security.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.fast.ads.internal.service.AdCacheService;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;

import java.util.Random;

/**
 * 转盘抽奖
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener {
	private ImageView dialView;
	private ImageView pointerView;
	private ImageView bulbView;
	private ObjectAnimator dialAnimator;
	private ValueAnimator bulbBlinkAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lottery);
		setThemeColor(0xffcc2110);
		setupViews();

		// The animated value is never read; only the repeat callback matters, so each 300 ms cycle
		// adds 9 degrees to the bulb's rotation (0, 9, 18 ...) with no reset.
		bulbBlinkAnimator = ValueAnimator.ofFloat(0, 1);
		bulbBlinkAnimator.setDuration(300);
		bulbBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
		bulbBlinkAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				bulbView.setRotation(9 + bulbView.getRotation());
			}

		});
		bulbBlinkAnimator.setStartDelay(200);
		bulbBlinkAnimator.start();
	}

	private void setupViews() {
		// Slot 13 is loaded at setup, ahead of the showFullScreenAd call made when a spin ends.
		AdCacheService.loadAd(13);

		findViewById(R.id.icon_back).setOnClickListener(this);
		pointerView = findViewById(R.id.lottery_pointer);
		pointerView.setOnClickListener(this);
		dialView = findViewById(R.id.lottery_dial);
		bulbView = findViewById(R.id.lottery_bulb);
		// The dial animator is built once, so its random angle and duration stay fixed for this
		// activity, and later taps replay the same spin from 0 degrees.
		dialAnimator = createDialAnimator(dialView);
		dialAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				AdCacheService.showFullScreenAd(13,
						getApplicationContext(),
						new AdEventTracker.AdCompletionListener() {
							@Override
							public void onAdCompleted() {
								// reload the ad and resume the bulb animation
								AdCacheService.destroyAd(13);
								AdCacheService.loadAd(13);
								if (bulbBlinkAnimator != null
										&& !bulbBlinkAnimator.isStarted()) {
									bulbBlinkAnimator.start();
								}
							}

						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;

		case R.id.lottery_pointer:
			// isStarted keeps a second tap from restarting the spin mid-turn.
			if (dialAnimator != null && !dialAnimator.isStarted()) {
				dialAnimator.start();
				if (bulbBlinkAnimator != null && bulbBlinkAnimator.isStarted()) {
					bulbBlinkAnimator.cancel();
				}
			}
			break;
		}

	}

	private ObjectAnimator createDialAnimator(View target) {
		// Duration is 5000 to 5999 ms and the angle 2000 to 2499 degrees. For example, draws of
		// 300 and 120 give a 5.3 s spin to 2120 degrees, which stops at 2120 - 5*360 = 320
		// degrees.
		long duration = new Random().nextInt(1000) + 5000;
		float rotateAngle = 2000.0f + new Random().nextInt(500);
		PropertyValuesHolder rotatePvh = PropertyValuesHolder.ofKeyframe(
				View.ROTATION, Keyframe.ofFloat(0, 0),
				Keyframe.ofFloat(1, rotateAngle));
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target,
				rotatePvh);
		anim.setDuration(duration);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling also delivers onAnimationEnd to listeners, so the listener that asks for the
		// full-screen ad is removed first.
		if (dialAnimator != null && dialAnimator.isStarted()) {
			dialAnimator.removeAllListeners();
			dialAnimator.cancel();
		}
		if (bulbBlinkAnimator != null && bulbBlinkAnimator.isStarted()) {
			bulbBlinkAnimator.cancel();
		}
		// An ad that completes later finds no blinking to restart.
		bulbBlinkAnimator = null;
	}

}
