/*
 * Specializes the shared clean-finish screen with its own title and ad placement 9, and records a
 * last-active time when content is set up.
 */
package com.torteren.antivirus.security.outer;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;

public class OutCleanFinishActivity extends CleanFinishActivity {

    @Override public int getTitleResId() {
        return R.string.outclean;
    }

    @Override public void initContent() {
        // Yields a value from 10,485,760 to 115,343,359.
        NewSecurityApplication.getInstance().setLastActiveTime(
                System.currentTimeMillis() % (100 * 1024 * 1024) + 10 * 1024 * 1024);
    }

    @Override public int getAdPlacement() {
        return 9;
    }
}
