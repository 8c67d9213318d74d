// Stand-in for Google Mobile Ads' AdListener, which no registry here serves: the members the app
// overrides, doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened() {}

	public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
