/*
 * Carries the outcome of a token request: the token data, or the connectivity or timeout exception
 * raised while getting it. Every field starts null. The two-argument constructor sets only the
 * connectivity exception and the token data, and the timeout exception is set through its own
 * setter.
 */
package com.com.titantvinc;

public class TokenTaskResult {
	private ConnectivityException _ConnectivityException = null;
	private TimeoutException _TimeoutException = null;
	private TokenData _TokenData = null;

	public TokenTaskResult() {}

	public TokenTaskResult(ConnectivityException connectivityException, TokenData tokenData) {
		_ConnectivityException = connectivityException;
		_TokenData = tokenData;
	}

	public TokenTaskResult(TokenTaskResult tokenTaskResult) {
		_ConnectivityException = tokenTaskResult.getConnectivityException();
		_TokenData = tokenTaskResult.getTokenData();
	}

	public ConnectivityException getConnectivityException() {
		return _ConnectivityException;
	}

	public TimeoutException getTimeoutException() {
		return _TimeoutException;
	}

	public TokenData getTokenData() {
		return _TokenData;
	}

	public void setConnectivityException(ConnectivityException exception) {
		_ConnectivityException = exception;
	}

	public void setTimeoutException(TimeoutException exception) {
		_TimeoutException = exception;
	}

	public void setTokenData(TokenData tokenData) {
		_TokenData = tokenData;
	}
}
