// Stand-in for the listings web service that assets/TitanTV.properties addresses. That service can't
// be had here, so this small working replacement, on the JDK's own HTTP server, answers the calls
// the app makes. Every reply is computed from the request, the in-memory state (accounts, their
// lineups, searches) and the data in listings.json beside this file: providers with the ZIP codes
// they serve, their channels, and the programmes from which each day's schedule is laid out.
// Start it alone with: mvn test-compile exec:java
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingsService {
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MMddyyyyHHmm", Locale.US);
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEEE, MMMM d h:mm a", Locale.US);
	/** The schedule runs from today's midnight for this many days. */
	private static final int DAYS = 14;
	private static HttpServer _Server;

	private final JSONArray _Providers;
	private final JSONArray _Programmes;
	/** Every channel of every provider, with its provider's pt; the index is the channel's ordinal. */
	private final List<JSONObject> _Channels = new ArrayList<>();
	private final List<JSONObject> _ChannelProviders = new ArrayList<>();
	private final Map<String, Account> _ByToken = new HashMap<>();
	private final Map<String, Account> _ByName = new HashMap<>();
	private final Map<String, Search> _Searches = new HashMap<>();
	private int _NextId = 1000;

	static class Account {
		String token = UUID.randomUUID().toString();
		String name;
		String password;
		List<Lineup> lineups = new ArrayList<>();
	}

	static class Lineup {
		String id;
		String name;
		JSONObject provider;
	}

	static class Search {
		Lineup lineup;
		String query;
	}

	/** One programme on one channel: ordinal is the channel's, start and minutes its slot. */
	static class Airing {
		int ordinal;
		LocalDateTime start;
		int minutes;
		JSONObject programme;

		int scheduleId() {
			long slot = start.toLocalDate().toEpochDay() * 48 + (start.getHour() * 60 + start.getMinute()) / 30;
			return (int) (slot * 100 + ordinal);
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Stand-in listings service on port " + start());
		Thread.currentThread().join();
	}

	/**
	 * Starts the service on loopback at the port of the app's authentication_service_url, once per
	 * process, and returns that port.
	 */
	public static synchronized int start() throws IOException, JSONException {
		Properties properties = new Properties();
		properties.load(ListingsService.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
		int port = URI.create(properties.getProperty("authentication_service_url")).getPort();
		if (_Server != null)
			return port;
		try {
			_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			// Another class loader of this process (a second test sandbox) serves the port already.
			return port;
		}
		ListingsService service = new ListingsService();
		_Server.createContext("/service/", service::service);
		_Server.createContext("/listings/", service::page);
		_Server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread thread = new Thread(r, "listings-service");
			thread.setDaemon(true);
			return thread;
		}));
		_Server.start();
		return port;
	}

	ListingsService() throws IOException, JSONException {
		JSONObject data;
		try (InputStream in = ListingsService.class.getResourceAsStream("listings.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		_Providers = data.getJSONArray("providers");
		_Programmes = data.getJSONArray("programmes");
		for (int i = 0; i < _Providers.length(); i++) {
			JSONObject provider = _Providers.getJSONObject(i);
			JSONArray channels = provider.getJSONArray("channels");
			for (int c = 0; c < channels.length(); c++) {
				_Channels.add(new JSONObject(channels.getJSONObject(c).toString()).put("pt", provider.getInt("pt")));
				_ChannelProviders.add(provider);
			}
		}
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject seed = accounts.getJSONObject(i);
			Account account = newAccount();
			account.name = seed.getString("name");
			account.password = seed.getString("password");
			_ByName.put(account.name, account);
			JSONArray lineups = seed.getJSONArray("lineups");
			for (int l = 0; l < lineups.length(); l++)
				addLineup(account, lineups.getJSONObject(l).getString("provider"), lineups.getJSONObject(l).getString("name"));
		}
	}

	// ---------------------------------------------------------------- JSON services

	private void service(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/service/".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		try {
			synchronized (this) {
				Object d = answer(name, body, exchange.getRequestHeaders());
				reply = d == null ? null : new JSONObject().put("d", d).toString();
			}
		} catch (JSONException | RuntimeException e) {
			// A body that isn't the JSON expected.
			send(exchange, 400, "text/plain", "Bad request: " + e.getMessage());
			return;
		}
		if (reply == null)
			send(exchange, 404, "text/plain", "No such service: " + name);
		else
			send(exchange, 200, "application/json; charset=utf-8", reply);
	}

	private Object answer(String name, String body, Headers headers) throws JSONException {
		if (name.equals("Authenticate"))
			return authenticate(headers.getFirst("Username"), headers.getFirst("Password"), headers.getFirst("Token"));
		JSONObject request = new JSONObject(body);
		if (name.equals("CreateAccount"))
			return createAccount(request.getString("loginName"), request.getString("password"), headers.getFirst("Token"));
		Account account = _ByToken.get(request.getString("token"));
		switch (name) {
			case "GetProviders":
				return providers(request.getString("zip"));
			case "AddLineup":
				Lineup added = addLineup(account, request.getString("providerId"), request.getString("name"));
				return added == null ? "" : added.id;
			case "GetLineups":
				return lineups(account);
			case "DeleteLineup":
				Lineup gone = lineupOf(account, request.getString("lineupId"));
				return gone != null && !request.getString("lineupId").isEmpty() && account.lineups.remove(gone);
			case "GetLineupChannels":
				return channels(lineupOf(account, request.getString("lineupId")));
			case "GetSearchId":
				Search search = new Search();
				search.lineup = lineupOf(account, request.getString("lineupId"));
				search.query = request.getString("searchQuery").toLowerCase(Locale.US);
				String searchId = "S" + _NextId++;
				_Searches.put(searchId, search);
				return searchId;
			case "GetSearchReady":
				return _Searches.containsKey(request.getString("searchId"));
			case "GetSearchResults":
				return searchResults(_Searches.get(request.getString("searchId")), request.getInt("pageSize"),
						request.getInt("pageIndex"));
			default:
				return null;
		}
	}

	private Account newAccount() {
		Account account = new Account();
		_ByToken.put(account.token, account);
		return account;
	}

	/**
	 * A name with its password signs in to that account; a wrong one leaves the caller where it
	 * was. A known token alone gives its owner's state; no known token gives a new guest.
	 */
	private JSONObject authenticate(String userName, String password, String token) throws JSONException {
		Account account = token == null ? null : _ByToken.get(token);
		boolean authenticated = false;
		if (userName != null) {
			Account named = _ByName.get(userName);
			if (named != null && named.password.equals(password)) {
				account = named;
				authenticated = true;
			}
		} else if (account != null) {
			authenticated = account.name != null;
		}
		if (account == null)
			account = newAccount();
		return state(account, authenticated);
	}

	/**
	 * Makes a named account; a guest token in the header hands its lineups over to it.
	 */
	private JSONObject createAccount(String loginName, String password, String token) throws JSONException {
		Account caller = token == null ? null : _ByToken.get(token);
		String refusal = null;
		if (loginName.trim().isEmpty() || password.trim().isEmpty())
			refusal = "A login name and a password are required.";
		else if (_ByName.containsKey(loginName.trim()))
			refusal = "The login name " + loginName.trim() + " is already taken.";
		if (refusal != null)
			return state(caller != null ? caller : newAccount(), false).put("Status", refusal);
		Account account = newAccount();
		account.name = loginName.trim();
		account.password = password.trim();
		_ByName.put(account.name, account);
		if (caller != null && caller.name == null) {
			account.lineups.addAll(caller.lineups);
			caller.lineups.clear();
		}
		return state(account, true).put("Status", "Success");
	}

	private static JSONObject state(Account account, boolean authenticated) throws JSONException {
		return new JSONObject().put("HasLineups", !account.lineups.isEmpty())
				.put("IsAuthenticated", authenticated).put("Token", account.token);
	}

	private static JSONObject providerJson(JSONObject provider) throws JSONException {
		return new JSONObject().put("Id", provider.getString("Id")).put("Name", provider.getString("Name"))
				.put("Location", provider.getString("Location")).put("Type", provider.get("Type"));
	}

	private JSONArray providers(String zip) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < _Providers.length(); i++) {
			JSONObject provider = _Providers.getJSONObject(i);
			JSONArray zips = provider.getJSONArray("zips");
			for (int z = 0; z < zips.length(); z++)
				if (zips.getString(z).equals(zip.trim()))
					list.put(providerJson(provider));
		}
		return list;
	}

	private Lineup addLineup(Account account, String providerId, String name) throws JSONException {
		for (int i = 0; account != null && i < _Providers.length(); i++) {
			JSONObject provider = _Providers.getJSONObject(i);
			if (provider.getString("Id").equals(providerId)) {
				Lineup lineup = new Lineup();
				lineup.id = "L" + _NextId++;
				lineup.name = name.trim().isEmpty() ? provider.getString("Name") : name.trim();
				lineup.provider = provider;
				account.lineups.add(lineup);
				return lineup;
			}
		}
		return null;
	}

	/** An empty id means the owner's default lineup, its first. */
	private static Lineup lineupOf(Account account, String lineupId) {
		if (account == null || account.lineups.isEmpty())
			return null;
		if (lineupId == null || lineupId.isEmpty())
			return account.lineups.get(0);
		for (Lineup lineup : account.lineups)
			if (lineup.id.equals(lineupId))
				return lineup;
		return null;
	}

	private JSONArray lineups(Account account) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; account != null && i < account.lineups.size(); i++) {
			Lineup lineup = account.lineups.get(i);
			list.put(new JSONObject().put("ID", lineup.id).put("Name", lineup.name)
					.put("Description", lineup.provider.getString("Name") + ", " + lineup.provider.getString("Location"))
					.put("IsDefault", i == 0).put("Provider", providerJson(lineup.provider)));
		}
		return list;
	}

	/** The ordinals of a lineup's channels, none for no lineup. */
	private List<Integer> ordinals(Lineup lineup) {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; lineup != null && i < _Channels.size(); i++)
			if (_ChannelProviders.get(i) == lineup.provider)
				list.add(i);
		return list;
	}

	private JSONArray channels(Lineup lineup) {
		JSONArray list = new JSONArray();
		for (int ordinal : ordinals(lineup))
			list.put(_Channels.get(ordinal));
		return list;
	}

	private JSONObject searchResults(Search search, int pageSize, int pageIndex) throws JSONException {
		List<Airing> found = new ArrayList<>();
		LocalDateTime from = slotOf(LocalDateTime.now());
		LocalDate today = LocalDate.now();
		for (int day = 0; search != null && day < DAYS; day++)
			for (int ordinal : ordinals(search.lineup))
				for (Airing airing : day(ordinal, today.plusDays(day)))
					if (!airing.start.isBefore(from)
							&& airing.programme.getString("T").toLowerCase(Locale.US).contains(search.query))
						found.add(airing);
		found.sort((a, b) -> a.start.equals(b.start) ? a.ordinal - b.ordinal : a.start.compareTo(b.start));
		JSONArray items = new JSONArray();
		for (int i = pageIndex * pageSize; i >= 0 && i < found.size() && i < (pageIndex + 1) * pageSize; i++) {
			Airing airing = found.get(i);
			JSONObject programme = airing.programme;
			items.put(new JSONObject().put("CST", STAMP.format(airing.start)).put("ET", programme.getString("ET"))
					.put("HD", _Channels.get(airing.ordinal).getInt("hd") != 0).put("M", programme.getBoolean("M"))
					.put("N", programme.getBoolean("N")).put("R", programme.getBoolean("R"))
					.put("SID", airing.scheduleId()).put("T", programme.getString("T"))
					.put("CH", _Channels.get(airing.ordinal)));
		}
		return new JSONObject().put("Items", items).put("TotalCount", found.size());
	}

	// ---------------------------------------------------------------- schedule

	/**
	 * One channel's day: the programmes in turn from midnight, each starting where the last ended,
	 * from a point in the list that moves with the day and the channel; the last ends at midnight.
	 */
	private List<Airing> day(int ordinal, LocalDate date) throws JSONException {
		List<Airing> list = new ArrayList<>();
		int count = _Programmes.length();
		int next = (int) Math.floorMod(date.toEpochDay() * 5 + ordinal * 3, (long) count);
		for (int minute = 0; minute < 1440; next = (next + 1) % count) {
			Airing airing = new Airing();
			airing.ordinal = ordinal;
			airing.programme = _Programmes.getJSONObject(next);
			airing.start = date.atStartOfDay().plusMinutes(minute);
			airing.minutes = Math.min(airing.programme.getInt("D"), 1440 - minute);
			list.add(airing);
			minute += airing.minutes;
		}
		return list;
	}

	private Airing airing(int scheduleId) throws JSONException {
		int ordinal = scheduleId % 100;
		long slot = scheduleId / 100;
		if (scheduleId < 0 || ordinal >= _Channels.size())
			return null;
		LocalDateTime start = LocalDate.ofEpochDay(slot / 48).atStartOfDay().plusMinutes(slot % 48 * 30);
		for (Airing airing : day(ordinal, start.toLocalDate()))
			if (airing.start.equals(start))
				return airing;
		return null;
	}

	private static LocalDateTime slotOf(LocalDateTime time) {
		return time.withMinute(time.getMinute() < 30 ? 0 : 30).withSecond(0).withNano(0);
	}

	private static LocalDateTime earliest() {
		return LocalDate.now().atStartOfDay();
	}

	private static LocalDateTime latest() {
		return earliest().plusDays(DAYS).minusMinutes(30);
	}

	private static LocalDateTime within(LocalDateTime time) {
		return time.isBefore(earliest()) ? earliest() : time.isAfter(latest()) ? latest() : time;
	}

	/** "" is now, "primetime" 20:00 today, anything else MMddyyyyHHmm; always on a half hour. */
	private static LocalDateTime startOf(String time) {
		if (time == null || time.isEmpty())
			return within(slotOf(LocalDateTime.now()));
		if (time.equals("primetime"))
			return LocalDate.now().atTime(20, 0);
		return within(slotOf(LocalDateTime.parse(time, STAMP)));
	}

	// ---------------------------------------------------------------- pages

	private void page(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/listings/".length());
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		String html;
		try {
			synchronized (this) {
				Account account = _ByToken.get(exchange.getRequestHeaders().getFirst("AuthToken"));
				switch (name) {
					case "grid":
						html = grid(lineupOf(account, query.get("lid")), query);
						break;
					case "daily":
						html = daily(lineupOf(account, query.get("lid")), query);
						break;
					case "details":
						html = details(airing(Integer.parseInt(query.get("sid"))));
						break;
					case "terms":
						html = html("Terms of Service", "<p>Listings are provided for personal, non-commercial use.</p>");
						break;
					case "privacy":
						html = html("Privacy Policy", "<p>Your lineups and searches are kept only to show you listings.</p>");
						break;
					case "titanlink":
						html = html("TitanTV", "<p>Your listings on every screen.</p>");
						break;
					default:
						html = null;
				}
			}
		} catch (JSONException | RuntimeException e) {
			send(exchange, 400, "text/plain", "Bad request: " + e.getMessage());
			return;
		}
		if (html == null)
			send(exchange, 404, "text/plain", "Not found");
		else
			send(exchange, 200, "text/html; charset=utf-8", html);
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title>"
				+ "<style>body{font-family:sans-serif}td,th{border:1px solid #999;padding:4px}</style>"
				+ "</head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
	}

	/**
	 * The grid: pd minutes from the start time across, ps channels of the lineup from row ro (or
	 * page si) down, with the time header again every hi rows. RenderGrid fetches it anew.
	 */
	private String grid(Lineup lineup, Map<String, String> query) throws JSONException {
		if (lineup == null)
			return null;
		int duration = Math.max(30, intOf(query.get("pd"), 60)), pageSize = intOf(query.get("ps"), 0);
		int headline = intOf(query.get("hi"), 0);
		int offset = query.containsKey("ro") ? intOf(query.get("ro"), 0) : intOf(query.get("si"), 0) * pageSize;
		LocalDateTime start = startOf(query.get("st")), end = start.plusMinutes(duration);
		List<Integer> ordinals = ordinals(lineup);
		List<Integer> rows = ordinals.subList(Math.min(Math.max(offset, 0), ordinals.size()),
				pageSize > 0 ? Math.min(Math.max(offset, 0) + pageSize, ordinals.size()) : ordinals.size());
		StringBuilder table = new StringBuilder("<table>");
		StringBuilder header = new StringBuilder("<tr><th></th>");
		for (LocalDateTime slot = start; slot.isBefore(end); slot = slot.plusMinutes(30))
			header.append("<th>").append(DateTimeFormatter.ofPattern("h:mm a", Locale.US).format(slot)).append("</th>");
		header.append("</tr>");
		for (int row = 0; row < rows.size(); row++) {
			if (row == 0 || (headline > 0 && row % headline == 0))
				table.append(header);
			int ordinal = rows.get(row);
			table.append("<tr><th onclick=\"").append(call(new JSONObject().put("command", "showDaily")
					.put("channelData", _Channels.get(ordinal)))).append("\">").append(channelName(ordinal)).append("</th>");
			for (LocalDate date = start.toLocalDate(); date.isBefore(end.toLocalDate().plusDays(1)); date = date.plusDays(1))
				for (Airing airing : day(ordinal, date)) {
					LocalDateTime from = airing.start.isBefore(start) ? start : airing.start;
					LocalDateTime to = airing.start.plusMinutes(airing.minutes).isAfter(end) ? end : airing.start.plusMinutes(airing.minutes);
					if (from.isBefore(to))
						table.append("<td colspan=\"").append(java.time.Duration.between(from, to).toMinutes() / 30)
								.append("\" onclick=\"").append(showDetails(airing)).append("\">")
								.append(escape(airing.programme.getString("T"))).append("</td>");
				}
			table.append("</tr>");
		}
		table.append("</table>");
		String script = "<script>function RenderGrid(token, args) { var a = args.split('|'); var x = new XMLHttpRequest();"
				+ " x.open('GET', 'grid?lid=' + encodeURIComponent(a[0]) + '&st=' + a[1] + '&pd=' + a[2] + '&ps=' + a[3]"
				+ " + '&ro=' + a[4] + '&hi=' + a[5]); x.setRequestHeader('AuthToken', token);"
				+ " x.onload = function () { if (x.status == 200) { document.open(); document.write(x.responseText); document.close(); } };"
				+ " x.send(); }</script>";
		return html(lineup.name, script + table + "<script>" + status(lineup, start, duration) + "</script>");
	}

	/** One channel's programmes on the day of st (today when st is empty). */
	private String daily(Lineup lineup, Map<String, String> query) throws JSONException {
		int cid = new JSONObject(query.get("cd")).getInt("cid");
		for (int ordinal : ordinals(lineup)) {
			if (_Channels.get(ordinal).getInt("cid") != cid)
				continue;
			LocalDateTime start = startOf(query.get("st"));
			StringBuilder list = new StringBuilder("<table>");
			for (Airing airing : day(ordinal, start.toLocalDate()))
				list.append("<tr onclick=\"").append(showDetails(airing)).append("\"><td>")
						.append(DateTimeFormatter.ofPattern("h:mm a", Locale.US).format(airing.start)).append("</td><td>")
						.append(escape(airing.programme.getString("T"))).append("</td><td>")
						.append(escape(airing.programme.getString("ET"))).append("</td></tr>");
			return html(channelName(ordinal), list + "</table><script>" + status(lineup, start, 1440) + "</script>");
		}
		return null;
	}

	private String details(Airing airing) throws JSONException {
		if (airing == null)
			return null;
		JSONObject programme = airing.programme;
		List<String> flags = new ArrayList<>();
		if (_Channels.get(airing.ordinal).getInt("hd") != 0)
			flags.add("HD");
		if (programme.getBoolean("M"))
			flags.add("Movie");
		if (programme.getBoolean("N"))
			flags.add("New");
		if (programme.getBoolean("R"))
			flags.add("Repeat");
		return html(programme.getString("T"), "<h2>" + escape(programme.getString("ET")) + "</h2><p>"
				+ SHOWN.format(airing.start) + " (" + airing.minutes + " min)</p><p>" + channelName(airing.ordinal)
				+ "</p><p>" + String.join(", ", flags) + "</p>");
	}

	/** The page's status call after a draw starting at start, the slots one duration either side. */
	private static String status(Lineup lineup, LocalDateTime start, int duration) throws JSONException {
		return "android.status('" + encode(new JSONObject().put("command", "status")
				.put("date", DateTimeFormatter.ofPattern("MMddyyyy").format(start))
				.put("time", DateTimeFormatter.ofPattern("HHmm").format(start))
				.put("easTime", STAMP.format(earliest())).put("lasTime", STAMP.format(latest()))
				.put("nextTime", STAMP.format(within(start.plusMinutes(duration))))
				.put("prevTime", STAMP.format(within(start.minusMinutes(duration))))
				.put("lineupId", lineup.id).put("lineupName", lineup.name.replace("&", "&amp;"))) + "')";
	}

	private String showDetails(Airing airing) throws JSONException {
		return call(new JSONObject().put("command", "showDetails").put("scheduleId", String.valueOf(airing.scheduleId()))
				.put("channelData", _Channels.get(airing.ordinal)));
	}

	private static String call(JSONObject command) {
		return escape("android.status('" + encode(command) + "')");
	}

	/** The page's encoding: "grid#" and the JSON as encodeURIComponent writes it. */
	private static String encode(JSONObject json) {
		return "grid#" + URLEncoder.encode(json.toString(), StandardCharsets.UTF_8).replace("+", "%20");
	}

	private String channelName(int ordinal) throws JSONException {
		JSONObject channel = _Channels.get(ordinal);
		int pt = channel.getInt("pt"), major = channel.getInt("maj"), minor = channel.getInt("min");
		String number = (pt == 2 || pt == 5) && major > 0 && minor > 0 ? major + "." + minor : String.valueOf(channel.getInt("dc"));
		return escape(number + " " + channel.getString("cs"));
	}

	private static int intOf(String value, int otherwise) {
		return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
