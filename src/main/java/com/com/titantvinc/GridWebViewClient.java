/*
 * Forwards every WebView page-start event to a GridEventListener, ignoring the boolean that
 * listener returns.
 */
package com.com.titantvinc;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GridWebViewClient extends WebViewClient {
    private GridEventListener _Activity; 

    public GridWebViewClient(GridEventListener activity) {
        this._Activity = activity;
    }

    @Override
    public void onPageStarted (WebView view, 
    		String url, 
    		Bitmap favicon) {
    	
    	_Activity.pageStarted(view, url);
    }
}
