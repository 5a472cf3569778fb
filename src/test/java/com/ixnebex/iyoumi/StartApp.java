/*
 * Walks the app from the launcher intent through the splash and login screens into the main
 * screen, logging in as the parent account. It then taps each bottom tab and prints whether the
 * tab ended up selected with exactly one visible fragment child.
 */
package com.ixnebex.iyoumi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixnebex.iyoumi.activity.LoginDemo;
import com.ixnebex.iyoumi.activity.MainActivity;
import com.ixnebex.iyoumi.activity.SplashActivity;

import org.junit.Test;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): the app from its launcher, against the backend
 * stand-in, printing each screen it reaches.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = show(start(SplashActivity.class, launcher));
		// nextActivity waits up to 20 seconds for the splash screen to start its next screen,
		// which is then built from that Intent.
		screen = show(start(LoginDemo.class, nextActivity()));
		((EditText) screen.findViewById(R.id.username)).setText(PARENT);
		((EditText) screen.findViewById(R.id.password)).setText(PARENT_PWD);
		System.out.println("  logging in as " + PARENT);
		((LoginDemo) screen).login(null);
		Intent main = nextActivity();
		screen = show(start(MainActivity.class, main));
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.main_bottom);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			Button tab = (Button) tabs.getChildAt(i);
			tab.performClick();
			// Idling the main looper lets the tab's click handling finish before the container is
			// inspected.
			shadowOf(Looper.getMainLooper()).idle();
			ViewGroup container = (ViewGroup) screen.findViewById(R.id.fragment_container);
			int shown = 0;
			for (int j = 0; j < container.getChildCount(); j++) {
				shown += container.getChildAt(j).getVisibility() == View.VISIBLE ? 1 : 0;
			}
			// More than one visible child means fragments overlap, so that case also counts as not
			// shown.
			System.out.println("  tab: " + tab.getText() + (tab.isSelected() && shown == 1 ? " (shown)" : " (not shown)"));
		}
	}

	private Activity show(Activity screen) {
		System.out.println("screen: " + screen.getClass().getSimpleName() + " \u2014 " + screen.getTitle());
		return screen;
	}
}
