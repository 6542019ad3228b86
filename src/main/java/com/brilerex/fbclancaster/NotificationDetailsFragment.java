/*
 * Shows a notification's title, message and link button, taking the text from static fields on
 * MainActivity. Each view is hidden when its field is null or empty. The views are looked up
 * through the activity in onActivityCreated, after this fragment's layout has been inflated and
 * attached.
 */
package com.brilerex.fbclancaster;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NotificationDetailsFragment extends Fragment {
	View view;
	Handler handler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.notification_details_fragment, container, false);
		return view;
	}
    public View.OnTouchListener gestureListener;

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	   @Override
		public void onActivityCreated(Bundle savedState) {
			super.onActivityCreated(savedState);
			
			
		       // Searching the activity finds this fragment's views because by now they are part
		       // of the activity's view hierarchy.
		       TextView title = (TextView)getActivity().findViewById(R.id.titleText);
		       // Null and empty text both hide the title instead of showing a blank line.
		       if(MainActivity.titleFromNotification!=null)
		       {
		       if(MainActivity.titleFromNotification.length()>0){
		    	   title.setText(MainActivity.titleFromNotification);
		       } else{
		    	   
		       		title.setVisibility(View.GONE);
		       }} else{
		    		title.setVisibility(View.GONE);
			       }
		       
		       TextView messageText = (TextView)getActivity().findViewById(R.id.messageText);
		       if(MainActivity.bodyFromNotification!=null){
		       if(MainActivity.bodyFromNotification.length()>0){
		    	   
		       		messageText.setText(MainActivity.bodyFromNotification);
		    	   
		       } else{
		    	   messageText.setVisibility(View.GONE);
		       }} else{
		    	   messageText.setVisibility(View.GONE);
		       }
		       
		       // Only visibility is set here; the button and divider are shown or hidden together
		       // so no stray divider stays without a button.
		       TextView urlBtn = (TextView)getActivity().findViewById(R.id.urlButton);
		       View middleDivider = getActivity().findViewById(R.id.middleDivider);
		       if(MainActivity.urlFromNotification!=null){
		    	   if(MainActivity.urlFromNotification.length()>0){
		    		   urlBtn.setVisibility(View.VISIBLE);
		    		   middleDivider.setVisibility(View.VISIBLE);
		    	   } else {
		    		   urlBtn.setVisibility(View.GONE);
		    		   middleDivider.setVisibility(View.GONE);
		    	   }
		       } else {
		    	   urlBtn.setVisibility(View.GONE);
		    	   middleDivider.setVisibility(View.GONE);
		       }
			}
}
