// Stand-in for Google Mobile Ads' LoadAdError: the error code of an ad that did not load.
package com.google.android.gms.ads;

public class LoadAdError {
	/** The code an ad request gets when no ad is to be had. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private final int _Code;

	public LoadAdError(int code) {
		_Code = code;
	}

	public int getCode() {
		return _Code;
	}
}
