package com.torteren.antivirus.security.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torteren.antivirus.security.boost.BoostActivity;
import com.torteren.antivirus.security.common.QuickFinishActivity;
import com.torteren.antivirus.security.junk.JunkCollectionActivity;
import com.torteren.antivirus.security.lock.UnlockFinishActivity;
import com.torteren.antivirus.security.outer.OutCleanFinishActivity;
import com.torteren.antivirus.security.security.act.SecurityScan2Activity;

/**
 * The launcher. The "to" extra names a screen by its simple class name; it opens that screen (or
 * MainActivity when there is none), hands the extras on and finishes.
 */
public class StartupActivity extends Activity {
	private static final Class<?>[] TARGETS = { BoostActivity.class, JunkCollectionActivity.class,
			SecurityScan2Activity.class, QuickFinishActivity.class, UnlockFinishActivity.class,
			OutCleanFinishActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String to = getIntent().getStringExtra("to");
		Class<?> target = MainActivity.class;
		for (Class<?> c : TARGETS)
			if (c.getSimpleName().equals(to))
				target = c;
		Intent intent = new Intent(this, target);
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
	}
}
