/*
 * Builds the home screen in code: a banner over a grid of five image tiles, all inside a
 * ScrollView that is added to a container found in the host activity. Each tile either broadcasts
 * a navigation action string or opens a web page. onCreateView only inflates the layout;
 * onActivityCreated then turns the screen density into pixel swipe thresholds, builds the views
 * and attaches them. A touch listener on the scroll content turns a horizontal drag into a
 * SWIPED_LEFT or SWIPED_RIGHT broadcast, unless the static scrolling flag shows the gesture was a
 * vertical scroll. Tile sizes are read from MainActivity.Measuredwidth when onActivityCreated
 * runs.
 */
package com.brilerex.fbclancaster;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener,MediaPlayer.OnCompletionListener,View.OnTouchListener{
	ScrollView scrollView;
	View rootView;
	/**
	 * Swipe thresholds in pixels; they stay zero until onActivityCreated scales them from dp using
	 * the screen density.
	 */
	int REL_SWIPE_MIN_DISTANCE ;
	int REL_SWIPE_MAX_OFF_PATH ;
	int REL_SWIPE_THRESHOLD_VELOCITY ;
	/**
	 * Scroll readings taken at touch-up and touch-down; their difference tells a vertical scroll
	 * apart from a horizontal swipe.
	 */
	float scrollPosition = 0;
	float oldScroll = 0;
	public OnTouchListener gestureListener;

	/**
	 * Static, so every instance shares it; it is set when a touch is cancelled or the scroll moved
	 * too far, and cleared on each ACTION_DOWN.
	 */
	public static boolean scrolling = false;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
  // Only the layout is inflated here; the banner and tiles are built in onActivityCreated and
  // added to a container looked up through the activity, not through rootView.
  rootView = inflater.inflate(R.layout.home_fragment, container, false);
 
  return rootView;
}


@Override
public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
    
    final DisplayMetrics m = getResources().getDisplayMetrics();
