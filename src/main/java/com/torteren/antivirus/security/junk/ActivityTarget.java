/*
 * Wraps an Activity class given at construction and exposes it through a single getter, with no
 * setter.
 */
package com.torteren.antivirus.security.junk;

import android.app.Activity;

public class ActivityTarget {
	public ActivityTarget(Class<? extends Activity> activityClass) {
		this.activityClass = activityClass;
	}

	public Class<? extends Activity> getActivityClass() {
		return activityClass;
	}

	private Class<? extends Activity> activityClass;
}
