/*
 * Checks that WebActivity takes its title and the page it loads from the url_type extra
 * (private_policy or user_exp), and that its back button closes it.
 */
package com.torteren.antivirus.security.common;

import android.content.Intent;
import android.widget.TextView;

import com.torteren.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity open(String type) {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url_type", type)).setup().get();
    }

    @Test
    public void urlTypeChoosesTheDocumentAndBackCloses() {
        WebActivity privacy = open("private_policy");
        assertEquals(privacy.getString(R.string.Privacy_Policy), ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        // The WebView shadow records the last loaded URL, which for the policy contains
        // privacy-policy.
        assertTrue(shadowOf((android.webkit.WebView) privacy.findViewById(R.id.wb_privacy)).getLastLoadedUrl().contains("privacy-policy"));

        WebActivity userExp = open("user_exp");
        assertEquals(userExp.getString(R.string.User_Experience_Program), ((TextView) userExp.findViewById(R.id.tv_title)).getText().toString());
        // iv_back finishes the screen.
        userExp.findViewById(R.id.iv_back).performClick();
        assertTrue(userExp.isFinishing());
    }
}
