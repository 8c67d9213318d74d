/*
 * Builds list rows for a mix of section headers and lineups, both held as ListItem. getView
 * inflates a new row for each call, chosen by the item's type. A header with an empty image name
 * gets a plain title row. Any other header gets a section row whose drawable is looked up by name.
 * A lineup row shows the lineup name and its provider's location.
 */
package com.com.titantvinc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LineupListAdapter extends ArrayAdapter<ListItem> {
	private LayoutInflater layoutInflator;
	private ArrayList<ListItem> _Items;
	
	public LineupListAdapter(Context context, ArrayList<ListItem> items) {
		super(context, 0, items);
		_Items = items;
		layoutInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItem item = _Items.get(position);

		// A null item returns convertView as it was passed in, which may itself be null.
		if (item != null) {
			//Header Item
			if (item.isHeader())
			{
				LineupHeader header = (LineupHeader)item;
				
				//Title Header
				if ("".equals(header.getImage()))
				{
					// The recycled convertView is never reused, so each call inflates a new row.
					convertView = layoutInflator.inflate(R.layout.listtitle, null);
					TextView headerTitle = (TextView)convertView.findViewById(R.id.listtitle_text);
					headerTitle.setText(header.getTitle());
				}
				else
				{
					convertView = layoutInflator.inflate(R.layout.listsection, null);
					TextView headerTitle = (TextView)convertView.findViewById(R.id.listsection_text);
					ImageView headerImage = (ImageView)convertView.findViewById(R.id.listitem_drawable);
					
					headerTitle.setText(header.getTitle());
					
					if (headerImage != null) {
						// Resolves the drawable by name in the app's own package. getIdentifier
						// returns 0 when no such drawable exists.
						int res = this.getContext().getResources().getIdentifier(
								header.getImage(), "drawable", this.getContext().getPackageName());
						headerImage.setImageResource(res);
					}
				}
				
				//Set No Click, Long Click Listeners
				convertView.setOnClickListener(null);
				// Header rows get no click or long-click handling, so taps on them do nothing.
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
			}
			//Normal Item
			else {
				Lineup lineup = (Lineup)item;
				
				convertView = layoutInflator.inflate(R.layout.listitem, null);
				
				TextView lineupTitle = (TextView)convertView.findViewById(R.id.listitem_title);
				TextView lineupSummary = (TextView)convertView.findViewById(R.id.listitem_summary);
				
				if (lineupTitle != null)
					lineupTitle.setText(lineup.getLineupName());
				
				if (lineupSummary != null)
					lineupSummary.setText(lineup.getLineupProvider().getProviderLocation());
			}
	     }
		
		return convertView;
	}
}