// Converts 120 dp to pixels as dp * densityDpi / 160, with + 0.5 rounding before the int cast; at
// densityDpi 320 that is 240.5, giving 240 px.
REL_SWIPE_MIN_DISTANCE = (int)(120.0f * m.densityDpi / 160.0f + 0.5);
REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * m.densityDpi / 160.0f + 0.5);
REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * m.densityDpi / 160.0f + 0.5);
	

    // Looked up in the activity's view hierarchy; if it is missing, the addView call at the end of
    // this method throws a NullPointerException.
    final RelativeLayout playlayout = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
	scrollView = new ScrollView(getActivity());
	scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	scrollView.setBackgroundColor(Color.TRANSPARENT);
	scrollView.setVerticalFadingEdgeEnabled(false);
	// WRAP_CONTENT height lets the content grow taller than the screen, which gives the ScrollView
	// something to scroll.
	RelativeLayout scrollContent = new RelativeLayout(getActivity());
	//next, add your content to your scrollView
	scrollContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
	scrollContent.setBackgroundColor(Color.TRANSPARENT);
	// Swipe detection records x on touch-down and on each move, then on release compares the
	// horizontal travel with REL_SWIPE_MIN_DISTANCE.
	scrollContent.setOnTouchListener(new View.OnTouchListener() {
	      private int padding = 0;
	         // Touch-down x and latest x, in pixels relative to scrollContent; both go back to 0
	         // when a gesture ends.
	         int initialx=0;
	         int  currentx=0;
					public boolean onTouch(View v, MotionEvent event) {
						// Handling ACTION_DOWN and returning true below is what keeps MOVE and UP
						// events coming to this listener.
						if(event.getAction() == MotionEvent.ACTION_DOWN){
					         padding = 0;
					        scrolling = false;
					       initialx = (int)event.getX();
					      currentx = (int)event.getX();
					       oldScroll = scrollView.getScrollY() / scrollView.getLayoutParams().height;
					    
					        }
					          
					        if(event.getAction() == MotionEvent.ACTION_MOVE){
					       currentx = (int)event.getX();
					    }
					        
					        // When the ScrollView takes over a vertical drag, the child gets
					        // ACTION_CANCEL instead of ACTION_UP, so the swipe check below never
					        // runs for that gesture.
					        if(event.getAction() == MotionEvent.ACTION_CANCEL){
					       scrolling = true;
					            initialx=0;
						       
					        }
					        //On release, a horizontal drag longer than the minimum distance is sent as a swipe
					        if(event.getAction() ==MotionEvent.ACTION_UP){
					            // Same reading as oldScroll, but taken at release, so the
					            // difference covers only the movement during this touch.
					            scrollPosition = scrollView.getScrollY() / scrollView.getLayoutParams().height;
					   if(scrolling)
						   Log.v("Scroll Check", "Was Scrolling");
					          
					            //a vertical scroll of more than 20 is not treated as a swipe
					            if((scrollPosition - oldScroll) > 20 || (scrollPosition - oldScroll) < -20){
					            	 scrolling = true;
					            }
					  
					           // initialx is 0 after a reset or when the touch began at the left
					           // edge; this case is only logged, and the checks below still run.
					           if(initialx ==0){
					        	   Log.v("Returned", "Falsed");
					           }
					           // The finger moved left: with a 120 px minimum, a touch-down at x
					           // 400 and release at x 250 gives 150, so SWIPED_LEFT is broadcast,
					           // while 100 px of travel would not be.
					           if((initialx-currentx)>REL_SWIPE_MIN_DISTANCE&&!scrolling){
									Intent intent=new Intent();   
									intent.setAction("SWIPED_LEFT");    
								getActivity().sendBroadcast(intent);
						        // Reset state so the next gesture starts fresh; returning here
						        // skips the shared reset below.
						        padding = 0;
						        initialx = 0;
					     currentx=0;
				          return true;
					           }
					           else if((-initialx+currentx)>REL_SWIPE_MIN_DISTANCE&&!scrolling){
									Log.v("Swiped Right", "Media Swiped Right");
									Intent intent=new Intent();   
									intent.setAction("SWIPED_RIGHT");    
								getActivity().sendBroadcast(intent);
						        padding = 0;
						        initialx = 0;
					     currentx=0;
				          return true;
					           }
if(scrolling)
	Log.v("Flipped Scrolling", "Flipped");
					           
					                // No swipe happened: clear the tracked positions so the next
					                // gesture does not see stale values.
					                padding = 0;
					             initialx = 0;
					             currentx=0;
					    
						           

					        }

					        // Returning true for every action keeps this view as the touch target
					        // for the rest of the gesture.
					        return true;
					    }
					     
					  });
	//now you have content added to the layout in your scroll View
	
	scrollView.addView(scrollContent);
	
	int width = 0;
	int height = 0;

	Point size = new Point();
	WindowManager w = getActivity().getWindowManager();


	if(Build.VERSION.SDK_INT >= 13) {
	    w.getDefaultDisplay().getSize(size);
	    width = size.x;
	    height = size.y;


	   if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		height = size.x;
	    width = size.y;

	   }else{
		   width = size.y;
		    height = size.x;

	   }


	} else{

	    Display display = w.getDefaultDisplay();
	    if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	        width = display.getWidth();  // deprecated
	        height = display.getHeight();  // deprecated
	    }else{
	         height = display.getWidth();  // deprecated
	         width = display.getHeight();  // deprecated
	    }
	}
	// Scales dp to pixels for margins and label heights; at density 2.0, a 2 dp gap is 4 px.
	final float densityMultiplier = getActivity().getResources().getDisplayMetrics().density;       


	ImageView banner = new ImageView(getActivity());
	// Id 200 is the anchor that the tiles' BELOW rules refer to; the height is Measuredwidth * 150
	// / 320 with integer division, so a 720 px width gives 337 px.
	banner.setId(200);
	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, MainActivity.Measuredwidth*150/320);
	banner.setImageResource(R.drawable.topbanner_tile);
	// Tapping the banner sends the same HOME_TO_CONNECT action as the connect tile.
	banner.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			Intent intent=new Intent();   
			intent.setAction("HOME_TO_CONNECT");
			getActivity().sendBroadcast(intent);
			
		}
		
	});
	banner.setAdjustViewBounds(true);
	// FIT_XY stretches the image to fill the params box, ignoring its aspect ratio.
	banner.setScaleType(ScaleType.FIT_XY);
	scrollContent.addView(banner, params);
	
	//Event Tile
	RelativeLayout homeButtonLayout = new RelativeLayout(getActivity());
	// Tiles are placed by id: events (201) sits left under the banner, give (202) sits below it
	// and connect below give; media sits right of 201 and spans two rows, and the life groups tile
	// sits right of 201 below 202.
	homeButtonLayout.setId(201);
	// Each tile is half the width minus 1 dp; with width 720 and density 2.0 that is 360 - 2 = 358
	// px square, which leaves room for the 2 dp column gap.
	LayoutParams buttonParams = new LayoutParams((MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier), (MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier));
	buttonParams.setMargins(0, (int)(2*densityMultiplier), 0, 0);
	buttonParams.addRule(RelativeLayout.BELOW, 200);
	// Tile taps only send a broadcast action string; this fragment does not switch screens itself.
	homeButtonLayout.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();   
			intent.setAction("HOME_TO_EVENTS");
			getActivity().sendBroadcast(intent);
			
		}});
	ImageView eventImage = new ImageView(getActivity());
	LayoutParams imageParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	eventImage.setImageResource(R.drawable.events_tile);
	eventImage.setAdjustViewBounds(true);
	eventImage.setScaleType(ImageView.ScaleType.FIT_XY);
	

