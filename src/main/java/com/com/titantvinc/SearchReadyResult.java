/*
 * Pairs a flag saying whether a search is ready with an integer status code; both are set in the
 * constructor and can be changed later.
 */
package com.com.titantvinc;

public class SearchReadyResult
{
	private boolean searchIsReady;
	private int status;
		
	public SearchReadyResult(boolean isReady, int s)
	{
		searchIsReady =isReady;
		status = s;		
	}
	
	public boolean isSearchIsReady()
	{
		return searchIsReady;
	}
	
	public void setSearchIsReady(boolean isReady)
	{
		searchIsReady = isReady;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setStatus(int s)
	{
		status = s;
	}
}
