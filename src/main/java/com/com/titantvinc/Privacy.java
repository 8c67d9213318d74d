/*
 * Shows the privacy page in a WebView. onCreate sets up the action bar, then loadPrivacy loads the
 * URL kept under privacy_url in TitanTV's static properties, and the home button closes the
 * screen.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.webkit.WebView;

public class Privacy extends Activity
{
	protected WebView _PrivacyView;
	protected SharedPreferences _preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);        
        actionBar.setDisplayHomeAsUpEnabled(true);	      
        actionBar.setTitle("TitanTV");
        actionBar.show();
		
		// Any exception from reading preferences or loading the page is caught and discarded, so
		// the screen still opens.
		try
		{
			_preferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			loadPrivacy();
		}
		catch (Exception any_error) {	}
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);				
		}
	}
		
	private void loadPrivacy() 
	{		
		_PrivacyView = (WebView)findViewById(R.id.privacyview);
		// JavaScript is turned on before loadUrl so that it applies to the first load.
		_PrivacyView.getSettings().setJavaScriptEnabled(true);

		String _url = TitanTV._TitanTVProperties.getProperty("privacy_url");
		
		_PrivacyView.loadUrl(_url);
	}
}
