/*
 * Checks how AuthenticationManager turns service replies into lists and objects. Each test makes
 * one service answer with fixed JSON through answer(), then reads the parsed result. The replies
 * include entries the parser rejects or reads only in part, to show which ones are dropped and
 * which fields survive.
 */
package com.com.titantvinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AuthenticationManagerTest extends AppTest {

	/**
	 * Id and Name get the same value, and Type is inserted raw, so callers pass either a quoted
	 * string or an unquoted null.
	 */
	private static final String PROVIDER = "{\"Id\":\"%s\",\"Name\":\"%s\",\"Location\":\"Here\",\"Type\":%s}";

	private static String provider(String id, String type) {
		return String.format(PROVIDER, id, id, type);
	}

	/**
	 * Headers come out in brackets and rows as their names, so a cable header followed by one
	 * cable provider gives [Cable], cable.
	 */
	private static List<String> titles(ArrayList<ListItem> items) {
		List<String> titles = new ArrayList<>();
		for (ListItem item : items)
			titles.add(item instanceof ProviderHeader ? "[" + ((ProviderHeader) item).getTitle() + "]"
					: item instanceof LineupHeader ? "[" + ((LineupHeader) item).getTitle() + "]"
					: item instanceof Provider ? ((Provider) item).getProviderName() : ((Lineup) item).getLineupName());
		return titles;
	}

	@Test
	public void providersAreGroupedOttBeforeCustomSkippingWhatFailsToParse() throws Exception {
		// Two entries are missing from the result: the one whose Type is "Cable" with a capital
		// letter, and the one without Name or Location. The entry with a null Type lands under
		// Custom, after custom.
		answer("GetProviders", 200, "{\"d\":[" + provider("custom", "\"custom\"") + "," + provider("none", "null") + ","
				+ provider("ott", "\"ott\"") + "," + provider("odd", "\"Cable\"") + ",{\"Id\":\"noname\",\"Type\":\"cable\"},"
				+ provider("cable", "\"cable\"") + "]}");
		ArrayList<ListItem> providers = AuthenticationManager.requestProviders("62701", "");
		assertEquals(List.of("[Cable]", "cable", "[OTT]", "ott", "[Custom]", "custom", "none"), titles(providers));
		assertEquals(Provider.ProviderTypes.custom, ((Provider) providers.get(6)).getProviderType());
		assertEquals("iconcablesmall", ((Provider) providers.get(1)).getProviderImage());
	}

	@Test
	public void lineupsAreGroupedCustomBeforeOttSkippingWhatFailsToParse() throws Exception {
		String lineup = "{\"ID\":\"%s\",\"Name\":\"%s\",\"Description\":\"\",\"IsDefault\":false,\"Provider\":%s}";
		// The lineup whose provider has only an Id is missing, and the lineup whose provider type
		// is null is grouped as Custom.
		answer("GetLineups", 200, "{\"d\":[" + String.format(lineup, "1", "ott", provider("p", "\"ott\"")) + ","
				+ String.format(lineup, "2", "broken", "{\"Id\":\"p\"}") + ","
				+ String.format(lineup, "3", "satellite", provider("p", "\"satellite\"")) + ","
				+ String.format(lineup, "4", "custom", provider("p", "null")) + "]}");
		assertEquals(List.of("[Satellite]", "satellite", "[Custom]", "custom", "[OTT]", "ott"),
				titles(AuthenticationManager.requestLineups("")));
	}

	@Test
	public void status400IsAConnectivityFailure() throws Exception {
		// A 400 from the sign-in call surfaces as a connectivity failure rather than a parsed
		// reply.
		answer("Authenticate", 400, "");
		try {
			AuthenticationManager.getToken("viewer", "secret", "");
			fail();
		} catch (ConnectivityException e) {
			assertEquals("Web Service Unreachable", e.getMessage());
		}
	}

	@Test
	public void aChannelKeepsTheFieldsReadBeforeTheFirstMissingOne() throws Exception {
		// The reply has no "min" key, so reading stops there. Minor and the later "pt" of 2 both
		// come out 0, while call sign, HD and major keep their values.
		answer("GetLineupChannels", 200, "{\"d\":[{\"cs\":\"WSPA\",\"cid\":9,\"dc\":7,\"hd\":1,\"maj\":7,\"pt\":2}]}");
		Channel channel = (Channel) AuthenticationManager.requestLineupChannels("", "").get(0);
		assertEquals("WSPA", channel.getCallSign());
		assertTrue(channel.getIsHD());
		assertEquals(7, channel.getMajorChannel());
		assertEquals(0, channel.getMinorChannel());
		assertEquals(0, channel.getProviderType());
	}

	@Test
	public void aSearchResultKeepsTheFieldsReadBeforeTheFirstMissingOne() throws Exception {
		// A field the parser reads after the N and R flags is absent. Schedule id therefore stays
		// 0, and title and channel stay null, even though "T" is given.
		answer("GetSearchResults", 200, "{\"d\":{\"Items\":[{\"CST\":\"121720261930\",\"ET\":\"Pilot\",\"HD\":true,"
				+ "\"M\":false,\"N\":true,\"R\":false,\"T\":\"Quiz Night\"}],\"TotalCount\":41}}");
		SearchResult result = AuthenticationManager.getSearchResults("S1", "", 10, 0);
		assertEquals(41, result.getTotalCount());
		SearchResultItem item = result.getSearchResultList().get(0);
		assertEquals("Pilot", item.getEpisodeTitle());
		assertTrue(item.getIsNew());
		assertFalse(item.getIsRepeat());
		assertEquals(0, item.getScheduleId());
		assertNull(item.getTitle());
		assertNull(item.getChannel());
	}
}
