/*
 * Checks StartupActivity's routing. In both cases shown it finishes itself: with no to extra it
 * starts MainActivity, and otherwise it starts the named screen and passes the other extras on.
 */
package com.torteren.antivirus.security.main;

import android.content.Intent;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.BoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	/**
	 * Asserts that the startup screen finished itself, and returns the intent it started, taken
	 * from the application's queue.
	 */
	private Intent startedBy(Intent intent) {
		assertTrue(Robolectric.buildActivity(StartupActivity.class, intent).setup().get().isFinishing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void withoutTargetOpensHomeWithItsFourEntries() {
		Intent next = startedBy(new Intent());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// isShown also requires every ancestor to be visible, so each entry must really be on
		// screen, not just present in the layout.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// scan, memory boost, junk clean and app manager
		for (int id : new int[] { R.id.iv_antivirus_scan, R.id.ll_memory_boost, R.id.ll_garbage_collection, R.id.ll_app_manager })
			assertTrue(main.findViewById(id).isShown());
	}

	@Test
	public void targetExtraOpensThatScreenWithTheExtras() {
		// The to extra holds the simple class name, while the started intent carries the full
		// name; from passes through unchanged.
		Intent next = startedBy(new Intent().putExtra("to", BoostActivity.class.getSimpleName()).putExtra("from", "lock"));
		assertEquals(BoostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("lock", next.getStringExtra("from"));
	}
}
