package com.ixnebex.iyoumi;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixnebex.iyoumi.activity.LoginDemo;
import com.ixnebex.iyoumi.activity.MainActivity;
import com.ixnebex.iyoumi.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): the app from its launcher, against the backend
 * stand-in, printing each screen it reaches.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = show(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
		screen = show(Robolectric.buildActivity(LoginDemo.class, nextActivity()).setup().get());
		((EditText) screen.findViewById(R.id.username)).setText(PARENT);
		((EditText) screen.findViewById(R.id.password)).setText(PARENT_PWD);
		System.out.println("  logging in as " + PARENT);
		((LoginDemo) screen).login(null);
		Intent main = nextActivity();
		show(Robolectric.buildActivity(MainActivity.class, main).setup().get());
	}

	private Activity show(Activity screen) {
		System.out.println("screen: " + screen.getClass().getSimpleName() + " \u2014 " + screen.getTitle());
		return screen;
	}
}