TextView labelView = new TextView(getActivity());
// A 30 dp label strip pinned to the tile bottom; #80ffffff is white at about half opacity, so the
// image shows through.
LayoutParams tvparams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,(int)(30*densityMultiplier));
labelView.setText("EVENTS");
labelView.setGravity(Gravity.CENTER);
labelView.setBackgroundColor(Color.parseColor("#80ffffff"));
labelView.setTextColor(Color.BLACK);
labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
tvparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
// The image is added before the label so the label draws on top of it.
homeButtonLayout.addView(eventImage,imageParams);
homeButtonLayout.addView(labelView,tvparams);
scrollContent.addView(homeButtonLayout, buttonParams);


//Give Tile
RelativeLayout giveButtonLayout = new RelativeLayout(getActivity());
giveButtonLayout.setId(202);
LayoutParams giveButtonParams = new LayoutParams((MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier), (MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier));
giveButtonParams.setMargins(0, (int)(2*densityMultiplier), 0, 0);
// Give goes in the left column under the events tile.
giveButtonParams.addRule(RelativeLayout.BELOW, 201);
giveButtonLayout.setOnClickListener(new OnClickListener(){

@Override
public void onClick(View v) {
	// Opens the page in whatever app handles ACTION_VIEW for it; startActivity throws
	// ActivityNotFoundException if no app does.
	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://onrealm.org/examplechurch/-/give/now"));
	startActivity(myIntent);
	
}});
ImageView giveImage = new ImageView(getActivity());
LayoutParams giveImageParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
giveImage.setImageResource(R.drawable.give_tile);
giveImage.setAdjustViewBounds(true);
giveImage.setScaleType(ImageView.ScaleType.FIT_XY);


TextView giveLabel = new TextView(getActivity());
LayoutParams giveLabelParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,(int)(30*densityMultiplier));
giveLabel.setText("GIVE");
giveLabel.setGravity(Gravity.CENTER);
giveLabel.setBackgroundColor(Color.parseColor("#80ffffff"));
giveLabel.setTextColor(Color.BLACK);
giveLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
giveLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
giveButtonLayout.addView(giveImage,giveImageParams);
giveButtonLayout.addView(giveLabel,giveLabelParams);
scrollContent.addView(giveButtonLayout, giveButtonParams);


//Media Tile
RelativeLayout mediaLayout = new RelativeLayout(getActivity());
mediaLayout.setId(203);
// The media tile's height is two tiles plus the 2 dp gap, so its bottom lines up with the give
// tile: 358 + 358 + 4 = 720 px in the example above.
LayoutParams mediaParams = new LayoutParams((MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier), (MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier) + (MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier) + (int)(2*densityMultiplier));
mediaParams.setMargins(0, (int)(2*densityMultiplier), 0, 0);
mediaParams.addRule(RelativeLayout.BELOW, 200);
mediaParams.addRule(RelativeLayout.RIGHT_OF,201);
// This second setMargins replaces the first and adds a 2 dp left gap between the columns.
mediaParams.setMargins((int)(2*densityMultiplier), (int)(2*densityMultiplier), 0, 0);
mediaLayout.setOnClickListener(new OnClickListener(){

@Override
public void onClick(View v) {
	Intent intent=new Intent();   
	intent.setAction("HOME_TO_MEDIA");
	getActivity().sendBroadcast(intent);
	
}});
ImageView mediaImage = new ImageView(getActivity());
LayoutParams mediaImageParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
mediaImage.setImageResource(R.drawable.media_tile);
mediaImage.setAdjustViewBounds(true);
mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);


