/*
 * Shows the terms of service by loading the URL stored under terms_url in TitanTV's shared
 * properties into a JavaScript-enabled WebView.
 */
package com.com.titantvinc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

public class TermsofService extends Activity {
	protected SharedPreferences _preferences;
	protected WebView _TermsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadTerms, since findViewById searches it for the
		// termsofservice WebView.
		setContentView(R.layout.terms);
		
		try {
			_preferences = PreferenceManager
					.getDefaultSharedPreferences(TermsofService.this);

			loadTerms();
		} catch (Exception e) {
		}
	}

	private void loadTerms() {
       _TermsView = (WebView) findViewById(R.id.termsofservice);
       _TermsView.getSettings().setJavaScriptEnabled(true);
       String path = TitanTV._TitanTVProperties.getProperty("terms_url");
       _TermsView.loadUrl(path);
	}
}
