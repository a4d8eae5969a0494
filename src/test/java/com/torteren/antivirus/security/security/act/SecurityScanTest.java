package com.torteren.antivirus.security.security.act;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tcl.security.virusengine.VirusEngine;
import com.torteren.antivirus.security.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
	static final List<String> bookmarks = new ArrayList<String>();

	public static class Bookmarks extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "url" });
			for (String url : bookmarks) c.addRow(new Object[] { url });
			return c;
		}
		@Override public int delete(Uri u, String s, String[] a) { int n = bookmarks.size(); bookmarks.clear(); return n; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void reset() {
		VirusEngine.setRiskList(Collections.<String>emptyList());
		bookmarks.clear();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ListView scan() {
		for (String pkg : new String[] { "com.one", "com.two", "com.bad" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.nonLocalizedLabel = pkg + ".label";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		Robolectric.setupContentProvider(Bookmarks.class, "browser");
		ShadowChoreographer.setPaused(true); // frames follow the clock: the scan screen animates without end
		Robolectric.buildActivity(SecurityScan2Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		return (ListView) Robolectric.buildActivity(SecurityScanFinishActivity.class, next()).setup().get().findViewById(R.id.list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
	}

	@Test
	public void scanReportsListedAppAndBookmarks() {
		VirusEngine.setRiskList(Arrays.asList("com.bad"));
		bookmarks.addAll(Arrays.asList("http://a.example", "http://b.example"));
		ListView list = scan();
		assertEquals("1", title(list.getChildAt(1)));
		assertEquals("2", title(list.getChildAt(2)));

		list.getChildAt(2).performClick();
		assertTrue(bookmarks.isEmpty());

		list.getChildAt(1).performClick();
		Activity risks = Robolectric.buildActivity(SecurityRiskAppsActivity.class, next()).setup().get();
		ListView riskList = (ListView) risks.findViewById(R.id.list);
		assertEquals(2, riskList.getCount()); // header and the one app
		View row = riskList.getChildAt(1);
		assertEquals("com.bad.label", ((TextView) row.findViewById(R.id.uninstall_app_name)).getText().toString());
		row.findViewById(R.id.uninstall_app_btn).performClick();
		Intent delete = next();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.bad", delete.getDataString());
	}

	@Test
	public void cleanDeviceShowsNoRows() {
		assertEquals(1, scan().getCount()); // the header alone
	}
}
