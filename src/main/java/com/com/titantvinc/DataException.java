/*
 * Checked exception with a settable message field that getMessage returns in place of Exception's
 * own; null for the no-argument constructor.
 */
package com.com.titantvinc;

public class DataException extends Exception {

	
	private static final long serialVersionUID = 3L;
	private String _Message = null;
	
	
	public DataException(){}
	
	public DataException(String message)
	{
		_Message = message;
	}
	
	@Override
	public String getMessage() { return _Message; }
	public void setMessage(String message) { _Message = message; }

}
