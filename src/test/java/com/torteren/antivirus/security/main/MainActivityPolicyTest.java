/*
 * Checks how MainActivity acts on the stored policy config. The first test serves a config over a
 * local HTTP server and fetches it twice with ConfigRequest, the second time with the server
 * stopped. It then expects the unlock offer dialog, whose apply button turns the unlock setting
 * on. The second test, with no config stored, expects no dialog and a two-press back exit.
 */
package com.torteren.antivirus.security.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.request.ConfigRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torteren.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPolicyTest {

	@Test
	public void offeredUnlockDialogTurnsTheSettingOn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Port 0 asks the OS for a free port, which getAddress reads back to build the config URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final byte[] body = "{\"unlock\":2}".getBytes("UTF-8");
		server.createContext("/config.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// The body length is sent up front, so the response has a fixed length and close
				// ends the exchange.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		AdPolicy.prefs(ctx).edit().putString(AdPolicy.KEY_CONFIG_URL,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/config.json").commit();
		// join waits for the fetch to finish, so the config is stored before the activity reads
		// it.
		ConfigRequest.create(ctx, "test").start().join();
		server.stop(0);
		// a failed fetch keeps the config already stored
		ConfigRequest.create(ctx, "test").start().join();

		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ctx.getString(R.string.setting_unlock_title),
				((TextView) dialog.findViewById(R.id.tv_top)).getText().toString());
		dialog.findViewById(R.id.bt_apply).performClick();
		assertTrue(AdPolicy.isUnlockEnabled(ctx));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noConfigOffersNothingAndBackTwiceExits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		// The first back only shows the quit hint and keeps the screen open; the second back
		// finishes it.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
