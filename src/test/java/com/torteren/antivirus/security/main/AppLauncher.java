/*
 * Builds StartupActivity from a launcher intent, follows the one activity it starts, idles the
 * main looper, and prints every visible non-empty text of that screen as a flat list. It asserts
 * nothing, so a problem shows only as an exception, for example when the startup screen starts
 * nothing and next is null.
 */
package com.torteren.antivirus.security.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android would (StartupActivity, the launcher) and prints the
 * screen it reaches with the texts it shows. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Activity startup = Robolectric.buildActivity(StartupActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started class is loaded by name; the cast is unchecked and holds only for activity
		// classes.
		Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(target, next).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("Launched " + startup.getClass().getSimpleName() + " -> " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	/**
	 * A depth-first walk in which a view that is not VISIBLE hides its whole subtree. The same
	 * indent is passed at every depth, so nesting does not show in the output.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
