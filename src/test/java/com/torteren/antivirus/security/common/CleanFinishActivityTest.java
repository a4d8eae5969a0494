package com.torteren.antivirus.security.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tcl.security.virusengine.entry.ScanInfo;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.junk.JunkFinishActivity;
import com.torteren.antivirus.security.security.act.SecurityRiskAppsActivity;
import com.torteren.antivirus.security.security.act.SecurityScanFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanFinishActivityTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void junkResultShowsTitleAndSizeAndBackCloses() {
		Activity a = Robolectric.buildActivity(JunkFinishActivity.class, new Intent().putExtra("size", "12MB")).setup().get();
		assertEquals(a.getString(R.string.junk_clean), text(a, R.id.tv_title));
		assertEquals("12MB", text(a, R.id.txt1));
		a.findViewById(R.id.ll_title).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void scanResultRowsOpenRiskyAppsAndRemovePrivacyRow() {
		ScanInfo risky = new ScanInfo(), clean = new ScanInfo();
		risky.packageName = "com.bad";
		risky.fileType = clean.fileType = 1;
		risky.riskLevel = 1;
		Intent intent = new Intent().putExtra("private", "3")
				.putParcelableArrayListExtra("anvtivirus", new ArrayList<ScanInfo>(Arrays.asList(risky, clean)));
		Activity a = Robolectric.buildActivity(SecurityScanFinishActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(3, list.getChildCount()); // header and two rows
		assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
		assertEquals("3", ((TextView) list.getChildAt(2).findViewById(R.id.item_title)).getText().toString());

		list.getChildAt(2).performClick();
		assertEquals(3, list.getCount()); // still there while it animates
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, list.getCount());

		list.getChildAt(1).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SecurityRiskAppsActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<ScanInfo> passed = next.getParcelableArrayListExtra("uninstall_apps");
		assertEquals(1, passed.size());
		assertEquals("com.bad", passed.get(0).packageName);
	}
}
