/*
 * Adds a full-screen, translucent, non-focusable overlay window showing the dust image and spins
 * it one full turn per package. Afterwards it removes the window and calls the activity's
 * finishWithResult. When drawing over other apps is not permitted, nothing is shown and false is
 * returned.
 */
package com.torteren.antivirus.security.junk.ass;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.BoostActivity;

import java.util.List;

/**
 * Covers the screen with the dust animation, one turn per stopped app, then lets the boost
 * screen finish.
 */
public class DustAnimationOverlay {
    private final BoostActivity activity;
    private final List<String> packages;

    public DustAnimationOverlay(BoostActivity activity, List<String> packages) {
        this.activity = activity;
        this.packages = packages;
    }

    /** False when the app may not draw over other apps. */
    public boolean startOverlay() {
        // canDrawOverlays exists from API 23 and TYPE_APPLICATION_OVERLAY from API 26, so this
        // path needs API 26 or higher.
        if (!Settings.canDrawOverlays(activity)) return false;
        // The window manager and the view come from the application context, so the overlay is not
        // tied to the activity's own window.
        final WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final ImageView dust = new ImageView(activity.getApplicationContext());
        dust.setImageResource(R.drawable.clean_dust);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        wm.addView(dust, lp);
        // With 3 packages the view turns 1080 degrees over 400*3+400 = 1600 ms; with an empty list
        // it does not turn and ends after 400 ms.
        dust.animate().rotation(360f * packages.size()).setDuration(400L * packages.size() + 400L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view is removed before finishing, so the overlay window does not
                        // outlive the animation.
                        wm.removeView(dust);
                        activity.finishWithResult();
                    }
                }).start();
        return true;
    }
}
