package com.brilerex.fbclancaster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List adapter for TwitterDetails rows: the icon, the tweet as HTML with tappable links, and its
 * age.
 */
public class TwitterArrayAdapter extends ArrayAdapter<TwitterDetails> {

	/**
	 * Set while the list scrolls, so the page's touch handler does not take the lift for a swipe.
	 */
	public static boolean scrolling = false;
	Context context;
	int layoutResourceId;

	public TwitterArrayAdapter(Context context, int layoutResourceId, TwitterDetails[] data) {
		// The rows are copied into an ArrayList because the list from Arrays.asList is fixed-size,
		// and reload's clear and addAll would throw on it.
		super(context, layoutResourceId, new ArrayList<TwitterDetails>(Arrays.asList(data)));
		this.layoutResourceId = layoutResourceId;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TwitterHolder holder = null;

		// A reused row keeps its views in the holder, so findViewById runs only on inflating.
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new TwitterHolder();
			holder.imgIcon = (ImageView)row.findViewById(R.id.twitterIcon);
			holder.text = (TextView)row.findViewById(R.id.twitterText);
			holder.time = (TextView)row.findViewById(R.id.twitterTime);
			// This makes links in the HTML text tappable; it is set once, when the row is made.
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());

			row.setTag(holder);
		}
		else
		{
			holder = (TwitterHolder)row.getTag();
		}

		TwitterDetails tweet = getItem(position);
		holder.imgIcon.setImageResource(tweet.icon);
		holder.text.setText(Html.fromHtml(tweet.text));
		holder.time.setText(tweet.time);
		// Dark text on the white background, light text on the dark one
		holder.text.setTextColor(MainActivity.whiteBackground ? Color.DKGRAY : Color.WHITE);
		return row;
	}

	/**
	 * Puts these rows in place of the old ones.
	 */
	public void reload(TwitterDetails[] data){
		// This keeps clear and addAll from each redrawing the list; the list shows the new rows
		// only after notifyDataSetChanged.
		setNotifyOnChange(false);
		clear();
		addAll(data);
	}

	static class TwitterHolder
	{
		ImageView imgIcon;
		TextView text;
		TextView time;
	}
}
