/*
 * Binds SearchResultItem objects to list rows: each row is inflated from the searchlistitem layout
 * and gets the item's title and summary, while header items lose their click and long-click
 * handling.
 */
package com.com.titantvinc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchResultListAdapter extends ArrayAdapter<SearchResultItem>
{
	private ArrayList<SearchResultItem> _SearchResultList;
	private LayoutInflater layoutInflator;
	
	public SearchResultListAdapter(Context context,
			ArrayList<SearchResultItem> SearchResultList){
		// Resource id 0 is passed because getView inflates the row itself; the same list object
		// backs both the superclass and _SearchResultList.
		super(context, 0, SearchResultList);
		_SearchResultList = SearchResultList;
		layoutInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		SearchResultItem item = _SearchResultList.get(position);
		if(item != null){
			// A fresh row is inflated on each call; convertView is returned as is only when the
			// item at this position is null.
			view = layoutInflator.inflate(R.layout.searchlistitem, null);
			if (item.isHeader()){  
				view.setOnClickListener(null);  
                view.setOnLongClickListener(null);  
                view.setLongClickable(false);  
            }
			final TextView title = (TextView)view.findViewById(R.id.searchlistitem_title);
			final TextView summary = (TextView)view.findViewById(R.id.searchlistitem_summary);
			if(title != null){
				title.setText(item.getTitle());
			}
			if(summary != null){
				summary.setText(item.getSummary());
			}
			
		} 
		 return view;
	}
}
