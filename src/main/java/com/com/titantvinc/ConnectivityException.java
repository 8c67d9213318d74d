/*
 * Checked exception whose getMessage returns its own settable field instead of Exception's
 * message; null when built without one.
 */
package com.com.titantvinc;

public class ConnectivityException extends Exception {
	
private static final long serialVersionUID = 1L;
private String _Message = null;
	
	public ConnectivityException(){}
	
	public ConnectivityException(String message)
	{
		_Message = message;
	}
	
	@Override
	public String getMessage() { return _Message; }
	public void setMessage(String message) { _Message = message; }

}
