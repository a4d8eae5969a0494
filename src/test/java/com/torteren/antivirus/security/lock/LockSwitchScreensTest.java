/*
 * Checks the two screens that switch the lock. The close screen's disable button stores
 * lock_enabled false and finishes, and the open screen's OK button stores it true and finishes,
 * both in the same preferences file.
 */
package com.torteren.antivirus.security.lock;

import android.content.SharedPreferences;

import com.torteren.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockSwitchScreensTest {

	@Test
	public void closeTurnsTheLockOffAndOpenTurnsItBackOn() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.cougarmobi.preferences", 0);
		LockCloseActivity close = Robolectric.buildActivity(LockCloseActivity.class).setup().get();
		close.findViewById(R.id.tv_disable).performClick();
		// The default passed to getBoolean is the opposite of the expected value, so the assertion
		// passes only if the click wrote the flag; the later true check works the same way.
		assertFalse(prefs.getBoolean("lock_enabled", true));
		assertTrue(close.isFinishing());

		LockOpenActivity open = Robolectric.buildActivity(LockOpenActivity.class).setup().get();
		open.findViewById(R.id.ok_button).performClick();
		assertTrue(prefs.getBoolean("lock_enabled", false));
		assertTrue(open.isFinishing());
	}
}
