/*
 * Shows the about screen, whose only changing content is the app version name from AppUtils,
 * written into the version text view during onCreate. Tapping the title bar closes the screen.
 */
package com.torteren.antivirus.security.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.common.util.AppUtils;

public class AboutActivity extends BaseActivity
        implements View.OnClickListener {

    private LinearLayout titleLayout;
    private TextView versionNameView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        titleLayout = findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);

        versionNameView = findViewById(R.id.tv_version_name);
        versionNameView.setText(AppUtils.getAppVersionName());
    }

    @Override public void onClick(View v) {
        // Only the title bar registers this listener, so any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                break;
        }
    }

}
