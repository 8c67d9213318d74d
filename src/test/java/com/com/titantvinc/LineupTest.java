/*
 * Walks the screens that find and manage lineups. These are ZIP entry (typed, or taken from the
 * last location fix), the provider list for a ZIP, and the account's lineup list with its delete
 * and select actions. Location comes from a Geocoder shadow, and fine-location permission is
 * granted before each test except where a test denies it. Most tests move from screen to screen
 * with next(). The last test makes single service calls answer 400 to see how each screen reports
 * them.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test in this class uses the geocoder below instead of the platform one.
 */
@Config(shadows = LineupTest.SpringfieldGeocoder.class)
public class LineupTest extends AppTest {

	/** The device's geocoder: every fix is in Springfield, IL, but one out at sea at 0, 0. */
	@Implements(Geocoder.class)
	public static class SpringfieldGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (latitude == 0 && longitude == 0)
				return Collections.emptyList();
			Address address = new Address(Locale.US);
			address.setPostalCode("62701");
			address.setLocality("Springfield");
			address.setAdminArea("IL");
			return Collections.singletonList(address);
		}
	}

	@Before
	public void allowLocation() {
		// Granted before each test so the ZIP screen can read the location; one test takes the
		// permission back.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Types the ZIP and presses Search, then returns the same screen so the call can be passed
	 * straight to next().
	 */
	private static Activity searchZip(Activity zipEntry, String zip) {
		((EditText) zipEntry.findViewById(R.id.zipcode)).setText(zip);
		zipEntry.findViewById(R.id.search).performClick();
		return zipEntry;
	}

	private static List<String> rows(ListActivity list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			View row = list.getListAdapter().getView(i, null, list.getListView());
			TextView title = row.findViewById(R.id.listitem_title);
			// Rows come in three kinds: items with a title, section headers, and the list's title
			// row. The first of these views found supplies the text.
			if (title == null)
				title = row.findViewById(R.id.listsection_text) != null ? row.findViewById(R.id.listsection_text) : row.findViewById(R.id.listtitle_text);
			rows.add(title.getText().toString());
		}
		return rows;
	}

	/** Chooses Delete in the context menu of the row at the given position. */
	private static void delete(ListActivity lineups, int position) {
		// The menu item carries an AdapterContextMenuInfo for the row, as a long press would.
		// idle() then lets the delete task's result reach the list.
		lineups.onContextItemSelected(new RoboMenuItem(R.id.delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(lineups.getListView().getChildAt(position), position, position);
			}
		});
		idle();
	}

	@Test
	public void aFiveDigitZipListsItsProvidersAndIsRemembered() throws Exception {
		Activity providers = next(searchZip(start(ZipEntry.class), "62701"));
		assertEquals("62701", providers.getIntent().getStringExtra("zipcode"));
		assertTrue(rows((ListActivity) providers).contains("Springfield Antenna"));
		// A fresh ZIP entry screen is filled with the last ZIP searched.
		assertEquals("62701", ((EditText) start(ZipEntry.class).findViewById(R.id.zipcode)).getText().toString());
	}

	@Test
	public void anythingButFiveDigitsIsNotAZip() {
		// Empty, four digits, six digits and a letter are each rejected with an alert and no new
		// screen.
		for (String zip : new String[] {"", "6270", "627011", "62a01"}) {
			Activity zipEntry = searchZip(start(ZipEntry.class), zip);
			assertEquals("Invalid ZIP Code.", alertMessage());
			assertEquals(null, shadowOf(zipEntry).getNextStartedActivity());
		}
	}

	@Test
	public void theLastGpsFixOffersItsZip() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Any fix away from 0, 0 geocodes to the shadow's address.
		fix.setLatitude(39.8);
		fix.setLongitude(-89.65);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Activity zipEntry = start(ZipEntry.class);
		Button local = zipEntry.findViewById(R.id.local);
		assertEquals(View.VISIBLE, local.getVisibility());
		// The button text joins postcode, locality and admin area.
		assertEquals("Use 62701 - Springfield, IL", local.getText().toString());
		local.performClick();
		assertEquals("62701", next(zipEntry).getIntent().getStringExtra("zipcode"));
	}

	@Test
	public void aZipIsSearchedWithoutLocationPermission() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity asking = start(ZipEntry.class);
		// Without permission the screen starts another activity. Taking that intent here leaves
		// the provider list as the next one started.
		assertNotNull(shadowOf(asking).getNextStartedActivity());
		assertTrue(next(searchZip(asking, "62701")) instanceof ProviderSelection);
	}

	@Test
	public void aFixWithNoKnownAddressOffersNoZipAndLeavingStopsTheUpdates() {
		// A new Location sits at 0, 0, where the geocoder finds no address.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ActivityController<ZipEntry> controller = Robolectric.buildActivity(ZipEntry.class).setup();
		assertNotEquals(View.VISIBLE, controller.get().findViewById(R.id.local).getVisibility());
		// Location updates are requested while the screen runs and removed once it is destroyed.
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void providersAreGroupedUnderTypeHeadersWithIcons() {
		ListActivity providers = start(ProviderSelection.class, new Intent().putExtra("zipcode", "10001"));
		// The title row comes first, and each type header is followed by its providers.
		assertEquals(List.of("Available Lineups", "Broadcast", "Manhattan Antenna", "Satellite", "SkyDish", "OTT",
				"StreamBox", "Custom", "My Channels", "Community Access"), rows(providers));
		// Starts at 1 to skip the title row; rows without an icon view, such as the headers, are
		// passed over.
		for (int i = 1; i < providers.getListAdapter().getCount(); i++) {
			ImageView icon = providers.getListAdapter().getView(i, null, providers.getListView()).findViewById(R.id.listitem_drawable);
			if (icon != null)
				assertNotNull(rows(providers).get(i) + " has no icon", icon.getDrawable());
		}
	}

	@Test
	public void aGuestAddsAProviderOfTheirZipAndSeesItsGrid() throws Exception {
		Activity login = next(start(SplashScreen.class));
		// As a guest, the login screen leads to ZIP entry, whose search opens the provider list.
		login.findViewById(R.id.guest).performClick();
		ListActivity providers = (ListActivity) next(searchZip(next(login), "62701"));
		shadowOf(providers.getListView()).performItemClick(rows(providers).indexOf("SkyDish"));
		Activity grid = next(providers);
		assertTrue(grid instanceof TitanTV);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		String selected = preferences().getString("selectedLineup", "");
		// requestLineups puts a type header first, so index 1 is the lineup just added, and that
		// lineup became the selected one.
		assertEquals(selected, ((Lineup) AuthenticationManager.requestLineups(preferences().getString("token", "")).get(1)).getLineupId());
		assertTrue(page(grid, R.id.gridview).contains("<title>SkyDish</title>"));
	}

	@Test
	public void theAccountsLineupsAreListedSelectedAndDeleted() throws Exception {
		signedIn("P200", "P100", "P500");
		ListActivity lineups = start(LineupSelection.class);
		// Lineups are listed under type headers as requestLineups groups them, with a title row at
		// the top.
		assertEquals(List.of("Selected Lineups", "Broadcast", "Springfield Antenna", "Cable", "Prairie Cable & Fiber",
				"OTT", "StreamBox"), rows(lineups));

		ListView list = lineups.getListView();
		// Position 2 is the first lineup under its header; the header itself stays after the
		// delete.
		delete(lineups, 2);
		assertEquals(List.of("Selected Lineups", "Broadcast", "Cable", "Prairie Cable & Fiber", "OTT", "StreamBox"), rows(lineups));
		// The service's count includes one header per remaining type, so two lineups of two types
		// give four items.
		assertEquals(2, AuthenticationManager.requestLineups(preferences().getString("token", "")).size() - 2);

		shadowOf(list).performItemClick(rows(lineups).indexOf("StreamBox"));
		assertTrue(next(lineups) instanceof TitanTV);
		// After the delete, position 5 is the last lineup, the one clicked, and it is stored as
		// the selected lineup.
		assertEquals(((Lineup) lineups.getListAdapter().getItem(5)).getLineupId(), preferences().getString("selectedLineup", ""));
	}

	@Test
	public void aLineupIsDeletedAndSelectedAfterComingBackToTheScreen() throws Exception {
		signedIn("P200", "P100", "P500");
		ActivityController<LineupSelection> controller = Robolectric.buildActivity(LineupSelection.class).setup();
		// Pausing and resuming before acting checks that the list still works after the screen
		// comes back.
		controller.pause().resume();
		ListActivity lineups = controller.get();
		delete(lineups, 2);
		assertFalse(rows(lineups).contains("Springfield Antenna"));
		shadowOf(lineups.getListView()).performItemClick(rows(lineups).indexOf("StreamBox"));
		assertTrue(next(lineups) instanceof TitanTV);
		assertEquals(((Lineup) lineups.getListAdapter().getItem(5)).getLineupId(), preferences().getString("selectedLineup", ""));
	}

	@Test
	public void theLineupMenuAddsALineupWithANoteOrOpensTitanLink() throws Exception {
		// Signs in an account with no lineups.
		signedIn();
		Activity lineups = start(LineupSelection.class);
		shadowOf(lineups).clickMenuItem(R.id.add);
		ListActivity providers = (ListActivity) next(searchZip(next(lineups), "10001"));
		shadowOf(providers.getListView()).performItemClick(rows(providers).indexOf("StreamBox"));
		assertTrue(next(providers) instanceof TitanTV);
		// Adding a lineup from the lineup menu opens the grid with a note that the lineup was
		// added.
		assertEquals("Lineup added. Showing new lineup.", ShadowToast.getTextOfLatestToast());
		shadowOf(lineups).clickMenuItem(R.id.titan);
		Activity titanLink = next(lineups);
		// The menu's titan item opens a screen whose WebView loads an address ending in
		// /listings/titanlink.
		assertTrue(shadowOf((android.webkit.WebView) titanLink.findViewById(R.id.titanlinkview)).getLastLoadedUrl()
				.endsWith("/listings/titanlink"));
	}

	@Test
	public void aFailingServiceIsReportedAndChangesNothing() throws Exception {
		signedIn("P200", "P100");
		ListActivity lineups = start(LineupSelection.class);
		// Only the delete call fails, so the row stays in the list.
		answer("DeleteLineup", 400, "");
		delete(lineups, 2);
		assertEquals("Unable to delete lineup. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(lineups).contains("Springfield Antenna"));

		preferences().edit().putString("selectedLineup", "kept").commit();
		ListActivity providers = start(ProviderSelection.class, new Intent().putExtra("zipcode", "10001"));
		// A failed add starts no screen and leaves the stored lineup as it was.
		answer("AddLineup", 400, "");
		shadowOf(providers.getListView()).performItemClick(rows(providers).indexOf("StreamBox"));
		idle();
		assertEquals("TitanTV requires an active internet connection.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(providers).getNextStartedActivity());
		assertEquals("kept", preferences().getString("selectedLineup", ""));

		// With both list calls failing, each screen shows the connection alert over an empty list;
		// the same intent serves both screens.
		answer("GetLineups", 400, "");
		answer("GetProviders", 400, "");
		for (Class<? extends ListActivity> screen : List.of(LineupSelection.class, ProviderSelection.class)) {
			ListActivity failed = start(screen, new Intent().putExtra("zipcode", "10001"));
			assertEquals("TitanTV requires an active internet connection.", alertMessage());
			assertEquals(0, failed.getListAdapter().getCount());
		}
	}
}
