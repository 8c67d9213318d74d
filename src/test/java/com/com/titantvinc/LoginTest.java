/*
 * Drives the login screen that follows SplashScreen and checks where each choice leads. signIn
 * fills the name and password fields and clicks the login button, and each test then checks the
 * next activity, the alert text or the stored isAuthenticated and hasLineups flags. The guest
 * tests click the guest button instead, and they expect the grid only when hasLineups was set
 * beforehand.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

public class LoginTest extends AppTest {

	private static Activity signIn(String name, String password) throws Exception {
		Activity login = next(start(SplashScreen.class));
		((EditText) login.findViewById(R.id.loginName)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		// The login screen itself is returned, so callers use next or idle to see the outcome.
		return login;
	}

	@Test
	public void signingInToAnAccountWithLineupsOpensTheGrid() throws Exception {
		assertTrue(next(signIn("viewer", "secret")) instanceof TitanTV);
		assertTrue(preferences().getBoolean("isAuthenticated", false));
		assertTrue(preferences().getBoolean("hasLineups", false));
	}

	@Test
	public void signingInToAnAccountWithoutLineupsOpensLineupSelection() throws Exception {
		assertTrue(next(signIn("newcomer", "secret")) instanceof LineupSelection);
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		signIn("viewer", "not the password");
		idle();
		assertEquals("TitanTV was unable to find an account matching the login/password provided!", alertMessage());
		// The default here is true, so only a stored false passes.
		assertEquals(false, preferences().getBoolean("isAuthenticated", true));
	}

	@Test
	public void aGuestWithoutLineupsEntersAZip() throws Exception {
		Activity login = next(start(SplashScreen.class));
		login.findViewById(R.id.guest).performClick();
		assertTrue(next(login) instanceof ZipEntry);
	}

	@Test
	public void aGuestWithLineupsGoesToTheGrid() throws Exception {
		Activity login = next(start(SplashScreen.class));
		preferences().edit().putBoolean("hasLineups", true).commit();
		login.findViewById(R.id.guest).performClick();
		assertTrue(next(login) instanceof TitanTV);
	}
}
