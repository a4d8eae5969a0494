package com.torteren.antivirus.security.main;

import android.os.Looper;
import android.view.View;

import com.torteren.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

	/** How often placement 13's waterfall started. */
	private static int placement13Loads() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdCacheService"))
			if (item.msg.equals("placement 13: FacebookInterstitialLoader"))
				count++;
		return count;
	}

	/** Runs the main looper frame by frame: an animator's first frame comes only on the next idle. */
	private static void play(long millis) {
		for (long t = 0; t < millis; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	@Test
	public void tapSpinsTheDialThenAsksForPlacement13AndBlinksAgain() {
		// frames follow the clock, so the spin takes its 5 to 6 seconds
		ShadowChoreographer.setPaused(true);
		LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		View dial = activity.findViewById(R.id.lottery_dial);
		View bulb = activity.findViewById(R.id.lottery_bulb);

		activity.findViewById(R.id.lottery_pointer).performClick();
		play(4000);
		float turned = dial.getRotation();
		float bulbDuringSpin = bulb.getRotation();
		play(500);
		// the dial turns, the bulb stands still, and only the load of onCreate has run
		assertTrue(turned > 0 && dial.getRotation() > turned);
		assertEquals(bulbDuringSpin, bulb.getRotation(), 0);
		assertEquals(1, placement13Loads());

		play(2500);
		float stopped = dial.getRotation();
		assertTrue(stopped >= 2000);
		// the full-screen request found no ad and ended at once: placement 13 loads again and the
		// bulb turns again
		assertEquals(2, placement13Loads());
		play(1000);
		assertEquals(stopped, dial.getRotation(), 0);
		assertNotEquals(bulbDuringSpin, bulb.getRotation(), 0);
	}
}
