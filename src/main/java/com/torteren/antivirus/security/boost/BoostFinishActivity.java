/*
 * Sets the shared finish screen for memory boost: the memory_speed title, ad placement 2, and a
 * last-active time written in initContent.
 */
package com.torteren.antivirus.security.boost;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;

public class BoostFinishActivity extends CleanFinishActivity {
    @Override
    public int getTitleResId() {
        return R.string.memory_speed;
    }
    @Override
    public void initContent() {
        // The modulo keeps the added part in [0, 104,857,600), so the stored value always lies in
        // [10,485,760, 115,343,360).
        NewSecurityApplication.getInstance().setLastActiveTime(1048576L * 10L + (System.currentTimeMillis() % (100L * 1048576L)));
    }

    @Override
    public int getAdPlacement() {
        return 2;
    }

}
