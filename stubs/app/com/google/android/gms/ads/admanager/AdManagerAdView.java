// Stand-in for Google Mobile Ads' AdManagerAdView: a View that layouts can hold. No ad service is
// reached from here, so every loadAd tells the listener, if one is set, that no ad loaded.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends View {
	private AdListener _AdListener;

	public AdManagerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		_AdListener = adListener;
	}

	public void loadAd(AdManagerAdRequest request) {
		if (_AdListener != null)
			_AdListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL));
	}
}
