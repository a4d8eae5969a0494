/*
 * Checks that the junk finish screen shows its title and the size passed in the size extra, and
 * that it closes when its title bar is clicked.
 */
package com.torteren.antivirus.security.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.junk.JunkFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CleanFinishActivityTest {

    @Test
    public void junkResultShowsTitleAndSizeAndBackCloses() {
        Activity a = Robolectric.buildActivity(JunkFinishActivity.class, new Intent().putExtra("size", "12MB")).setup().get();
        assertEquals(a.getString(R.string.junk_clean), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12MB", ((TextView) a.findViewById(R.id.txt1)).getText().toString());
        // ll_title serves as the back control.
        a.findViewById(R.id.ll_title).performClick();
        assertTrue(a.isFinishing());
    }
}
