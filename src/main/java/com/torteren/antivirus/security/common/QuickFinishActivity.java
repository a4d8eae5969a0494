/*
 * Supplies the quick-clean variant of the shared finish screen: its title string, a clock-derived
 * value stored on the application, and ad placement 6.
 */
package com.torteren.antivirus.security.common;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.main.NewSecurityApplication;

public class QuickFinishActivity extends CleanFinishActivity {


    @Override
    public int getTitleResId() {
        return R.string.quick_clenk_name;
    }

    @Override
    public void initContent() {
        // 100 MB plus a clock-derived amount below 300 MB
        long time = System.currentTimeMillis() % (300 * 1024 * 1024) + 100*1024*1024;
        // 300 MB is 314572800 bytes and fits in an int, so the result lies between 104857600 and
        // 419430399. For example, a clock remainder of 5000000 gives 109857600.
        NewSecurityApplication.getInstance().setStartTime(time);

    }

    @Override
    public int getAdPlacement() {
        return 6;
    }

}
