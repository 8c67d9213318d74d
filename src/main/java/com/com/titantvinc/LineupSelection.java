/*
 * Shows the user's TV lineups in a list and lets them pick, delete or add one. On creation a
 * background task fetches the lineups with the stored token, puts a "Selected Lineups" header at
 * index 0 and hands the list to an adapter while a loading dialog is shown. Tapping a lineup saves
 * its id under "selectedLineup" and opens TitanTV. The context menu's delete runs a second task
 * that asks AuthenticationManager to delete the lineup and, on success, drops it from the shared
 * _listItems. The options menu opens ZipEntry to add a lineup, opens the TitanTV link screen, or
 * closes this screen via the home button.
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
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LineupSelection extends ListActivity {

	/**
	 * Created in setProgressDialog before loading starts and dismissed once the lineups arrive.
	 */
	protected AlertDialog progressDialog;
	protected SharedPreferences _preferences;
	protected boolean _active = true;
	/**
	 * Header plus lineups as loaded by requestLineupsTask; indexes here match ListView positions,
	 * which onListItemClick and DeleteLineupTask rely on.
	 */
	protected ArrayList<ListItem> _listItems = null;
	protected ListView _listView = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ActionBar bar = getActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("TitanTV");
        bar.show();

        _listView = this.getListView();

		_preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // With no stored token an empty string is sent.
        new requestLineupsTask(this).execute(_preferences.getString("token", ""));

        registerForContextMenu(_listView);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("_active", true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  MenuInflater inflater = getMenuInflater();
	  inflater.inflate(R.menu.lineupselectioncontextmenu, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.lineupselectionmenu, menu);
	    return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  // info.position counts the header row, so the first lineup is position 1.
	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	  switch (item.getItemId()) {
	    case R.id.delete:
	      deleteLineup(info.position);
	      return true;
	    default:
	      return super.onContextItemSelected(item);
	  }
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case R.id.add:
	        	addLineup();
	            return true;
	        case R.id.titan:
	        	titanTVLink();
	            return true;
	        case android.R.id.home:
	        	finish();
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent;
		Lineup lineup;
		SharedPreferences.Editor editor;
		// Headers are not Lineup objects, so they skip the save; tapping one still opens TitanTV
		// with whatever lineup was saved before.
		if(!_listItems.get(position).isHeader())
		{
			lineup = (Lineup) _listItems.get(position);
			// We need an Editor object to make preference changes.
			editor = _preferences.edit();
			editor.putString("selectedLineup", lineup.getLineupId());
			editor.commit(); // Apply the changes
		}
		// commit() writes synchronously, so the new selection is stored before TitanTV starts.
		intent = new Intent(this, TitanTV.class);
		this.startActivity(intent);
	}
	
	private void deleteLineup(int position)
	{
		// Deletion runs off the UI thread through AuthenticationManager.
		new DeleteLineupTask(LineupSelection.this).execute(position);
	}
	
	private void addLineup()
	{
		Intent newItem = new Intent(this, ZipEntry.class);
		newItem.putExtra("fromLineupSelection", true);
		this.startActivity(newItem);
	}
	
	private void titanTVLink()
	{
		Intent intent = new Intent(this, TitanLink.class);
		this.startActivity(intent);
	}
	
	/**
	 * Deletes the lineup at a list position off the UI thread and removes that row locally only
	 * when the call reports success.
	 */
	private class DeleteLineupTask extends AsyncTask <Integer, Void, Boolean> {
		protected int position;
		protected Lineup lineup = null;
		/**
		 * Stays false unless deleteLineup returns true, so any caught exception counts as a
		 * failure.
		 */
		private boolean lineupWasDeleted = false;
		private ListActivity _Activity;
		
		protected DeleteLineupTask(ListActivity activity) {
			_Activity = activity;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			position = params[0];
			// Reads the item through the ListView, whose positions include the header at 0.
			lineup = (Lineup) _listView.getItemAtPosition(position);
			try {
				// On a connectivity or timeout exception, lineupWasDeleted stays false, so
				// onPostExecute shows the failure toast after this one.
				lineupWasDeleted = AuthenticationManager.deleteLineup(lineup.getLineupId(), _preferences.getString("token", ""));
			}
			catch(ConnectivityException e) {
				// Toasts must be shown from the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "TitanTV requires an active internet connection.",
								   Toast.LENGTH_LONG).show();
					}
				});
			}
			catch(final TimeoutException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return lineupWasDeleted;
		}
		
		@Override		
		protected void onPostExecute(Boolean result) {
			if(result)
			{
				// Removes by index: position 2 drops the second lineup, since index 0 holds the
				// header; invalidateViews then redraws the rows.
				_listItems.remove(position);
				_listView.invalidateViews();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Unable to delete lineup. Please try again later.", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Loads the lineups for a token while a loading dialog is up, then installs them in a
	 * LineupListAdapter.
	 */
	private class requestLineupsTask extends AsyncTask<String, Void, ArrayList<ListItem>> {
		private ListActivity _Activity;
		protected requestLineupsTask() {}
		protected requestLineupsTask(ListActivity activity) {
			_Activity = activity;
		}
		protected void onPreExecute() {
			setProgressDialog();
		}
		
        @Override
        protected ArrayList<ListItem> doInBackground(String... params) {
        	String token = params[0];
			try {
	        	// This empty list stays in place if requestLineups throws, so onPostExecute still
	        	// gets a non-null list and shows an empty screen without the header.
	        	_listItems = new ArrayList<ListItem>();
				_listItems = AuthenticationManager.requestLineups(token);
				// The header at index 0 pushes each lineup down by one position.
				_listItems.add(0, new LineupHeader("", "Selected Lineups"));
			}
			catch(ConnectivityException e) {
				// dialogs must be shown on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						new Alert(_Activity, "TitanTV requires an active internet connection.").display();
					}
				});
			}
			catch(final TimeoutException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						new Alert(_Activity, e.getMessage()).display();
					}
				});
			}
		
        	return _listItems;
        }

		protected void onPostExecute(ArrayList<ListItem> listItems) {
			// The dialog was made in onPreExecute, so it exists by this point.
			progressDialog.dismiss();
			Log.v("TITAN", "Items: "+String.valueOf(listItems.size()));
        	LineupListAdapter adapter = new LineupListAdapter(_Activity, listItems);
	        _Activity.setListAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        _listView.invalidateViews();
		}
	};

	/**
	 * Builds and shows a cancelable dialog with an indeterminate spinner beside a "Loading ..."
	 * label, storing it in progressDialog for the loading task to dismiss.
	 */
	public void setProgressDialog() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setPadding(30, 30, 30, 30);
		linearLayout.setGravity(Gravity.CENTER);
		layoutParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(layoutParams);

		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressBar.setPadding(0, 0, 30, 0);
		progressBar.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams layoutParamsDescription = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsDescription.gravity = Gravity.CENTER;
		TextView tvDesc = new TextView(this);
		tvDesc.setText("Loading ...");
		tvDesc.setTextColor(Color.parseColor("#000000"));
		tvDesc.setTextSize(20);
		tvDesc.setLayoutParams(layoutParamsDescription);

		linearLayout.addView(progressBar);
		linearLayout.addView(tvDesc);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setView(linearLayout);

		progressDialog = builder.create();
		progressDialog.show();
		// The window is adjusted after show(); copyFrom keeps the other attributes so only width
		// and height change to wrap the content.
		if (progressDialog.getWindow() != null)
		{
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(progressDialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			progressDialog.getWindow().setAttributes(params);
		}
	}

}
