/*
 * Checked timeout exception whose message lives in its own settable field, so getMessage is null
 * until one is given.
 */
package com.com.titantvinc;

public class TimeoutException extends Exception {
	private static final long serialVersionUID = 2L;
	private String _Message = null;
	
	public TimeoutException()
	{
	}
	
	public TimeoutException(String message)
	{
		_Message = message;
	}
	
	@Override
	public String getMessage() {
		return _Message;
	}
	
	public void setMessage(String message)
	{
		_Message = message;
	}
}
