/*
 * Checks rules the screens keep. DateSelection snaps its time picker to half hours, holds its date
 * picker between today and thirteen days ahead, and keeps both across pause and resume.
 * ListingSearch derives its last page index and next/previous menu titles from the TotalCount of
 * canned search replies. TitanTV picks grid duration and headline spacing from screen size and
 * orientation qualifiers.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ScreenRulesTest extends AppTest {

	@Test
	public void theMinuteSnapsToTheHalfHourInTheDirectionStepped() {
		TimePicker picker = start(DateSelection.class).findViewById(R.id.timePicker);
		// The picker is expected to start on 0 or 30; from 0, setting 1 is a step up and should
		// land on 30.
		if (picker.getMinute() == 0)
			picker.setMinute(1);
		assertEquals(30, picker.getMinute());
		// Pairs of minute set and minute expected, applied in order from 30: 29 steps down to 0, 1
		// up to 30, 31 up past the hour to 0, and 59 down past the hour back to 30.
		int[][] steps = {{29, 0}, {1, 30}, {31, 0}, {59, 30}};
		for (int[] step : steps) {
			picker.setMinute(step[0]);
			assertEquals("stepping to " + step[0], step[1], picker.getMinute());
		}
	}

	private static void assertDate(Calendar expected, DatePicker picker) {
		// Calendar and DatePicker both count months from zero, so the strings compare directly.
		assertEquals(expected.get(Calendar.YEAR) + "-" + expected.get(Calendar.MONTH) + "-" + expected.get(Calendar.DATE),
				picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
	}

	@Test
	public void theDateStaysWithinTodayAndThirteenDaysAhead() {
		DatePicker picker = start(DateSelection.class).findViewById(R.id.datePicker);
		Calendar today = Calendar.getInstance(), last = Calendar.getInstance(), day = Calendar.getInstance();
		last.add(Calendar.DATE, 13);
		// Every day before today should clamp to today, and every day after the thirteenth (below)
		// should clamp to that last day.
		for (int offset : new int[] {-1, -40, -400}) {
			day.setTime(today.getTime());
			day.add(Calendar.DATE, offset);
			picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
			assertDate(today, picker);
		}
		for (int offset : new int[] {14, 45, 400}) {
			day.setTime(today.getTime());
			day.add(Calendar.DATE, offset);
			picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
			assertDate(last, picker);
		}
	}

	@Test
	public void thePickedDateAndHalfHourStayWhenComingBackToTheScreen() {
		ActivityController<DateSelection> controller = Robolectric.buildActivity(DateSelection.class).setup();
		DatePicker date = controller.get().findViewById(R.id.datePicker);
		TimePicker time = controller.get().findViewById(R.id.timePicker);
		if (time.getMinute() == 0)
			time.setMinute(1);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		// Pause then resume must leave both pickers as they were set.
		controller.pause().resume();
		assertEquals(30, time.getMinute());
		assertDate(day, date);
	}

	private ListingSearch searchWith(int totalCount) {
		answer("GetSearchId", 200, "{\"d\":\"S1\"}");
		answer("GetSearchReady", 200, "{\"d\":true}");
		// Items stay empty, so the page figures depend only on TotalCount.
		answer("GetSearchResults", 200, "{\"d\":{\"Items\":[],\"TotalCount\":" + totalCount + "}}");
		return start(ListingSearch.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "news"));
	}

	@Test
	public void theLastPageIndexCountsAPartPage() {
		// The figures match ten rows a page, with the last index being ceil(count / 10) - 1: 25
		// gives 3 pages, so index 2.
		assertEquals(1, searchWith(20)._PageIndexMax);
		assertEquals(2, searchWith(25)._PageIndexMax);
		assertEquals(0, searchWith(1)._PageIndexMax);
	}

	@Test
	public void nextAndPreviousShowThePageTheyLeadToWhileThereIsOne() {
		ListingSearch search = searchWith(20);
		Menu menu = optionsMenu(search);
		MenuItem next = menu.findItem(R.id.nextpage), previous = menu.findItem(R.id.previouspage);
		// On the first of two pages, next names its target page, and previous, with no page before
		// it, is disabled and carries no count.
		assertEquals("Next Page (2 of 2)", next.getTitle().toString());
		assertTrue(next.isEnabled());
		assertEquals("Previous Page", previous.getTitle().toString());
		assertFalse(previous.isEnabled());

		shadowOf(search).clickMenuItem(R.id.nextpage);
		// Called directly so that the same menu object is updated after the click.
		search.onPrepareOptionsMenu(menu);
		assertEquals("Next Page", next.getTitle().toString());
		assertFalse(next.isEnabled());
		assertEquals("Previous Page (1 of 2)", previous.getTitle().toString());
		assertTrue(previous.isEnabled());
	}

	private static String[] durationIn(String qualifiers) {
		// Set before start, so the activity is created under these qualifiers.
		RuntimeEnvironment.setQualifiers(qualifiers);
		TitanTV grid = start(TitanTV.class);
		return new String[] {grid._Duration, grid._RowsBetweenHeadline};
	}

	@Test
	public void theGridsDurationFollowsScreenSizeAndOrientation() {
		assertEquals("60|10", String.join("|", durationIn("normal-port")));
		assertEquals("180|5", String.join("|", durationIn("normal-land")));
		assertEquals("180|10", String.join("|", durationIn("xlarge-port")));
		assertEquals("300|10", String.join("|", durationIn("xlarge-land")));
	}
}
