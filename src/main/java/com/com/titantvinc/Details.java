/*
 * Shows the details of one schedule entry in a WebView under a banner ad. onCreate reads the
 * lineup id, schedule id and channel data from the intent, then loadDetails builds a details URL
 * from them and starts GetDetailsTask with the saved token and the WebView's user agent. The task
 * fetches the page on a worker thread through the shared OkHttp client.
 * GetDetailsTaskCompleteListener then loads the returned HTML into the WebView. A non-200 reply
 * instead shows an alert and opens ZipEntry.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Details extends Activity {
	protected WebView _DetailsView;
	protected String _LineupId;
	protected int _ScheduleId;
	protected String _ChannelData;
	protected SharedPreferences	_preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.details);
	  
	  ActionBar actionBar = getActionBar();
	  actionBar.setHomeButtonEnabled(true);
	  actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
	  actionBar.setDisplayHomeAsUpEnabled(true);
	  actionBar.setTitle("TitanTV");
	  actionBar.show();
	  
	  AdManagerAdView adView = (AdManagerAdView) findViewById(R.id.adView);
      AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
      adView.loadAd(adRequest);
      
      // getInt yields 0 when scheduleId is absent, and getString yields null for a missing key.
      final Bundle datareceivebundle = this.getIntent().getExtras();
      _LineupId = datareceivebundle.getString("lineupId");
      _ScheduleId = datareceivebundle.getInt("scheduleId");
      _ChannelData = datareceivebundle.getString("channelData");
      
      // _preferences must be set before loadDetails, which reads the auth token from it.
      try {
      	_preferences = PreferenceManager.getDefaultSharedPreferences(this);
      	this.loadDetails();
	  } catch (Exception ex) {
	  
	  }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        this.finish();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private void loadDetails() 
	{
        try {       
			_DetailsView = (WebView) this.findViewById(R.id.detailsview);
			// Lets scripts in the loaded details page run.
			_DetailsView.getSettings().setJavaScriptEnabled(true);
			
			// Get the user agent
			String userAgent = _DetailsView.getSettings().getUserAgentString();
		
			// The channel data is parsed and written back out compactly, so malformed JSON throws
			// JSONException here and no request is made. With sid 5 and lid abc, the URL reads
			// get_details_url?sid=5&lid=abc&cd= followed by the encoded JSON.
			JSONObject json = new JSONObject(_ChannelData);
			String urlString = TitanTV._TitanTVProperties.getProperty("get_details_url") 
				+ "?sid=" + _ScheduleId + "&lid=" + _LineupId + "&cd=" 
				+ URLEncoder.encode(json.toString(),"UTF-8");
			// Falls back to an empty token when none is saved; it is sent as the AuthToken header.
			String authToken = _preferences.getString("token", "");
			
			GetDetailsTask task = new GetDetailsTask(this, 
					new GetDetailsTaskCompleteListener());
			// The parameter order matters: doInBackground reads the URL from params[0], the token
			// from params[1] and the user agent from params[2].
			task.execute(urlString, authToken, userAgent);
		} catch (IOException ex) {
		} catch (JSONException ex) {
		}
	}
	
	public class GetDetailsTaskCompleteListener implements 
		AsyncTaskCompleteListener<String> {
	 
	    @Override
	    public void onTaskComplete(String result) {
	        // The base URL lets relative links and resources in the HTML resolve against
	        // grid_base_url. A null MIME type makes the WebView treat the data as text/html.
	        _DetailsView.loadDataWithBaseURL(
					TitanTV._TitanTVProperties.getProperty("grid_base_url"), 
					result, null, "utf-8", null);
	    }
	 }
	
	private class GetDetailsTask extends AsyncTask<String, Void, String> {
        
        protected GetDetailsTask()
        {
        	
        }
        private String htmlContent = null;
        private AsyncTaskCompleteListener<String> getDetailsListener = null;
		private Activity _Activity;
		
        protected GetDetailsTask(Activity activity,
			AsyncTaskCompleteListener<String> getDetailsListener)
        {
        	this.getDetailsListener = getDetailsListener;
        	_Activity = activity;
        }

		@Override
        protected void onPreExecute()
        {

        }
        
        /**
         * Runs on a worker thread, so the blocking execute call does not stall the UI. htmlContent
         * stays null unless the server answers 200.
         */
        protected String doInBackground(String... params)
        {       	
        	try {
            	
            	//Build Request
            	Request request = new Request.Builder()
            	  .header("Content-Type", "text/html; charset=utf-8")
            	  .header("AuthToken", params[1])
            	  .header("User-Agent", params[2])
            	  .url(params[0])
            	  .build();
            	
            	//Make Sync Call
            	Response response = HTTPClient.shared.okHttpClient
            			.newCall(request).execute();
            	
            	// Only a 200 reply has its body read. string() consumes the body and releases the
            	// response.
            	if (response.code() == 200) {
					htmlContent = response.body().string();
            	} else {
            		response.close();
            		// dialogs must be shown on the UI thread
            		_Activity.runOnUiThread(new Runnable() {
            			public void run() {
            				new Alert(_Activity,
            				"Unable to load " +
            				"the requested schedule.").display();
            			}
            		});
            		startActivity(new Intent(_Activity, 
    	        			ZipEntry.class));
            	}
            	return htmlContent;
        	} catch (IOException ex) {
        	}
        	return htmlContent;
        }
        
        /**
         * Runs on the UI thread after doInBackground and passes its result, null on failure, to
         * the listener.
         */
        protected void onPostExecute(String result)
        {
        	super.onPostExecute(result);
        	getDetailsListener.onTaskComplete(result);
        }
    }
}
