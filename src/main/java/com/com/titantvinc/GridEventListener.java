/*
 * Callback a WebView client uses to report each page start.
 */
package com.com.titantvinc;

import android.webkit.WebView;

public interface GridEventListener {
    public boolean pageStarted(WebView webView, String url);
}
