package com.torteren.antivirus.security.main;

import android.os.Looper;
import android.view.View;

import com.torteren.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

	@Test
	public void tapSpinsTheDialThenAsksForPlacement13AndBlinksAgain() {
		LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(1));
		View dial = activity.findViewById(R.id.lottery_dial);
		View bulb = activity.findViewById(R.id.lottery_bulb);
		ShadowLog.clear();

		activity.findViewById(R.id.lottery_pointer).performClick();
		looper.idleFor(Duration.ofSeconds(2));
		float spinning = dial.getRotation();
		float bulbDuringSpin = bulb.getRotation();
		looper.idleFor(Duration.ofSeconds(2));
		// the tap stopped the bulb while the dial turns, and no ad is asked for yet
		assertTrue(spinning > 0 && dial.getRotation() > spinning);
		assertEquals(bulbDuringSpin, bulb.getRotation(), 0);
		assertTrue(ShadowLog.getLogsForTag("AdCacheService").isEmpty());

		looper.idleFor(Duration.ofSeconds(3));
		float stopped = dial.getRotation();
		assertTrue(stopped >= 2000);
		// the full-screen request found no ad and ended at once: placement 13 loads again and the
		// bulb turns again
		assertEquals("placement 13: FacebookInterstitialLoader", ShadowLog.getLogsForTag("AdCacheService").get(0).msg);
		assertNotEquals(bulbDuringSpin, bulb.getRotation(), 0);
		looper.idleFor(Duration.ofSeconds(1));
		assertEquals(stopped, dial.getRotation(), 0);
	}
}
