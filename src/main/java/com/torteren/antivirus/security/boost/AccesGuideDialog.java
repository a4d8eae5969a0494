package com.torteren.antivirus.security.boost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.torteren.antivirus.security.R;

/**
 * Explains the accessibility switch that lets the boost stop apps and opens its settings. It
 * closes when the user comes back from there (or skips), and BoostActivity goes on.
 */
public class AccesGuideDialog extends Activity implements View.OnClickListener {
    private boolean settingsOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_acces_guide);
        findViewById(R.id.acces_guide_open).setOnClickListener(this);
        findViewById(R.id.acces_guide_skip).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (settingsOpened) finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.acces_guide_open) {
            settingsOpened = true;
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } else {
            finish();
        }
    }
}
