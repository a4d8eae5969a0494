/*
 * Shows one of two fixed documents in a WebView, chosen by the "url_type" intent extra. onCreate
 * reads the extra, wires a back button that finishes the screen, hides the settings button, then
 * loads the matching page and title.
 */
package com.torteren.antivirus.security.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.util.StringUtil;

public class WebActivity extends BaseActivity {
    private ImageView backButton;
    private WebView webView;
    private String urlType;
    private ImageButton settingButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        if (intent != null) {
            // urlType stays null when there is no intent, and loadPage then loads nothing.
            urlType = intent.getStringExtra("url_type");
        }
        initViews();
        loadPage();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.wb_privacy);
        settingButton = findViewById(R.id.ib_setting);
        settingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadPage() {
        // Only "private_policy" and "user_exp" are recognised. Any other value, or a missing one,
        // leaves the WebView empty and the layout's default title in place.
        if (!StringUtil.isEmpty(urlType) && urlType.equals("private_policy")) {//隐私政策
            webView.loadUrl("https://app-docs.example/privacy-policy.html");
            titleView.setText(R.string.Privacy_Policy);
        }else if (!StringUtil.isEmpty(urlType) && urlType.equals("user_exp")) {//用户体验计划
            webView.loadUrl("https://app-docs.example/License-Agreement/EndUserLicenseAgreement.html");
            titleView.setText(R.string.User_Experience_Program);
        }
    }
}
