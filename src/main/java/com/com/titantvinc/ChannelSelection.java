/*
 * Lists the channels of a lineup and opens the daily schedule for the one tapped. onCreate reads
 * the lineupId and scheduleTime extras, shows a loading dialog and starts a background task with
 * the stored token. That task fetches the channels into _listItems, which both the adapter and the
 * click handler read. A tap serializes the chosen channel to JSON and passes it with the lineup
 * and time to Daily.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ChannelSelection extends ListActivity	{
	
	/**
	 * Both values must be present in the starting intent's extras; they are forwarded unchanged to
	 * Daily.
	 */
	protected String _LineupId = null;
	protected String _ScheduleTime = null;
	protected SharedPreferences _preferences = null;
	protected boolean _active = true;
	/**
	 * Filled by the background task and indexed by list position in onListItemClick; the adapter
	 * wraps this same list, so positions line up.
	 */
	protected ArrayList<ListItem> _listItems = null;
	protected AlertDialog progressDialog = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("TitanTV");
		actionBar.show();
		
        Bundle bundle = this.getIntent().getExtras();
        _LineupId = bundle.getString("lineupId");
        _ScheduleTime = bundle.getString("scheduleTime");
        
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setProgressDialog();
        // The dialog is created and shown before the task starts so that onPostExecute always has
        // a dialog to dismiss.
        new requestChannelsTask(this).execute(_preferences.getString("token", ""));
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) { 
        switch(item.getItemId()) { 
            case android.R.id.home: 
                this.finish(); 
                return true; 
            default: 
                return super.onOptionsItemSelected(item); 
        } 
	}
	
	@Override
	protected void onListItemClick (ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// The position maps straight into _listItems because the adapter was built on that same
		// list object.
		Channel channel = (Channel) _listItems.get(position);
		Intent intent = new Intent(this, Daily.class);
        Bundle myPayload = new Bundle();
        myPayload.putString("lineupId", _LineupId);
        myPayload.putString("scheduleTime", _ScheduleTime);
        // Daily parses this JSON back and reads its pt, maj, min, dc and cs keys to label its
        // channel button.
        myPayload.putString("channelData", channel.getJsonString());
        intent.putExtras(myPayload);     
        this.startActivity(intent);
	}
	
	/**
	 * Builds a cancelable dialog holding a spinner and a "Loading ..." label, shows it at once and
	 * stores it in progressDialog; the window is then resized to wrap its content.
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
        // Right padding of 30 pixels separates the spinner from the label.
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
	
	/**
	 * Runs the channel request off the UI thread; onPostExecute runs on the UI thread, dismissing
	 * the loading dialog and installing the adapter.
	 */
	private class requestChannelsTask extends AsyncTask<String, Void, ArrayList<ListItem>> {
		
		private ListActivity _Activity = null;
		
		protected requestChannelsTask() {}
		
		protected requestChannelsTask(ListActivity activity)
		{
			super();
			_Activity = activity;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ListItem> listitems) {
			progressDialog.dismiss();
			// nothing to list when the request failed
			if (listitems == null)
				return;
			ChannelListAdapter adapter = new ChannelListAdapter(_Activity, listitems);
			_Activity.setListAdapter(adapter);
		}
		
		@Override
		protected ArrayList<ListItem> doInBackground(String... params) {
			String token = params[0]; 
			try	{
				// Assigns the outer field directly, so a failed request leaves _listItems at its
				// previous value, null on the first load.
				_listItems = AuthenticationManager.requestLineupChannels(token, _LineupId);
			} 
			catch (ConnectivityException e) {
				// dialogs must be shown on the UI thread
				_Activity.runOnUiThread(new Runnable() {
					public void run() {
						new Alert(_Activity, "TitanTV requires an active internet connection.").display();
					}
				});
			}
			catch (TimeoutException e)	{
				// The exception's own message is shown, copied into a final local so the Runnable
				// can capture it.
				final String message = e.getMessage();
				_Activity.runOnUiThread(new Runnable() {
					public void run() {
						new Alert(_Activity, message).display();
					}
				});
			}
		return _listItems;
		}  
    }
}
