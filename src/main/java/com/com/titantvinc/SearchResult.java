/*
 * Holds a list of search result items together with a total count. The two are stored
 * independently, so the count is not derived from the list and may differ from its size.
 */
package com.com.titantvinc;

import java.util.ArrayList;

public class SearchResult
{
	private ArrayList<SearchResultItem> _SearchResultList;
	private int _TotalCount;
	
	public SearchResult()
	{}
	
	public SearchResult(ArrayList<SearchResultItem> searchResultList, int totalCount)
	{
		_SearchResultList = searchResultList;
		_TotalCount = totalCount;
	}
	
	public ArrayList<SearchResultItem> getSearchResultList()
	{
		return _SearchResultList;
	}
	
	public void setSearchResultList(ArrayList<SearchResultItem> searchResultList)
	{
		_SearchResultList = searchResultList;
	}
	
	public int getTotalCount()
	{
		return _TotalCount;
	}
	
	public void setTotalCount(int totalCount)
	{
		_TotalCount = totalCount;
	}
}
