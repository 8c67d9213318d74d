/*
 * Runs a text search over TV listings for an incoming search intent and shows the results one page
 * at a time in a list. onCreate reads the query, the stored token and lineup, and the paging
 * settings, then starts a chain of background tasks: one gets a search id, a second polls until
 * the server reports the search ready, and a third fetches the current page. Each task hands its
 * result to a listener or its own onPostExecute on the UI thread, which builds the list adapter
 * and dismisses the loading dialog. Menu paging moves _PageIndex and fetches that page again with
 * the same id and token. The background tasks read the activity fields directly, so _SearchId,
 * _Token, _PageSize and _PageIndex must be set before each task starts.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class ListingSearch extends ListActivity {
	protected ListActivity _Activity;
	protected AlertDialog progressDialog;
	protected Menu _OptionsMenu;
	protected SharedPreferences _preferences;
	protected boolean _active = true;
	protected String _Query;
	protected String _Token;
	protected String _LineupId;
	/**
	 * Stays null until GetSearchIdTaskListener stores a usable id; the readiness and result tasks
	 * send this value to AuthenticationManager.
	 */
	protected String _SearchId = null;
	/**
	 * Reset at the start of every CheckSearchReadyTask; bounded by _SearchRetryMax, which stays 0
	 * if the properties fail to load, so the poll loop then never runs.
	 */
	protected int _SearchRetryCount = 0;
	protected int _SearchRetryMax = 0;
	/**
	 * _PageIndex is zero-based, and _PageIndexMax is the last valid zero-based index, worked out
	 * from the total count once results arrive.
	 */
	protected int _PageSize;
	protected int _PageIndex;
	protected int _PageIndexMax;
	protected SearchResult _SearchResult;
	/**
	 * Base titles without the page counter; onPrepareOptionsMenu falls back to them when a button
	 * is disabled.
	 */
	protected String _MenuNextPageBaseText = "Next Page";
	protected String _MenuPreviousPageBaseText = "Previous Page";
	protected Thread _backgroundThread = null;
	
	//****************************************************************************
	//****************************************************************************
	//**************************** LIFE CYCLE METHODS ****************************
	//****************************************************************************
	//****************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ActionBar actionBar = getActionBar(); 
		actionBar.setHomeButtonEnabled(true); 
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle("TitanTV"); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show(); 
		Intent intent = getIntent();
	    // Only a search intent starts the work; any other action leaves the list empty and shows
	    // no dialog.
	    if (Intent.ACTION_SEARCH.equals(intent.getAction()))
	    {
    		// The dialog is shown before the task chain starts, and each branch that ends the
    		// first search dismisses it.
    		setProgressDialog();
	    	_Query = intent.getStringExtra(SearchManager.QUERY);
	    	_Query = _Query.trim();
			// Token and lineup default to the empty string when nothing is stored.
			_Token = _preferences.getString("token", "");
			_LineupId = _preferences.getString("selectedLineup", "");
	    	_Activity = this;
	    	// Must run before the tasks start, because they read _PageSize, _PageIndex and
	    	// _SearchRetryMax.
	    	setPageSizeIndex();
			new GetSearchIdTask(new GetSearchIdTaskListener()).execute();
	    }
	}
	
	
	//******************************************************************
	//******************************************************************
	//***********************ACTION BAR METHODS*************************
	//******************************************************************
	//******************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuinflater = getMenuInflater();
		menuinflater.inflate(R.menu.listingsearchmenu, menu);
		_OptionsMenu = menu;
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home finishes this activity; the paging items only change _PageIndex and fetch a page,
		// and search opens the search UI for a new query.
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
			case R.id.nextpage:
				nextPage();
				return true;
			case R.id.previouspage:
				previousPage();
				return true;
			case R.id.search:
				onSearchRequested();
				return true;
			default:
    			return super.onOptionsItemSelected(item);
		}
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(R.id.listings).setVisible(false);
		menu.findItem(R.id.account).setVisible(false);
		// Titles show one-based page numbers: with _PageIndex 1 and _PageIndexMax 4 they read
		// "Next Page (3 of 5)" and "Previous Page (1 of 5)".
		menu.findItem(R.id.nextpage).setTitle(_MenuNextPageBaseText + " (" + String.valueOf(_PageIndex + 2) + " of " + String.valueOf(_PageIndexMax + 1) + ")");
		menu.findItem(R.id.previouspage).setTitle(_MenuPreviousPageBaseText + " (" + String.valueOf(_PageIndex) + " of " + String.valueOf(_PageIndexMax + 1) + ")");
		Log.v("TITAN", "PageIndex:" + String.valueOf(_PageIndex) + " PageIndexMax:" + String.valueOf(_PageIndexMax));
		// On the last page the next item loses its counter and is disabled; the first-page check
		// below does the same for the previous item.
		if(_PageIndex < _PageIndexMax)
			menu.findItem(R.id.nextpage).setEnabled(true);
		else
		{
			menu.findItem(R.id.nextpage).setTitle(_MenuNextPageBaseText);
			menu.findItem(R.id.nextpage).setEnabled(false);
		}
		if(_PageIndex > 0)
			menu.findItem(R.id.previouspage).setEnabled(true);
		else
		{
			menu.findItem(R.id.previouspage).setTitle(_MenuPreviousPageBaseText);
			menu.findItem(R.id.previouspage).setEnabled(false);
		}
		return true;
	}
	
	
	//******************************************************************
	//******************************************************************
	//**************************LISTVIEW METHODS************************
	//******************************************************************
	//******************************************************************
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		Intent detailsIntent = new Intent(this,Details.class);
		Bundle params = new Bundle();
		params.putString("lineupId", _LineupId);
		// The position indexes the same list that was handed to the adapter, so each row maps to
		// its schedule id and channel.
		params.putInt("scheduleId", _SearchResult.getSearchResultList().get(position).getScheduleId());
		params.putString("channelData", _SearchResult.getSearchResultList().get(position).getChannel().getJsonString());
		detailsIntent.putExtras(params);
		startActivity(detailsIntent);
	}	
	
	
	//******************************************************************
	//******************************************************************
	//**************************UTILITY METHODS*************************
	//******************************************************************
	//******************************************************************
	private void setPageSizeIndex()
	{
		// Loads paging and retry settings from a properties file on the class path; an IOException
		// is only printed, leaving the three fields at their earlier values.
		Properties prop = new Properties();
		ClassLoader loader = ListingSearch.class.getClassLoader();
		try
		{
			prop.load(loader.getResourceAsStream("assets/TitanTV.properties"));
			_PageSize = Integer.parseInt(prop.getProperty("page_size"));
			_PageIndex = Integer.parseInt(prop.getProperty("page_index"));
			_SearchRetryMax = Integer.parseInt(prop.getProperty("search_retry_max"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void nextPage()
	{
		// The guard keeps the index within 0 to _PageIndexMax, and the index changes before the
		// task starts because the task reads _PageIndex in the background.
		if(_PageIndex < _PageIndexMax)
		{
			_PageIndex++;
			new NextOrPreviousPageTask().execute();
		}
	}
	
	
	private void previousPage()
	{
		if(_PageIndex > 0)
		{
			// Same bound as nextPage, at the lower end: page 0 is never left for a negative index.
			_PageIndex--;
			new NextOrPreviousPageTask().execute();
		}
	}
	
	
	/**
	 * Builds a cancelable dialog by hand: an indeterminate spinner beside a "Loading ..." label,
	 * centered with 30 pixels of padding; after show() the window is set to wrap its content.
	 */
	public void setProgressDialog()
	{
		int llPadding = 30;
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(llPadding, llPadding, llPadding, llPadding);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParam.gravity = Gravity.CENTER;
		ll.setLayoutParams(llParam);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressBar.setPadding(0, 0, llPadding, 0);
		progressBar.setLayoutParams(llParam);
		// A fresh LayoutParams gives the label its own object rather than sharing the progress
		// bar's.
		llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
		if(window != null)
		{
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		    layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
		    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		    progressDialog.getWindow().setAttributes(layoutParams);
		}
	}
	
	
	/**
	 * Wraps a message in a one-row result whose only item is a header; the total count of 1 lets
	 * callers treat it as a one-page result, e.g. with a page size of 10, 1 % 10 is 1, so
	 * _PageIndexMax becomes 1 / 10 = 0.
	 */
	private static SearchResult createEmptyResult(String message)
	{
		SearchResultItem item = new SearchResultItem();
		item.setTitle(message);
		item.setIsHeader(true);
		ArrayList<SearchResultItem> list = new ArrayList<SearchResultItem>();
		list.add(item);
		SearchResult ret = new SearchResult();
		ret.setSearchResultList(list);
		ret.setTotalCount(1);
		return ret;
	}
	
	
	//******************************************************************
	//******************************************************************
	//***************************ASYNC TASKS****************************
	//******************************************************************
	//******************************************************************
	protected class GetSearchIdTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Set to a marker string on failure: ERROR1 for connectivity, ERROR2 for timeout, ERROR3
		 * for interruption.
		 */
		private String _searchId = null;
		private AsyncTaskCompleteListener<String> getSearchIdListener = null;
		
		protected GetSearchIdTask(AsyncTaskCompleteListener<String> listener)
		{
			this.getSearchIdListener = listener;
		}
		
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				// Asks for an id again every 1.5 seconds until getSearchId returns a non-null
				// value or throws.
				while(_searchId == null)
				{
					_searchId = AuthenticationManager.getSearchId(_LineupId, _Query, _Token);
				    Thread.sleep(1500);
				}
			}
			catch (ConnectivityException ce)
			{
				_searchId = "ERROR1";
			}
			catch (TimeoutException te)
			{
				_searchId = "ERROR2";
			} catch (InterruptedException e)
			{
				_searchId = "ERROR3";
			}
			return _searchId;
		}
		
		@Override
		protected void onPostExecute(String searchId)
		{
			// Runs on the UI thread, so the listener may touch the list and the dialog.
			getSearchIdListener.onTaskComplete(searchId);
		}
	}
	
	
	public class GetSearchIdTaskListener implements AsyncTaskCompleteListener<String>
	{
		@Override
		public void onTaskComplete(String searchId)
		{
			// Marker strings become a one-row message; any other value is taken as the search id.
			if(searchId.equals("ERROR1"))
				_SearchResult = createEmptyResult(_Activity.getString(R.string.no_connection));
			else if(searchId.equals("ERROR2"))
				_SearchResult = createEmptyResult(_Activity.getString(R.string.search_timeout));
			else if(searchId.equals("ERROR3") || searchId == null)
				_SearchResult = createEmptyResult(_Activity.getString(R.string.search_error_unknown));
			else
			{
				// Kept in the activity field because the readiness and result tasks read it from
				// there.
				_SearchId = searchId;
				CheckSearchReadyListener checkSearchReadyListener = new CheckSearchReadyListener();
				new CheckSearchReadyTask(checkSearchReadyListener).execute();
				// The return skips the dismissal below, so the dialog stays up while the search is
				// polled and fetched.
				return;
			}
			// Show the error message and close the loading dialog
			SearchResultListAdapter adapter = new SearchResultListAdapter(_Activity, _SearchResult.getSearchResultList());
			_Activity.setListAdapter(adapter);
			progressDialog.dismiss();
		}
	}
	
	
	protected class CheckSearchReadyTask extends AsyncTask<Void, Void, SearchReadyResult>
	{
		private boolean _searchIsReady = false;
		/**
		 * Status codes: 0 ready, -1 connectivity failure, -2 retries used up or timeout, -3
		 * interruption or any other stop.
		 */
		private Integer _status = 0;
		private SearchReadyResult _searchReadyResult = null;
		private AsyncTaskCompleteListener<SearchReadyResult> checkSearchReadyListener = null;
		
		protected CheckSearchReadyTask(AsyncTaskCompleteListener<SearchReadyResult> listener)
		{
			this.checkSearchReadyListener = listener;
		}
		
		@Override
		protected SearchReadyResult doInBackground(Void... params)
		{
			// Each readiness check starts with the full retry budget.
			_SearchRetryCount = 0;
			try
			{
				// With a maximum of 3 and the server ready on the second call, the loop runs twice
				// and the status is 0; if it is never ready, the loop stops when the count reaches
				// 3 and the status is -2. A 1.5-second sleep follows every call, including the one
				// that succeeds.
				while(_SearchRetryCount < _SearchRetryMax && !_searchIsReady)
				{
					_searchIsReady = AuthenticationManager.getSearchReady(_SearchId, _Token);
		    		_SearchRetryCount++;
		    		Thread.sleep(1500);
				}
				if(_searchIsReady)
					_status = 0;
				else if(_SearchRetryCount == _SearchRetryMax)
					_status = -2;
				else
					_status = -3;
			}
			catch (ConnectivityException ce)
			{
				ce.printStackTrace();
				_status = -1;
				_searchIsReady = false;
			}
			catch (TimeoutException te)
			{
				te.printStackTrace();
				_status = -2;
				_searchIsReady = false;
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
				_status = -3;
				_searchIsReady = false;
			}
			// The same result type carries both the ready flag and the status, so the listener can
			// tell failures apart.
			_searchReadyResult = new SearchReadyResult(_searchIsReady, _status);
			return _searchReadyResult;
		}
		
		@Override
		protected void onPostExecute(SearchReadyResult result)
		{
			checkSearchReadyListener.onTaskComplete(result);
		}
	}
	
	
	public class CheckSearchReadyListener implements AsyncTaskCompleteListener<SearchReadyResult>
	{
		@Override
		public void onTaskComplete(SearchReadyResult result)
		{
			// Only status 0 with the ready flag fetches results; every failure shows the same
			// no-results message.
			if(result.getStatus() == 0 && result.isSearchIsReady())
				new GetSearchResultsTask().execute();
			else
			{
				_SearchResult = createEmptyResult(_Activity.getString(R.string.no_search_result));
				SearchResultListAdapter adapter = new SearchResultListAdapter(_Activity, _SearchResult.getSearchResultList());
				_Activity.setListAdapter(adapter);
				progressDialog.dismiss();
			}
		}
	}
	
	
	protected class GetSearchResultsTask extends AsyncTask<Void,Void,SearchResult>
	{
		private SearchResult _searchResult;
		
		protected GetSearchResultsTask()
		{
			super();
		}
		
		@Override
		protected SearchResult doInBackground(Void... params)
		{
			try
			{
				// Fetches the page at _PageIndex with _PageSize rows; connectivity, timeout and
				// number-format failures become one-row message results.
				_searchResult = AuthenticationManager.getSearchResults(_SearchId, _Token, _PageSize, _PageIndex);
				
			}
			catch (ConnectivityException ce)
			{
				_searchResult = createEmptyResult(_Activity.getString(R.string.no_connection));
			}
			catch (TimeoutException te)
			{
				_searchResult = createEmptyResult(_Activity.getString(R.string.search_timeout));
			}
			catch (NumberFormatException e)
			{
				_searchResult = createEmptyResult(_Activity.getString(R.string.search_error_unknown));
			}
			return _searchResult;
		}
		
		@Override
		protected void onPostExecute(SearchResult result)
		{
			// A null result becomes the unknown-error message, so the lines below always have a
			// result to read.
			if(result != null)
				_SearchResult = result;
			else
				_SearchResult = createEmptyResult(_Activity.getString(R.string.search_error_unknown));
			// A zero total is replaced by the no-results message and leaves _PageIndexMax
			// unchanged. Otherwise, with page size 10, a total of 25 gives 25 / 10 = 2 (pages 0 to
			// 2), and a total of 20 divides evenly and gives 20 / 10 - 1 = 1 (pages 0 to 1).
			if(_SearchResult.getTotalCount() == 0)
				_SearchResult = createEmptyResult(_Activity.getString(R.string.no_search_result));
			else
				_PageIndexMax = (_SearchResult.getTotalCount() % _PageSize == 0) ?
				                 (_SearchResult.getTotalCount() / _PageSize) - 1 :
			                     _SearchResult.getTotalCount() / _PageSize;
			Log.v("TITAN", "Search Results Returned:" + String.valueOf(_SearchResult.getTotalCount()));
			Log.v("TITAN", "PageIndexMax:" + String.valueOf(_PageIndexMax));
			SearchResultListAdapter adapter = new SearchResultListAdapter(_Activity, _SearchResult.getSearchResultList());
			_Activity.setListAdapter(adapter);
			progressDialog.dismiss();
			// The action bar keeps the menu it prepared until asked to prepare it again.
			invalidateOptionsMenu();
		}
	}
	
	
	/**
	 * Refetches the page at the already moved _PageIndex with the same id; it does not recompute
	 * _PageIndexMax or use the loading dialog.
	 */
	protected class NextOrPreviousPageTask extends AsyncTask<Void,Void,SearchResult>
	{
		private SearchResult _searchResult = null;
		
		
		protected NextOrPreviousPageTask()
		{
			super();
		}
		
		@Override
		protected SearchResult doInBackground(Void... params)
		{
			try
			{
				_searchResult = AuthenticationManager.getSearchResults(_SearchId, _Token, _PageSize, _PageIndex);
			}
			catch (ConnectivityException ce)
			{
				_searchResult = createEmptyResult(_Activity.getString(R.string.no_connection));
			}
			catch (TimeoutException te)
			{
				_searchResult = createEmptyResult(_Activity.getString(R.string.search_timeout));
			}
			return _searchResult;
		}
		
		@Override
		protected void onPostExecute(SearchResult result)
		{
			Log.v("TITAN", "Prev:" + String.valueOf(result.getTotalCount()));
			// A zero total is replaced by the no-results message so the list still shows a row.
			if(result.getTotalCount() > 0)
				_SearchResult = result;
			else
				_SearchResult = createEmptyResult(_Activity.getString(R.string.no_search_result));
			SearchResultListAdapter adapter = new SearchResultListAdapter(_Activity, _SearchResult.getSearchResultList());
			_Activity.setListAdapter(adapter);
			// Rebuilds the menu so the page counters in the titles match the new index.
			invalidateOptionsMenu();
		}
	}
}
