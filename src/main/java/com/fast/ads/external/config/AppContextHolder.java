/*
 * Process-wide static slot for the application Context, null until AdSdkInitializer.init assigns
 * it.
 */
package com.fast.ads.external.config;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext = null;
}
