/*
 * Opens Register from the login screen's register button and checks its form. A fresh name signs
 * in and leads to LineupSelection, while a taken or empty name shows the refusal in an alert and
 * starts nothing; the terms and privacy buttons load their pages in web views. The last test
 * defines TitanTV again in a class loader of its own, to check that class initialisation alone
 * fills its static _TitanTVProperties.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

public class RegisterTest extends AppTest {
	private static int accounts;

	private static Activity registerScreen() throws Exception {
		Activity login = next(start(SplashScreen.class));
		login.findViewById(R.id.register).performClick();
		Activity register = next(login);
		assertTrue(register instanceof Register);
		return register;
	}

	private static void register(Activity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.loginName)).setText(name);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.register).performClick();
		idle();
	}

	@Test
	public void aNewNameCreatesTheAccount() throws Exception {
		Activity screen = registerScreen();
		// The counter and nanoTime give each name a new suffix, e.g. register1 followed by the
		// nanoseconds, so repeated calls and runs don't reuse a name.
		register(screen, "register" + ++accounts + System.nanoTime(), "pass");
		assertTrue(next(screen) instanceof LineupSelection);
		assertTrue(preferences().getBoolean("isAuthenticated", false));
	}

	@Test
	public void theServiceReasonIsShownWhenAnAccountIsRefused() throws Exception {
		Activity screen = registerScreen();
		register(screen, "viewer", "pass");
		assertEquals("The login name viewer is already taken.", alertMessage());
		register(screen, "", "pass");
		assertEquals("A login name and a password are required.", alertMessage());
		// Neither refusal started an activity from the register screen.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void termsAndPrivacyOpenTheirPages() throws Exception {
		Activity screen = registerScreen();
		screen.findViewById(R.id.terms).performClick();
		WebView terms = next(screen).findViewById(R.id.termsofservice);
		assertTrue(shadowOf(terms).getLastLoadedUrl().endsWith("/listings/terms"));
		screen.findViewById(R.id.privacy).performClick();
		WebView privacy = next(screen).findViewById(R.id.privacyview);
		assertTrue(shadowOf(privacy).getLastLoadedUrl().endsWith("/listings/privacy"));
	}

	@Test
	public void theSharedAddressesLoadWithTitanTVBeforeAnyGridOpens() throws Exception {
		// Initialises TitanTV afresh in a class loader of its own, as a process in which no grid
		// has opened yet would.
		ClassLoader app = TitanTV.class.getClassLoader();
		ClassLoader fresh = new ClassLoader(app) {
			@Override
			protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Every other class comes from the parent, so only TitanTV's static state is new.
				// Its bytes are read through the app loader and defined here, and findLoadedClass
				// reuses that definition on a later request, since defining one name twice in a
				// loader fails.
				if (!name.equals(TitanTV.class.getName()))
					return super.loadClass(name, resolve);
				Class<?> loaded = findLoadedClass(name);
				try (InputStream in = app.getResourceAsStream(name.replace('.', '/') + ".class")) {
					byte[] bytes = in.readAllBytes();
					return loaded != null ? loaded : defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		// forName with true runs the static initialiser. The field is read by reflection because
		// this Class differs from the TitanTV compiled against.
		Properties properties = (Properties) Class.forName(TitanTV.class.getName(), true, fresh)
				.getField("_TitanTVProperties").get(null);
		assertTrue(properties.getProperty("titanlink_url").endsWith("/listings/titanlink"));
	}
}
