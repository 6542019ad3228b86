/*
 * Builds a scrolling contact page in code. The page has a banner image, a title, contact text, and
 * seven tappable rows that open social profiles, an email chooser, the dialer, a map and a web
 * site. The view tree is built once, from a global-layout listener registered in
 * onActivityCreated, because its sizes depend on the measured container, the display size and the
 * screen-size class. The column and every row watch touches to tell a horizontal swipe from a tap
 * or a vertical scroll, and send a SWIPED_LEFT or SWIPED_RIGHT broadcast when they see a swipe.
 * Orientation changes hide or show the banner and a header and move a list container's margins. A
 * Runnable cross-fades two image views every five seconds and stops once onPause sets
 * hidingFragment.
 */
package com.brilerex.fbclancaster;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

/**
 * Most of the visible content is built inside the anonymous global-layout listener below, not in
 * onCreateView. Fields such as sv, lovelandServiceTimes and screenSizeLocal keep their initial
 * values until that callback has run once.
 */
public class InfoFragment extends Fragment {

	/**
	 * These two stacked image views are used by rotater for a cross-fade. The front view fades in
	 * over the back one, then the back view takes the new image and the front view is hidden
	 * again.
	 */
	ImageView frontRotater, backRotater;
	/**
	 * Index into rotater's three-entry picture array. rotater increments it before use and wraps
	 * anything above 2 back to 0, so starting from 0 the sequence is 1, 2, 0, 1.
	 */
	int pictureInt= 0;
	/**
	 * rotaterCreated is set at the start of each rotater run and cleared only when a run sees
	 * hidingFragment. switching is true during the one-second fade. hidingFragment is raised in
	 * onPause and lowered in onResume. fromPause is raised in onPause.
	 */
	boolean rotaterCreated= false, switching= false, hidingFragment= false, fromPause= false;
	/**
	 * This field is static, so one value is shared by every instance and readable from other
	 * classes. Each touch-down clears it; a cancel sets it, and so does a release whose recorded
	 * scroll change exceeds 20.
	 */
	public static boolean scrolling;
	/**
	 * True while a rotater run has been queued with postDelayed. onResume also raises it when no
	 * rotation has been created and none is queued.
	 */
	boolean waitingForRotation= false;
	/**
	 * Row touch listeners store the ScrollView reading here, oldScroll on touch-down and
	 * scrollPosition on release. The column's own listener only reads these fields, so it compares
	 * whatever the last row gesture left behind.
	 */
	float scrollPosition= 0, oldScroll= 0;
	/**
	 * The layout callback sets this to "small", "normal", "large" or "huge". Until then it reads
	 * "Unknown", which none of the size branches below match.
	 */
	String screenSizeLocal= "Unknown";
	/**
	 * lovelandServiceTimes is assigned the centred contact-text view that the layout callback
	 * creates.
	 */
	TextView milfordServiceTimes, lovelandServiceTimes;
	RelativeLayout rl;
	/**
	 * The listener is public and stored in a field so that the registration in onActivityCreated
	 * and the removal inside onGlobalLayout use the same object; removal only works with the same
	 * instance.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerHere = new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() {
			// The container is looked up in the activity's view hierarchy, not the fragment's root
			// view, so it must be present there when the first layout pass finishes.
			final RelativeLayout content = 
					(RelativeLayout) InfoFragment.this.getActivity().findViewById(R.id.addToScrollActualVideo);
			Log.v("Home Height", "INFOrlrl Content Height: " +content.getHeight());
			// The listener unregisters itself before doing anything else, so the view tree is
			// built only once even though later layout passes keep firing global-layout events.
			// The method is removeGlobalOnLayoutListener before API 16 and
			// removeOnGlobalLayoutListener from API 16 on.
			if(Build.VERSION.SDK_INT < 16) {
				content.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListenerHere);
			} else {
				content.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListenerHere);
			}


			// Density converts the dp constants below into pixels. At density 2.0, a 90 dp logo
			// becomes 180 px and the 280 dp divider becomes 560 px.
			final float scale = getResources().getDisplayMetrics().density;
			// useHeight is the larger of the container's two sides, so the percentage margins
			// below do not shrink when the device turns. For a 1080 x 1920 container it is 1920,
			// and a 2% margin is (int)(1920 * .02) = 38 px.
			int useHeight= content.getHeight();
			if(useHeight < content.getWidth()) {
				useHeight= content.getWidth();
			}
			// The ScrollView is kept in the sv field because every row's touch listener reads its
			// scroll offset. setFillViewport(true) stretches the column to at least the viewport
			// height when the content is shorter.
			sv= new ScrollView(InfoFragment.this.getActivity());
			ViewGroup.LayoutParams scrollViewParams= 
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
			sv.setLayoutParams(scrollViewParams);
			sv.setBackgroundColor(Color.TRANSPARENT);
			sv.setVerticalFadingEdgeEnabled(false);
			sv.setFillViewport(true);

			// The column holds every element in order: banner, title, contact text, a divider,
			// then seven rows. Each row except the last is followed by its own divider.
			final LinearLayout addToScroll= new LinearLayout(InfoFragment.this.getActivity());
			ViewGroup.LayoutParams addToScrollParams= 
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
			addToScroll.setLayoutParams(addToScrollParams);
			addToScroll.setBackgroundColor(Color.TRANSPARENT);
			addToScroll.setOrientation(LinearLayout.VERTICAL);

			// This listener gets touches that land on the column itself, outside any row. It
			// always returns true, so the column claims every gesture that reaches it. A swipe is
			// only judged on release, from the start and latest x positions.
			addToScroll.setOnTouchListener(new View.OnTouchListener() {
				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					// A touch-down starts a new gesture. The shared scrolling flag is cleared and
					// both x positions are set to the touch point, so a tap with no movement gives
					// a difference of 0.
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
					} 
					// Only the latest x position is kept, not the path. A drag that goes out and
					// comes back to its start therefore reads as no swipe.
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					// A cancel arrives when an ancestor such as the ScrollView takes over the
					// gesture to scroll it. Setting scrolling here keeps a vertical drag from
					// being read as a swipe.
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						if(scrolling) {
							Log.v("Scroll Check", "Was Scrolling");
						}
						// This listener never writes scrollPosition or oldScroll itself; it
						// compares the values stored by the most recent row gesture. A difference
						// above 20 in either direction marks the gesture as a scroll.
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx == 0) {
							Log.v("Returned", "Falsed");
						}
						// A left swipe needs start x minus end x to exceed REL_SWIPE_MIN_DISTANCE.
						// With a minimum of 240 px, down at x = 600 and up at x = 300 gives 300 >
						// 240, so SWIPED_LEFT is sent through the activity; up at x = 400 gives
						// 200 and nothing is sent.
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) { 
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Log.v("Swiped Right", "Media Swiped Right");
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else {
							if(scrolling) {
								Log.v("Flipped Scrolling", "Flipped");
							}
						}
						// Positions are zeroed after every release so the next gesture starts only
						// from its own touch-down values.
						padding=0;
						initialx=0;
						currentx=0;
					}
					return true;
				}
			});

			// The ScrollView holds only this one column. Children added to the column later still
			// appear, because it is the same object.
			sv.addView(addToScroll);

			try {
				// The mask keeps only the size bits of screenLayout. SMALL, NORMAL, LARGE and
				// XLARGE each map to a label. Any other value, including undefined, falls to
				// "large", and so does the preset value if the lookup throws.
				int screenSizeInt = InfoFragment.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				screenSizeLocal= "large";
				switch(screenSizeInt) {
				case Configuration.SCREENLAYOUT_SIZE_LARGE:    
					screenSizeLocal= "large";
					Log.v("LARGE SCREEN", "We have a large screen");                    
					break;	
				// Extra-large maps to "huge", which selects the biggest text sizes below.
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					screenSizeLocal= "huge";
					Log.v("XLARGE SCREEN", "We have a XLARGE screen");                    
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:   
					screenSizeLocal= "normal";
					Log.v("NORMAL SCREEN", "We have a normal screen");
					break;
				// "small" matches none of the size branches below, so on small screens those texts
				// keep their default sizes and the title and contact params keep zero margins.
				case Configuration.SCREENLAYOUT_SIZE_SMALL:	
					screenSizeLocal= "small";
					Log.v("SMALL SCREEN", "We have a small screen");
					break;
				default: 
					screenSizeLocal= "large";
				}
			} catch (Exception e) {}

			// Both values come from the default display: from getSize on API 13 and later, and
			// from the older getWidth and getHeight before that. The two sides are swapped when
			// the current orientation is landscape.
			@SuppressWarnings("unused")
			int width = 0, other= 0;
			Point size = new Point();
			WindowManager w = InfoFragment.this.getActivity().getWindowManager();

			// width is always the shorter, portrait-oriented side
			if(Build.VERSION.SDK_INT>=13) {
				w.getDefaultDisplay().getSize(size); 
				if(InfoFragment.this.getActivity().getResources().getConfiguration().orientation == 
						Configuration.ORIENTATION_PORTRAIT) {
					width= size.x;
					other= size.y;
				} else {
					width= size.y;
					other= size.x;
				}
			} else{
				// Older API path, using the same portrait/landscape swap as the branch above.
				Display d = w.getDefaultDisplay();
				if(InfoFragment.this.getActivity().getResources().getConfiguration().orientation == 
						Configuration.ORIENTATION_PORTRAIT) {
					width = d.getWidth();
					other= d.getHeight();
				} else {
					width= d.getHeight();
					other= d.getWidth();
				}
			}


			// The banner height keeps a 450:1536 ratio to width, in integer arithmetic, plus one
			// pixel. For width 1080: 1080 * 450 = 486000, / 1536 = 316, + 1 = 317 px.
			ImageView actualVideo= new ImageView(InfoFragment.this.getActivity());
			LinearLayout.LayoutParams actualVideoParams= 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							((width*450)/1536)+1);
			// Id 4000 lets onConfigurationChanged find the banner and hide or show it. The -2 px
			// side margins let the image run just past both edges of the column.
			actualVideo.setId(4000);
			actualVideoParams.setMargins(-2, 0, -2, 0);
			actualVideo.setImageResource(R.drawable.connect_banner);
			// FIT_XY stretches the image to fill the computed box exactly, ignoring its own aspect
			// ratio.
			actualVideo.setScaleType(ImageView.ScaleType.FIT_XY);
			actualVideo.setAdjustViewBounds(true);	        
			addToScroll.addView(actualVideo, actualVideoParams);

			LinearLayout.LayoutParams logoHelperParams= 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
			// Unlike the rows, the title is built on the activity's base context.
			TextView logoHelper= new TextView(InfoFragment.this.getActivity().getBaseContext());     
			logoHelper.setTextColor(Color.BLACK);
			logoHelper.setText("Sample Chapel");

			// The title is 24, 35 or 40 dp for normal, large or huge screens. Its top margin is 2%
			// of useHeight, and the other margins are 0 because 0 * scale is 0. The #333333 colour
			// set after these branches replaces the black set above.
			if(screenSizeLocal.equals("normal")) {
				logoHelper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);                            		
				int width1= (int) (0 * scale);
				int height1= (int) (useHeight * .02);
				logoHelperParams.setMargins(width1, height1, width1, width1);
			} 	            
			if(screenSizeLocal.equals("large")) {
				logoHelper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);                            		
				int width1= (int) (0 * scale);
				int height1= (int) (useHeight * .02);
				logoHelperParams.setMargins(width1, height1, width1, width1);
			} 	
			if(screenSizeLocal.equals("huge")) {
				logoHelper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);                            		
				int width1= (int) (0 * scale);
				int height1= (int) (useHeight * .02);
				logoHelperParams.setMargins(width1, height1, width1, width1);
			} 	         
			logoHelper.setTextColor(Color.parseColor("#333333"));
			logoHelper.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			addToScroll.addView(logoHelper, logoHelperParams);	     

			LinearLayout.LayoutParams lovelandServiceTimesParams= 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
			lovelandServiceTimes= new TextView(InfoFragment.this.getActivity().getBaseContext());
			lovelandServiceTimes.setTextColor(Color.parseColor("#636363"));
			// Two-line contact text. It is 14, 18 or 22 dp by screen class, with a top margin of
			// 1% of useHeight, e.g. (int)(1920 * .01) = 19 px.
			lovelandServiceTimes.setText("100 Example St., Springfield\n555-555-0100");
			                                                                                                                  
			if(screenSizeLocal.equals("normal")){
				lovelandServiceTimes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);                            		
				int width1= (int) (0 * scale);
				int height1= (int) (useHeight * .01);
				lovelandServiceTimesParams.setMargins(width1, height1, width1, width1);
			}                                                                                                      
			if(screenSizeLocal.equals("large")) {                                                                 
				lovelandServiceTimes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);                                         		
				int width1= (int) (0 * scale);                                                                     
				int height1= (int) (useHeight * .01);                                                              
				lovelandServiceTimesParams.setMargins(width1, height1, width1, width1);                                
			}         
			if(screenSizeLocal.equals("huge")) {
				lovelandServiceTimes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);                            		
				int width1= (int) (0 * scale);
				int height1= (int) (useHeight * .01);
				lovelandServiceTimesParams.setMargins(width1, height1, width1, width1);
			}         
			// Only this contact text gets Typeface.SANS_SERIF; the row labels use
			// MainActivity.openSans instead.
			Typeface newTypeface= Typeface.SANS_SERIF;
			lovelandServiceTimes.setTypeface(newTypeface);
			lovelandServiceTimes.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			addToScroll.addView(lovelandServiceTimes, lovelandServiceTimesParams);

			// First divider: a 280 x 1 dp image, centred, with a top margin of 2% of useHeight.
			// The dividers between rows use the same size but no margin.
			ImageView mapView= new ImageView(InfoFragment.this.getActivity()); 
			LinearLayout.LayoutParams divider = 
					new LinearLayout.LayoutParams((int)(280*scale),(int)(1*scale));

			divider.setMargins(0, (int)(useHeight*.02), 0, 0);  	            
			mapView.setImageResource(R.drawable.blog_divider);
			divider.gravity= Gravity.CENTER_HORIZONTAL;
			addToScroll.addView(mapView, divider);

			//INSTAGRAM ROW CREATION
			RelativeLayout instagramRow= new RelativeLayout(InfoFragment.this.getActivity());
			// On large and huge screens the row is fixed at 73% of width, e.g. (int)(1080 * .73f)
			// = 788 px. On normal and small screens the row wraps its content, so it is as wide as
			// its logo plus its text.
			LinearLayout.LayoutParams instagramRowParams= null;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				instagramRowParams= 
						new LinearLayout.LayoutParams((int)(width*.73f), LayoutParams.WRAP_CONTENT); 		 	
			}else{
				instagramRowParams= 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		 		
			}
			instagramRowParams.gravity= Gravity.CENTER_HORIZONTAL;

			// If the package is found, the profile opens in the installed app through its own URI
			// scheme; otherwise the web page opens. startActivity throws ActivityNotFoundException
			// when no activity matches the intent.
			instagramRow.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {

					PackageManager pm = InfoFragment.this.getActivity().getPackageManager();
					boolean app_installed = false;
					try
					{
						// getPackageInfo throws NameNotFoundException for a package that is not
						// installed. That exception is the only thing used to decide between the
						// two intents.
						pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
						app_installed = true;
					}
					catch (PackageManager.NameNotFoundException e)
					{
						app_installed = false;
					}

					if (app_installed)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("instagram://user?username=samplechapel"));
						startActivity(intent);

					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("https://www.instagram.com/samplechapel/"));
						startActivity(intent);
					}



				}
			});

			// Same swipe logic as the column, with two differences. This listener records
			// oldScroll on touch-down and scrollPosition on release, and it returns false unless
			// it sends a swipe. Returning false lets the row's own touch handling run, so a tap
			// still reaches the click listener. Returning true on a swipe consumes the release, so
			// no click follows it.
			instagramRow.setOnTouchListener(new View.OnTouchListener() {

				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
						// Both operands are ints, so the quotient is truncated to a whole number
						// before it is stored in the float field.
						oldScroll= (sv.getScrollY() / sv.getLayoutParams().height);
					} 
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						// The release reading is compared with the touch-down reading. A change
						// above 20 marks the gesture as a scroll, which blocks both swipe
						// broadcasts.
						scrollPosition= (sv.getScrollY() / sv.getLayoutParams().height);
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}
					return false;
				}
			});

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")){
				instagramRowParams.gravity= Gravity.CENTER_HORIZONTAL;		 		
			}	      

			// Both branches set the same margins: top and bottom are 1.5% of useHeight, e.g.
			// (int)(1920 * .015) = 28 px, and left and right are 0.
			if(screenSizeLocal.equals("huge")){
				int height22= (int) (useHeight * .015);
				instagramRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		 			
			}else{
				int height22= (int) (useHeight * .015);
				instagramRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		
			}	   
			instagramRow.setBackgroundColor(0x00000000);

			ImageView instagramLogo= new ImageView(InfoFragment.this.getActivity());
			// Every row's logo uses id 500. Each row is its own RelativeLayout, and RIGHT_OF rules
			// are resolved among the children of one layout, so each label sits beside its own
			// row's logo.
			instagramLogo.setId(500);
			RelativeLayout.LayoutParams instagramLogoParams;
			// On large and huge screens logos are 90 dp square with a 20 dp left and 10 dp right
			// margin. Otherwise they are 60 dp with only a 10 dp gap before the text.
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				instagramLogoParams=
						new RelativeLayout.LayoutParams((int) (90*scale), (int) (90*scale));
				instagramLogoParams.setMargins((int) (20*scale), 0, (int) (10*scale), 0);	
			} else {
				instagramLogoParams=
						new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
				instagramLogoParams.setMargins(0, 0, (int) (10*scale), 0);
			}
			instagramLogo.setImageResource(R.drawable.instagram_button);
			instagramRow.addView(instagramLogo, instagramLogoParams);

			TextView instagramText= new TextView(InfoFragment.this.getActivity());
			RelativeLayout.LayoutParams instagramTextParams;
			// On normal screens the label is fixed at 225 dp wide, which sets the width of the
			// wrapped row. On other screen classes the label wraps its text.
			if(screenSizeLocal.equals("normal")) {
				instagramTextParams=
						new RelativeLayout.LayoutParams(((int)(225*scale)), LayoutParams.WRAP_CONTENT);
			}	 else {
				instagramTextParams=
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}	
			instagramText.setText("View On Instagram");
			instagramText.setBackgroundColor(0x00000000);
			// The typeface comes from a static field on MainActivity and is read at build time, so
			// the activity must have set it before this callback runs.
			instagramText.setTypeface(MainActivity.openSans);
			instagramText.setTextColor(Color.parseColor("#636363"));

			// Row labels are 23, 33 or 43 dp for normal, large or huge screens. "small" matches
			// none of these, so the default size is kept.
			if(screenSizeLocal.equals("normal")) {
				instagramText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); 		                         		
			}
			if(screenSizeLocal.equals("large")) {
				instagramText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);                          		
			}	            
			if(screenSizeLocal.equals("huge")) {
				instagramText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);	                            		
			}

			// The label is centred vertically in its row and placed to the right of the id-500
			// logo.
			instagramTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			instagramTextParams.addRule(RelativeLayout.RIGHT_OF, 500);
			instagramRow.addView(instagramText, instagramTextParams);
			// The row is added to the column only after its children, using the width and margins
			// chosen above.
			addToScroll.addView(instagramRow, instagramRowParams);

			////// INSTAGRAM ROW

			ImageView instagramDividerMap= new ImageView(InfoFragment.this.getActivity()); 
			// Divider between rows: the same 280 x 1 dp centred image as the first divider,
			// without its top margin.
			LinearLayout.LayoutParams instagramDivider2= 
					new LinearLayout.LayoutParams((int)(280*scale),(int)(1*scale));

			instagramDividerMap.setImageResource(R.drawable.blog_divider);
			instagramDivider2.gravity= Gravity.CENTER_HORIZONTAL;
			addToScroll.addView(instagramDividerMap, instagramDivider2);

			//FACEBOOK ROW CREATION
			RelativeLayout facebookRow= new RelativeLayout(InfoFragment.this.getActivity());
			LinearLayout.LayoutParams facebookRowParams= null;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				facebookRowParams= 
						new LinearLayout.LayoutParams((int)(width*.73f), LayoutParams.WRAP_CONTENT); 		 	
			}else{
				facebookRowParams= 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		 		
			}
			facebookRowParams.gravity= Gravity.CENTER_HORIZONTAL;

			// Same pattern as the Instagram row. The installed app is opened through its page URI,
			// otherwise the web page.
			facebookRow.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {

					PackageManager pm = InfoFragment.this.getActivity().getPackageManager();
					boolean app_installed = false;
					try
					{
						// Presence of this package decides which of the two URIs is used.
						pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
						app_installed = true;
					}
					catch (PackageManager.NameNotFoundException e)
					{
						app_installed = false;
					}
					if (app_installed)
					{
						// The app URI is the scheme prefix with a fixed numeric page id appended.
						Intent intent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("fb://page/" + "1000000000000000"));
						startActivity(intent);

					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("https://www.facebook.com/SampleChapel/"));
						startActivity(intent);
					}




				}
			});
			// Same swipe and scroll tracking as the Instagram row. It returns false so taps still
			// reach the click listener.
			facebookRow.setOnTouchListener(new View.OnTouchListener() {

				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
						oldScroll= (sv.getScrollY() / sv.getLayoutParams().height);
					} 
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						scrollPosition= (sv.getScrollY() / sv.getLayoutParams().height);
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}
					return false;
				}
			});

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")){
				facebookRowParams.gravity= Gravity.CENTER_HORIZONTAL;		 		
			}	      

			if(screenSizeLocal.equals("huge")){
				int height22= (int) (useHeight * .015);
				facebookRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		 			
			}else{
				int height22= (int) (useHeight * .015);
				facebookRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		
			}	   
			facebookRow.setBackgroundColor(0x00000000);

			ImageView facebookLogo= new ImageView(InfoFragment.this.getActivity());
			// Same id 500 as the other logos. This is safe because the RIGHT_OF rule below only
			// looks inside facebookRow.
			facebookLogo.setId(500);
			RelativeLayout.LayoutParams facebookLogoParams;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				facebookLogoParams=
						new RelativeLayout.LayoutParams((int) (90*scale), (int) (90*scale));
				facebookLogoParams.setMargins((int) (20*scale), 0, (int) (10*scale), 0);	
			} else {
				facebookLogoParams=
						new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
				facebookLogoParams.setMargins(0, 0, (int) (10*scale), 0);
			}
			facebookLogo.setImageResource(R.drawable.facebook_button);
			facebookRow.addView(facebookLogo, facebookLogoParams);

			TextView facebookText= new TextView(InfoFragment.this.getActivity());
			RelativeLayout.LayoutParams facebookTextParams;
			if(screenSizeLocal.equals("normal")) {
				facebookTextParams=
						new RelativeLayout.LayoutParams(((int)(225*scale)), LayoutParams.WRAP_CONTENT);
			}	 else {
				facebookTextParams=
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}	
			facebookText.setText("Like Us On Facebook");
			facebookText.setBackgroundColor(0x00000000);
			facebookText.setTypeface(MainActivity.openSans);
			facebookText.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal")) {
				facebookText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); 		                         		
			}
			if(screenSizeLocal.equals("large")) {
				facebookText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);                          		
			}	            
			if(screenSizeLocal.equals("huge")) {
				facebookText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);	                            		
			}

			facebookTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			facebookTextParams.addRule(RelativeLayout.RIGHT_OF, 500);
			facebookRow.addView(facebookText, facebookTextParams);
			addToScroll.addView(facebookRow, facebookRowParams);

			////FACEBOOK ROW

			ImageView facebookDividerMap= new ImageView(InfoFragment.this.getActivity()); 
			LinearLayout.LayoutParams facebookDivider2= 
					new LinearLayout.LayoutParams((int)(280*scale),(int)(1*scale));

			facebookDividerMap.setImageResource(R.drawable.blog_divider);
			facebookDivider2.gravity= Gravity.CENTER_HORIZONTAL;
			addToScroll.addView(facebookDividerMap, facebookDivider2);

			//TWITTER ROW CREATION
			RelativeLayout twitterRow= new RelativeLayout(InfoFragment.this.getActivity());
			LinearLayout.LayoutParams twitterRowParams= null;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				twitterRowParams= 
						new LinearLayout.LayoutParams((int)(width*.73f), LayoutParams.WRAP_CONTENT); 		 	
			}else{
				twitterRowParams= 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		 		
			}
			twitterRowParams.gravity= Gravity.CENTER_HORIZONTAL;

			// This row always opens the web profile through ACTION_VIEW. It does not check for an
			// installed app, so the system chooses the handler.
			twitterRow.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {

					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("https://twitter.com/SampleChapel"));
					startActivity(intent);


				}
			});


			// Same swipe and scroll tracking as the other rows.
			twitterRow.setOnTouchListener(new View.OnTouchListener() {

				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
						oldScroll= (sv.getScrollY() / sv.getLayoutParams().height);
					} 
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						scrollPosition= (sv.getScrollY() / sv.getLayoutParams().height);
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}
					return false;
				}
			});

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")){
				twitterRowParams.gravity= Gravity.CENTER_HORIZONTAL;		 		
			}	      

			if(screenSizeLocal.equals("huge")){
				int height22= (int) (useHeight * .015);
				twitterRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		 			
			}else{
				int height22= (int) (useHeight * .015);
				twitterRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		
			}	   
			twitterRow.setBackgroundColor(0x00000000);

			ImageView twitterLogo= new ImageView(InfoFragment.this.getActivity());
			twitterLogo.setId(500);
			RelativeLayout.LayoutParams twitterLogoParams;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				twitterLogoParams=
						new RelativeLayout.LayoutParams((int) (90*scale), (int) (90*scale));
				twitterLogoParams.setMargins((int) (20*scale), 0, (int) (10*scale), 0);	
			} else {
				twitterLogoParams=
						new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
				twitterLogoParams.setMargins(0, 0, (int) (10*scale), 0);
			}
			twitterLogo.setImageResource(R.drawable.twitter_button);
			twitterRow.addView(twitterLogo, twitterLogoParams);

			TextView twitterText= new TextView(InfoFragment.this.getActivity());
			RelativeLayout.LayoutParams twitterTextParams;
			if(screenSizeLocal.equals("normal")) {
				twitterTextParams=
						new RelativeLayout.LayoutParams(((int)(225*scale)), LayoutParams.WRAP_CONTENT);
			}	 else {
				twitterTextParams=
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}	
			twitterText.setText("Follow Us On Twitter");
			twitterText.setBackgroundColor(0x00000000);
			twitterText.setTypeface(MainActivity.openSans);
			twitterText.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal")) {
				twitterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); 		                         		
			}
			if(screenSizeLocal.equals("large")) {
				twitterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);                          		
			}	            
			if(screenSizeLocal.equals("huge")) {
				twitterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);	                            		
			}

			twitterTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			twitterTextParams.addRule(RelativeLayout.RIGHT_OF, 500);
			twitterRow.addView(twitterText, twitterTextParams);
			addToScroll.addView(twitterRow, twitterRowParams);

			////TWITTER ROW

			ImageView twitterDividerMap= new ImageView(InfoFragment.this.getActivity()); 
			LinearLayout.LayoutParams twitterDivider2= 
					new LinearLayout.LayoutParams((int)(280*scale),(int)(1*scale));

			twitterDividerMap.setImageResource(R.drawable.blog_divider);
			twitterDivider2.gravity= Gravity.CENTER_HORIZONTAL;
			addToScroll.addView(twitterDividerMap, twitterDivider2);

			//EMAIL ROW CREATION
			RelativeLayout emailRow= new RelativeLayout(InfoFragment.this.getActivity());
			LinearLayout.LayoutParams emailRowParams= null;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				emailRowParams= 
						new LinearLayout.LayoutParams((int)(width*.73f), LayoutParams.WRAP_CONTENT); 		 	
			}else{
				emailRowParams= 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		 		
			}
			emailRowParams.gravity= Gravity.CENTER_HORIZONTAL;

			// ACTION_SENDTO with a mailto URI matches only apps that handle that scheme. The
			// subject goes in EXTRA_SUBJECT, and createChooser shows the picker every time instead
			// of going straight to a default app.
			emailRow.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {

					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto","info@samplechapel.example", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Question for Sample Chapel");
					startActivity(Intent.createChooser(emailIntent, "Send Email With..."));


				}
			});


			// Same swipe and scroll tracking as the other rows.
			emailRow.setOnTouchListener(new View.OnTouchListener() {

				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
						oldScroll= (sv.getScrollY() / sv.getLayoutParams().height);
					} 
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						scrollPosition= (sv.getScrollY() / sv.getLayoutParams().height);
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}
					return false;
				}
			});

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")){
				emailRowParams.gravity= Gravity.CENTER_HORIZONTAL;		 		
			}	      

			if(screenSizeLocal.equals("huge")){
				int height22= (int) (useHeight * .015);
				emailRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		 			
			}else{
				int height22= (int) (useHeight * .015);
				emailRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		
			}	   
			emailRow.setBackgroundColor(0x00000000);

			ImageView emailLogo= new ImageView(InfoFragment.this.getActivity());
			emailLogo.setId(500);
			RelativeLayout.LayoutParams emailLogoParams;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				emailLogoParams=
						new RelativeLayout.LayoutParams((int) (90*scale), (int) (90*scale));
				emailLogoParams.setMargins((int) (20*scale), 0, (int) (10*scale), 0);	
			} else {
				emailLogoParams=
						new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
				emailLogoParams.setMargins(0, 0, (int) (10*scale), 0);
			}
			emailLogo.setImageResource(R.drawable.email_button);
			emailRow.addView(emailLogo, emailLogoParams);

			TextView emailText= new TextView(InfoFragment.this.getActivity());
			RelativeLayout.LayoutParams emailTextParams;
			if(screenSizeLocal.equals("normal")) {
				emailTextParams=
						new RelativeLayout.LayoutParams(((int)(225*scale)), LayoutParams.WRAP_CONTENT);
			}	 else {
				emailTextParams=
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}	
			emailText.setText("Email Us");
			emailText.setBackgroundColor(0x00000000);
			emailText.setTypeface(MainActivity.openSans);
			emailText.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal")) {
				emailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); 		                         		
			}
			if(screenSizeLocal.equals("large")) {
				emailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);                          		
			}	            
			if(screenSizeLocal.equals("huge")) {
				emailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);	                            		
			}

			emailTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			emailTextParams.addRule(RelativeLayout.RIGHT_OF, 500);
			emailRow.addView(emailText, emailTextParams);
			addToScroll.addView(emailRow, emailRowParams);

			////EMAIL ROW

			ImageView emailDividerMap= new ImageView(InfoFragment.this.getActivity()); 
			LinearLayout.LayoutParams emailDivider2= 
					new LinearLayout.LayoutParams((int)(280*scale),(int)(1*scale));

			emailDividerMap.setImageResource(R.drawable.blog_divider);
			emailDivider2.gravity= Gravity.CENTER_HORIZONTAL;
			addToScroll.addView(emailDividerMap, emailDivider2);

			//MISSION ROW CREATION
			RelativeLayout missionRow= new RelativeLayout(InfoFragment.this.getActivity());
			LinearLayout.LayoutParams missionRowParams= null;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				missionRowParams= 
						new LinearLayout.LayoutParams((int)(width*.73f), LayoutParams.WRAP_CONTENT); 		 	
			}else{
				missionRowParams= 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		 		
			}
			missionRowParams.gravity= Gravity.CENTER_HORIZONTAL;

			// ACTION_DIAL opens the dialer with the number filled in. It needs no call permission,
			// because the user still has to place the call.
			missionRow.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {

					Intent intentPhone= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-555-0100"));
					startActivity(intentPhone);


				}
			});


			// Same swipe and scroll tracking as the other rows.
			missionRow.setOnTouchListener(new View.OnTouchListener() {

				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
						oldScroll= (sv.getScrollY() / sv.getLayoutParams().height);
					} 
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						scrollPosition= (sv.getScrollY() / sv.getLayoutParams().height);
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}
					return false;
				}
			});

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")){
				missionRowParams.gravity= Gravity.CENTER_HORIZONTAL;		 		
			}	      

			if(screenSizeLocal.equals("huge")){
				int height22= (int) (useHeight * .015);
				missionRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		 			
			}else{
				int height22= (int) (useHeight * .015);
				missionRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		
			}	   
			missionRow.setBackgroundColor(0x00000000);

			ImageView missionLogo= new ImageView(InfoFragment.this.getActivity());
			missionLogo.setId(500);
			RelativeLayout.LayoutParams missionLogoParams;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				missionLogoParams=
						new RelativeLayout.LayoutParams((int) (90*scale), (int) (90*scale));
				missionLogoParams.setMargins((int) (20*scale), 0, (int) (10*scale), 0);	
			} else {
				missionLogoParams=
						new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
				missionLogoParams.setMargins(0, 0, (int) (10*scale), 0);
			}
			missionLogo.setImageResource(R.drawable.call_button);
			missionRow.addView(missionLogo, missionLogoParams);

			TextView missionText= new TextView(InfoFragment.this.getActivity());
			RelativeLayout.LayoutParams missionTextParams;
			if(screenSizeLocal.equals("normal")) {
				missionTextParams=
						new RelativeLayout.LayoutParams(((int)(225*scale)), LayoutParams.WRAP_CONTENT);
			}	 else {
				missionTextParams=
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}	
			missionText.setText("Call Us");
			missionText.setBackgroundColor(0x00000000);
			missionText.setTypeface(MainActivity.openSans);
			missionText.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal")) {
				missionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); 		                         		
			}
			if(screenSizeLocal.equals("large")) {
				// On large screens this label is 31 dp, not the 33 dp of the other rows. Normal
				// and huge match the other rows.
				missionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);                          		
			}	            
			if(screenSizeLocal.equals("huge")) {
				missionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);	                            		
			}

			missionTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			missionTextParams.addRule(RelativeLayout.RIGHT_OF, 500);
			missionRow.addView(missionText, missionTextParams);
			addToScroll.addView(missionRow, missionRowParams);

			////MISSION ROW

			ImageView missionDividerMap= new ImageView(InfoFragment.this.getActivity());

			LinearLayout.LayoutParams missionDivider2= 
					new LinearLayout.LayoutParams((int)(280*scale),(int)(1*scale));

			missionDividerMap.setImageResource(R.drawable.blog_divider);
			missionDivider2.gravity= Gravity.CENTER_HORIZONTAL;
			addToScroll.addView(missionDividerMap, missionDivider2);

			//MAPVIEW ROW CREATION
			RelativeLayout mapRow= new RelativeLayout(InfoFragment.this.getActivity());
			LinearLayout.LayoutParams mapRowParams= null;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				mapRowParams= 
						new LinearLayout.LayoutParams((int)(width*.73f), LayoutParams.WRAP_CONTENT); 		 	
			}else{
				mapRowParams= 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		 		
			}
			mapRowParams.gravity= Gravity.CENTER_HORIZONTAL;

			// If the fragment's gotAddress flag is false, wantAddress is raised before the map
			// opens. The destination comes from the fixed coordinates written into the URI.
			mapRow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {


					if(!gotAddress) {
						wantAddress= true;
					}	

					Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com?daddr=40.000000, -83.000000"));

					// When the maps package is installed, setClassName pins the intent to that
					// app's activity. Otherwise the system resolves the http URI to any app that
					// handles it.
					if (isAppInstalled("com.google.android.apps.maps")) {
						mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					}

					startActivity(mapIntent);


				}
			});


			// Same swipe and scroll tracking as the other rows.
			mapRow.setOnTouchListener(new View.OnTouchListener() {

				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
						oldScroll= (sv.getScrollY() / sv.getLayoutParams().height);
					} 
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						scrollPosition= (sv.getScrollY() / sv.getLayoutParams().height);
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}
					return false;
				}
			});

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")){
				mapRowParams.gravity= Gravity.CENTER_HORIZONTAL;		 		
			}	      

			if(screenSizeLocal.equals("huge")){
				int height22= (int) (useHeight * .015);
				mapRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		 			
			}else{
				int height22= (int) (useHeight * .015);
				mapRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		
			}	   
			mapRow.setBackgroundColor(0x00000000);

			ImageView mapLogo= new ImageView(InfoFragment.this.getActivity());
			mapLogo.setId(500);
			RelativeLayout.LayoutParams mapLogoParams;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				mapLogoParams=
						new RelativeLayout.LayoutParams((int) (90*scale), (int) (90*scale));
				mapLogoParams.setMargins((int) (20*scale), 0, (int) (10*scale), 0);	
			} else {
				mapLogoParams=
						new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
				mapLogoParams.setMargins(0, 0, (int) (10*scale), 0);
			}
			mapLogo.setImageResource(R.drawable.directions_button);
			mapRow.addView(mapLogo, mapLogoParams);

			TextView mapText= new TextView(InfoFragment.this.getActivity());
			RelativeLayout.LayoutParams mapTextParams;
			if(screenSizeLocal.equals("normal")) {
				mapTextParams=
						new RelativeLayout.LayoutParams(((int)(225*scale)), LayoutParams.WRAP_CONTENT);
			}	 else {
				mapTextParams=
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}	
			mapText.setText("Get Directions");
			mapText.setBackgroundColor(0x00000000);
			mapText.setTypeface(MainActivity.openSans);
			mapText.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal")) {
				mapText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); 		                         		
			}
			if(screenSizeLocal.equals("large")) {
				mapText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);                          		
			}	            
			if(screenSizeLocal.equals("huge")) {
				mapText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);	                            		
			}

			mapTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mapTextParams.addRule(RelativeLayout.RIGHT_OF, 500);
			mapRow.addView(mapText, mapTextParams);
			addToScroll.addView(mapRow, mapRowParams);

			////MAPVIEW ROW

			ImageView mapDividerMap= new ImageView(InfoFragment.this.getActivity());

			LinearLayout.LayoutParams mapDivider2= 
					new LinearLayout.LayoutParams((int)(280*scale),(int)(1*scale));

			mapDividerMap.setImageResource(R.drawable.blog_divider);
			mapDivider2.gravity= Gravity.CENTER_HORIZONTAL;
			addToScroll.addView(mapDividerMap, mapDivider2);

			//WEBSITE ROW CREATION
			RelativeLayout websiteRow= new RelativeLayout(InfoFragment.this.getActivity());
			LinearLayout.LayoutParams websiteRowParams= null;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				websiteRowParams= 
						new LinearLayout.LayoutParams((int)(width*.73f), LayoutParams.WRAP_CONTENT); 		 	
			}else{
				websiteRowParams= 
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		 		
			}
			websiteRowParams.gravity= Gravity.CENTER_HORIZONTAL;

			// Opens the web site with ACTION_VIEW, so whichever browser handles the URI is used.
			websiteRow.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("https://www.samplechapel.example"));
					startActivity(browserIntent);


				}
			});


			// Same swipe and scroll tracking as the other rows.
			websiteRow.setOnTouchListener(new View.OnTouchListener() {

				private int padding= 0, initialx= 0, currentx= 0;

				@Override
				public boolean onTouch(View v, MotionEvent touchevent) {
					if(touchevent.getAction() == MotionEvent.ACTION_DOWN) {
						padding= 0;
						scrolling= false;
						initialx= (int) touchevent.getX();
						currentx= (int) touchevent.getX();
						oldScroll= (sv.getScrollY() / sv.getLayoutParams().height);
					} 
					if(touchevent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx= (int) touchevent.getX();
					}
					if(touchevent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling= true;
						initialx= 0;
					}
					if(touchevent.getAction() == MotionEvent.ACTION_UP) {
						scrollPosition= (sv.getScrollY() / sv.getLayoutParams().height);
						float difference= scrollPosition - oldScroll;
						float absDifference= difference < 0 ? - difference : difference;
						if(absDifference > 20) {
							scrolling= true;
						}
						if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling ) {
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							InfoFragment.this.getActivity().sendBroadcast(intent);
							padding=0;
							initialx=0;
							currentx=0;
							return true;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}
					return false;
				}
			});

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")){
				websiteRowParams.gravity= Gravity.CENTER_HORIZONTAL;		 		
			}	      

			if(screenSizeLocal.equals("huge")){
				int height22= (int) (useHeight * .015);
				websiteRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		 			
			}else{
				int height22= (int) (useHeight * .015);
				websiteRowParams.setMargins((int)(0*scale), height22, 0, height22);		 		
			}	   
			websiteRow.setBackgroundColor(0x00000000);

			ImageView websiteLogo= new ImageView(InfoFragment.this.getActivity());
			websiteLogo.setId(500);
			RelativeLayout.LayoutParams websiteLogoParams;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
				websiteLogoParams=
						new RelativeLayout.LayoutParams((int) (90*scale), (int) (90*scale));
				websiteLogoParams.setMargins((int) (20*scale), 0, (int) (10*scale), 0);	
			} else {
				websiteLogoParams=
						new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
				websiteLogoParams.setMargins(0, 0, (int) (10*scale), 0);
			}
			websiteLogo.setImageResource(R.drawable.website_button);
			websiteRow.addView(websiteLogo, websiteLogoParams);

			TextView websiteText= new TextView(InfoFragment.this.getActivity());
			RelativeLayout.LayoutParams websiteTextParams;
			if(screenSizeLocal.equals("normal")) {
				websiteTextParams=
						new RelativeLayout.LayoutParams(((int)(225*scale)), LayoutParams.WRAP_CONTENT);
			}	 else {
				websiteTextParams=
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}	
			websiteText.setText("Visit Our Website");
			websiteText.setBackgroundColor(0x00000000);
			websiteText.setTypeface(MainActivity.openSans);
			websiteText.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal")) {
				websiteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); 		                         		
			}
			if(screenSizeLocal.equals("large")) {
				websiteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);                          		
			}	            
			if(screenSizeLocal.equals("huge")) {
				websiteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);	                            		
			}

			websiteTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			websiteTextParams.addRule(RelativeLayout.RIGHT_OF, 500);
			websiteRow.addView(websiteText, websiteTextParams);
			// The website row is last and gets no divider. Right after it, the finished ScrollView
			// is added to the container in one step, so nothing new appears until the whole tree
			// is built.
			addToScroll.addView(websiteRow, websiteRowParams);

			////WEBSITE ROW

			content.addView(sv);


		}
	};

	/**
	 * Assigned in the layout callback. The row listeners read it during touches, which can only
	 * reach rows that already exist.
	 */
	ScrollView sv;
	/**
	 * Pixel thresholds derived from dp values in onActivityCreated. The touch listeners read
	 * REL_SWIPE_MIN_DISTANCE when a touch is released, not when they are created.
	 */
	int REL_SWIPE_MIN_DISTANCE, REL_SWIPE_MAX_OFF_PATH,
	REL_SWIPE_THRESHOLD_VELOCITY;
	public View.OnTouchListener gestureListener;
	Button requestPrayer, visitSite, viewCalendar, callUs, emailUs, viewMap;
	/**
	 * Set twice in onActivityCreated, either from MainActivity's static fields or from fixed
	 * fallbacks.
	 */
	double latitude, longitude;
	/**
	 * The map row's click handler reads gotAddress and may raise wantAddress.
	 */
	boolean gotAddress= false, wantAddress= false;



