/*
 * Runs listing searches as a user would from the grid. search calls signedIn("P200"), opens
 * TitanTV and clicks its search item, then starts ListingSearch with an ACTION_SEARCH intent
 * holding the query; row builds one list row through the adapter to read a field. The tests cover
 * the first results page and paging from the menu, a tap opening details headed by the row's
 * title, and a no-match search showing one row.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SearchTest extends AppTest {

	/** The search the system starts when a user searches from the grid's menu. */
	private static ListingSearch search(String query) throws Exception {
		signedIn("P200");
		TitanTV grid = start(TitanTV.class);
		assertTrue(shadowOf(grid).clickMenuItem(R.id.search));
		return start(ListingSearch.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
	}

	private static String row(ListingSearch search, int position, int text) {
		// A null convertView makes the adapter build a fresh row, so no layout pass is needed.
		View row = search.getListAdapter().getView(position, null, search.getListView());
		return ((TextView) row.findViewById(text)).getText().toString();
	}

	@Test
	public void aTitleListsItsAiringsAPageAtATime() throws Exception {
		// Spaces around the query should not stop it matching.
		ListingSearch search = search(" news ");
		assertEquals(10, search.getListAdapter().getCount());
		assertEquals("Evening News", row(search, 0, R.id.searchlistitem_title));
		assertTrue(row(search, 0, R.id.searchlistitem_summary).matches("\\d+:\\d\\d [AP]M \\w+, \\w+ \\d+ - \\w+ \\d+"));

		int pages = search._PageIndexMax;
		// Runs main-looper work due within 100 ms so that the menu titles are current before they
		// are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Menu menu = search._OptionsMenu;
		// _PageIndexMax counts from zero, hence the added one.
		assertEquals("Next Page (2 of " + (pages + 1) + ")", menu.findItem(R.id.nextpage).getTitle().toString());
		assertTrue(menu.findItem(R.id.nextpage).isEnabled());
		shadowOf(search).clickMenuItem(R.id.nextpage);
		idle();
		assertEquals(1, search._PageIndex);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("Previous Page (1 of " + (pages + 1) + ")", menu.findItem(R.id.previouspage).getTitle().toString());
	}

	@Test
	public void tappingAnAiringOpensItsDetails() throws Exception {
		ListingSearch search = search("quiz");
		String title = row(search, 3, R.id.searchlistitem_title);
		shadowOf(search.getListView()).performItemClick(3);
		Activity details = next(search);
		assertTrue(page(details, R.id.detailsview).contains("<h1>" + title + "</h1>"));
	}

	@Test
	public void aSearchWithNoMatchSaysSo() throws Exception {
		ListingSearch search = search("no such programme");
		assertEquals(1, search.getListAdapter().getCount());
		assertEquals(search.getString(R.string.no_search_result), row(search, 0, R.id.searchlistitem_title));
	}
}
