/*
 * Returns, as a raw List, the running app processes reported by the ActivityManager system
 * service, without any filtering.
 */
package com.torteren.antivirus.security.security.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RunningProcesses {
    public static List getRunningProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningAppProcesses();
    }
}