	/**
	 * Inflates only the static layout, with attachToRoot false because the fragment manager adds
	 * the returned view to the container. The dynamic content is added later by the layout
	 * listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v= inflater.inflate(R.layout.info_fragment, container, false);


		return v;		      

	}

	/**
	 * Each run moves pictureInt forward, puts that image on the front view, fades it in over 1000
	 * ms, and 1000 ms later copies it to the back view and hides the front. It then reposts itself
	 * 5000 ms later. If hidingFragment is set, it stops instead and clears rotaterCreated, so a
	 * later start can tell no loop is running.
	 */
	private Runnable rotater= new Runnable() {
		@Override
		public void run() {
			rotaterCreated= true;
			// While the fragment is hidden, a run changes neither picture nor visibility and does
			// not reschedule.
			if (!hidingFragment) {
				pictureInt++;
				// All three entries refer to the same drawable resource, so the image shown is the
				// same on every run.
				Integer[] pictures= new Integer[]
						{              R.drawable.android_icon, R.drawable.android_icon,
						R.drawable.android_icon};
				// After the increment, 3 wraps to 0, so the index always stays within the
				// three-entry array.
				if(pictureInt >2){
					pictureInt = 0;
				}
				frontRotater.setImageResource(pictures[pictureInt]);

				frontRotater.setVisibility(View.VISIBLE);
				switching= true;
				AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f); 
				fadeInAnimation.setDuration(1000);
				frontRotater.startAnimation(fadeInAnimation);
				final Integer[] rotaterPictures= pictures;
				// After the 1-second fade, the new image is copied to the back view and the front
				// view is hidden, ready for the next fade.
				frontRotater.postDelayed(
						new Runnable() {

							// This runnable reads pictureInt when it fires, 1000 ms after the fade
							// starts. The next rotation is 5000 ms away, so the index is still the
							// one just shown.
							public void run() {
								switching= false;
								backRotater.setImageResource(rotaterPictures[pictureInt]);
								frontRotater.setVisibility(View.INVISIBLE);
							}
						}, 1000
						);			
			}
			// The flag is cleared, then set again only if this run queues another. That way it
			// reflects whether a run is pending.
			waitingForRotation= false;
			if (!hidingFragment) {
				waitingForRotation= true;
				// View.postDelayed queues the runnable on the view's UI thread, so rotation runs
				// and the fade callback execute on the main thread.
				frontRotater.postDelayed(rotater, 5000);
			} else {
				rotaterCreated= false;
			}
		}
	  };

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);

			final float scale = getActivity().getResources().getDisplayMetrics().density;	

			// An "Opened_More" event is logged to Flurry on every configuration change that
			// reaches this method.
			FlurryAgent.logEvent("Opened_More"); 	

			// Views 1501 and 1500 are found by fixed ids in the activity's hierarchy, and 4000 is
			// the banner created in the layout callback. If any lookup returns null, the exception
			// is swallowed by the catch and the rest of that branch is skipped. This also happens
			// if the change arrives before the layout callback has built the banner.
			try {
				// Landscape hides the header and the banner, then gives the list container a -30
				// dp top margin and a 20 dp bottom margin; at density 2.0 that is -60 and 40 px.
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					ImageView mainHeader= (ImageView) getActivity().findViewById(1501);
					mainHeader.setVisibility(View.GONE);
					ImageView actualVideo= (ImageView) getActivity().findViewById(4000);
					actualVideo.setVisibility(View.GONE);
					RelativeLayout listRL= (RelativeLayout) getActivity().findViewById(1500);

					// Fresh LinearLayout params replace the view's old ones entirely, so any
					// earlier width, weight or margins on view 1500 are dropped.
					LinearLayout.LayoutParams listRLParams= 
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.FILL_PARENT);
					listRLParams.gravity= Gravity.CENTER_HORIZONTAL;
					listRLParams.setMargins(0, (int)(-30*scale), 0, (int)(20*scale));
					listRL.setLayoutParams(listRLParams);
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					ImageView mainHeader= (ImageView) getActivity().findViewById(1501);
					mainHeader.setVisibility(View.VISIBLE);
					ImageView actualVideo= (ImageView) getActivity().findViewById(4000);
					actualVideo.setVisibility(View.VISIBLE);
					RelativeLayout listRL= (RelativeLayout) getActivity().findViewById(1500);

					LinearLayout.LayoutParams listRLParams= 
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.FILL_PARENT);
					listRLParams.gravity= Gravity.CENTER_HORIZONTAL;
					listRLParams.setMargins(0, (int)(-60*scale), 0, 0);
					listRL.setLayoutParams(listRLParams);
				}
			} catch (Exception e) {}
		}

		public void refreshServiceTimes() {

		}




		@SuppressLint("NewApi")
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// This runs after the activity's views exist, so the container can be found. The swipe
			// thresholds are computed here, before the layout callback can create any listener
			// that reads them.
			super.onActivityCreated(savedInstanceState);

			Log.v("Firing", "HERE");

			// Coordinates are copied from MainActivity's static fields when it reports an address,
			// otherwise from fixed fallback values.
			if(MainActivity.gotAddress) {
				latitude= MainActivity.latitude;
				longitude= MainActivity.longitude;
			} else {
				latitude= 40.153070;
				longitude= -83.0159102;
			}
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Converts dp to px with densityDpi / 160, rounding by adding 0.5 before truncation.
			// At 320 dpi, 120 * 320 / 160 + 0.5 = 240.5, which gives 240 px; the other two give
			// 500 and 400 px.
			REL_SWIPE_MIN_DISTANCE = (int)(120.0f * metrics.densityDpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * metrics.densityDpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * metrics.densityDpi / 160.0f + 0.5);

			// A global-layout listener delays the build until the container has been measured and
			// laid out, so getHeight and getWidth in the callback return real sizes instead of 0.
			final RelativeLayout content = 
					(RelativeLayout) InfoFragment.this.getActivity().findViewById(R.id.addToScrollActualVideo);
			ViewTreeObserver vto = content.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(onGlobalLayoutListenerHere);

			// This block runs after the one above. When MainActivity.gotAddress is false, these
			// fallback values are the ones that remain.
			if(MainActivity.gotAddress) {
				latitude= MainActivity.latitude;
				longitude= MainActivity.longitude;
			} else {
				latitude= 41.703044;
				longitude= -81.246351;
			}
		}

		/**
		 * Returns true only when getPackageInfo finds the named package; the argument is a package
		 * name, as in the maps check.
		 */
		private boolean isAppInstalled(String uri) {
			PackageManager pm = getActivity().getPackageManager();
			boolean app_installed = false;
			try {
				pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
				app_installed = true;
			}
			catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
			return app_installed;
		}

		@Override
		public void onResume() {
			super.onResume();


			hidingFragment= false;

			if (!rotaterCreated && !waitingForRotation) {
				waitingForRotation= true;
			} 


		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);




		}

		@Override
		public void onPause() {
			super.onPause();
			hidingFragment= true;
			fromPause= true;

		}

		@Override
		public void onStart() {
			super.onStart();

		}

		/**
		 * Static helper that works on any view. A null background, or one that is not a
		 * BitmapDrawable, is left unchanged.
		 */
		public static void fixBackgroundRepeat(View view) {
			Drawable bg = view.getBackground();

			if (bg != null) {
				if (bg instanceof BitmapDrawable) {
					BitmapDrawable bmp = (BitmapDrawable) bg;
					bmp.mutate(); // make sure that we aren't sharing state anymore
					// REPEAT on both axes tiles the bitmap across the view instead of stretching
					// it.
					bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
			}
		}
	}
