/*
 * Drives the lock-screen and unlock-clean features end to end under Robolectric. It broadcasts
 * screen and user-present intents to a running SecuritySupportService, reads the overlay windows
 * back from the shadow window manager, and follows each started activity by building it in turn. A
 * second test swaps in a window manager that refuses addView and checks that the overlay leaves no
 * state behind. killedOnRelease21 and ShadowProcessMemory are public and static so that other
 * tests can reuse them to check which package a clean step kills when the SDK string reads 21.
 * Started intents come from a queue, so each getNextStartedActivity call consumes one entry in
 * start order.
 */
package com.torteren.antivirus.security.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fast.ads.external.policy.AdPolicy;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.SecuritySupportService;
import com.torteren.antivirus.security.main.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends the broadcast, then advances the main-looper clock by the given seconds so that
	 * receivers and any delayed posts due by then run. It returns the windows the shadow window
	 * manager holds afterwards, which are the overlays currently shown; with 0 seconds, only tasks
	 * already due run.
	 */
	private List<View> send(String action, int seconds) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
	}

	@Test
	public void screenOnOverlayAndUnlockClean() {
		// One window JSON is reused for both lock_screen and unlock_clean, so the same stored
		// config switches on both features.
		String window = "{\"type\":1,\"start\":0,\"end\":23}";
		AdPolicy.prefs(app).edit().putString(AdPolicy.KEY_CONFIG,
				"{\"lock_screen\":" + window + ",\"unlock_clean\":" + window + "}").commit();
		// Unlock must be enabled explicitly, while the lock screen needs no call here: the
		// screen-on broadcast below shows it, and only the later setLockEnabled(false) stops it.
		AdPolicy.setUnlockEnabled(app, true);
		// create() runs only onCreate, and the broadcasts below reach the service only through
		// what onCreate registers; destroy() at the end closes its lifecycle.
		ServiceController<SecuritySupportService> service = Robolectric.buildService(SecuritySupportService.class).create();

		SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
		String before = clock.format(new Date());
		List<View> views = send(Intent.ACTION_SCREEN_ON, 1);
		assertEquals(1, views.size());
		View overlay = views.get(0);
		// Measures and lays the overlay out at a fixed 480 by 800 size, as a device window would
		// be, before its clock text is read.
		overlay.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		overlay.layout(0, 0, 480, 800);
		String shown = ((TextView) overlay.findViewById(R.id.hour_minute)).getText().toString();
		// the minute may turn while the overlay comes up
		assertTrue(shown, shown.equals(before) || shown.equals(clock.format(new Date())));
		// Tapping speed goes through StartupActivity with the target's simple name in the to
		// extra, rather than opening the boost screen directly.
		overlay.findViewById(R.id.speed).performClick();
		Intent boost = shadowOf(app).getNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), boost.getComponent().getClassName());
		assertEquals("BoostActivity", boost.getStringExtra("to"));
		// Screen off must remove the overlay at once, so no time is advanced.
		assertTrue(send(Intent.ACTION_SCREEN_OFF, 0).isEmpty());
		AdPolicy.setLockEnabled(app, false);
		// With the lock turned off, screen on adds no window even though the service still runs.
		assertTrue(send(Intent.ACTION_SCREEN_ON, 1).isEmpty());

		// Three seconds let any delay before the clean screen starts pass; the returned views are
		// not checked here.
		send(Intent.ACTION_USER_PRESENT, 3);
		Intent clean = shadowOf(app).getNextStartedActivity();
		assertEquals(UnLockCleanActivity.class.getName(), clean.getComponent().getClassName());
		// Each screen in the chain is built from the intent the previous one started. The clean
		// screen starts StartupActivity within 2 s, and that screen in turn must start
		// UnlockFinishActivity.
		Robolectric.buildActivity(UnLockCleanActivity.class, clean).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Robolectric.buildActivity(StartupActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		Intent finish = shadowOf(app).getNextStartedActivity();
		assertEquals(UnlockFinishActivity.class.getName(), finish.getComponent().getClassName());
		Robolectric.buildActivity(UnlockFinishActivity.class, finish).setup();
		service.destroy();
	}

	@Test
	public void overlayThatTheWindowRefusesStartsNothing() {
		// The real window manager is kept so that every call except addView can be forwarded to
		// it.
		final WindowManager windows = app.getSystemService(WindowManager.class);
		// A dynamic proxy: addView throws the same BadTokenException a device raises for a refused
		// window type, and every other method is invoked on the real manager.
		final Object refusing = Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
				new Class<?>[] {WindowManager.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("addView"))
							throw new WindowManager.BadTokenException("permission denied for window type");
						return method.invoke(windows, args);
					}
				});
		// Context.getSystemService(Class) resolves the service name and then calls
		// getSystemService(String), so overriding the String form covers both lookups.
		final Context appContext = new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
			}
		};
		// The outer wrapper hands out appContext only through getApplicationContext, so the
		// overlay reaches the refusing window manager only if show goes through that call.
		LockScreenOverlay.show(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return appContext;
			}
		});
		// One second lets any work that show posted run before the state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the refused addView, the overlay must not count as showing, and the stored visible
		// flag must stay false.
		assertFalse(LockScreenOverlay.isShowing);
		assertFalse(AdPolicy.prefs(app).getBoolean("lock_visible", false));
		// No receiver for the per-minute time tick may be left registered.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers())
			assertFalse(receiver.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK));
	}

	/** The host gives no memory figures for a process; a device gives one set per pid. */
	@Implements(ActivityManager.class)
	public static class ShadowProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			return new Debug.MemoryInfo[] {new Debug.MemoryInfo()};
		}
	}

	/** Runs open on release 21 with "com.example.chat" running; returns the package it killed. */
	public static String killedOnRelease21(Runnable open) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo chat = new PackageInfo();
		chat.packageName = "com.example.chat";
		chat.applicationInfo = new ApplicationInfo();
		chat.applicationInfo.nonLocalizedLabel = "Chat";
		shadowOf(app.getPackageManager()).installPackage(chat);
		ActivityManager am = app.getSystemService(ActivityManager.class);
		// One running process, with pid 4242, for the chat package; the package manager knows its
		// label from the PackageInfo installed above.
		shadowOf(am).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo("com.example.chat", 4242, null)));
		String sdk = Build.VERSION.SDK;
		// Only the string field SDK is swapped, and SDK_INT keeps the runner's value, so this
		// steers only code that reads the string.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "21");
		// The finally block restores the old string even if open throws, so that later code sees
		// the real value.
		try {
			open.run();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
		}
		// getBackgroundPackage returns the package the shadow last received in
		// killBackgroundProcesses, or null if nothing was killed.
		return shadowOf(am).getBackgroundPackage();
	}

	/**
	 * The shadow gives the memory lookup an entry to read, and the kill is checked against
	 * com.example.chat, which killedOnRelease21 leaves running.
	 */
	@Test
	@Config(shadows = ShadowProcessMemory.class)
	public void unlockCleanOnAnOlderReleaseKillsTheRunningAppByPackage() {
		assertEquals("com.example.chat", killedOnRelease21(new Runnable() {
			@Override
			public void run() {
				Robolectric.buildActivity(UnLockCleanActivity.class).setup();
			}
		}));
	}
}
