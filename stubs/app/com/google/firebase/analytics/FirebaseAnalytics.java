// Stand-in for Firebase Analytics, which no registry here serves: one instance per process that
// records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics _Instance;

	private FirebaseAnalytics() {}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (_Instance == null)
			_Instance = new FirebaseAnalytics();
		return _Instance;
	}
}
