/*
 * Junk-clean finish screen that supplies its title, ad placement 3 and, on content setup, a start
 * time stored on the application.
 */
package com.torteren.antivirus.security.junk;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;

public class JunkFinishActivity extends CleanFinishActivity {

    @Override
    public int getTitleResId() {
        return R.string.junk_clean;
    }

    @Override
    public void initContent() {
        // Equals 104857600 plus the current time in ms modulo 314572800, so it lies from 104857600
        // to 419430399.
        long startTime = 1048576L * 100L +
                System.currentTimeMillis() % (300L * 1048576L);
        NewSecurityApplication.getInstance().setStartTime(startTime);
    }

    @Override
    public int getAdPlacement() {
        return 3;
    }
}
