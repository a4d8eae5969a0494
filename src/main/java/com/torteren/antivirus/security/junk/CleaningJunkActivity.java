/*
 * Plays a cleanup animation over the package names passed in the launching intent, then opens
 * JunkFinishActivity and closes itself. onCreate removes duplicate names, builds up to ten icon
 * views with a dust image after every even one, and starts a six-second bobbing animation on the
 * collector view. When the window first gets focus, the container's screen bounds are recorded and
 * each view is added 300 ms after the previous one, then flown upward while it shrinks and fades.
 * Each finished view is removed from the container, and the hand-off happens only once the
 * container's child count reaches zero.
 */
package com.torteren.antivirus.security.junk;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class CleaningJunkActivity extends BaseActivity {

	/**
	 * Replaced in onCreate by the "mJunk" extra, then deduplicated in place by createItemViews.
	 */
	private List<String> junkPackages = new ArrayList<String>();
	private Context context;

	/**
	 * Holds icons with dust images interleaved: for three packages the order is icon0, dust,
	 * icon1, icon2, dust, which is five views.
	 */
	private List<ImageView> itemViews = new ArrayList<ImageView>();

	private FrameLayout container;
	private ObjectAnimator dustAnimator;
	/**
	 * Screen coordinates in pixels, set on first focus. randomX and randomY read them, so they
	 * stay zero until then.
	 */
	private int containerLeftX;
	private int containerRightX;
	private int containerTopY;
	private int containerBottomY;
	private int containerWidth;

	private Handler handler = new Handler();

	/**
	 * Bounds in milliseconds for each item's animation length, used by randomDuration.
	 */
	private int maxDuration = 3000;
	private int minDuration = 500;

	Random random = new Random();

	/**
	 * Width and height in pixels of every item view. randomX also uses it as the right-hand
	 * margin.
	 */
	private int itemSize = 150;
	private FrameLayout.LayoutParams itemLayoutParams;
	/**
	 * Set on first focus so that later focus changes do not add and animate the views again.
	 */
	private boolean animationsStarted;

	private ImageView dustCollecter;
	/**
	 * Passed on unchanged to the finish screen under "size".
	 */
	private String junkSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Clean", "onCreate===");
		setContentView(R.layout.activity_cleaning_junk);

		context = this;
		Intent intent = getIntent();
		junkPackages = intent
				.getStringArrayListExtra("mJunk");
		junkSize = intent.getStringExtra("size");

		container = findViewById(R.id.clean_container);
		itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);

		createItemViews();

		dustCollecter = findViewById(R.id.clean_dust_collecter);
		dustAnimator = createDustAnimator(dustCollecter);
		dustAnimator.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the collector animation if the activity is destroyed before its six seconds end.
		dustAnimator.cancel();
	}

	/**
	 * The container's screen position and size are only known after layout. Window focus is used
	 * as that signal, so the animations start here, on the first focus only, and not in onCreate.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.e("Clean", "onWindowFocusChanged===" + hasFocus);
		if (hasFocus && !animationsStarted) {
			animationsStarted = true;
			int[] location = new int[2];
			container.getLocationOnScreen(location);
			containerLeftX = location[0];
			containerRightX = location[0] + container.getWidth();
			containerTopY = location[1];
			containerBottomY = location[1] + container.getHeight();
			containerWidth = container.getWidth();
			Log.e("Clean", "containerLeftX=" + containerLeftX
					+ "  containerRightX=" + containerRightX);
			Log.e("Clean", "containerTopY=" + containerTopY
					+ "  containerBottomY=" + containerBottomY);

			startItemAnimations();

		}
	}

	private void createItemViews() {
		// drop duplicate package names
		HashSet<String> hs = new HashSet<String>(junkPackages);
		// Refilling from the HashSet puts the names in the set's iteration order, so the ten shown
		// need not be the first ten from the intent.
		junkPackages.clear();
		junkPackages.addAll(hs);
		// At most ten packages, so at most fifteen views once the dust images are counted.
		for (int i = 0; i < 10 && i < junkPackages.size(); i++) {
			ImageView imageView = new ImageView(context);
			setItemIcon(imageView, junkPackages.get(i));

			itemViews.add(imageView);
			if (i % 2 == 0) {
				// add some dust icon to animation list
				ImageView dust = new ImageView(context);
				dust.setImageResource(R.drawable.clean_dust);
				itemViews.add(dust);
			}
		}
	}

	private void startItemAnimations() {
		// With nothing to animate, this moves on at once. The loop below then runs zero times.
		if (itemViews.isEmpty())
			finishWhenEmpty();
		for (int i = 0; i < itemViews.size(); i++) {
			final int index = i;
			// View i is added i * 300 ms after focus. With fifteen views the last one enters 4.2 s
			// in.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Both values are pixel offsets from the container's top-left, where each
					// child is laid out.
					final int x = randomX();
					final int y = randomY();
					Log.e("Clean", "X=" + x);
					Log.e("Clean", "Y=" + y);
					// addView rejects a child that already has a parent, so one is detached first.
					if (itemViews.get(index) != null
							&& itemViews.get(index).getParent() != null) {
						ViewParent itemParent = itemViews.get(index)
								.getParent();
						if (itemParent instanceof ViewGroup) {
							ViewGroup pg = (ViewGroup) itemParent;
							pg.removeView(itemViews.get(index));
						} else {
							// A parent that is not a ViewGroup can't drop the view, so this item
							// is skipped and only the finish check runs.
							finishWhenEmpty();
							return;
						}
					}
					container.addView(itemViews.get(index), itemLayoutParams);
					animateItem(itemViews.get(index), x, y);
				}
			}, i * 300);
		}
	}

	private void animateItem(final ImageView item, final float startX,
			final float startY) {
		// Absolute deltas with equal X values, so the item moves straight up. Ending at
		// -containerTopY puts it at the top of the screen. With the container top at 200 and
		// height 1000, it starts at some Y in [500, 1000) and ends at -200.
		TranslateAnimation translateAnimation = new TranslateAnimation(startX,
				startX, startY, -containerTopY);
		translateAnimation.setFillAfter(true);
		// Each item has its own scale and alpha animations, as each set sets its children's start
		// time. The set's duration and interpolator override theirs.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.3f);
		// true makes the set's interpolator apply to all three children.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		// Keeps the final shrunk, faded, raised state visible until the view is removed.
		animationSet.setFillAfter(true);
		animationSet.setDuration(randomDuration());
		animationSet.setInterpolator(new AccelerateInterpolator());
		// The layer type is reset to NONE when the animation ends.
		if (item.isHardwareAccelerated()) {
			item.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			item.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs the removal on a later main-loop message instead of inside the end callback
				// itself.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						item.setVisibility(View.GONE);
						item.setLayerType(View.LAYER_TYPE_NONE, null);
						container.removeView(item);
						Log.e("Clean", "end==" + container.getChildCount());
						// when finish clean collect animation, leave from here
						finishWhenEmpty();
					}
				});
			}
		});
		item.startAnimation(animationSet);
	}

	private void finishWhenEmpty() {
		Log.e("Clean", "check==" + container.getChildCount());
		// Animations that end while other items remain only log. The last one to finish starts the
		// next screen.
		if (container.getChildCount() == 0) {
			Intent intent = new Intent(this, JunkFinishActivity.class);
			intent.putExtra("size", junkSize);
			// "from" carries JunkCollectionActivity's simple name, not this class's.
			intent.putExtra("from",
					JunkCollectionActivity.class.getSimpleName());

			// The flag is forwarded only when the incoming intent set it to true.
			boolean fromInnerButton = getIntent().getBooleanExtra(
					"flag_from_inner_button", false);
			if (fromInnerButton) {
				intent.putExtra("flag_from_inner_button", true);
			}

			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back does not replay the
			// animation.
			finish();
		}
	}

	/**
	 * An empty name or an icon that fails to load both fall back to the dust image.
	 */
	private void setItemIcon(ImageView view, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			view.setImageResource(R.drawable.clean_dust);
		} else {
			Drawable icon = loadAppIcon(packageName);
			if (icon != null) {
				view.setImageDrawable(icon);
			} else {
				view.setImageResource(R.drawable.clean_dust);
			}
		}
	}

	protected Drawable loadAppIcon(String packageName) {
		Drawable icon = null;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				final PackageManager pm = context.getPackageManager();
				// GET_UNINSTALLED_PACKAGES also matches packages that are uninstalled but still
				// have their data kept. Any exception, such as an unknown name, leaves icon null.
				ApplicationInfo info = pm.getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);

				if (info != null) {
					icon = info.loadIcon(pm);
				}
			} catch (Exception e) {
			}
		}
		return icon;
	}

	private int randomX() {
		// Keeps the item inside the width: 1080 wide with 150 px items gives x in [0, 930). A
		// narrower container falls back to [0, 150).
		if (containerWidth > itemSize) {
			return random.nextInt(containerWidth - itemSize);
		}

		return random.nextInt(itemSize);
	}

	// random position in the lower half of the container
	private int randomY() {
		// For height 1000, offset is in [0, 500) and the result is in [500, 1000).
		int height = containerBottomY - containerTopY;
		int offset = random.nextInt(height / 2);
		return offset + height / 2;
	}

	private int randomDuration() {
		// nextInt(2500) + 500 gives a duration from 500 to 2999 ms.
		return random.nextInt(maxDuration - minDuration) + minDuration;
	}

	private ObjectAnimator createDustAnimator(View target) {
		// One keyframe per tenth of the run, as upward pixel offsets. The animator holds the last
		// value, so the collector stays 180 px up after six seconds.
		PropertyValuesHolder translationValues = PropertyValuesHolder
				.ofKeyframe(
						View.TRANSLATION_Y,
						Keyframe.ofFloat(0f, 0f),
						Keyframe.ofFloat(0.1f, -140f),
						Keyframe.ofFloat(0.2f, -100f),
						Keyframe.ofFloat(0.3f, -130f),
						Keyframe.ofFloat(0.4f, -20f),
						Keyframe.ofFloat(0.5f, -50f),
						Keyframe.ofFloat(0.6f, -20f),
						Keyframe.ofFloat(0.7f, -100f),
						Keyframe.ofFloat(0.8f, -150f),
						Keyframe.ofFloat(0.9f, -130f),
						Keyframe.ofFloat(1f, -180));
		return ObjectAnimator.ofPropertyValuesHolder(
				target, translationValues).setDuration(6000);
	}
}
