/*
 * Mutable holder for the outcome of a token request: whether the account has lineups, whether it
 * is authenticated, a status string and the token itself. The copy constructor reads each field
 * through the source's getters, so passing null throws NullPointerException.
 */
package com.com.titantvinc;

public class TokenData {

	private boolean _HasLineups;
	private boolean _IsAuthenticated;
	private String _Status;
	private String _Token;

	/**
	 * Leaves both flags false and both strings null.
	 */
	public TokenData() {}

	public TokenData(boolean hasLineups, boolean isAuthenticated, String status, String token) {
		_HasLineups = hasLineups;
		_IsAuthenticated = isAuthenticated;
		_Status = status;
		_Token = token;
	}

	public TokenData(TokenData tokenData) {
		_HasLineups = tokenData.getHasLineups();
		_IsAuthenticated = tokenData.getIsAuthenticated();
		_Status = tokenData.getStatus();
		_Token = tokenData.getToken();

	}

	public boolean getHasLineups() { 
		return _HasLineups; 
	}

	public boolean getIsAuthenticated() { 
		return _IsAuthenticated; 
	}

	public String getStatus() { 
		return _Status; 
	}

	public String getToken() { 
		return _Token; 
	}

	public void setHasLineups(boolean hasLineups) {
		_HasLineups = hasLineups; 
	}

	public void setIsAuthenticated(boolean isAuthenticated) {
		_IsAuthenticated = isAuthenticated; 
	}

	public void setStatus(String status) {
		_Status = status; 
	}

	public void setToken(String token) {
		_Token = token; 
	}
}
