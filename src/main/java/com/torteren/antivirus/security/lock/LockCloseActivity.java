/*
 * Confirms turning off the lock-screen feature. The "not now" control just closes the screen. The
 * disable control switches the lock off through AdPolicy, logs a Umeng event with the country and
 * the caller's start_from extra, returns result code 2 and closes. A Google Analytics screen view
 * is sent once on creation.
 */
package com.torteren.antivirus.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.bean.LocationInfoBean;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LockCloseActivity extends BaseActivity implements View.OnClickListener {

	private TextView disableView;

	private LinearLayout notNowLayout;

	private TextView titleView;
	private TextView descView;

	private String startFrom;

	private LocationInfoBean locationInfo;

	private static final String TAG = LockCloseActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_turn_off);

		locationInfo = new LocationInfoBean(this);

		Intent intent = getIntent();
		// This is null when the launcher passes no start_from extra; the null value is then put
		// into the event map unchanged.
		startFrom = intent.getStringExtra("start_from");

		initViews();

		Tracker t = NewSecurityApplication.application.getTracker();
		t.setScreenName(TAG);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void initViews() {
		disableView = findViewById(R.id.tv_disable);

		notNowLayout = findViewById(R.id.ll_not_now);

		titleView = findViewById(R.id.tv_turnoff_title);

		descView = findViewById(R.id.tv_turnoff_desc);

		disableView.setOnClickListener(this);
		notNowLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_not_now:
				finish();
				break;

			case R.id.tv_disable:
				AdPolicy.setLockEnabled(this, false);

				HashMap<String, String> params = new HashMap<>();
				// The country comes from a LocationInfoBean built in onCreate, so onClick relies
				// on onCreate having run first.
				params.put("country", locationInfo.getCountry());
				params.put("start_from", startFrom);
				MobclickAgent.onEvent(this, "entry_lockclose_activity_disable_count", params);

				// Result code 2 with an empty intent marks a completed disable; "not now" or back
				// leaves the default cancelled result, so the caller can tell the two apart.
				setResult(2, new Intent());
				finish();

				break;
			default:
				break;
		}
	}
}