TextView mediaLabel = new TextView(getActivity());
LayoutParams mediaLabelParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,(int)(30*densityMultiplier));
mediaLabel.setText("MEDIA");
mediaLabel.setGravity(Gravity.CENTER);
mediaLabel.setBackgroundColor(Color.parseColor("#80ffffff"));
mediaLabel.setTextColor(Color.BLACK);
mediaLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
mediaLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
mediaLayout.addView(mediaImage,mediaImageParams);
mediaLayout.addView(mediaLabel,mediaLabelParams);
scrollContent.addView(mediaLayout, mediaParams);


//Connect Tile
RelativeLayout connectTile = new RelativeLayout(getActivity());
connectTile.setId(204);
LayoutParams connectTileParams = new LayoutParams((MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier), (MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier));
connectTileParams.setMargins(0, (int)(2*densityMultiplier), 0, 0);
// Connect goes in the left column under give.
connectTileParams.addRule(RelativeLayout.BELOW, 202);
connectTile.setOnClickListener(new OnClickListener(){

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();   
		intent.setAction("HOME_TO_CONNECT");
		getActivity().sendBroadcast(intent);
		
	}
	
});
ImageView connectImage = new ImageView(getActivity());
LayoutParams connectImageParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
connectImage.setImageResource(R.drawable.connect_tile);
connectImage.setAdjustViewBounds(true);
connectImage.setScaleType(ImageView.ScaleType.FIT_XY);


TextView connectLabel = new TextView(getActivity());
LayoutParams connectLabelParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,(int)(30*densityMultiplier));
connectLabel.setText("CONNECT");
connectLabel.setGravity(Gravity.CENTER);
connectLabel.setBackgroundColor(Color.parseColor("#80ffffff"));
connectLabel.setTextColor(Color.BLACK);
connectLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
connectLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
connectTile.addView(connectImage,connectImageParams);
connectTile.addView(connectLabel,connectLabelParams);
scrollContent.addView(connectTile, connectTileParams);

//LifeGroups Tile

RelativeLayout lifegroupsTile = new RelativeLayout(getActivity());
lifegroupsTile.setId(204);

LayoutParams lifegroupsTileParams = new LayoutParams((MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier), (MainActivity.Measuredwidth/2)-(int)(1*densityMultiplier));
lifegroupsTileParams.setMargins((int)(2*densityMultiplier), (int)(2*densityMultiplier), 0, 0);
lifegroupsTileParams.addRule(RelativeLayout.BELOW, 202);
// BELOW 202 plus RIGHT_OF 201 put this tile in the right column beside connect, just under the
// tall media tile.
lifegroupsTileParams.addRule(RelativeLayout.RIGHT_OF,201);
lifegroupsTile.setOnClickListener(new OnClickListener(){

@Override
public void onClick(View v) {
	// Opens the groups web page through ACTION_VIEW, the same way the give tile does.
	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.church.example/ministries/#groups"));
	startActivity(myIntent);
	
}});
ImageView lifegroupsImage = new ImageView(getActivity());
LayoutParams lifegroupsImageParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
lifegroupsImage.setImageResource(R.drawable.lifegroups_tile);
lifegroupsImage.setAdjustViewBounds(true);
lifegroupsImage.setScaleType(ImageView.ScaleType.FIT_XY);


TextView lifegroupsLabel = new TextView(getActivity());
LayoutParams lifegroupsLabelParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,(int)(30*densityMultiplier));
lifegroupsLabel.setText("LIFE Groups");
lifegroupsLabel.setGravity(Gravity.CENTER);
lifegroupsLabel.setBackgroundColor(Color.parseColor("#80ffffff"));
lifegroupsLabel.setTextColor(Color.BLACK);
lifegroupsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
lifegroupsLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
lifegroupsTile.addView(lifegroupsImage,lifegroupsImageParams);
lifegroupsTile.addView(lifegroupsLabel,lifegroupsLabelParams);
scrollContent.addView(lifegroupsTile, lifegroupsTileParams);

   // The ScrollView is attached only after all its content is built, so the container gains the
   // whole home screen in one step.
   playlayout.addView(scrollView);
  }

	/**
	 * The fragment-level listener callbacks do nothing; swipes are handled by the anonymous
	 * listener on scrollContent.
	 */
	@Override
public boolean onTouch(View v, MotionEvent event) {
	
	
	return false;
}
	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
	@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
}
	
 
}
