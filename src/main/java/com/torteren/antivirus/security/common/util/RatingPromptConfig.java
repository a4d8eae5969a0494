/*
 * Keeps the rating prompt's switch and counter in the private "config" preferences, defaulting to
 * on and 0 when never stored.
 */
package com.torteren.antivirus.security.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The rating prompt's switch and the count of boosts it counts. */
public class RatingPromptConfig {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static boolean isPromptEnabled(Context context) {
		return prefs(context).getBoolean("prompt_enabled", true);
	}

	public static int getPromptCount(Context context) {
		return prefs(context).getInt("prompt_count", 0);
	}

	public static void setPromptCount(Context context, int count) {
		// apply() writes to disk asynchronously, but a following getPromptCount in this process
		// already sees the new value.
		prefs(context).edit().putInt("prompt_count", count).apply();
	}
}
