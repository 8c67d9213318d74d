/*
 * Holds one process-wide OkHttp client, so requests share its connection pool.
 */
package com.com.titantvinc;

import okhttp3.OkHttpClient;

public class HTTPClient {
	public static HTTPClient shared = new HTTPClient();
	OkHttpClient okHttpClient = new OkHttpClient();
}
