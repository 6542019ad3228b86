/*
 * Adapter that shows an array of MediaDetails as list rows. It inflates the row layout only when
 * no recycled view is offered and caches the row's four child views in a MediaHolder tag. One
 * position, selectedPos, is drawn with a faint white tint; setSelectedPosition changes it and
 * redraws the list.
 */
package com.brilerex.fbclancaster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MediaArrayAdapter extends ArrayAdapter<MediaDetails> {

	Context context; 
	int layoutResourceId;    
	MediaDetails data[] = null;
	private int selectedPos = 0;

	public MediaArrayAdapter(Context context, int layoutResourceId, MediaDetails[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MediaHolder holder = null;

		if(row == null)
		{
			// The cast requires context to be an Activity; any other Context throws
			// ClassCastException here.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new MediaHolder();
			holder.imgIcon = (ImageView)row.findViewById(R.id.symbol);
			holder.title = (TextView)row.findViewById(R.id.title);
			holder.message = (TextView)row.findViewById(R.id.message);
			holder.date = (TextView)row.findViewById(R.id.date);

			row.setTag(holder);
		}
		else
		{
			holder = (MediaHolder)row.getTag();
		}

		// Reads the array given to the constructor, indexed directly by position.
		MediaDetails details = data[position];
		holder.imgIcon.setImageResource(details.icon);
		holder.title.setText(details.title);

		// Every row sets its background, so a recycled row that was highlighted loses the tint;
		// selectedPos starts at 0, so the first row is highlighted until it is changed.
		if(selectedPos == position){
			row.setBackgroundColor(Color.argb(20, 255, 255, 255));}
		else
		{
			row.setBackgroundColor(Color.TRANSPARENT);
		}		
		holder.message.setText(details.message);
		holder.date.setText(details.date);
		return row;
	}
	public void setSelectedPosition(int pos){
		selectedPos = pos;

		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition(){
		return selectedPos;
	}
	static class MediaHolder
	{
		ImageView imgIcon;
		TextView title;
		TextView message;
		TextView date;
	}
}
