/*
 * Inflates the small-groups layout and, once the host activity exists, converts three swipe
 * thresholds from dp to pixels and makes the cover view start an ACTION_VIEW intent for a fixed
 * video address. The item-click and media-completion callbacks are empty, and the touch handler
 * returns false so touches pass on to other handlers. Two public helpers act on views looked up in
 * the activity: one makes the main layout visible, and the other replays a click on the
 * back-to-series button.
 */
package com.brilerex.fbclancaster;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SmallGroupsFragment extends Fragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, View.OnTouchListener {

	View view;
	
	ProgressBar loadingCalendarSpinner;
	
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public static boolean scrolling;
	
	public View.OnTouchListener gestureListener;
	
	float scrollPosition = 0;
	float oldScroll = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in the view field; attachToRoot is false because the fragment manager adds the
		// returned view to the container itself.
		view = inflater.inflate(R.layout.small_groups_fragment, container, false);
    	return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    Activity activity = getActivity();
	    RelativeLayout vimeoCover = (RelativeLayout) activity.findViewById(R.id.vimeoCover);
	    
	    // Swipe thresholds converted from dp to pixels for this screen density
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
    	// Example at densityDpi 240: 120 * 240 / 160 = 180, and adding 0.5 before the int cast
    	// rounds to 180 pixels; 250 dp and 200 dp give 375 and 300 pixels.
    	REL_SWIPE_MIN_DISTANCE = (int) (120.0f * metrics.densityDpi / 160.0f + 0.5);
	    REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * metrics.densityDpi / 160.0f + 0.5);
	    REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * metrics.densityDpi / 160.0f + 0.5);
	    
	    vimeoCover.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=bHcmnE1YBBE"));
	    		startActivity(intent);	    		
	    	}
	    });
	    
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		
	}
	
	public void checkForActive() {
		RelativeLayout mainLayout = (RelativeLayout) getActivity().findViewById(R.id.mainLayout);
		
		mainLayout.setVisibility(View.VISIBLE);
	}
	
	public void backIntercepted() {
		Button child = (Button) getActivity().findViewById(R.id.backToSeriesButton);
		child.performClick();
		return;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
