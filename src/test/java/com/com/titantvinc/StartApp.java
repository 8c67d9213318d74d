package com.com.titantvinc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as its launcher does (SplashScreen) under Robolectric, against the stand-in
 * listings service, follows the screens it opens, and prints what each one shows. Not part of the
 * test run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTest {

	@Test
	public void launch() throws Exception {
		Activity screen = start(SplashScreen.class);
		show(screen);
		while (org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null) {
			screen = next(screen);
			show(screen);
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
