/*
 * The media page lists either MediaFeedService.sermons or the downloaded records, depending on
 * MainActivity.inDownloaded, and rebuilds the list whenever showSermons is called. A tap copies
 * that sermon's fields into MainActivity's chosen* fields and opens the details screen. A wide
 * horizontal drag on the list is turned into a page-swipe broadcast for MainActivity.
 */
package com.brilerex.fbclancaster;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The media page: lists the sermons of the podcast feed, or with the folder button the
 * downloaded ones, and opens a sermon's details on a tap.
 */
public class MediaFragment extends Fragment {

	View view;
	MediaArrayAdapter adapter;
	/**
	 * The records in list order, so a tapped position indexes straight into it; showSermons
	 * replaces it together with the adapter.
	 */
	ArrayList<HashMap<String, String>> shown = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.media_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view.findViewById(R.id.folderButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives in MainActivity, so the choice holds across visits to this page.
				MainActivity.inDownloaded = !MainActivity.inDownloaded;
				showSermons();
			}
		});
		// A horizontal drag past 120 dp changes page, as on the other pages
		view.findViewById(R.id.mediaList).setOnTouchListener(new View.OnTouchListener() {
			int initialx = 0, initialy = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					initialx = (int) event.getX();
					initialy = (int) event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int distance = (int) event.getX() - initialx;
					// Converts 120 dp to pixels, with +0.5 for rounding: at 320 dpi that is 240.5,
					// so 240 px. The drag must also be more horizontal than vertical.
					if (Math.abs(distance) > (int) (120.0f * getResources().getDisplayMetrics().densityDpi / 160.0f + 0.5)
							&& Math.abs(distance) > Math.abs((int) event.getY() - initialy)) {
						// A negative distance means the finger moved left, which sends SWIPED_LEFT
						// and so moves to the next page.
						getActivity().sendBroadcast(new Intent(distance < 0 ? "SWIPED_LEFT" : "SWIPED_RIGHT"));
						return true;
					}
				}
				// Returning false lets the ListView go on scrolling and handle taps.
				return false;
			}
		});
		((ListView) view.findViewById(R.id.mediaList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				pick(position);
			}
		});
		// First fill, from whatever sermons have loaded so far; GOT_MEDIA_FEED refreshes it later.
		showSermons();
	}

	/**
	 * Lists the feed's sermons, or the downloaded ones series by series in the order of
	 * downloadSeriesKeys.
	 */
	public void showSermons() {
		// A fresh list, matched by a fresh adapter below, keeps tap positions in step with what is
		// shown.
		shown = new ArrayList<HashMap<String, String>>();
		if (MainActivity.inDownloaded) {
			for (String series : MainActivity.downloadSeriesKeys) {
				shown.addAll(MainActivity.downloadSeriesBitmapArray.get(series));
			}
		} else {
			shown.addAll(MediaFeedService.sermons);
		}
		MediaDetails[] rows = new MediaDetails[shown.size()];
		for (int i = 0; i < rows.length; i++) {
			HashMap<String, String> sermon = shown.get(i);
			// Every row uses the same drawable icon, and feed fields without data show as "N/A".
			rows[i] = new MediaDetails(R.drawable.android_icon, sermon.get("title"), sermon.get("speaker") + " - " + sermon.get("series"),
					sermon.get("date"), sermon.get("duration"), sermon.get("audio"));
		}
		adapter = new MediaArrayAdapter(getActivity(), R.layout.media_list_view, rows);
		((ListView) view.findViewById(R.id.mediaList)).setAdapter(adapter);
		((Button) view.findViewById(R.id.folderButton)).setText(MainActivity.inDownloaded ? "All Sermons" : "Downloads");
	}

	/**
	 * Sets every chosen* field that the details screen and the player read, then opens the details
	 * screen.
	 */
	void pick(int position) {
		adapter.setSelectedPosition(position);
		HashMap<String, String> sermon = shown.get(position);
		MainActivity.chosenSeries = sermon.get("series");
		MainActivity.chosenSermonTitle = sermon.get("title");
		MainActivity.chosenSermonDate = sermon.get("date");
		MainActivity.chosenSermonSpeaker = sermon.get("speaker");
		MainActivity.chosenSermonNotes = sermon.get("notes");
		MainActivity.chosenSermonVideo = sermon.get("video");
		if (MainActivity.inDownloaded) {
			// A download's record keeps its artwork in a file and has no stream address
			MainActivity.currentSeriesBitmap = BitmapFactory.decodeFile(sermon.get("bitmap"));
			MainActivity.chosenSermonAudio = "";
			// When dates repeat, the last match wins; if no feed sermon matches, the audio stays
			// "" and the player relies on the downloaded file.
			for (HashMap<String, String> item : MediaFeedService.sermons) {
				if (item.get("date").equals(sermon.get("date"))) {
					MainActivity.chosenSermonAudio = item.get("audio");
				}
			}
		} else {
			// Artwork is keyed by image address and is null when the image is "N/A" or failed to
			// load.
			MainActivity.currentSeriesBitmap = MediaFeedService.artwork.get(sermon.get("image"));
			MainActivity.chosenSermonAudio = sermon.get("audio");
		}
		((MainActivity) getActivity()).showSermonDetails();
	}
}
