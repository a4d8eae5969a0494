/*
 * Tints the status bar through setThemeColor or setStatusBarColor on API 21 and above; older
 * devices ignore the call.
 */
package com.torteren.antivirus.security.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Base of the app's screens: colours the status bar.
 */
public class BaseActivity extends Activity {

    public void setThemeColor(int color) {
        setStatusBarColor(color);
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The window must draw system bar backgrounds for the colour to show.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }
}
