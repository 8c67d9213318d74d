/*
 * Checks Channel's number formatting, its JSON form, and the summary line of a search result built
 * on a channel.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ChannelTest extends AppTest {

	@Test
	public void typesTwoAndFiveShowMajorDotMinorWhenBothAreSet() {
		// Major.minor is used only for types 2 and 5 with both parts nonzero; otherwise the last
		// number is shown, so (2, 7, 0, 507) gives 507.
		assertEquals("7.1", Channel.getFormattedChannelNumber(2, 7, 1, 507));
		assertEquals("12.3", Channel.getFormattedChannelNumber(5, 12, 3, 512));
		assertEquals("507", Channel.getFormattedChannelNumber(2, 7, 0, 507));
		assertEquals("507", Channel.getFormattedChannelNumber(5, 0, 1, 507));
		assertEquals("507", Channel.getFormattedChannelNumber(1, 7, 1, 507));
		assertEquals("7.1 - WSPA", new Channel("WSPA", 9, 507, true, 7, 1, 2).getFormattedChannelNumber());
	}

	@Test
	public void theJsonFormIsReadBackAsDailyReadsIt() throws Exception {
		// The padded call sign comes back trimmed, the numbers are read back as strings, and HD is
		// stored as 1 or 0.
		JSONObject json = new JSONObject(new Channel(" WSPA ", 9, 507, true, 7, 1, 2).getJsonString());
		assertEquals("7.1 - WSPA", Channel.getFormattedChannelNumber(Integer.parseInt(json.getString("pt")),
				Integer.parseInt(json.getString("maj")), Integer.parseInt(json.getString("min")),
				Integer.parseInt(json.getString("dc")), json.getString("cs")));
		assertEquals(9, json.getInt("cid"));
		assertEquals("1", json.getString("hd"));
		assertEquals("0", new JSONObject(new Channel("X", 1, 2, false, 0, 0, 1).getJsonString()).getString("hd"));
	}

	@Test
	public void theSummaryTellsTimeDayAndChannel() {
		// The start time reads as month, day, year, hour and minute, so its trailing 1930 shows as
		// 7:30 PM. A date that does not parse, or no date at all, gives an empty summary.
		SearchResultItem item = new SearchResultItem(new Channel("WSPA", 9, 507, true, 7, 1, 2), "121720261930", "",
				"", false, false, false, false, false, 1, "Quiz Night");
		assertEquals("7:30 PM Thursday, December 17 - WSPA 7.1", item.getSummary());
		item.setDate("tonight");
		assertEquals("", item.getSummary());
		assertEquals("", new SearchResultItem().getSummary());
	}
}
