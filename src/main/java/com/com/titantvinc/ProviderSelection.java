/*
 * Lists the providers for a zip code and turns a tap into a saved lineup. onCreate reads the
 * zipcode and fromLineupSelection extras and starts requestProvidersTask with the saved token.
 * That task shows a progress dialog, fetches providers in the background, puts a header at index 0
 * and hands the list to a ListAdapter. A tap on a non-header row runs AddLineupTask, which stores
 * the returned lineup as selectedLineup and opens TitanTV. The _listItems field is filled on the
 * background thread and read by onListItemClick, so row positions index it directly.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The Provider Selection class inherits functions from ListActivity.
 * Provider selection populates itself with the providers available for the requested zip code.
 */
public class ProviderSelection extends ListActivity
{
	protected SharedPreferences _preferences;
	protected AlertDialog progressDialog;
	protected boolean _active = true;
	/**
	 * Written by requestProvidersTask.doInBackground and passed to the adapter as the same object,
	 * so a list position indexes it directly; null until that task has started.
	 */
	protected ArrayList<ListItem> _listItems = null;
	/**
	 * True when the intent extra says the screen was opened from lineup selection; it only adds a
	 * confirmation toast after a lineup is added.
	 */
	protected boolean _fromLineupSelection = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = this.getActionBar();
      	actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);        
        actionBar.setDisplayHomeAsUpEnabled(true);	      
        actionBar.setTitle("TitanTV");
        actionBar.show();
        
		_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
		// Set the request object
		String requestId = "";
		
		Bundle extras = getIntent().getExtras();

		if(extras != null)
		{
			// getBoolean yields false when the extra is absent.
			_fromLineupSelection = extras.getBoolean("fromLineupSelection");
			requestId = extras.getString("zipcode");			
		}

		// Arguments are positional: doInBackground reads the zip code from index 0 and the token
		// from index 1.
		new requestProvidersTask(this).execute(requestId, _preferences.getString("token", ""));
    }

	/**
	 * When an item is selected from the list get the fields from the list item and 
	 * add the item as an available lineup for the user.
	 * @param l
	 * @param v
	 * @param position
	 * @param id
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{	
		super.onListItemClick(l, v, position, id);
		// Position 0 holds the header that requestProvidersTask prepends, so only taps from index
		// 1 onward add a lineup.
		if(!_listItems.get(position).isHeader())
        {
			Provider provider = (Provider)_listItems.get(position);
			// Each tap starts its own AddLineupTask, and no progress dialog is shown for it.
			new AddLineupTask(this).execute(provider);
        }
	}

    /**
     * Builds the same cancelable "Loading ..." dialog as Login does. requestProvidersTask shows it
     * in onPreExecute and dismisses it in onPostExecute.
     */
    public void setProgressDialog() {

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(30, 30, 30, 30);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(layoutParams);
        }
    }
	
	protected class AddLineupTask extends AsyncTask<Provider, Void, String>
	{
		private Activity _Activity;
		/**
		 * Starts null and is set only by a successful addLineup call, so either failure returns
		 * null to onPostExecute.
		 */
		private String _lineup = null;
		
        protected AddLineupTask(Activity activity)
        {
        	this._Activity = activity;
        }
        
		@Override
		protected String doInBackground(Provider... params)
		{
			Provider selectedProvider = params[0];
			try
			{
				// The token is read from preferences on the background thread, defaulting to an
				// empty string.
				_lineup  = AuthenticationManager.addLineup(selectedProvider.getProviderId(), 
						selectedProvider.getProviderName(), 
						_preferences.getString("token", ""));
			}
			catch (ConnectivityException e)
			{
				// Toasts must be shown from the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),"TitanTV requires an active internet connection.", Toast.LENGTH_LONG).show();
					}
				});
			}
			catch(final TimeoutException e)
			{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return _lineup;
		}
		
		protected void onPostExecute(String lineup)
		{
			// A failed add keeps the previous selection and this screen; the error is already shown.
			if (lineup == null)
				return;
			SharedPreferences.Editor editor = _preferences.edit();
			// commit writes synchronously, so TitanTV can read the new selectedLineup as soon as
			// it starts.
			editor.putString("selectedLineup", lineup);
			editor.commit();
			
			if(_fromLineupSelection)
			{
				Toast.makeText(getApplicationContext(), "Lineup added. Showing new lineup.", Toast.LENGTH_LONG).show();
			}			
			
			// TitanTV is started after every successful add, with or without the toast.
			startActivity(new Intent(_Activity, TitanTV.class));
		}
	}
	
	/**
	 * Requests Providers as a possible lineup source.
	 */
	private class requestProvidersTask extends AsyncTask<String, Void, ArrayList<ListItem>>
	{
		/**
		 * Typed as ListActivity because onPostExecute calls setListAdapter on it.
		 */
		private ListActivity _Activity;
		
        protected requestProvidersTask()
        {
        	
        }
        
        protected requestProvidersTask(ListActivity activity)
        {
        	_Activity = activity;
        }
        
        protected void onPreExecute()
        {
            setProgressDialog();
        }
        
        @Override
        protected void onPostExecute(ArrayList<ListItem> items)
        {
            // On failure items is the empty list, so the screen shows no rows.
            progressDialog.dismiss();
        	ListAdapter adapter = new ListAdapter(_Activity, items);
			_Activity.setListAdapter(adapter);
        }
        
        /**
         * Retrieves the providers for the zip code and puts a header
         * in front of them.
         */
		@Override
		protected ArrayList<ListItem> doInBackground(String... params)
		{
			String zipcode = params[0];
			String token = params[1];
			
			// Now we need to retrieve the providers. On a failure the list stays empty.
			_listItems = new ArrayList<ListItem>();
			try
			{

				_listItems = AuthenticationManager.requestProviders(zipcode, token);
				// Inserting at 0 shifts every provider down one place. With three providers, the
				// list becomes the header at 0 and the providers at 1 to 3.
				_listItems.add(0, new ProviderHeader("","Available Lineups"));
				
			}
			catch (ConnectivityException e)
			{
				// dialogs must be shown on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Alert alert = new Alert(_Activity, "TitanTV requires an active internet connection.");
			       		alert.display();
					}
				});
			}
			catch (final TimeoutException e)
			{
				runOnUiThread(new Runnable() {
					public void run() {
						Alert alert = new Alert(_Activity, e.getMessage());
			       		alert.display();
					}
				});
			}
			
			return _listItems;
		}
	}
}
