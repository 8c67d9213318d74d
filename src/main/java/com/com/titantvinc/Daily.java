/*
 * Shows one channel's daily schedule in a WebView, filled with HTML fetched in the background, and
 * reacts to messages the page sends back through a JavaScript bridge. onCreate reads the lineup,
 * time and channel JSON extras and calls loadGrid, which builds the request URL and starts
 * GetGridTask; the task's listener puts the HTML into the WebView. The page's status calls fill
 * _GridStatus and relabel the date and channel buttons, or open details or another daily view.
 * onResume reloads the grid with the stored time preference once a status has arrived.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Daily extends Activity implements View.OnClickListener{

	protected SharedPreferences _preferences = null;
	protected String _LineupId = null;
	protected String _ScheduleTime = null;
	/**
	 * Null until the page first reports a status; onResume reloads only once it is set, and the
	 * showDetails and showDaily commands read the lineup from it.
	 */
	protected GridStatus _GridStatus = null;
	protected WebView _GridView = null;
	/**
	 * Parsed from _ChannelData in loadGrid, then sent in the request URL and read back to label
	 * the channel button.
	 */
	protected JSONObject _ChannelDataAsJson = null;
	protected String _ChannelData = null;
	protected AlertDialog progressDialog = null;
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily);
        
        ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("TitanTV");
		actionBar.show();

		// Requests a banner ad for the adView in the daily layout.
		AdManagerAdView adView = (AdManagerAdView) this.findViewById(R.id.adView);
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		Bundle bundle = this.getIntent().getExtras();
		_LineupId = bundle.getString("lineupId");
		_ScheduleTime = bundle.getString("scheduleTime");
        _ChannelData = bundle.getString("channelData");
		
        // _preferences must be set before loadGrid, since GetGridTask reads the token from it.
        setViewGrid();
        try
        {
			_preferences = PreferenceManager.getDefaultSharedPreferences(this); 
            loadGrid(); 
		}
        catch (Exception e)
        {
	    }
     }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gridmenu, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// The current and prime items of the grid menu are always hidden here; the account item's
		// title switches between Logout and Login from the isAuthenticated flag.
		menu.findItem(R.id.current).setVisible(false);
		menu.findItem(R.id.prime).setVisible(false);

    	if (_preferences.getBoolean("isAuthenticated", false))
	    	menu.findItem(R.id.account).setTitle("Logout");
	    else
	    	menu.findItem(R.id.account).setTitle("Login");
    	
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 
        switch(item.getItemId()) { 
	        case android.R.id.home: 
	            this.finish();
	            return true; 
		    case R.id.search:
		        onSearchRequested();
		        return true;
	        case R.id.account:
	        	logout();
		        return true;
	        case R.id.listings:
				// Opens the listings screen with the same lineup and time, without the channel.
				Intent intent = new Intent(this, TitanTV.class);
		        Bundle myPayload = new Bundle();
		        myPayload.putString("lineupId", _LineupId);
		        myPayload.putString("scheduleTime", _ScheduleTime);
		        intent.putExtras(myPayload);
		        this.startActivity(intent);
		        return true;
	        default: 
	            return super.onOptionsItemSelected(item); 
        } 
    }

    @Override
    @JavascriptInterface
   	public void onResume() {
   		super.onResume();
   		 
   		// On every resume, the first included, the scheduleTime extra is replaced by the stored
   		// time preference, when one is stored.
   		_ScheduleTime = _preferences.getString("time", _ScheduleTime);
   		 
   		if (_ScheduleTime != null)
   		{
   			if (_GridStatus != null)
     		{
   				// Listeners are re-attached and the grid is fetched again for the possibly changed
   				// time.
   				setViewGrid();
   				loadGrid();
   			}
   		}
    }

    private void setViewGrid()
    {
 	   ((Button)findViewById(R.id.date)).setOnClickListener(this);
 	   ((Button)findViewById(R.id.channel)).setOnClickListener(this);
 	   
    }
    
    private void setViewDateSelection()
    {
    	// No extras are passed; when this screen resumes, onResume picks up any stored time
    	// preference and reloads.
    	Intent intent = new Intent(this, DateSelection.class);
		startActivity(intent);
    }
    
    private void channelSelection() 
    {
    	Intent intent = new Intent(this, ChannelSelection.class);
        Bundle myPayload = new Bundle();
        myPayload.putString("lineupId", _LineupId);
        myPayload.putString("scheduleTime", _ScheduleTime);
        intent.putExtras(myPayload); 
        this.startActivity(intent);
    }
    
    @Override
    public void onClick(View v)
    {
    	switch(v.getId())
    	{
	    	case R.id.date:	
	    		setViewDateSelection();
	    		break;
	    	case R.id.channel:
	    		channelSelection();
	    		break;
    	}
    }
    
    private void logout()
   	{
	   // Clears the stored credentials, lineup flag, authentication flag and token, then opens
	   // Login; commit() writes synchronously, so the keys are gone before Login starts.
	   SharedPreferences.Editor editor = _preferences.edit();
	   editor.remove("userName");
	   editor.remove("pasword");
	   editor.remove("hasLineups");
	   editor.remove("isAuthenticated");
	   editor.remove("token");
	   editor.commit();
	   Intent intent = new Intent(this, Login.class);
	   startActivity(intent);
   	}
    
    @JavascriptInterface
	public void loadGrid()
	{ 
   		// JavaScript is enabled and a JavaScriptInterface is exposed to the page as "android", so
   		// the page can call status(); the HTML itself is fetched by GetGridTask, not by the
   		// WebView.
   		_GridView = (WebView)findViewById(R.id.gridview);
		_GridView.getSettings().setJavaScriptEnabled(true); 
 		
		Daily.JavaScriptInterface jsi = new Daily.JavaScriptInterface(this);
        _GridView.addJavascriptInterface(jsi, "android");

        try
        {
        	_ChannelDataAsJson = new JSONObject(_ChannelData);
        } catch (JSONException e) { }

		// params[0] is the daily_url property plus lid, st and cd query values, where cd is the
		// channel JSON with braces, quotes, ampersands and spaces percent-encoded by hand, e.g.
		// {"dc":7} becomes %7B%22dc%22:7%7D. params[1] is the WebView's user agent, sent as the
		// User-Agent header.
		String[] params = { TitanTV._TitanTVProperties.getProperty("daily_url") +  "?" +
				"lid=" + _LineupId + 
				"&st=" + _ScheduleTime +
				"&cd=" + _ChannelDataAsJson.toString().replace("{", "%7B").replace("\"", "%22").replace("}", "%7D").replace("&", "%26").replace(" ", "%20"),
				_GridView.getSettings().getUserAgentString()};
		new GetGridTask(this, 
			new GetGridTaskCompleteListener()).execute(params);
	}

	/**
	 * Loads the fetched HTML against the grid_base_url property so relative links and scripts in
	 * it resolve from that base; the result from GetGridTask is passed straight in, null when the
	 * fetch failed.
	 */
	public class GetGridTaskCompleteListener implements AsyncTaskCompleteListener<String>
	{
		@Override
		public void onTaskComplete(String htmlContent)
		{
			_GridView.loadDataWithBaseURL(TitanTV._TitanTVProperties.getProperty("grid_base_url"), htmlContent, null, "utf-8", null);
		}
	}

	/**
	 * Fetches the grid HTML with the shared OkHttp client off the UI thread and hands the result
	 * to the listener in onPostExecute, on the UI thread.
	 */
	private class GetGridTask extends AsyncTask<String, Void, String> {
		
		private Activity _Activity = null;
		private String htmlContent = null;
		private AsyncTaskCompleteListener<String> getGridListener = null;
		
		protected GetGridTask() {}
		
		protected GetGridTask(Activity activity, AsyncTaskCompleteListener<String> listener)
		{
			getGridListener = listener;
			_Activity = activity;
		}
		
		@Override
		protected void onPreExecute() 
		{
			// The loading dialog is created on the first load and shown again on later ones;
			// onPostExecute cancels it.
			if (progressDialog == null)
				setProgressDialog();
			else
				progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try
			{
				// The stored token goes in an AuthToken header and params[1] in the User-Agent
				// header.
				Request request = new Request.Builder()
					.header("Content-Type", "text/html; charset=utf-8")
					.header("AuthToken", _preferences.getString("token", ""))
					.header("User-Agent", params[1]) 
					.url(params[0]).build();
				Response response = HTTPClient.shared.okHttpClient.newCall(request).execute();
					
					// Only status 200 yields HTML; any other code closes the response, shows an
					// alert, starts the ZipEntry screen and returns null, and an IOException also
					// returns null.
					if (response.code() == 200)
						htmlContent = response.body().string();
					else
					{
						response.close();
						// dialogs must be shown on the UI thread
						_Activity.runOnUiThread(new Runnable() {
							public void run() {
								new Alert(_Activity, "Unable to load the requested schedule.").display();
							}
						});
						Intent intent = new Intent(_Activity, ZipEntry.class);
						Daily.this.startActivity(intent);
					}

			}
			catch (IOException e) {
			}

			return htmlContent;
		}
		
		@Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (progressDialog != null)
	        	progressDialog.cancel();
	    	// The listener runs even when the result is null.
	    	getGridListener.onTaskComplete(result);
		}
	}
    
    /**
     * Bridge object the page calls as android.status(...); its methods run on a WebView background
     * thread, not the UI thread, which is why the button updates go through runOnUiThread.
     */
    public class JavaScriptInterface {
    	private Activity _Activity = null;
		JavaScriptInterface(Activity activity) { _Activity = activity; }
		
    	@JavascriptInterface
        public void status(String statusData) {
    		// The payload is whatever follows the first "#", URL-decoded and parsed as JSON; with
    		// no "#", indexOf returns -1 and the whole string is used.
    		int index = statusData.indexOf("#");
    		String json = statusData.substring(index + 1, statusData.length());
    		try {
				String decoded = URLDecoder.decode(json, "UTF-8");
				JSONObject jsonObject = new JSONObject(decoded);
				// Three commands are handled: status replaces _GridStatus and relabels the
				// buttons, showDetails opens Details for a scheduleId, and showDaily opens another
				// daily view. Any other command is ignored, as are JSON and decoding errors.
				if (jsonObject.getString("command").contentEquals("status")) {
    				// Each listed key must be present: getString throws JSONException on a missing
    				// key, leaving this new, partly filled status in place.
    				_GridStatus = new GridStatus();
    				_GridStatus.setCommand(jsonObject.getString("command"));
    				_GridStatus.setDate(jsonObject.getString("date"));
    				_GridStatus.setEasTime(jsonObject.getString("easTime"));
    				_GridStatus.setLasTime(jsonObject.getString("lasTime"));
    				_GridStatus.setLineupId(jsonObject.getString("lineupId"));
    				_GridStatus.setLineupName(jsonObject.getString("lineupName"));
    				// The lineup name arrives with & escaped as &amp;.
    				_GridStatus.setLineupName(_GridStatus.getLineupName().replace("&amp;", "&"));
    				_GridStatus.setNextTime(jsonObject.getString("nextTime"));
    				_GridStatus.setPrevTime(jsonObject.getString("prevTime"));
    				_GridStatus.setTime(jsonObject.getString("time"));
    				_Activity.runOnUiThread(new Runnable() { 
		   		       public void run() { 
		   		    	   Button date = ((Button)findViewById(R.id.date));
	   				       Button channel = ((Button)findViewById(R.id.channel));
		   				    try 
		   				    { 
		   				    	// The status date is parsed as MMddyyyy and shown as weekday,
		   				    	// month name and day of month, in US English.
		   				    	SimpleDateFormat formater = new SimpleDateFormat("MMddyyyy", Locale.US);
		   				    	date.setText(new SimpleDateFormat("EEEE, MMMM d", Locale.US).
					        		format(formater.parse(_GridStatus.getDate())));
		   				    	// Rebuilds the channel label from the JSON sent with the request;
		   				    	// getString returns the numeric fields as text, hence parseInt.
		   				    	channel.setText(Channel.getFormattedChannelNumber(Integer.parseInt(_ChannelDataAsJson.getString("pt")),
		    			    		Integer.parseInt(_ChannelDataAsJson.getString("maj")),
		    			    		Integer.parseInt(_ChannelDataAsJson.getString("min")),
		    			    		Integer.parseInt(_ChannelDataAsJson.getString("dc")), 
		    			    		_ChannelDataAsJson.getString("cs")));
		   				    	
				        	} 
		   				    catch (ParseException e) {}
		   				    catch (JSONException e) {}
	                    } 
	                }); 
    				
	    		}
	    		else if (jsonObject.getString("command").contentEquals("showDetails")) {
					Intent intent = new Intent(_Activity, Details.class);
					Bundle bundle = new Bundle();
			        // Relies on a status having arrived first, since the lineup comes from
			        // _GridStatus; scheduleId arrives as a string and is passed on as an int.
			        bundle.putString("lineupId", _GridStatus.getLineupId());
			        bundle.putInt("scheduleId", Integer.parseInt(jsonObject.getString("scheduleId")));
			        bundle.putString("channelData", jsonObject.getJSONObject("channelData").toString());
			        intent.putExtras(bundle); 
			        Daily.this.startActivity(intent);
				}
				else if (jsonObject.getString("command").contentEquals("showDaily"))
				{
					Intent intent = new Intent(_Activity, Daily.class);
					Bundle bundle = new Bundle();
			        bundle.putString("lineupId", _GridStatus.getLineupId());
			        // The new schedule time is the status date followed directly by its time, with
			        // no separator.
			        bundle.putString("scheduleTime", _GridStatus.getDate() + _GridStatus.getTime());
			        bundle.putString("channelData", jsonObject.getJSONObject("channelData").toString());
			        intent.putExtras(bundle); 
			        Daily.this.startActivity(intent);
				}
				
			} catch (JSONException e) {
			} catch (UnsupportedEncodingException e) {
			}

        }
    }
    
    /**
     * Builds the same loading dialog as the channel list, shows it at once and keeps it in
     * progressDialog, so GetGridTask can show it again and cancel it.
     */
    public void setProgressDialog() {
        
        int llPadding = 30;
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(llPadding, llPadding, llPadding, llPadding);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, llPadding, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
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
        
        Window window = progressDialog.getWindow();
        
        if (window != null) 
        {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(layoutParams);
        }
    }
}
