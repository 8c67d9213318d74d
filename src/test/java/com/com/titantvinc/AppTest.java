package com.com.titantvinc;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.ListingsService;

/**
 * Runs the app under Robolectric against the stand-in listings service: each screen is started
 * from the intent the screen before it sent, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startService() throws Exception {
		ListingsService.start();
	}

	@Before
	public void runTasksOnAWorker() {
		// doInBackground runs on a thread of its own, as on a device, and the test waits for it;
		// onPostExecute runs when the main looper idles. A task that crashes fails the test.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Throwable[] crash = new Throwable[1];
			Thread worker = new Thread(task);
			worker.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			if (crash[0] != null)
				throw new AssertionError("a task crashed on its worker thread", crash[0]);
		});
	}

	private static OkHttpClient service;
	private final Map<String, String[]> answers = new HashMap<>();

	/**
	 * From now on the service named (the last part of its address) answers this test with the
	 * status and body given; the others answer as usual.
	 */
	protected void answer(String serviceName, int status, String body) {
		if (service == null)
			service = HTTPClient.shared.okHttpClient;
		answers.put(serviceName, new String[] {String.valueOf(status), body});
		HTTPClient.shared.okHttpClient = service.newBuilder().addInterceptor(chain -> {
			String path = chain.request().url().encodedPath();
			String[] answer = answers.get(path.substring(path.lastIndexOf('/') + 1));
			return answer == null ? chain.proceed(chain.request()) : new Response.Builder().request(chain.request())
					.protocol(Protocol.HTTP_1_1).code(Integer.parseInt(answer[0])).message("answer")
					.body(ResponseBody.create(answer[1], MediaType.get("application/json"))).build();
		}).build();
	}

	@After
	public void answerAsUsual() {
		if (service != null)
			HTTPClient.shared.okHttpClient = service;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Starts the screen that the given one asked for last. */
	protected static Activity next(Activity from) throws ClassNotFoundException {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Makes an account on the service through the app's own AuthenticationManager, with a lineup
	 * of each provider given, and stores its sign-in as Login does.
	 */
	protected static String signedIn(String... providerIds) throws Exception {
		TokenData account = AuthenticationManager.createAccount("account" + System.nanoTime(), "pass", "", "");
		for (String providerId : providerIds)
			AuthenticationManager.addLineup(providerId, "", account.getToken());
		preferences().edit().putBoolean("isAuthenticated", true).putBoolean("hasLineups", providerIds.length > 0)
				.putString("token", account.getToken()).commit();
		return account.getToken();
	}

	/** The HTML last loaded into a screen's WebView. */
	protected static String page(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Makes the page's call android.status(payload), as its script does on a draw or a tap: the
	 * first payload in the page whose command is the one given.
	 */
	protected static void pageCalls(Activity screen, int webView, String command) throws Exception {
		Matcher call = Pattern.compile("android\\.status\\('([^']*)'\\)").matcher(page(screen, webView));
		while (call.find()) {
			if (URLDecoder.decode(call.group(1), "UTF-8").contains("\"command\":\"" + command + "\"")) {
				Object bridge = shadowOf((WebView) screen.findViewById(webView)).getJavascriptInterface("android");
				bridge.getClass().getMethod("status", String.class).invoke(bridge, call.group(1));
				return;
			}
		}
		throw new AssertionError("the page makes no " + command + " call");
	}

	/** The screen's options menu as the system prepares it before showing it. */
	protected static Menu optionsMenu(Activity screen) {
		Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
