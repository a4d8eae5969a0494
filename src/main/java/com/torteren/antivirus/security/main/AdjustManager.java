package com.torteren.antivirus.security.main;

import android.util.Log;

/**
 * Session hooks for an attribution service, which this build does not link: a plain stand-in that
 * counts and logs the sessions the screens report.
 */
public class AdjustManager {
	private static final AdjustManager INSTANCE = new AdjustManager();
	private int sessions;

	public static AdjustManager getInstance() {
		return INSTANCE;
	}

	public void onResume() {
		sessions++;
		Log.d("AdjustManager", "session " + sessions + " resumed");
	}

	public void onPause() {
		Log.d("AdjustManager", "session " + sessions + " paused");
	}
}
