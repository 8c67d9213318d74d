/*
 * Screen that shows TitanLink content: it sets up the action bar with a TitanTV title and an up
 * button, loads a banner ad, and loads the URL stored under titanlink_url in TitanTV's shared
 * properties into a JavaScript-enabled WebView.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class TitanLink extends Activity {
	protected SharedPreferences _preferences;
	protected WebView _TitanLinkView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.titanlink);
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);

		// setDisplayOptions replaces every display flag with title only, so the home-as-up call
		// must come after it or its flag would be cleared.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("TitanTV");
		actionBar.show();
		
		AdManagerAdView mAdView = (AdManagerAdView) findViewById(R.id.adView);
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
		try {
			_preferences = PreferenceManager.getDefaultSharedPreferences(TitanLink.this);
			loadPrivacy();
		} catch (Exception e) {
			
		}
	}

	private void loadPrivacy() {
       _TitanLinkView = (WebView) findViewById(R.id.titanlinkview);
       _TitanLinkView.getSettings().setJavaScriptEnabled(true);
       String path = TitanTV._TitanTVProperties.getProperty("titanlink_url");
       _TitanLinkView.loadUrl(path);
	}
}
