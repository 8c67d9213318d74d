/*
 * Opens a channel's day from the grid the way a user does, then checks the day screen's page,
 * buttons, menu and channel list. Each test starts from a new account with one lineup. It waits
 * for both the grid page and the day page to report their status before acting.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

public class DailyTest extends AppTest {

	/** The day of the grid's first channel, opened from its channel cell; its page has reported. */
	private static Daily daily() throws Exception {
		signedIn("P200");
		TitanTV grid = start(TitanTV.class);
		pageCalls(grid, R.id.gridview, "status");
		pageCalls(grid, R.id.gridview, "showDaily");
		Daily daily = (Daily) next(grid);
		pageCalls(daily, R.id.gridview, "status");
		return daily;
	}

	@Test
	public void aChannelsDayArrivesAndSetsItsButtons() throws Exception {
		Daily daily = daily();
		assertTrue(page(daily, R.id.gridview).contains("<h1>2 NEWS</h1>"));
		// The date button shows today in the US format: weekday, month name and day.
		assertEquals(new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(new Date()),
				((Button) daily.findViewById(R.id.date)).getText().toString());
		assertEquals("2 - NEWS", ((Button) daily.findViewById(R.id.channel)).getText().toString());
	}

	@Test
	public void theMenuReturnsToTheListingsOrLogsOut() throws Exception {
		Daily daily = daily();
		// next() takes the started intent off the queue, so the account click after it is checked
		// on its own.
		shadowOf(daily).clickMenuItem(R.id.listings);
		assertTrue(next(daily) instanceof TitanTV);
		shadowOf(daily).clickMenuItem(R.id.account);
		// Logging out removes the stored token before Login opens.
		assertFalse(preferences().contains("token"));
		assertTrue(next(daily) instanceof Login);
	}

	@Test
	public void theChannelButtonListsTheLineupsChannelsAndOpensTheOnePicked() throws Exception {
		Daily daily = daily();
		daily.findViewById(R.id.channel).performClick();
		ListActivity channels = (ListActivity) next(daily);
		// The list holds the lineup's twelve channels; row 2, the third row, is the one picked
		// below.
		assertEquals(12, channels.getListAdapter().getCount());
		View row = channels.getListAdapter().getView(2, null, channels.getListView());
		assertEquals("4 - MOVI", ((TextView) row.findViewById(R.id.listitem_title)).getText().toString());

		shadowOf(channels.getListView()).performItemClick(2);
		Activity movies = next(channels);
		// The day screen receives the chosen channel as JSON in the channelData extra.
		assertEquals(2003, new JSONObject(movies.getIntent().getStringExtra("channelData")).getInt("cid"));
		assertTrue(page(movies, R.id.gridview).contains("<h1>4 MOVI</h1>"));
	}
}
