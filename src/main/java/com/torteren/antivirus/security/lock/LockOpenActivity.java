/*
 * Offers to turn the lock-screen feature on. Cancel or back just closes the screen, while OK
 * enables the lock through AdPolicy, logs a Umeng event with the device country and then closes. A
 * Google Analytics screen view is sent once on creation.
 */
package com.torteren.antivirus.security.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class LockOpenActivity extends BaseActivity implements View.OnClickListener {

	private ImageView cancelButton;
	private TextView okButton;

	private LocationInfoBean locationInfo;

	private static final String TAG = LockOpenActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gift);

		locationInfo = new LocationInfoBean(this);

		initViews();

		Tracker t = NewSecurityApplication.application.getTracker();
		t.setScreenName(TAG);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void initViews() {
		cancelButton = findViewById(R.id.cancel_button);
		// The cancel control is an ImageView and OK is a TextView; both use this activity as their
		// click listener, and onClick tells them apart by view id.
		okButton = findViewById(R.id.ok_button);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_button:
				finish();
				break;

			case R.id.ok_button:
				// The setting is written before the event is logged, so the lock is enabled
				// whatever the analytics call does.
				AdPolicy.setLockEnabled(this, true);

				HashMap<String, String> params = new HashMap<>();
				params.put("country", locationInfo.getCountry());
				MobclickAgent.onEvent(this, "entry_lockopen_activity_ok_btn_count", params);

				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

}
