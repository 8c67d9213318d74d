/*
 * Shows a TV listings grid inside a WebView and lets the user move through it by menu, buttons and
 * swipes. On creation it loads the properties and sets duration and page size from orientation and
 * device size. loadGrid then fetches the grid page over HTTP with the saved token, while a second
 * task counts channels to set _MaxPages. The loaded page reports back through the "android"
 * bridge, and each status message replaces _GridStatus and relabels the date and lineup buttons.
 * Later redraws call the page's RenderGrid function with values from _GridStatus, and the last
 * requested time is kept in the "time" preference so resume and rotation redraw the same slot.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TitanTV extends Activity implements android.view.View.OnClickListener {

	/**
	 * Shared across the app through the class; a failed load leaves it without entries, so
	 * getProperty returns null for every key.
	 */
	public static Properties _TitanTVProperties = new Properties();
	static {
		// Loaded here so the screens that read it before the grid opens find their URLs.
		try {
			_TitanTVProperties.load(TitanTV.class.getClassLoader().getResourceAsStream("assets/TitanTV.properties"));
		} catch (IOException e) {
		}
	}
	/**
	 * Fling limits in pixels: horizontal travel must exceed 120, horizontal speed must exceed 200
	 * per second, and vertical drift may not exceed 250.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120; 
	private static final int SWIPE_THRESHOLD_VELOCITY = 200; 
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Created lazily by setProgressDialog and reused afterwards; the grid task, the swipe spinner
	 * and onPause all show, dismiss or cancel this one dialog.
	 */
	protected AlertDialog progressDialog = null;
	protected View _TitanTVView;
	protected SharedPreferences _preferences;
	protected View _DateSelectionView;
	protected WebView _GridView;
	protected GridWebViewClient _GridWebViewClient;
	/**
	 * Written from the WebView bridge thread and read on the UI thread, hence volatile; stays null
	 * until the page sends its first status message.
	 */
	protected volatile GridStatus _GridStatus = null;
	/**
	 * Kept as strings because they are concatenated straight into the grid URL and the RenderGrid
	 * call; setDuration overwrites _Duration and _RowsBetweenHeadline from the orientation.
	 */
	protected String _RowsBetweenHeadline = "10";
	protected String _Duration = "60";
	/**
	 * _PageSize stays "0" unless Utilities.isV4plus() holds, in which case onCreate reads
	 * grid_page_size. _StartIndex is a page number turned into a row offset by multiplying by
	 * _PageSize: start "2" with size "25" sends offset 50.
	 */
	protected String _PageSize = "0";
	/**
	 * Replaced by the channel-count task when it finishes; on its failure path it becomes "".
	 */
	protected String _MaxPages = "0";
	protected String _StartIndex = "0";

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	protected String _MenuNextPageBaseText = "Next Page";
	protected String _MenuPreviousPageBaseText = "Previous Page";
	private com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;

	/** 
	 * The activity is first created when it is launched.     
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titantv);

		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle("TitanTV");
		actionBar.show();

		// Each of the two ad slots gets its own request and a listener that only logs.
		AdManagerAdView adView = (AdManagerAdView)this.findViewById(R.id.adView);
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		adView.setAdListener(new TitanAdListener());
		adView.loadAd(adRequest);

		AdManagerAdView adView2 = (AdManagerAdView)this.findViewById(R.id.adView2);
		AdManagerAdRequest adRequest2 = new AdManagerAdRequest.Builder().build();
		adView2.setAdListener(new TitanAdListener());
		adView2.loadAd(adRequest2);

		// Touches on the grid WebView reach this detector through gestureListener, which loadGrid
		// attaches; MyGestureDetector turns horizontal flings into time navigation.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}			
		};

		Configuration configuration = this.getResources().getConfiguration(); 

		// Must run before loadGrid so the first grid URL carries the duration for the current
		// orientation.
		setDuration(configuration);

		setViewGrid();

		try {
			ClassLoader classLoader = getClassLoader();
			_preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Reloaded here through the activity's class loader; the static block did the same
			// through the class's own loader.
			_TitanTVProperties.load(classLoader.getResourceAsStream("assets/TitanTV.properties"));
			// Without V4plus the page size stays "0", so every paging offset works out to 0.
			if (Utilities.isV4plus())
			{
				_PageSize = _TitanTVProperties.getProperty("grid_page_size");		
			}
			// Needs _preferences, _PageSize and _Duration set above, because it reads the lineup,
			// token and both values into the URL.
			loadGrid();
		} catch (IOException e) { 
		}
	} 

	//Detect orientation changes and handle.
	@Override 
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig); 

		//Set duration as needed.
		setDuration(newConfig); 

		// Redraws at the last saved time so the new duration takes effect; skipped while no status
		// has arrived.
		String time = _preferences.getString("time", "");
		if (time != null && _GridStatus != null)
		{
			this.renderGrid(time);
		}
	}

	//Create core menu items.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gridmenu, menu);
		return true;
	}

	//Update menu states, show-hide based on settings.
	//called before menu is shown.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{		

		//Show search and account.
		menu.findItem(R.id.search).setVisible(true);
		menu.findItem(R.id.account).setVisible(true);

		// The account item's label follows the stored isAuthenticated flag.
		if(_preferences.getBoolean("isAuthenticated", false)) {
			menu.findItem(R.id.account).setTitle("Logout");
		} else {
			menu.findItem(R.id.account).setTitle("Login");
		}

		menu.findItem(R.id.listings).setVisible(false);
		return true;
	}

	//Handle menu choice, based on value execute corresponding action.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.current:
			// An empty time is passed to RenderGrid unchanged and saved as the current time;
			// "primetime" below is passed the same way.
			renderGrid("");
			return true;
		case R.id.prime:
			renderGrid("primetime");			
			return true;
		case R.id.listings:
			return true;
		case R.id.search:
			onSearchRequested();
			return true;
		case R.id.account:
			// Whatever its label says, the account item clears stored credentials and opens Login.
			logout();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}	

	//Load grid on resume and set duration we should be in.
	@Override
	protected void onResume() {
		super.onResume();

		Configuration configuration = this.getResources().getConfiguration(); 

		setDuration(configuration);

		// Same redraw as on rotation: re-applies the orientation's duration and asks the page to
		// render the saved time again.
		String time = _preferences.getString("time", "");
		if (time != null && _GridStatus != null) {
			this.renderGrid(time);
		}
	}

	//And hide progress dialog, so we don't have a window leak if a user rotates while a progress dialog
	//is up.
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is null until the first spinner or grid load, hence the check.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed here, so it never finishes this activity.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setViewGrid()	{
		Button myButton = (Button)findViewById(R.id.date);
		// Both buttons route to this activity's onClick; renderGrid calls this again after each
		// redraw.
		myButton.setOnClickListener(this);
		myButton = (Button)findViewById(R.id.lineup);
		myButton.setOnClickListener(this);
	}

	private void setViewDateSelection() {
		startActivity(new Intent(this, DateSelection.class));
	}

	private void lineupSelection() {
		startActivity(new Intent(this, LineupSelection.class));
	}

	public void onClick(View view) {
		switch (view.getId()) 
		{
		case R.id.date:
			setViewDateSelection();
			break;
		case R.id.lineup:
			this.lineupSelection();
			break;
		default:
			break;
		}
	}

	private void renderGrid(String time){
		// Until the page has sent its first status there is no lineup id to render with.
		if (_GridStatus == null)
			return;
		//load the grid via JS method bridge
		setTime(time);
		// The second argument packs lineupId|time|duration|pageSize|rowOffset|rowsBetweenHeadline;
		// lineup "L1", time "", duration "60", size "0", start "0" and rows "10" give
		// 'L1||60|0|0|10', with the token as first argument.
		String extent = "javascript:RenderGrid('" + _preferences.getString("token", "") + "','" + _GridStatus.getLineupId() + "|" + time + "|" + _Duration + "|" + _PageSize + "|" + String.valueOf((Integer.parseInt(_StartIndex) * Integer.parseInt(_PageSize))) + "|" + _RowsBetweenHeadline + "');";
		setViewGrid();
		_GridView.loadUrl(extent);
	}

	public void setGridContext() {
		Button date = (Button)findViewById(R.id.date);
		Button lineup = (Button)findViewById(R.id.lineup);

		try {
			SimpleDateFormat f = new SimpleDateFormat("MMddyyyy", Locale.US);
			// The status date is read as eight digits of month, day and year and shown as weekday,
			// month name and day; a parse failure leaves both buttons unchanged.
			Date d = f.parse(_GridStatus.getDate());
			DateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.US); 
			date.setText(dateFormat.format(d));

			lineup.setText(_GridStatus.getLineupName());

		} catch (ParseException e) { }
	}

	//Common utility.
	public void setProgressDialog() {

		// Builds a cancelable dialog holding an indeterminate spinner beside "Loading ..." in a
		// centred horizontal layout padded by 30 pixels.
		int llPadding = 30;
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(llPadding, llPadding, llPadding, llPadding);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParam.gravity = Gravity.CENTER;
		ll.setLayoutParams(llParam);

		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressBar.setPadding(0, 0, llPadding, 0);
		progressBar.setLayoutParams(llParam);

		llParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParam.gravity = Gravity.CENTER;
		TextView tvText = new TextView(this);
		tvText.setText("Loading ...");
		tvText.setTextColor(Color.parseColor("#000000"));
		tvText.setTextSize(20);
		tvText.setLayoutParams(llParam);

		ll.addView(progressBar);
		ll.addView(tvText);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setView(ll);

		progressDialog = builder.create();
		progressDialog.show();
		// After show, the window is resized to wrap its content instead of the dialog's default
		// width.
		Window window = progressDialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			progressDialog.getWindow().setAttributes(layoutParams);
		}
	}

	@JavascriptInterface
	public void loadGrid()
	{
		_GridView = (WebView)findViewById(R.id.gridview);

		// JavaScript is needed for the page's own grid script, for the RenderGrid calls and for
		// the "android" bridge.
		_GridView.getSettings().setJavaScriptEnabled(true);
		_GridView.setOnClickListener(this);
		_GridView.setOnTouchListener(gestureListener);

		// The page calls back as android.status(json); those calls land in
		// JavaScriptInterface.status on a WebView thread.
		_GridView.addJavascriptInterface(new JavaScriptInterface(this), "android");

		//create the URL so we can load the grid.
		String extent = _TitanTVProperties.getProperty("grid_url") + "?lid=" + _preferences.getString("selectedLineup", "") +
				"&pd=" + _Duration + 
				"&ps=" + _PageSize + 
				"&si=" + _StartIndex +
				"&hi=" + _RowsBetweenHeadline;

		// The WebView's own user agent is sent with the HTTP fetch so the server sees the same
		// browser as later page requests.
		String ua = _GridView.getSettings().getUserAgentString();
		String tk = _preferences.getString("token", "");

		// Argument order is fixed: URL, user agent, token, matching indices 0, 1 and 2 in
		// doInBackground. The URL above has the form grid_url?lid=...&pd=...&ps=...&si=...&hi=...,
		// where si is the page number, not the row offset RenderGrid receives.
		GetGridTask ggt = new GetGridTask(this);
		String extents[] = new String[3];
		extents[0] = extent;
		extents[1] = ua;
		extents[2] = tk;
		ggt.execute(extents);

		// Counts the lineup's channels with the same token so navigateNext knows how far it may
		// page.
		requestChannelsTask rc = new requestChannelsTask(this);
		String tokens[] = new String[1];
		tokens[0] = tk;
		rc.execute(tokens);
	}

	private void navigatePrevious(String pageOffType)
	{
		String extent;
		String time = "";
		showProgressSpinner();

		// On the page branch the start index steps back one page but never below 0, and the time
		// stays at the status date plus time; other types, such as the "Hour" sent by swipes, move
		// to the status's previous time.
		if (Utilities.isV4plus() && pageOffType == "Page") {
			if ((Integer.parseInt(_StartIndex)) > 0) {
				_StartIndex = String.valueOf(Integer.parseInt(_StartIndex)-1);
			}

			time = _GridStatus.getDate() + _GridStatus.getTime();
		}
		else {
			time = _GridStatus.getPrevTime();
		}

		// Saved so resume and rotation redraw the slot just navigated to.
		setTime(time);

		//RenderGrid("token", "lineupId|sdt|prd|psz|pge|cli")
		extent = "javascript:RenderGrid('" + _preferences.getString("token", "") + "', '" + _GridStatus.getLineupId() + "|" + time + "|" + _Duration + "|" + _PageSize + "|" + String.valueOf((Integer.parseInt(_StartIndex) * Integer.parseInt(_PageSize))) + "|" + _RowsBetweenHeadline + "')";
		_GridView.loadUrl(extent);  // call the page's JS function
	}

	private void navigateNext(String pageOffset)
	{
		String time = "";
		showProgressSpinner();

		if (Utilities.isV4plus() && pageOffset == "Page") {
			// The start index grows only while below _MaxPages; with 53 channels and page size 25,
			// _MaxPages is 2, so pages 0, 1 and 2 are reachable, the last at offset 50.
			if ((Integer.parseInt(_StartIndex)) < Integer.parseInt(_MaxPages)) {
				_StartIndex = String.valueOf(Integer.parseInt(_StartIndex)+1);
			}

			time = _GridStatus.getDate() + _GridStatus.getTime();
		}
		else {
			// Hour navigation takes the next slot from the latest status.
			time = _GridStatus.getNextTime();
		}
		setTime(time);

		String extent = "javascript:RenderGrid('" + _preferences.getString("token", "") + "','" + _GridStatus.getLineupId() + "|" + time + "|" + _Duration + "|" + _PageSize + "|" + String.valueOf((Integer.parseInt(_StartIndex) * Integer.parseInt(_PageSize))) + "|" + _RowsBetweenHeadline + "');";
		_GridView.loadUrl(extent);//render grid via JS
	}

	/**
	 * Fetches the grid HTML off the UI thread and maps the outcome to a code: 0 success, -1
	 * non-200 reply, -2 ProtocolException, -3 any other IOException.
	 */
	private class GetGridTask extends android.os.AsyncTask<String, Void, GetGridTaskResult>{
		/**
		 * Used as the context for opening ZipEntry after a failure.
		 */
		private Activity _Activity;
		private String htmlContent = null;
		private GetGridTaskResult getGridTaskResult = null;
		private int status = 0;

		protected GetGridTask() {			
		}

		protected GetGridTask(Activity activity){
			this._Activity = activity;
		}

		/**
		 * Runs on the UI thread before the fetch, creating the dialog on first use and showing it
		 * again afterwards.
		 */
		protected void onPreExecute() {
			if (progressDialog == null) {
				setProgressDialog();
			} else {
				progressDialog.show();
			}
		}

		@Override
		protected GetGridTaskResult doInBackground(String... values) {
			Response response = null;
			try {
				Request request = new okhttp3.Request.Builder()
						.header("Content-Type", "text/html; charset=utf-8")
						.header("AuthToken", values[2])
						.header("User-Agent",values[1])
						.url(values[0])
						.build();

				response = HTTPClient.shared.okHttpClient.newCall(request).execute();
				// A non-200 reply is closed without reading its body; the result carries empty
				// HTML.
				if (response.code() != 200) { // Request was not successful.
					response.close();
					status = -1;
					htmlContent = "";
					getGridTaskResult = new GetGridTaskResult(status, htmlContent);
				} else { //Have valid connectivity.
					status = 0;
					// string() reads the whole body as text and closes it.
					getGridTaskResult = new GetGridTaskResult(status, response.body().string());
				}
			} catch (ProtocolException e) { //Unable to connect to host
				status = -2;
				htmlContent = "";
				getGridTaskResult = new GetGridTaskResult(status, htmlContent);
			}catch (IOException e) {
				status = -3;
				htmlContent = "";
				getGridTaskResult = new GetGridTaskResult(status, htmlContent);
			}
			return getGridTaskResult;
		}

		@Override
		protected void onPostExecute(GetGridTaskResult gridTaskResult){
			super.onPostExecute(gridTaskResult);

			// Cancelled first so no spinner stays over the toast or the next screen.
			if (progressDialog != null) { progressDialog.cancel(); } //Call to activity
			switch(gridTaskResult.getStatus()) {
			case -1: //No lineups.
				Toast.makeText(getApplicationContext(), "Sorry, TitanTV was unable to retrieve your lineup.", Toast.LENGTH_LONG).show();
				// After one second the user is sent to ZipEntry, giving the toast time to appear.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent zipEntryIntent = new Intent(_Activity, ZipEntry.class);
						startActivity(zipEntryIntent);
					}
				}, 1000);
				break;
			case 0: //Have valid connectivity.
				String html = gridTaskResult.getHtmlContent();
				String base = _TitanTVProperties.getProperty("grid_base_url");
				// Loaded with grid_base_url as base so the page's relative paths resolve against
				// the server; the null MIME type falls back to text/html.
				_GridView.loadDataWithBaseURL(base, html, null, "utf-8", null);
				break;
			// Codes -2 and -3 land here.
			default: //Unable to connect to host or network
				Toast.makeText(getApplicationContext(), "Sorry, there was a problem communicating to TitanTV.", Toast.LENGTH_LONG).show();
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent zipEntryIntent = new Intent(_Activity, ZipEntry.class);
						startActivity(zipEntryIntent);
					}
				}, 1000);
				break;
			}
		}
	}

	//Process data that is returned after link is called.
	private class requestChannelsTask extends AsyncTask<String, Void, String> {
		private Activity _Activity;

		protected requestChannelsTask() {			
		}

		protected requestChannelsTask(Activity activity){
			this._Activity = activity;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Runs on the UI thread after doInBackground; navigateNext parses this string.
			_MaxPages = result;
		}

		@Override
		protected String doInBackground(String... values) {
			String maxPages= "";
			String token = values[0];

			try {
				// Fetches the channel list for the saved lineup with the passed token.
				ArrayList<ListItem> channels = AuthenticationManager.requestLineupChannels(token, _preferences.getString("selectedLineup", ""));
				if (Utilities.isV4plus())	{
					// Integer division: 53 channels with page size 25 gives "2".
					maxPages = String.valueOf(channels.size()/Integer.parseInt(_PageSize));
				} else {
					// Without V4plus paging is off, so zero pages.
					maxPages = "0";
				}

			} catch (ConnectivityException e1) {
				// Toasts must be shown from the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "TitanTV requires an active internet connection.", Toast.LENGTH_LONG).show();
					}
				});
			} catch (final TimeoutException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}

			// After a connectivity or timeout failure the toast is posted and "" is returned.
			return maxPages;
		}
	}

	public class JavaScriptInterface {

		private Activity _Activity;

		JavaScriptInterface(Activity a)	{
			_Activity = a;
		}

		@JavascriptInterface
		public void status(String json) { 
			// Everything after the first '#' is kept; with no '#' indexOf gives -1, so the whole
			// string is used. The rest is URL-decoded into JSON, where '+' also becomes a space.
			String status = json.substring(json.indexOf("#")+1,json.length());
			try {
				status = URLDecoder.decode(status,"UTF-8");
				JSONObject jsonObject = new JSONObject(status);			
				Log.v("TITAN", "json:" + jsonObject.toString());

				// The command field selects status, showDetails or showDaily, and other commands
				// are ignored; a missing field throws JSONException, which is logged and drops the
				// message.
				if (jsonObject.getString("command").contentEquals("status")) {
					// A fresh GridStatus replaces the old one on every status message, once it is
					// filled. Bridge methods run on a WebView background thread, so the buttons are
					// updated through runOnUiThread.
					GridStatus gridStatus = new GridStatus();
					gridStatus.setCommand(jsonObject.getString("command"));
					gridStatus.setDate(jsonObject.getString("date"));
					gridStatus.setEasTime(jsonObject.getString("easTime"));
					gridStatus.setLasTime(jsonObject.getString("lasTime"));
					gridStatus.setLineupId(jsonObject.getString("lineupId"));
					gridStatus.setLineupName(jsonObject.getString("lineupName"));

					String lineupName = gridStatus.getLineupName();
					// Only &amp; is turned back into &; other HTML escapes stay as sent.
					lineupName = lineupName.replace("&amp;", "&");
					gridStatus.setLineupName(lineupName); 

					gridStatus.setNextTime(jsonObject.getString("nextTime"));
					gridStatus.setPrevTime(jsonObject.getString("prevTime"));
					gridStatus.setTime(jsonObject.getString("time"));

					// Published only after every field is set, so readers on the UI thread never
					// see a half-filled status.
					_GridStatus = gridStatus;

					// Repeats setGridContext's labelling on the UI thread with the status just
					// stored.
					_Activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Button date = (Button)_Activity.findViewById(R.id.date);
							Button lineup = (Button)_Activity.findViewById(R.id.lineup);

							try {
								SimpleDateFormat f = new SimpleDateFormat("MMddyyyy", Locale.US);
								Date d = f.parse(_GridStatus.getDate());
								DateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.US); 
								date.setText(dateFormat.format(d));

								lineup.setText(_GridStatus.getLineupName());

							} catch (ParseException e) { 
								Log.e("TITAN", "JavascriptInterface.status failure: " + e.getMessage() + " trace: " + e.getStackTrace(), e); }

						}//EOF-run
					});//EOF-runOnUiThread

				} else if (jsonObject.getString("command").contentEquals("showDetails")){
					// Details gets the current lineup, the program's scheduleId as an int and the
					// channelData object re-serialized; with no status yet, _GridStatus is null
					// and the resulting exception is only logged by the last catch.
					Intent i = new Intent(_Activity, Details.class);					
					Bundle b = new Bundle();
					b.putString("lineupId", _GridStatus.getLineupId());
					b.putInt("scheduleId", Integer.parseInt(jsonObject.getString("scheduleId")));
					b.putString("channelData", jsonObject.getJSONObject("channelData").toString());
					i.putExtras(b);
					startActivity(i);
				} else if (jsonObject.getString("command").contentEquals("showDaily")){
					// Daily gets the lineup, the status date and time joined into one string, and
					// the channel data.
					Intent i = new Intent(_Activity, Daily.class);
					Bundle b = new Bundle();
					b.putString("lineupId", _GridStatus.getLineupId());
					b.putString("scheduleTime", _GridStatus.getDate() + _GridStatus.getTime());
					b.putString("channelData", jsonObject.getJSONObject("channelData").toString());
					i.putExtras(b);
					startActivity(i);
				}
			} catch (JSONException e) { Log.e("TITAN", "JavascriptInterface.status JSON exception: " + e.getMessage() + " trace: " + e.getStackTrace(), e); } 
			catch (UnsupportedEncodingException e) { Log.e("TITAN", "JavascriptInterface.status Unsupported coding exception: " + e.getMessage() + " trace: " + e.getStackTrace(), e); }
			catch (Exception e) { Log.e("TITAN", "JavascriptInterface.status Other exception: " + e.getMessage() + " trace: " + e.getStackTrace(), e); }
		}//EOF-status
	}
	//EOF-JavaScriptInterface 

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener { 

		@Override 
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
			// A fling from x 500 to x 300 at -800 pixels per second with little vertical movement
			// passes both thresholds and moves forward one time slot; from 300 to 500 moves back.
			try {
				//Left/Right swipes, pay attention to it
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					navigateNext("Hour");
				}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					navigatePrevious("Hour");
				}
			} catch (Exception e) {}

			// Always false, leaving the event unconsumed; exceptions from navigation, such as
			// before the first status, are swallowed above.
			return false; 
		} 
	} 

	/**
	 * Shows the shared dialog and dismisses it from a separate thread after one second,
	 * independent of when the RenderGrid call finishes.
	 */
	private void showProgressSpinner() {		
		if (progressDialog == null) {
			setProgressDialog();			
		}
		progressDialog.show();
		//Show the spinner briefly, then dismiss it.
		new Thread(new Runnable() {
		    public void run() {
		        try {
		            Thread.sleep(1000);
		        } catch (Exception ignored) {
		        }
		        progressDialog.dismiss();
		    }
		}).start();
	}

	private void logout()
	{
		// Removes the stored credentials, lineup and login flags and the token; commit writes
		// synchronously before Login starts.
		SharedPreferences.Editor editor = _preferences.edit();
		editor.remove("userName");
		editor.remove("pasword");
		editor.remove("hasLineups");
		editor.remove("isAuthenticated");
		editor.remove("token");
		editor.commit();

		startActivity(new Intent(this, Login.class));
	}

	private boolean isTablet() { 
		// Masks the screen-size bits of screenLayout; large and xlarge count as tablet, small and
		// normal do not.
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
				(getResources().getConfiguration().screenLayout &
						Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE; 
	} 

	/**
	 * Landscape tablet 300, landscape phone 180 with 5 rows between headlines, portrait tablet
	 * 180, portrait phone 60 with 10 rows; tablets keep their current row value, and any other
	 * orientation changes nothing.
	 */
	private void setDuration(Configuration configuration) {
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) { 			
			if (isTablet())
			{
				_Duration = "300";
			} else {

				_Duration = "180";
				_RowsBetweenHeadline = "5";
			}
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { 			 
			if (isTablet())
			{
				_Duration = "180";  //tablet
			} else {
				_Duration = "60";//phone portrait
				_RowsBetweenHeadline = "10";
			}
		}
	}

	private void setTime(String time)
	{
		// The saved time is what onResume and onConfigurationChanged replay; commit writes it
		// synchronously.
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString("time", time);
		editor.commit();
	}

	/**
	 * Only logs ad opens and load failures; nothing else reacts to ad events.
	 */
	private class TitanAdListener extends AdListener
	{
		@Override
		public void onAdOpened() {
			// Code to be executed when an ad opens an overlay that
			// covers the screen.
			Log.i("TITAN", "Ad opened normally");
		}
		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			Log.i("TITAN", "Failed to load ad. Error code: " + loadAdError.getCode());
		}

	}
}
