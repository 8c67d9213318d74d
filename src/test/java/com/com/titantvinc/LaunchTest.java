/*
 * Starts SplashScreen under different network and sign-in conditions, then checks which screen it
 * opens next and what it reports.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

	@Test
	public void withoutNetworkTheLaunchAlertsAndOffersTheLoginForm() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app sees no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity login = next(start(SplashScreen.class));
		assertEquals("TitanTV requires an active internet connection.", alertMessage());
		assertNotNull(login.findViewById(R.id.loginButton));
	}

	@Test
	public void aSignInTheServiceRefusesAtLaunchStillOffersTheLoginForm() throws Exception {
		// The sign-in request at launch gets a 400, which is reported as a toast rather than an
		// alert.
		answer("Authenticate", 400, "");
		Activity login = next(start(SplashScreen.class));
		assertEquals("Web Service Unreachable", ShadowToast.getTextOfLatestToast());
		assertNotNull(login.findViewById(R.id.loginButton));
	}

	@Test
	public void aStoredSignInGoesStraightToTheGrid() throws Exception {
		// Only the isAuthenticated flag is set; no token is stored.
		preferences().edit().putBoolean("isAuthenticated", true).commit();
		assertTrue(next(start(SplashScreen.class)) instanceof TitanTV);
	}

	@Test
	public void aNewVisitorGetsATokenAndTheLoginForm() throws Exception {
		Activity login = next(start(SplashScreen.class));
		assertTrue(login instanceof Login);
		assertFalse(preferences().getString("token", "").isEmpty());
		// Reading with a default of true shows that false was actually written, not left unset.
		assertFalse(preferences().getBoolean("hasLineups", true));
		assertNotNull(login.findViewById(R.id.loginButton));
	}
}
