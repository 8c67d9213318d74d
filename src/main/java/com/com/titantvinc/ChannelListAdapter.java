/*
 * Renders each channel in a list as a row inflated from the listitem layout, showing only its
 * formatted channel number with the summary line hidden.
 */
package com.com.titantvinc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ChannelListAdapter extends ArrayAdapter<ListItem> {

	private ArrayList<ListItem> _Items = null;
	private LayoutInflater layoutInflator = null;
	
	public ChannelListAdapter(Context context, ArrayList<ListItem> items) {
		super(context, 0, items);
		_Items = items;
		layoutInflator = (LayoutInflater)context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View listItemView = convertView;
		// Every non-null item is cast to Channel, so the list must hold only Channel items; any
		// other ListItem would throw ClassCastException.
		ListItem item = _Items.get(position);
        if (item != null) 
        {
        	Channel channel = (Channel) item;
	        // A fresh row is inflated on every call, and convertView is returned only when the
	        // item is null.
	        listItemView = layoutInflator.inflate(R.layout.listitem, null);
	        TextView title = (TextView) listItemView.findViewById(R.id.listitem_title);
	        TextView summary = (TextView) listItemView.findViewById(R.id.listitem_summary);
	        
	        if (title != null)
	            title.setText(channel.getFormattedChannelNumber());
	        
	        summary.setVisibility(View.GONE);
        }
        
        return listItemView;
    }
    
}
