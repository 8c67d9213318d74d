/*
 * Turns ListItem rows into views: headers become a plain title or an icon section depending on
 * whether they carry an image name, and other rows show a provider's name and location. getView
 * inflates a new view on every call instead of reusing convertView.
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

public class ListAdapter extends ArrayAdapter<ListItem> {
	
	private ArrayList<ListItem> _Items;

	private LayoutInflater layoutInflator;
	
	public ListAdapter(Context context, ArrayList<ListItem> items) {
		// Resource id 0 is passed because getView builds every row itself.
		super(context, 0, items);
		
		this._Items = items;
	
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	} 	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem i = _Items.get(position);

		// Every header must be a ProviderHeader and every other item a Provider, or the casts
		// throw.
		if (i != null && i.isHeader())
		{
			ProviderHeader item = (ProviderHeader)i;
			if("".equals(item.getImage()))
			{
				convertView = layoutInflator.inflate(R.layout.listtitle, null);
				// Header rows get no click or long-click handlers of their own.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
				final TextView title = (TextView)convertView.findViewById(R.id.listtitle_text);
				title.setText(item.getTitle());
			}
			else
			{
				convertView = layoutInflator.inflate(R.layout.listsection, null);
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
				final TextView title = (TextView)convertView.findViewById(R.id.listsection_text);
				final ImageView icon = (ImageView)convertView.findViewById(R.id.listitem_drawable);
				title.setText(item.getTitle());
				if (icon != null) {
					// The image string is a drawable name looked up at runtime; getIdentifier
					// returns 0 when no such drawable exists.
					icon.setImageResource(getContext().getResources().getIdentifier(item.getImage(),"drawable", getContext().getPackageName()));
				}
			}
		}
		else if (i != null)
		{			
			Provider item = (Provider)i;

			convertView = layoutInflator.inflate(R.layout.listitem, null);
			final TextView title = (TextView)convertView.findViewById(R.id.listitem_title);
			final TextView summary = (TextView)convertView.findViewById(R.id.listitem_summary);
			
			if (title != null)
				title.setText(item.getProviderName());
			if (summary != null)
				summary.setText(item.getProviderLocation());
		}
		// A null item leaves convertView as it was passed in.
		return convertView;
	}
}
