/*
 * Drives the TitanTV grid screen of a signed-in account through its page calls, menu, swipes,
 * rotation, date picker and logout. The grid draws by loading a javascript:RenderGrid URL. Its
 * arguments are the token and one bar-separated string of lineup id, time, duration and three more
 * fields. rendered() reads that URL so tests can compare its parts. Tests that change
 * configuration or lifecycle keep the ActivityController in order to do so.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GridTest extends AppTest {

	/** Opens the grid of a new account's Prairie Cable lineup; its page has reported its status. */
	private static ActivityController<TitanTV> gridController() throws Exception {
		signedIn("P200");
		// Built through the controller instead of start() so callers can rotate, pause and resume
		// the same screen.
		ActivityController<TitanTV> controller = Robolectric.buildActivity(TitanTV.class).setup();
		pageCalls(controller.get(), R.id.gridview, "status");
		return controller;
	}

	private static TitanTV grid() throws Exception {
		return gridController().get();
	}

	private static String rendered(Activity grid) {
		// The last loaded URL is the RenderGrid call, not the page HTML that page() reads.
		return shadowOf((WebView) grid.findViewById(R.id.gridview)).getLastLoadedUrl();
	}

	private static String text(Activity screen, int button) {
		return ((Button) screen.findViewById(button)).getText().toString();
	}

	@Test
	public void theGridOfTheSelectedLineupArrivesAndSetsItsButtons() throws Exception {
		TitanTV grid = grid();
		// The page is loaded against the grid base URL from the app's properties.
		assertEquals(TitanTV._TitanTVProperties.getProperty("grid_base_url"),
				shadowOf((WebView) grid.findViewById(R.id.gridview)).getLastLoadDataWithBaseURL().baseUrl);
		// The lineup name is HTML-escaped in the page, with & written as &amp;, but appears plain
		// on the lineup button.
		assertTrue(page(grid, R.id.gridview).contains("Prairie Cable &amp; Fiber"));
		assertEquals(new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(new Date()), text(grid, R.id.date));
		assertEquals("Prairie Cable & Fiber", text(grid, R.id.lineup));
		// 12 channels, 5 a page.
		assertEquals("2", grid._MaxPages);
	}

	@Test
	public void theMenuRendersTheCurrentOrPrimeTimeGrid() throws Exception {
		signedIn("P200");
		// This grid's page has not reported its status yet, so choosing Prime loads nothing.
		TitanTV loading = start(TitanTV.class);
		shadowOf(loading).clickMenuItem(R.id.prime);
		assertEquals(null, rendered(loading));

		TitanTV grid = grid();
		String renderCall = "javascript:RenderGrid('" + preferences().getString("token", "") + "','" + grid._GridStatus.getLineupId();
		shadowOf(grid).clickMenuItem(R.id.prime);
		// Prime time puts primetime in the time field, while Current leaves that field empty.
		assertEquals(renderCall + "|primetime|60|5|0|10');", rendered(grid));
		shadowOf(grid).clickMenuItem(R.id.current);
		assertEquals(renderCall + "||60|5|0|10');", rendered(grid));
	}

	@Test
	public void swipesMoveOneTimeSlot() throws Exception {
		TitanTV grid = grid();
		WebView view = grid.findViewById(R.id.gridview);
		long down = SystemClock.uptimeMillis();
		// The down, move and up events make a 300-pixel drag to the left across the grid.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, 300, 0));
		// The render moves to the status's next time, and that time is also stored for later
		// renders.
		assertTrue(rendered(grid).contains("|" + grid._GridStatus.getNextTime() + "|60|"));
		assertEquals(grid._GridStatus.getNextTime(), preferences().getString("time", ""));
		// The spinner shows for about a second; its dismissal belongs to this test.
		for (long end = System.currentTimeMillis() + 5000; grid.progressDialog.isShowing() && System.currentTimeMillis() < end; Thread.sleep(50))
			idle();
		assertFalse(grid.progressDialog.isShowing());
	}

	@Test
	public void rotatingChangesTheDuration() throws Exception {
		ActivityController<TitanTV> controller = gridController();
		TitanTV grid = controller.get();
		// Landscape changes the duration from 60 to 180 and the last field from 10 to 5.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertTrue(rendered(grid).contains("|180|5|0|5');"));
	}

	@Test
	public void aLineupTheServiceCannotShowSendsTheUserToZipEntry() throws Exception {
		signedIn("P200");
		// An unknown stored lineup makes the grid request fail.
		preferences().edit().putString("selectedLineup", "no such lineup").commit();
		TitanTV grid = start(TitanTV.class);
		assertEquals("Sorry, TitanTV was unable to retrieve your lineup.", ShadowToast.getTextOfLatestToast());
		// Zip entry starts only once the main looper's clock has moved on.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(next(grid) instanceof ZipEntry);
	}

	@Test
	public void aProgrammeOpensItsDetails() throws Exception {
		TitanTV grid = grid();
		pageCalls(grid, R.id.gridview, "showDetails");
		Activity details = next(grid);
		assertTrue(details instanceof Details);
		String page = page(details, R.id.detailsview);
		assertTrue(page, page.contains("<p>2 NEWS</p>"));

		// From here on, only the details request fails, with a 500.
		answer("details", 500, "");
		pageCalls(grid, R.id.gridview, "showDetails");
		Activity failed = next(grid);
		// The screen opened for the failing details sends the user on to zip entry and shows an
		// alert.
		assertTrue(next(failed) instanceof ZipEntry);
		assertEquals("Unable to load the requested schedule.", alertMessage());
	}

	@Test
	public void theDateChosenIsStoredAndTheGridRendersAtIt() throws Exception {
		ActivityController<TitanTV> controller = gridController();
		TitanTV grid = controller.get();
		grid.findViewById(R.id.date).performClick();
		Activity dates = next(grid);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		((DatePicker) dates.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
		((TimePicker) dates.findViewById(R.id.timePicker)).setHour(19);
		((TimePicker) dates.findViewById(R.id.timePicker)).setMinute(0);
		dates.findViewById(R.id.done).performClick();
		assertTrue(dates.isFinishing());
		// The time is stored as month, day and four-digit year followed by hour and minute, so 7
		// PM adds 1900.
		String time = new SimpleDateFormat("MMddyyyy", Locale.US).format(tomorrow.getTime()) + "1900";
		assertEquals(time, preferences().getString("time", ""));
		// The grid renders at the stored time when it resumes.
		controller.pause().resume();
		assertTrue(rendered(grid).contains("|" + time + "|60|"));
	}

	@Test
	public void logoutClearsTheSignInAndOpensLogin() throws Exception {
		TitanTV grid = grid();
		shadowOf(grid).clickMenuItem(R.id.account);
		// Logout removes the sign-in keys themselves, not only their values.
		assertFalse(preferences().contains("token"));
		assertFalse(preferences().contains("isAuthenticated"));
		assertTrue(next(grid) instanceof Login);
	}
}
