/*
 * Returns true only when accessibility is switched on globally and the enabled-services setting
 * lists a component of this app's package.
 */
package com.torteren.antivirus.security.junk.ass;

import android.content.Context;
import android.provider.Settings;

/** Whether the user has switched on an accessibility service of this app. */
public class AccessibilityHelper {
    public static boolean isAccessibilityEnabled(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1)
            return false;
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Entries read package/service, so the trailing slash keeps a package such as com.ab from
        // matching com.a.
        return services != null && services.contains(context.getPackageName() + "/");
    }
}
