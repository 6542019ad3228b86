/*
 * Shows a tweet list built from the array held statically by TwitterService, turning each tweet's
 * links, @names and #tags into HTML anchors and pairing each tweet with a short age label.
 * onActivityCreated sets the bars for the current orientation, the name link, a button that
 * toggles a stored dark or white background, pull-to-refresh and the first list. gotTwitterFeed
 * later rebuilds the rows into the same adapter and needs the spinners that onActivityCreated
 * looks up. A pull sets retrievingFeedFromPull and starts the service; gotTwitterFeed ends the
 * refresh and clears the flag. Horizontal swipes that were not scrolls are broadcast as
 * SWIPED_LEFT or SWIPED_RIGHT, and the adapter's static scrolling flag tells the two apart.
 */
package com.brilerex.fbclancaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SocialFragment extends ListFragment {

	View view;
	ProgressBar loadingSpinner;
	ImageView loadingSpinnerBG;
	/**
	 * Swipe thresholds in pixels, recomputed from dp values in both onActivityCreated and
	 * gotTwitterFeed; the touch listeners compare finger travel with the minimum distance.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	
	public View.OnTouchListener gestureListener;
	
	/**
	 * Set when a pull starts a fetch, so that gotTwitterFeed knows to call onRefreshComplete and
	 * then clear it.
	 */
	boolean retrievingFeedFromPull = false;
	/**
	 * addedFooter keeps the blank footer from being added a second time when gotTwitterFeed runs
	 * after onActivityCreated.
	 */
	boolean addedFooter = false;
	boolean addedAdapter = false;

	/**
	 * Created once and then refilled in place by gotTwitterFeed through reload and
	 * notifyDataSetChanged.
	 */
	TwitterArrayAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.social_fragment, container, false);
    	return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Landscape hides the top bar, name bar, shadow and background-color button, and portrait
		// shows them again; any other orientation value leaves visibility as it was.
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			((ImageView)getActivity().findViewById(R.id.twitterTopBar)).setVisibility(View.GONE);
			
			RelativeLayout backgroundBar = (RelativeLayout) getActivity().findViewById(R.id.twitterNameBar);
			ImageView shadowBar = (ImageView) getActivity().findViewById(R.id.twitterShadow);
			
			backgroundBar.setVisibility(View.GONE);
			shadowBar.setVisibility(View.GONE);

			((ImageView)getActivity().findViewById(R.id.backgroundColorButtonTwitter)).setVisibility(View.GONE);

		} else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
			((ImageView)getActivity().findViewById(R.id.twitterTopBar)).setVisibility(View.VISIBLE);

			RelativeLayout backgroundBar = (RelativeLayout) getActivity().findViewById(R.id.twitterNameBar);
			ImageView shadowBar = (ImageView) getActivity().findViewById(R.id.twitterShadow);
			
			backgroundBar.setVisibility(View.VISIBLE);
			shadowBar.setVisibility(View.VISIBLE);
			// bringToFront moves the shadow to the top of its parent's drawing order, so it is
			// drawn over its siblings.
			shadowBar.bringToFront();
			
			((ImageView)getActivity().findViewById(R.id.backgroundColorButtonTwitter)).setVisibility(View.VISIBLE);
		
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // Makes the same choice as onConfigurationChanged, but from the current configuration, so
	    // the first layout matches the screen before any rotation callback arrives.
	    if(getActivity() != null){
			if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				((ImageView)getActivity().findViewById(R.id.twitterTopBar)).setVisibility(View.VISIBLE);

				RelativeLayout backgroundBar = (RelativeLayout) getActivity().findViewById(R.id.twitterNameBar);
				ImageView shadowBar = (ImageView) getActivity().findViewById(R.id.twitterShadow);
				
				backgroundBar.setVisibility(View.VISIBLE);
				shadowBar.setVisibility(View.VISIBLE);
				shadowBar.bringToFront();
				
				((ImageView)getActivity().findViewById(R.id.backgroundColorButtonTwitter)).setVisibility(View.VISIBLE);
			} else {
				((ImageView)getActivity().findViewById(R.id.twitterTopBar)).setVisibility(View.GONE);

				RelativeLayout backgroundBar = (RelativeLayout) getActivity().findViewById(R.id.twitterNameBar);
				ImageView shadowBar = (ImageView) getActivity().findViewById(R.id.twitterShadow);
				
				backgroundBar.setVisibility(View.GONE);
				shadowBar.setVisibility(View.GONE);
				
				((ImageView)getActivity().findViewById(R.id.backgroundColorButtonTwitter)).setVisibility(View.GONE);
			}  		
	    }
	    
		// Tiles the container's bitmap background instead of stretching it.
		fixBackgroundRepeat((LinearLayout)getActivity().findViewById(R.id.tiledTwitterBackground));

	    TextView twitterName = (TextView)getActivity().findViewById(R.id.twitterName);
	    
	    twitterName.setText("@ExampleChurch");
		// Tapping the name opens the account's profile through ACTION_VIEW, and the system picks
		// the app that handles it.
		twitterName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleChurch"));
				startActivity(intent);
			}
		});

		final ImageView backgroundColorButton = (ImageView)getActivity().findViewById(R.id.backgroundColorButtonTwitter);
		
		// Toggles the theme: it saves the choice under the "background" preference, flips the
		// shared MainActivity.whiteBackground flag and sets the button image to the color the next
		// tap would switch to. Both branches call gotTwitterFeed, so the list is rebuilt after the
		// flag has changed.
		backgroundColorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ListView listView = (ListView)SocialFragment.this.view.findViewById(android.R.id.list);
				if(MainActivity.whiteBackground == true){
					// commit writes the preference synchronously before the static flag is
					// changed.
					SharedPreferences.Editor ed = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).edit();
					ed.putString("background", "dark");
					ed.commit();
					MainActivity.whiteBackground = false;
					
					// A transparent list lets the tiled background behind it show through;
					// fixBackgroundRepeat also tiles the list's own background if that background
					// is a bitmap.
					listView.setBackgroundColor(Color.TRANSPARENT);
					fixBackgroundRepeat(listView);
					
					((ImageView)getActivity().findViewById(R.id.backgroundColorButtonTwitter)).setImageResource(R.drawable.background_color_white);
					gotTwitterFeed();
				} else {
					SharedPreferences.Editor ed = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).edit();
					ed.putString("background", "white");
					ed.commit();
					MainActivity.whiteBackground = true;
					
					listView.setBackgroundColor(Color.WHITE);
					((ImageView)getActivity().findViewById(R.id.backgroundColorButtonTwitter)).setImageResource(R.drawable.background_color_dark);
					gotTwitterFeed();
				}
			}
			
		});
		
		// The initial theme is read from the static flag, so it matches whatever the toggle last
		// set.
		ListView listView = (ListView)view.findViewById(android.R.id.list);
		
		if(MainActivity.whiteBackground) {
			backgroundColorButton.setImageResource(R.drawable.background_color_dark);
			listView.setBackgroundColor(Color.WHITE);
		} else {
			backgroundColorButton.setImageResource(R.drawable.background_color_white);
			listView.setBackgroundColor(Color.TRANSPARENT);
			fixBackgroundRepeat(listView);
		}
		
		// The list must be a PullToRefreshListView in the layout, or this cast throws
		// ClassCastException.
		PullToRefreshListView xlistView = ((PullToRefreshListView)getListView());
		
		xlistView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Fetch the feed again
				retrievingFeedFromPull = true;
				// This only starts the service; the refresh indicator stays until gotTwitterFeed
				// sees retrievingFeedFromPull and calls onRefreshComplete.
				getActivity().startService(new Intent(getActivity().getBaseContext(), TwitterService.class));				
			}
		});
		
		// times holds one age label per tweet in array order, so index i here matches content[i]
		// in the loop below.
		List<String> times = new ArrayList<String>();
		// get times ago for each tweet
		try {
			for(int i = 0; i < TwitterService.jsonArray.length(); i++){
				JSONObject jTweet = TwitterService.jsonArray.getJSONObject(i);
				
				// Locale.ENGLISH lets the English day and month names in created_at parse on
				// devices set to other languages; ZZZZ reads the numeric zone offset.
				DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.ENGLISH);
				DateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
				
				Date cal = new Date();
				Date feedDate = formatter.parse(jTweet.getString("created_at"));
				
				long difference = (cal.getTime() - feedDate.getTime());
				
				// Example: a tweet 3 hours old gives a difference of 10,800,000 ms, which is at
				// least 3,600,000 and under 86,400,000, so the label is "3 hr". Less than an hour
				// gives "Now", and a day or more gives the date as MM/dd/yyyy.
				if(difference < (60 * 60 * 1000l)){
					times.add("Now");
				} else if(difference < (24 * 60 * 60 * 1000l)) {
					times.add((int)(difference / (60 * 60 * 1000l)) + " hr");
				} else {
					times.add(newFormat.format(formatter.parse(jTweet.getString("created_at"))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadingSpinner = (ProgressBar)getActivity().findViewById(R.id.loadingTwitterSpinner);
		loadingSpinnerBG = (ImageView)getActivity().findViewById(R.id.twitterProgressBackground);
		
		try{
			// The spinner and its backdrop are hidden when tweets are already loaded. If reading
			// the array throws, both are shown, and gotTwitterFeed hides them later; an empty
			// array leaves them as the layout set them.
			if(TwitterService.jsonArray.length() > 0) {
				loadingSpinner.setVisibility(View.INVISIBLE);
				loadingSpinnerBG.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			loadingSpinner.setVisibility(View.VISIBLE);
			loadingSpinnerBG.setVisibility(View.VISIBLE);
		}
		
		try {
			TwitterDetails[] content = new TwitterDetails[TwitterService.jsonArray.length()];
			
			for (int i = 0; i < TwitterService.jsonArray.length(); i++) {

				JSONObject jTweet = TwitterService.jsonArray.getJSONObject(i);

				// The text becomes HTML in three passes: links, then @names, then #tags. The link
				// pattern accepts http or https in any letter case, stops at a space, comma,
				// quote, '>', ']' or ')', and cannot end on a period, so a link that closes a
				// sentence leaves the full stop outside the anchor.
				String text = jTweet.getString("text");
				// Create a pattern to match links
				Pattern p = Pattern.compile("([hH][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");
				// Create a matcher with an input string
				Matcher m = p.matcher(text);
				// One pass wraps each link once, also a link that appears twice.
				text = m.replaceAll("<a href=\"$1\">$1</a>");
				
				// Runs after link wrapping; an @name inside an anchor built above is left alone.
				p = Pattern.compile("@([a-zA-Z0-9_]+)(?![^<]*</a>)");
				// Create a matcher with an input string
				m = p.matcher(text);
				// The lookahead fails when only characters other than '<' lie between the name and
				// a closing </a>, which is the case inside anchor text; any other @name is wrapped
				// as a profile link.
				text = m.replaceAll("<a href=\"http://twitter.com/$1\">@$1</a>");
				
				// #tags use the same lookahead and link to a hashtag search, with %23 as the
				// encoded '#' in the query.
				p = Pattern.compile("#([a-zA-Z0-9_]+)(?![^<]*</a>)");
				// Create a matcher with an input string
				m = p.matcher(text);
				text = m.replaceAll("<a href=\"https://twitter.com/search?q=%23$1&src=hash\">#$1</a>");
					
				
				// Every row gets the same icon resource, the converted HTML and the age label at
				// the same index.
				content[i] = new TwitterDetails(R.drawable.painesville_facebook_twitter_icon, text, times.get(i));
			}

			// The adapter is built from the fixed-size array; gotTwitterFeed later calls reload on
			// it instead of creating a new one.
			adapter = new TwitterArrayAdapter(getActivity(),
					R.layout.twitter_list_view,
					content);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView arg0, int arg1) {				
				}
				
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// A scroll callback marks the list as scrolling, so the touch listener will
					// not turn the lift of a gesture that scrolled into a swipe.
					TwitterArrayAdapter.scrolling = true;
				}
			});
			
			if(MainActivity.whiteBackground) {
				listView.setBackgroundColor(Color.WHITE);
			} else {
				listView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// Uses the same dp-to-pixel conversion: at densityDpi 320, 120 dp gives 120 * 320 /
			// 160 = 240 pixels.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
	    	REL_SWIPE_MIN_DISTANCE = (int) (120.0f * metrics.densityDpi / 160.0f + 0.5);
		    REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * metrics.densityDpi / 160.0f + 0.5);
		    REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * metrics.densityDpi / 160.0f + 0.5);
			 
			// Horizontal swipes that are not scrolls are broadcast as page changes
			gestureListener = new View.OnTouchListener(){
			    // initialx and currentx hold the finger's x position at the down event and at the
			    // last move; each listener instance keeps its own copies.
			    private int initialx=0;
			    private int currentx=0;
			    private int padding=0;
			    public boolean onTouch(View v, MotionEvent event) {
			        if (event.getAction()==MotionEvent.ACTION_DOWN)
			        {
			        	padding = 0;
			        	// Scroll callbacks before this touch, such as the one a layout makes, don't count.
			        	TwitterArrayAdapter.scrolling = false;
			            initialx=(int) event.getX();
			            currentx=(int) event.getX();
			        }
			        // Only move events update currentx, so a tap with no movement gives zero
			        // travel and never counts as a swipe.
			        if (event.getAction()==MotionEvent.ACTION_MOVE)
			        	currentx=(int) event.getX();
			        // A cancel marks the gesture as scrolling so that its end cannot become a
			        // swipe, and returning false leaves the event to the list.
			        if (event.getAction()==MotionEvent.ACTION_CANCEL){
			        	TwitterArrayAdapter.scrolling = true;
			        	initialx=0;
			        	return false;
			        }
			        if (event.getAction()==MotionEvent.ACTION_UP)
			        {
				        int distance = initialx;
				        // Positive travel means the finger moved left. Example at densityDpi 240
				        // (minimum 180 px): down at x 400 and up after moving to x 150 gives 250 >
				        // 180, so SWIPED_LEFT is broadcast and returning true consumes the up
				        // event.
				        if (initialx-currentx>REL_SWIPE_MIN_DISTANCE && !TwitterArrayAdapter.scrolling) {
			        		Intent intent = new Intent();
			        		intent.setAction("SWIPED_LEFT");
			        		
			        		getActivity().sendBroadcast(intent);
			        		
					        padding = 0;
					        initialx=0;
					        currentx=0;
					        return true;
				        }
				        // Mirror case: rightward travel makes the difference fall below the
				        // negative minimum, and SWIPED_RIGHT is sent.
				        if (initialx-currentx<-REL_SWIPE_MIN_DISTANCE && !TwitterArrayAdapter.scrolling){
			        		Intent intent = new Intent();
			        		intent.setAction("SWIPED_RIGHT");
			        		
			        		getActivity().sendBroadcast(intent);
			        		
			        		padding = 0;
					        initialx=0;
					        currentx=0;
					        return true;
				        }
			        	// A lift that scrolled, or travelled too short a distance, clears the flag
			        	// and resets the positions; returning false lets the list handle the up
			        	// event normally.
			        	if(TwitterArrayAdapter.scrolling) {
			        		TwitterArrayAdapter.scrolling = false;
			        	}
			        	
			        	padding = 0;
				        initialx=0;
				        currentx=0;
			        }
				    return false;
			    }
			};
			// A touch listener set on the list is called before the list's own onTouchEvent, so
			// swipes are checked before scrolling handles the event.
			listView.setOnTouchListener(gestureListener);
			
			// The footer is added before setAdapter because older platform versions accept a
			// footer only before an adapter is set; the flag stops gotTwitterFeed from adding a
			// second one.
			addedFooter =  true;
			listView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.blank_footer, null));
			addedAdapter = true;
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the rows from the current TwitterService array with the same conversions as
	 * onActivityCreated, then refreshes the list in place. It relies on view, loadingSpinner and
	 * loadingSpinnerBG having been set by onCreateView and onActivityCreated. The theme toggle
	 * calls it, and when a pull started the fetch it ends the pull indicator.
	 */
	public void gotTwitterFeed(){
		Log.v("Finished Getting Twitter Feed", "Starting to Show");
		
		List<String> times = new ArrayList<String>();
		// get times ago for each tweet
		try {
			// Ages are recomputed against the current time, so the labels stay current after each
			// reload.
			for(int i = 0; i < TwitterService.jsonArray.length(); i++){
				JSONObject jTweet = TwitterService.jsonArray.getJSONObject(i);
				
				DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.ENGLISH);
				DateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
				
				Date cal = new Date();
				Date feedDate = formatter.parse(jTweet.getString("created_at"));
				
				long difference = (cal.getTime() - feedDate.getTime());
				
				if(difference < (60 * 60 * 1000l)){
					times.add("Now");
				} else if(difference < (24 * 60 * 60 * 1000l)) {
					times.add((int)(difference / (60 * 60 * 1000l)) + " hr");
				} else {
					times.add(newFormat.format(formatter.parse(jTweet.getString("created_at"))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			TwitterDetails[] content = new TwitterDetails[TwitterService.jsonArray.length()];
			
			for (int i = 0; i < TwitterService.jsonArray.length(); i++) {

				JSONObject jTweet = TwitterService.jsonArray.getJSONObject(i);

				// The pass order matters here as well, because the @ and # lookaheads depend on
				// the anchors that the link pass builds.
				String text = jTweet.getString("text");
				
				// Create a pattern to match links
				Pattern p = Pattern.compile("([hH][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");
				// Create a matcher with an input string
				Matcher m = p.matcher(text);
				text = m.replaceAll("<a href=\"$1\">$1</a>");
				
				p = Pattern.compile("@([a-zA-Z0-9_]+)(?![^<]*</a>)");
				// Create a matcher with an input string
				m = p.matcher(text);
				text = m.replaceAll("<a href=\"http://twitter.com/$1\">@$1</a>");
				
				p = Pattern.compile("#([a-zA-Z0-9_]+)(?![^<]*</a>)");
				// Create a matcher with an input string
				m = p.matcher(text);
				text = m.replaceAll("<a href=\"https://twitter.com/search?q=%23$1&src=hash\">#$1</a>");
				
				content[i] = new TwitterDetails(R.drawable.painesville_facebook_twitter_icon, text, times.get(i));
			}

			final ListView listView = (ListView) view.findViewById(android.R.id.list);
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
	    	REL_SWIPE_MIN_DISTANCE = (int) (120.0f * metrics.densityDpi / 160.0f + 0.5);
		    REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * metrics.densityDpi / 160.0f + 0.5);
		    REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * metrics.densityDpi / 160.0f + 0.5);
			 
			// Horizontal swipes that are not scrolls are broadcast as page changes
			gestureListener = new View.OnTouchListener(){
			    // This new listener replaces the one set earlier, and its per-gesture positions
			    // start again at zero.
			    private int initialx=0;
			    private int currentx=0;
			    private int padding=0;
			    public boolean onTouch(View v, MotionEvent event) {
			        if (event.getAction()==MotionEvent.ACTION_DOWN)
			        {
			        	padding = 0;
			        	TwitterArrayAdapter.scrolling = false;
			            initialx=(int) event.getX();
			            currentx=(int) event.getX();
			        }
			        if (event.getAction()==MotionEvent.ACTION_MOVE)
			        	currentx=(int) event.getX();
			        if (event.getAction()==MotionEvent.ACTION_CANCEL){
			        	TwitterArrayAdapter.scrolling = true;
			        	initialx=0;
			        	return false;
			        }
			        if (event.getAction()==MotionEvent.ACTION_UP)
			        {
				        int distance = initialx;
				        // Uses the same rule as the first listener: travel past
				        // REL_SWIPE_MIN_DISTANCE with no scroll broadcasts SWIPED_LEFT for
				        // leftward travel and SWIPED_RIGHT for rightward travel.
				        if (initialx-currentx>REL_SWIPE_MIN_DISTANCE && !TwitterArrayAdapter.scrolling) {
			        		Intent intent = new Intent();
			        		intent.setAction("SWIPED_LEFT");
			        		
			        		getActivity().sendBroadcast(intent);
			        		
					        padding = 0;
					        initialx=0;
					        currentx=0;
					        return true;
				        }
				        if (initialx-currentx<-REL_SWIPE_MIN_DISTANCE && !TwitterArrayAdapter.scrolling){
			        		Intent intent = new Intent();
			        		intent.setAction("SWIPED_RIGHT");
			        		
			        		getActivity().sendBroadcast(intent);
			        		
			        		padding = 0;
					        initialx=0;
					        currentx=0;
					        return true;
				        }
			        	if(TwitterArrayAdapter.scrolling) {
			        		TwitterArrayAdapter.scrolling = false;
			        	}
			        	
			        	padding = 0;
				        initialx=0;
				        currentx=0;
			        }
				    return false;
			    }
			};
	
			listView.setOnTouchListener(gestureListener);
			
			// Tiles the list background if it is a bitmap; the plain white color set for the white
			// theme is left untouched.
			fixBackgroundRepeat(listView);
	
			// Adds the footer only if onActivityCreated did not reach that step.
			if(!addedFooter){
				addedFooter = true;
				listView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.blank_footer, null));
			}
			
			// The first successful build creates and sets the adapter; later builds refill the
			// existing adapter and notify the list, instead of setting a new adapter.
			if(adapter == null){
				adapter = new TwitterArrayAdapter(getActivity(), R.layout.twitter_list_view, content);
				listView.setAdapter(adapter);
			} else {
				adapter.reload(content);
				adapter.notifyDataSetChanged();
			}
			
			// The feed is now on screen, so the loading spinner and its backdrop are hidden.
			loadingSpinner.setVisibility(View.INVISIBLE);
			loadingSpinnerBG.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This runs even if building the rows failed, so a pull always ends its indicator once
		// this method is reached.
		if(retrievingFeedFromPull) {
			PullToRefreshListView xlistView = ((PullToRefreshListView)getListView());
			
			xlistView.onRefreshComplete();
			retrievingFeedFromPull = false;
		}
	}
	
    /**
     * A utility method to allow tiling of View backgrounds by setting the
     * background drawable's tile mode. The view's
     * {@link android.graphics.drawable.Drawable} must be a
     * {@link android.graphics.drawable.BitmapDrawable} (e.g., via a background XML drawable or a
     * drawable set programmatically). If the view's Drawable is not a
     * BitmapDrawable, the Drawable is not tiled (so be careful if re-using XML
     * drawables).
     *
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                // REPEAT on both axes tiles the bitmap at its natural size instead of stretching
                // it across the view.
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }	
}
