/*
 * Result screen after the unlock clean. It reuses CleanFinishActivity with the unlock title, ad
 * placement 10, and a last-active time built from level 10.
 */
package com.torteren.antivirus.security.lock;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;

public class UnlockFinishActivity extends CleanFinishActivity {


    @Override
    public int getTitleResId() {
        return R.string.unlock;
    }

    @Override
    public void initContent() {

        int level = 10;
        // 10 × 1,048,576 = 10,485,760 is added to the current millis modulo 104,857,600, so the
        // stored value lies between 10,485,760 and 115,343,359.
        NewSecurityApplication.getInstance().setLastActiveTime(level * 1048576L + (System.currentTimeMillis() % (1048576L * 100)));
    }

    @Override
    public int getAdPlacement() {
        return 10;
    }
}
