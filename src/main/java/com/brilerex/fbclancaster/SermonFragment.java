/*
 * Shows one sermon as a vertical list of views built at run time from the rows of
 * SermonServiceViaScript.sermonArrayList. It adds a note editor overlay, a share path for rows
 * whose heading is a share label, and buttons that save the whole sermon as a text file or send it
 * by email. onActivityCreated sizes the fixed layout for orientation and tablet, wires the editor
 * buttons, loads saved notes into the static notesMap and, if rows already exist, builds the list;
 * gotSermon rebuilds it later and restores the scroll offset. Row views carry a running tag that
 * click handlers use as an index into sermonArrayList. Bible rows, notes rows and the scroll view
 * measure horizontal drags and broadcast SWIPED_LEFT or SWIPED_RIGHT when a drag is long enough
 * and the list did not scroll.
 */
package com.brilerex.fbclancaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * The two interface methods at the bottom have empty bodies; the touch handling that matters lives
 * in anonymous listeners attached to each view built below.
 */
public class SermonFragment extends Fragment implements OnItemClickListener, OnTouchListener{

	/**
	 * Overlay that holds the note editor. It is looked up in onActivityCreated and again in
	 * gotSermon, starts INVISIBLE, and is faded in when a row is tapped and faded out by the save,
	 * cancel and back paths.
	 */
	LinearLayout notesView;
	/**
	 * True from the moment a row opens the editor until 400 ms after the editor is closed; while
	 * it is set, row taps do nothing. Being static, it outlives a single fragment instance.
	 */
	public static boolean takingNote = false;
	/**
	 * Note text keyed by a row's third column after HTML decoding with every space removed, plus a
	 * dateOfSermon entry holding the current title row's third column. Static, so every instance
	 * of this fragment reads and writes the same map.
	 */
	public static HashMap<String, String> notesMap = new HashMap<String, String>();
	ScrollView sv;
	/**
	 * The editor field. It is assigned only in onActivityCreated, so gotSermon's click handlers
	 * and backIntercepted depend on that method having run first.
	 */
	EditText note;
	/**
	 * Tag of the last tapped row. The save buttons, backIntercepted and the share path use it
	 * directly as an index into sermonArrayList. It starts at 0.
	 */
	int currentNote;
	Button cancelEmail;
	Button cancelEmail2;
	/**
	 * After onActivityCreated it holds small, normal, large or huge and selects text sizes,
	 * margins and button sizes. Before that it is Unknown, which matches none of the size
	 * branches, so no bottom buttons would be added.
	 */
	String screenSizeLocal = "Unknown";
	/**
	 * Decoded text of the last title row seen while building. The save buttons use it as the
	 * folder name for the text file and in the dialog title.
	 */
	String sermonNameToUse;
	Button zoomIn;
	Button zoomOut;
	public View.OnTouchListener gestureListener;
	/**
	 * Running tag handed to title, bible and notes rows as they are built. Each build resets it to
	 * 0, so tags count those rows in list order and restart on every rebuild.
	 */
	int tagInt = 0;
	/**
	 * Stops this instance from loading notesMap from preferences more than once.
	 */
	boolean loadedFromSharedPreferences = false;
	/**
	 * Result of isExternalStorageWritable, sampled once in onActivityCreated; the save buttons
	 * read it without checking the storage state again.
	 */
	boolean hasStorage = false;
	/**
	 * Minimum horizontal travel in pixels for a drag to count as a swipe; onActivityCreated
	 * derives it and the two fields below from screen density.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	Button saveEmail;
	Button saveEmail2;
	/**
	 * Shared by every swipe listener. Touch-down clears it; a cancelled gesture or more than 20 px
	 * of scroll movement during the gesture sets it, and while set no swipe is broadcast.
	 */
	public static boolean scrolling;
	/**
	 * Scroll offset taken at each touch-up. gotSermon multiplies it by the scroll view's layout
	 * height to put the rebuilt list back where it was.
	 */
	float scrollPosition = 0.0f;
	/**
	 * Scroll offset taken at touch-down, compared with scrollPosition at touch-up to tell a scroll
	 * from a swipe.
	 */
	float oldScroll =  0.0f;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the fixed layout is inflated here; attachToRoot is false because the fragment
		// system adds the returned view to the container. Every sermon row is added later, once
		// the activity's views can be found by id.
		View myview = inflater.inflate(R.layout.sermon_fragment, 
				container, false);
		Log.d("Sermon", "Creating");
		return myview;
	}
	
	/**
	 * Runs when the hosting activity receives a configuration change without being recreated.
	 * Phones keep one pair of save and cancel buttons and only resize and move them; tablets
	 * switch between two pairs, using the second pair in landscape and hiding the first pair's
	 * container.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// scale turns dp into pixels; at density 2, 160 dp becomes 320 px.
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// Phone path: the same buttons stay visible and only their size, position and text size
		// change with orientation.
		if(!MainActivity.isTablet){
			// Landscape phone: the top bar image is hidden to save height and the bar text grows
			// to 18 sp.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((ImageView) getActivity().findViewById(R.id.notesTopBar)).setVisibility(View.GONE);
					((TextView)getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
					// Save and cancel become 160 by 45 dp. At density 2 that is 320 by 90 px.
					RelativeLayout.LayoutParams switcher = new RelativeLayout.LayoutParams(((int) (160.0f * scale)), ((int) (45.0f * scale)));
					Button switcherPtr = (Button)getActivity().findViewById(R.id.saveEmail);
					// Save sits to the right of the spacer and cancel to its left; the spacer is
					// centred in the container, so the pair stays centred as a whole.
					switcher.addRule(RelativeLayout.RIGHT_OF, R.id.spacingEmptyNotes);
					switcher.addRule(RelativeLayout.CENTER_VERTICAL);
					switcherPtr.setLayoutParams(switcher);
					switcherPtr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
					
					RelativeLayout.LayoutParams switcher2 = new RelativeLayout.LayoutParams(((int) (160.0f * scale)), ((int) (45.0f * scale)));
					Button switcherPtr2 = (Button)getActivity().findViewById(R.id.cancelEmail);
					switcher2.addRule(RelativeLayout.LEFT_OF, R.id.spacingEmptyNotes);
					switcher2.addRule(RelativeLayout.CENTER_VERTICAL);
					
					switcherPtr2.setLayoutParams(switcher2);
					switcherPtr2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
					// The container is recentred vertically with MATCH_PARENT width so the button
					// pair keeps spanning the bar.
					RelativeLayout.LayoutParams switcher3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout switcherPtr3 = (RelativeLayout)getActivity().findViewById(R.id.buttonContainer);
					switcher3.addRule(RelativeLayout.CENTER_VERTICAL);
					switcherPtr3.setLayoutParams(switcher3);
					
					// The spacer grows to 60 dp in landscape, so at density 2 the gap between the
					// two buttons is 120 px.
					RelativeLayout.LayoutParams switcher4 = new RelativeLayout.LayoutParams(((int) (60.0f * scale)), ((int) (38.0f * scale)));
					TextView switcherPtr4 = (TextView)getActivity().findViewById(R.id.spacingEmptyNotes);
					switcher4.addRule(RelativeLayout.CENTER_IN_PARENT);
					switcherPtr4.setLayoutParams(switcher4);
					
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// widthPixels is already in pixels, so the bar spans the screen.
					RelativeLayout.LayoutParams switcher5 = new RelativeLayout.LayoutParams(metrics.widthPixels, ((int) (55.0f * scale)));
					ImageView switcherPtr5 = (ImageView)getActivity().findViewById(R.id.barCenter);
					switcherPtr5.setLayoutParams(switcher5);
				
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { 
				// Portrait phone: the top bar returns, the bar text shrinks to 12 sp, the buttons
				// drop to 125 by 38 dp with 16 sp text, and the spacer narrows to 20 dp.
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					((ImageView) getActivity().findViewById(R.id.notesTopBar)).setVisibility(View.VISIBLE);
					((TextView)getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
					RelativeLayout.LayoutParams switcher = new RelativeLayout.LayoutParams((((int) (125.0f * scale))), ((int) (38.0f * scale)));
					Button switcherPtr = (Button)getActivity().findViewById(R.id.saveEmail);
					switcher.addRule(RelativeLayout.RIGHT_OF, R.id.spacingEmptyNotes);
					switcher.addRule(RelativeLayout.CENTER_VERTICAL);
					// An 8 dp top margin on save only; at density 3 that is 24 px.
					switcher.setMargins(0, ((int)(8.0f * scale)), 0, 0);
					switcherPtr.setLayoutParams(switcher);
					switcherPtr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);			
					RelativeLayout.LayoutParams switcher2 = new RelativeLayout.LayoutParams(((int) (125.0f * scale)), ((int) (38.0f * scale)));
					Button switcherPtr2 = (Button)getActivity().findViewById(R.id.cancelEmail);
					switcher2.addRule(RelativeLayout.LEFT_OF, R.id.spacingEmptyNotes);
					switcher2.addRule(RelativeLayout.CENTER_VERTICAL);
					switcherPtr2.setLayoutParams(switcher2);
					switcherPtr2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
					RelativeLayout.LayoutParams switcher3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout switcherPtr3 = (RelativeLayout)getActivity().findViewById(R.id.buttonContainer);
					switcher3.addRule(RelativeLayout.CENTER_VERTICAL);
					switcherPtr3.setLayoutParams(switcher3);
					// A 20 dp spacer leaves a 40 px gap at density 2, a third of the landscape
					// gap.
					RelativeLayout.LayoutParams switcher4 = new RelativeLayout.LayoutParams(((int) (20.0f * scale)), ((int) (38.0f * scale)));
					TextView switcherPtr4 = (TextView)getActivity().findViewById(R.id.spacingEmptyNotes);
					switcher4.addRule(RelativeLayout.CENTER_IN_PARENT);
					switcherPtr4.setLayoutParams(switcher4);
					// barCenter goes back to MATCH_PARENT width, replacing the fixed pixel width
					// set for landscape.
					RelativeLayout.LayoutParams switcher5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					ImageView switcherPtr5 = (ImageView)getActivity().findViewById(R.id.barCenter);
					switcherPtr5.setLayoutParams(switcher5);
			}
		}
		
		else{
			// Tablet landscape: the second save and cancel buttons are shown, the first pair and
			// its container are hidden, and the editor height is taken from the screen height.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((ImageView) getActivity().findViewById(R.id.notesTopBar)).setVisibility(View.GONE);
				((TextView)getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				((Button)getActivity().findViewById(R.id.saveEmail2)).setVisibility(View.VISIBLE);
				((Button)getActivity().findViewById(R.id.saveEmail)).setVisibility(View.GONE);
				((Button)getActivity().findViewById(R.id.cancelEmail2)).setVisibility(View.VISIBLE);
				((Button)getActivity().findViewById(R.id.cancelEmail)).setVisibility(View.GONE);
				((RelativeLayout)getActivity().findViewById(R.id.buttonContainer)).setVisibility(View.GONE);
				RelativeLayout notesText = (RelativeLayout)getActivity().findViewById(R.id.notesTextBar);
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// The editor height is 9/32 of the screen height minus the bar height in pixels.
				// For example, 1600 px * 9 / 32 = 450, minus a 40 dp bar at density 2 (its layout
				// height, 80 px), gives 370 px. The bar height must be a fixed value; a negative
				// WRAP_CONTENT or MATCH_PARENT height would enlarge the result.
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (9 * metrics.heightPixels)/32 - notesText.getLayoutParams().height);
				// BELOW keeps the editor directly under the notes text bar whatever height it is
				// given.
				EditText noteEditor = ((EditText)getActivity().findViewById(R.id.noteEditText));
				params2.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
				noteEditor.setLayoutParams(params2);
			} else {
				((Button)getActivity().findViewById(R.id.saveEmail2)).setVisibility(View.GONE);
				((Button)getActivity().findViewById(R.id.saveEmail)).setVisibility(View.VISIBLE);
				((Button)getActivity().findViewById(R.id.cancelEmail2)).setVisibility(View.GONE);
				((Button)getActivity().findViewById(R.id.cancelEmail)).setVisibility(View.VISIBLE);
				((RelativeLayout)getActivity().findViewById(R.id.buttonContainer)).setVisibility(View.VISIBLE);
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// The editor returns to a fixed 250 dp, which is 500 px at density 2.
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ((int) ((250.0f * scale))));
				EditText noteEditor = ((EditText)getActivity().findViewById(R.id.noteEditText));
				params2.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
				noteEditor.setLayoutParams(params2);
				((ImageView) getActivity().findViewById(R.id.notesTopBar)).setVisibility(View.VISIBLE);
				((TextView)getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
			}	
		}
		
	}

	/**
	 * Does all setup that needs the activity's view tree: orientation layout, note loading, editor
	 * button listeners, screen size class, swipe thresholds and, when rows are present, the first
	 * build of the list. Most steps sit in their own try block with an empty catch, so a view
	 * missing from the layout skips that step and the later steps still run.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Storage state is read once here and not refreshed; a card removed afterwards is not
		// noticed until the write itself fails.
		hasStorage = isExternalStorageWritable();
		// The orientation layout is applied only when the fragment is attached to an activity.
		if(getActivity() != null){
			float scale = getActivity().getResources().getDisplayMetrics().density;
			// In portrait the inflated layout's sizes are used as they are; on tablets only the
			// second save and cancel pair is hidden here.
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				try{
					if(MainActivity.isTablet){
						((Button)getActivity().findViewById(R.id.saveEmail2)).setVisibility(View.GONE);
						((Button)getActivity().findViewById(R.id.cancelEmail2)).setVisibility(View.GONE);
					}
				}catch (Exception e) {
				}
					
			} else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape on any device hides the top bar image and sets the bar text to 18 sp,
				// the same as onConfigurationChanged does.
				try{
					((ImageView) getActivity().findViewById(R.id.notesTopBar)).setVisibility(View.GONE);
					((TextView)getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				}catch (Exception e) {
				}
				// Phone landscape repeats the sizes onConfigurationChanged applies, so a fragment
				// created already in landscape looks the same as one that rotated into it.
				if(!MainActivity.isTablet){
					RelativeLayout.LayoutParams switcher = new RelativeLayout.LayoutParams(((int) (160.0f * scale)), ((int) (45.0f * scale)));
					Button switcherPtr = (Button)getActivity().findViewById(R.id.saveEmail);
					switcher.addRule(RelativeLayout.RIGHT_OF, R.id.spacingEmptyNotes);
					switcher.addRule(RelativeLayout.CENTER_VERTICAL);
					switcherPtr.setLayoutParams(switcher);
					switcherPtr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
					
					RelativeLayout.LayoutParams switcher2 = new RelativeLayout.LayoutParams(((int) (160.0f * scale)), ((int) (45.0f * scale)));
					Button switcherPtr2 = (Button)getActivity().findViewById(R.id.cancelEmail);
					switcher2.addRule(RelativeLayout.LEFT_OF, R.id.spacingEmptyNotes);
					switcher2.addRule(RelativeLayout.CENTER_VERTICAL);
					switcherPtr2.setLayoutParams(switcher2);
					switcherPtr2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
					RelativeLayout.LayoutParams switcher3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout switcherPtr3 = (RelativeLayout)getActivity().findViewById(R.id.buttonContainer);
					switcher3.addRule(RelativeLayout.CENTER_VERTICAL);
					switcherPtr3.setLayoutParams(switcher3);
					
					RelativeLayout.LayoutParams switcher4 = new RelativeLayout.LayoutParams(((int) (60.0f * scale)), ((int) (38.0f * scale)));
					TextView switcherPtr4 = (TextView)getActivity().findViewById(R.id.spacingEmptyNotes);
					switcher4.addRule(RelativeLayout.CENTER_IN_PARENT);
					switcherPtr4.setLayoutParams(switcher4);
					
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					RelativeLayout.LayoutParams switcher5 = new RelativeLayout.LayoutParams(metrics.widthPixels, ((int) (55.0f * scale)));
					ImageView switcherPtr5 = (ImageView)getActivity().findViewById(R.id.barCenter);
					switcherPtr5.setLayoutParams(switcher5);
				} else {
					// Tablet landscape swaps to the second button pair and hides the first pair's
					// container.
					try{
					((Button)getActivity().findViewById(R.id.saveEmail2)).setVisibility(View.VISIBLE);
					((Button)getActivity().findViewById(R.id.saveEmail)).setVisibility(View.GONE);
					
					((Button)getActivity().findViewById(R.id.cancelEmail2)).setVisibility(View.VISIBLE);
					((Button)getActivity().findViewById(R.id.cancelEmail)).setVisibility(View.GONE);
					((RelativeLayout)getActivity().findViewById(R.id.buttonContainer)).setVisibility(View.GONE);
					}catch (Exception e) {
					}
					try{
					RelativeLayout notesText = (RelativeLayout)getActivity().findViewById(R.id.notesTextBar);
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// Same 9/32 rule as in onConfigurationChanged. On a 1200 px tall screen with
					// an 80 px bar, 9 * 1200 / 32 truncates to 337, and 337 - 80 leaves 257 px for
					// the editor.
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (9 * metrics.heightPixels)/32 - notesText.getLayoutParams().height);
					EditText noteEditor = ((EditText)getActivity().findViewById(R.id.noteEditText));
					params2.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
					noteEditor.setLayoutParams(params2);
					}catch(Exception e){
						
					}
				}
					
			}
			
		}
		
		try{
			// notesMap is static, so this load replaces whatever another instance left in it; the
			// flag only stops this instance from loading twice. Any exception in the block is
			// swallowed and the map keeps its earlier contents.
			if(!loadedFromSharedPreferences){
				loadedFromSharedPreferences = true;
				SharedPreferences sharePrefs = null;
				// Notes live in their own preferences file, apart from painesvillePrefs, which the
				// zoom buttons write.
				sharePrefs = getActivity().getSharedPreferences("painesvilleAGNotes",Context.MODE_PRIVATE);
				// getAll returns every key in the file, so whatever was stored there ends up in
				// notesMap together with the notes.
				notesMap = (HashMap<String, String>) sharePrefs.getAll();
				
			}
				
		} catch(Exception e){}
		// tagInt restarts so the first row built below receives tag 0.
		tagInt = 0;	
		//set up the note editor and its buttons
		try{
			// The editor is kept in a field because the row click handlers fill it and the save
			// and cancel paths read and clear it.
			note = (EditText)getActivity().findViewById(R.id.noteEditText);
			note.setClickable(true);
			note.setFocusable(true);
			zoomIn = (Button)getActivity().findViewById(R.id.zoomIn);
			// Zoom in raises MainActivity.zoomLevel by one, stores it under zoom in
			// painesvillePrefs, then rebuilds the whole list through gotSermon.
			zoomIn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View paramView) {
					Log.v("Clicked Zoom In Button", "Zoom In");
					// Ignored until rows have arrived from SermonServiceViaScript.
					if(SermonServiceViaScript.sermonArrayList.size() > 0){
						// zoomLevel is kept as a string, so it is parsed, incremented and turned
						// back. A value of 2 becomes 3, and a normal-size title is then drawn at
						// 25 + 3 = 28 sp.
						MainActivity.zoomLevel = (Integer.valueOf(Integer.parseInt(MainActivity.zoomLevel) +1)).toString();
						SharedPreferences sharePrefs = null;
						sharePrefs = getActivity().getSharedPreferences("painesvillePrefs",Context.MODE_PRIVATE);
						Editor shareEdit = sharePrefs.edit();
						shareEdit.putString("zoom", MainActivity.zoomLevel);
						// commit writes synchronously, so the new level is stored before the
						// rebuild starts.
						shareEdit.commit();
						// gotSermon recreates every row with the new text sizes and scrolls back
						// to the saved offset.
						gotSermon();
						
					}
				}
				
			});
			
			zoomOut = (Button)getActivity().findViewById(R.id.zoomOut);
			// Zoom out lowers the level by one with no lower bound. From 0 it becomes -1, so a
			// normal-size notes body is drawn at 15 - 1 = 14 sp.
			zoomOut.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View paramView) {
					Log.v("Clicked Zoom Out Button", "Zoom Out");
					if(SermonServiceViaScript.sermonArrayList.size() > 0){
						MainActivity.zoomLevel = (Integer.valueOf(Integer.parseInt(MainActivity.zoomLevel) -1)).toString();
						SharedPreferences sharePrefs = null;
						sharePrefs = getActivity().getSharedPreferences("painesvillePrefs",Context.MODE_PRIVATE);
						Editor shareEdit = sharePrefs.edit();
						shareEdit.putString("zoom", MainActivity.zoomLevel);
						shareEdit.commit();
						gotSermon();
					}
					
				}
				
			});
			
			
			saveEmail = (Button)getActivity().findViewById(R.id.saveEmail);
			// The first save button stores the editor text under the current row's key and then
			// closes the editor.
			saveEmail.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Rows whose third column is empty have no key, so nothing is stored for them;
					// matches("") is true only for an empty string.
					if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().matches("")){
						// The key is the third column with HTML decoded and every space removed,
						// so a reference of John 3:16 gives John3:16. Opening the editor and
						// building the export derive the key the same way, which is what lets a
						// note be found again.
						String newString = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "");
						// The note is held in the static map here; MainActivity writes the map
						// back to the "painesvilleAGNotes" preferences when it pauses.
						notesMap.put(String.valueOf(newString), note.getText().toString());
					}

					// Hides the keyboard that the row tap forced open, using the editor's window
					// token.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(note.getWindowToken(), 0);
						// An AlphaAnimation does not change visibility by itself, so after the 400
						// ms fade the posted runnable hides the overlay, clears the editor and
						// releases takingNote.
						AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f); 
						fade.setDuration(400);
						notesView.startAnimation(fade);
						// takingNote stays true until this runs, so row taps during the fade are
						// ignored.
						notesView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								notesView.setVisibility(View.INVISIBLE);
								note.setText("");
								takingNote = false;
								
							}
						}, 400);
			
				}
				
			});
		} catch (Exception e){
			
		}
		
		// Tablets have a second save button used in landscape; it gets the same store-and-close
		// handler as the first.
		if(MainActivity.isTablet){
			try{
				saveEmail2 = (Button)getActivity().findViewById(R.id.saveEmail2);
				saveEmail2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Log.v("Clicked Save Button", "Should Close");
						// Same empty-key check and same key derivation as the first save button.
						if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().matches("")){
							String newString = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "");
							notesMap.put(String.valueOf(newString), note.getText().toString());
						}

						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(note.getWindowToken(), 0);
							AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f); 
							fade.setDuration(400);
							notesView.startAnimation(fade);
							notesView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									notesView.setVisibility(View.INVISIBLE);
									note.setText("");
									takingNote = false;
									
								}
							}, 400);
				
					}
					
				});
			} catch (Exception e){
				
			}
		}
		
		try{
			// Cancel closes the editor without writing to notesMap. Both branches below do the
			// same thing, so typed text is dropped whether or not the editor is empty, and any
			// note saved earlier for the row stays in the map.
			cancelEmail = (Button)getActivity().findViewById(R.id.cancelEmail);
			cancelEmail.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					if(note.getText().toString().matches("")){
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(note.getWindowToken(), 0);
							AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f); 
							fade.setDuration(400);
							notesView.startAnimation(fade);
							notesView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									notesView.setVisibility(View.INVISIBLE);
									note.setText("");
									takingNote = false;
									
								}
							}, 400);
					} else {
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(note.getWindowToken(), 0);
							AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f); 
							fade.setDuration(400);
							notesView.startAnimation(fade);
							notesView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									notesView.setVisibility(View.INVISIBLE);
									note.setText("");
									takingNote = false;
									
								}
							}, 400);
						
					}
			
				}
				
			});
		} catch (Exception e){
			
		}
		
		if(MainActivity.isTablet){
			try{
				// The tablet's second cancel button behaves exactly like the first one.
				cancelEmail2 = (Button)getActivity().findViewById(R.id.cancelEmail2);
				cancelEmail2.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View arg0) {
						Log.v("Clicked Cancel Button", "Should Close");
						if(note.getText().toString().matches("")){
							InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
								      Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(note.getWindowToken(), 0);
								AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f); 
								fade.setDuration(400);
								notesView.startAnimation(fade);
								notesView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										notesView.setVisibility(View.INVISIBLE);
										note.setText("");
										takingNote = false;
										
									}
								}, 400);
						} else {
							InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
								      Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(note.getWindowToken(), 0);
								AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f); 
								fade.setDuration(400);
								notesView.startAnimation(fade);
								notesView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										notesView.setVisibility(View.INVISIBLE);
										note.setText("");
										takingNote = false;
										
									}
								}, 400);
							
						}
				
					}
					
				});
			} catch (Exception e){
				
			}
		}
		
		//Notes overlay starts hidden
		try{
			// INVISIBLE rather than GONE keeps the overlay's place in the layout while it is
			// hidden.
			notesView = (LinearLayout)getActivity().findViewById(R.id.notesViewContainer);
			notesView.setVisibility(View.INVISIBLE);
		} catch(Exception e){
		}

		try{
			// SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout. Unknown values fall
			// back to large, and xlarge is recorded as huge.
			int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			switch(screenSize) {
			    case Configuration.SCREENLAYOUT_SIZE_LARGE:
			        screenSizeLocal = "large";
			        break;
			    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			    	screenSizeLocal = "normal";
			        break;
			    case Configuration.SCREENLAYOUT_SIZE_SMALL:
			    	screenSizeLocal = "small";
			        break;
			    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			    	screenSizeLocal = "huge";
			        break;
			    default:
			    	screenSizeLocal = "large";
			    	break;
			}		
		} catch(Exception e){
			
		}
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// 120 dp in pixels, rounded by adding 0.5 before truncation. DENSITY_DEFAULT is 160, so at
		// 320 dpi this is 120 * 320 / 160 + 0.5 = 240.5, stored as 240.
		REL_SWIPE_MIN_DISTANCE = (int)(120.0f * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		// Same conversion for 250 dp; at 480 dpi it gives 750 px.
		REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		// Same conversion for 200 dp; at 240 dpi it gives 300 px.
		REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		// With no rows yet, the spinner stays on top and setup stops. A later gotSermon call
		// builds the content with the thresholds set above.
		if(SermonServiceViaScript.sermonArrayList.size() < 1){
			try{
				((ProgressBar)getActivity().findViewById(R.id.sermonSpinner)).bringToFront();
				// This return skips building the scroll view and the bottom buttons.
				return;
			} catch(Exception e){
				
			}
		}
		((ProgressBar)getActivity().findViewById(R.id.sermonSpinner)).setVisibility(View.INVISIBLE);
	    RelativeLayout background = (RelativeLayout)getActivity().findViewById(R.id.addToScroll);
	    // The spinner is hidden first; the background is then made to tile, which only happens if
	    // it is a bitmap.
	    fixBackgroundRepeat(background);
		// Rows go into addToScrollActual, which sits inside the tiled addToScroll background.
		RelativeLayout mainContent = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActual);
		
		//Create Scroll View
		sv = new ScrollView(getActivity());
		// MATCH_PARENT is -1, and the touch listeners divide scrollY by this height. Their stored
		// offsets are therefore the negated scroll in pixels: scrollY 300 gives -300.
		sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.TRANSPARENT);
		
		// Swipe detection on the scroll view itself. It returns false for every event except a
		// recognised swipe, so the ScrollView still scrolls normally.
		sv.setOnTouchListener(new OnTouchListener() {
	    	private int padding = 0;
	    	private int initialx = 0;
	    	private int currentx = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		    	// Touch-down resets the gesture: clears scrolling, records the start x and takes
		    	// the scroll offset.
		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
		    		padding = 0;
		    		scrolling = false;
		    		initialx = (int)event.getX();
		    		currentx = (int)event.getX();
		    		// Integer division by the -1 height only negates scrollY, so the value is a
		    		// whole number of pixels.
		    		oldScroll = (sv.getScrollY()/sv.getLayoutParams().height);
		    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
		    	}
		    	if(event.getAction() == MotionEvent.ACTION_MOVE){
		    		currentx = (int)event.getX();
		    	}
		    	// A parent sends ACTION_CANCEL when it takes over the gesture, as a ScrollView
		    	// does once it starts scrolling, so the gesture is marked as a scroll and its
		    	// start x is zeroed.
		    	if(event.getAction() == MotionEvent.ACTION_CANCEL){
		    		scrolling = true;
		    		initialx = 0;
		    	}
		    	if(event.getAction() == MotionEvent.ACTION_UP){
		    		// Offset at touch-up, kept in the field so gotSermon can restore it after a
		    		// rebuild.
		    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
		    		
		    		// More than 20 px of vertical movement counts as a scroll. Down at scrollY 100
		    		// and up at 130 gives offsets -100 and -130, a difference of 30, so no swipe
		    		// fires.
		    		if(Math.abs(scrollPosition - oldScroll) > 20){
		    			scrolling = true;
		    		}
		    		// Leftward drag beyond the threshold. With a threshold of 240, a start x of
		    		// 500 and an end x of 200 travel 300 px, so SWIPED_LEFT is broadcast and the
		    		// event is consumed.
		    		if(initialx > currentx && (initialx - currentx) > REL_SWIPE_MIN_DISTANCE){
		    			if(!scrolling){
			    			Intent i = new Intent();
			    			i.setAction("SWIPED_LEFT");
			    			// Only the action is set; the swipe carries no extras.
			    			getActivity().sendBroadcast(i);
			    			padding = 0;
				    		initialx = 0;
				    		currentx = 0;
		    				return true;
		    			}else{
		    			}
		    		} else if (initialx < currentx && (-initialx + currentx) > REL_SWIPE_MIN_DISTANCE){
		    			if(!scrolling){
			    			Intent i = new Intent();
			    			i.setAction("SWIPED_RIGHT");
			    			getActivity().sendBroadcast(i);
			    			padding = 0;
				    		initialx = 0;
				    		currentx = 0;
		    				return true;
		    			}else{
		    			}
		    		}
		    		//Reset and return
		    		padding = 0;
		    		initialx = 0;
		    		currentx = 0;
		    	}
		    	return false;
		    }
		});
	    
	    //Creates a layout in the scrollview
		LinearLayout layout = new LinearLayout(getActivity());
		// A ScrollView takes a single child, so one vertical LinearLayout holds every row.
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(layout);

		try{
		// Builds views according to each row's first column: title, item bible or item notes. Rows
		// of any other type add nothing and do not advance tagInt, so tags and list indexes drift
		// apart after such a row.
		for(int i= 0; i < SermonServiceViaScript.sermonArrayList.size(); i++){
			if(SermonServiceViaScript.sermonArrayList.get(i)[0].equals("title")){
				// A title whose third column differs from the stored dateOfSermon wipes every
				// saved note, in both the preferences file and the map. With an empty map, get
				// returns null, equals fails and the wipe runs as well.
				if(!SermonServiceViaScript.sermonArrayList.get(i)[2].toString().equals(notesMap.get("dateOfSermon"))){
					SharedPreferences sharePrefs = null;
					sharePrefs = getActivity().getSharedPreferences("painesvilleAGNotes",Context.MODE_PRIVATE);
					sharePrefs.edit().clear().commit();
					notesMap.clear();
				}
				// The new value is recorded after the check, so the next build compares against
				// it.
				notesMap.put("dateOfSermon", SermonServiceViaScript.sermonArrayList.get(i)[2].toString());
				LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView myTitle = new TextView(getActivity().getBaseContext());
				myTitle.setTextColor(Color.WHITE);
				myTitle.setBackgroundResource(R.drawable.black_rectangle_title);
				String oldString = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
				// Newlines are swapped for a marker before Html.fromHtml, which treats them as
				// plain whitespace, and swapped back afterwards so the line breaks survive
				// decoding.
				oldString  = oldString.replace("\n", "06161983");
				myTitle.setText((Html.fromHtml(oldString)).toString().replace("06161983", "\n"));
				// The decoded title text also names the export folder.
				sermonNameToUse = (Html.fromHtml(oldString)).toString().replace("06161983", "\n");
				// Titles use 25 sp plus zoom on normal and small screens and 40 sp plus zoom on
				// large and huge, so a zoom of 2 gives 27 or 42. The margins of 30 are raw pixels,
				// not dp.
				if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")){
					myTitle.setTextSize(25 + Integer.parseInt(MainActivity.zoomLevel));
					newParams.setMargins(0, 30, 0, 30);
				}
				if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")){
					myTitle.setTextSize(40 + Integer.parseInt(MainActivity.zoomLevel));
					newParams.setMargins(0, 30, 0, 30);
				}
				myTitle.setTypeface(null, Typeface.BOLD);
				myTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				// Title rows take a tag but get no touch or click listener.
				myTitle.setTag(tagInt);
				layout.addView(myTitle, newParams);
				tagInt++;
			}
			
			// Bible row: an optional bold heading over the verse, both inside one vertical group.
			if(SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item bible")){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				boolean scriptureTitleAdded = false;
				LinearLayout myLinearBible = new LinearLayout(getActivity());
				LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				vLayoutParams.setMargins(0, 5, 0, 0);
				myLinearBible.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				myLinearBible.setOrientation(LinearLayout.VERTICAL);
				//Add the title of the scripture unless it only repeats the reference
				String someString = SermonServiceViaScript.sermonArrayList.get(i)[1].toString().replace("\n", "");
				// The heading is skipped when it only repeats the reference. Both sides lose
				// spaces and newlines, and the reference also loses plus signs and the translation
				// codes, so a heading of John 3:16 and a reference of John+3:16+NIV both reduce to
				// John3:16.
				if(someString.replace(" ", "").equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", "").replace(" ", "").replace("\n","").replace("NIV", "").replace("ESV", "").replace("NASB", "").replace("NLT", "").replace("KJV", "").replace("HCSB", ""))){
					
				}
				else{
					scriptureTitleAdded = true;
					TextView myTitle = new TextView(getActivity().getBaseContext());
					myTitle.setTextColor(Color.WHITE);
					myTitle.setBackgroundResource(R.drawable.black_rectangle_title);
					String oldString = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
					oldString  = oldString.replace("\n", "06161983");
					myTitle.setText((Html.fromHtml(oldString)).toString().replace("06161983", "\n"));
					// Only normal and large set a size and margins here; on small or huge screens
					// the heading keeps the default text size and zero margins.
					if(screenSizeLocal.equals("normal")){
						myTitle.setTextSize(20 + Integer.parseInt(MainActivity.zoomLevel));
						newParams.setMargins(0, 15, 0, 5);
					}
					if(screenSizeLocal.equals("large")){
						myTitle.setTextSize(30 + Integer.parseInt(MainActivity.zoomLevel));
						newParams.setMargins(0, 15, 0, 5);
					}
					myTitle.setTypeface(null, Typeface.BOLD);
					myTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					// The heading, the verse and their group all get the same tag value, so
					// tapping either text opens the same note.
					myTitle.setTag(tagInt);
					//Add swipe
					myTitle.setOnTouchListener(new OnTouchListener() {
						private int padding = 0;
				    	private int initialx = 0;
				    	private int currentx = 0;
						@Override
						public boolean onTouch(View v, MotionEvent m) {
							if(m.getAction() == MotionEvent.ACTION_DOWN){
					    		padding = 0;
					    		scrolling = false;
					    		initialx = (int)m.getX();
					    		currentx = (int)m.getX();
					    		oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
					    	}
					    	if(m.getAction() == MotionEvent.ACTION_MOVE){
					    		currentx = (int)m.getX();
					    	}
					    	if(m.getAction() == MotionEvent.ACTION_CANCEL){
					    		scrolling = true;
					    		initialx = 0;
					    	}
					    	if(m.getAction() == MotionEvent.ACTION_UP){
					    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
					    		if(Math.abs(scrollPosition - oldScroll) > 20){
					    			scrolling = true;
					    		}
					    		if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_LEFT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
				    				initialx = 0;
				    				currentx = 0;
				    				return true;
					    		}
					    		if(-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_RIGHT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
			    					initialx = 0;
				    				currentx = 0;
				    				return true;
					    		}
					    		//Reset and return
					    		padding = 0;
					    		initialx = 0;
					    		currentx = 0;
					    	}
					    	return false;
		            	}
			    		});
					
					// Taps are ignored while the editor is open. Otherwise the tag becomes
					// currentNote and indexes sermonArrayList. If that row's heading is one of six
					// share labels, the fourth column is offered to a share chooser; otherwise the
					// note editor opens.
					myTitle.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							if(!takingNote){
								currentNote = (Integer) v.getTag();
								// Headings are compared after newlines are swapped for the marker,
								// so a heading containing a line break matches none of the six
								// labels and opens the editor.
								if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Share On Twitter")&& !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Share This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Share This")){
									//Open the note editor
									takingNote = true;
									// Looked up under the decoded, space-free key the notes are
									// saved under.
									if(notesMap.containsKey(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", ""))){
										// A saved note is loaded and the cursor moved to its end.
										// With no saved note the editor keeps its current text,
										// which every close path has cleared to empty.
										note.setText(notesMap.get(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "")));
										note.setSelection(note.getText().length());
									}
									// bringToFront lifts the overlay above its siblings before it
									// fades in over 400 ms.
									notesView.bringToFront();
									notesView.setVisibility(View.VISIBLE);
									AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
									fadeIn.setDuration(400);
									notesView.startAnimation(fadeIn);
									note.requestFocus();
									// The keyboard is forced open 400 ms later, after the fade,
									// through the editor's application window token.
									notesView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
												      Context.INPUT_METHOD_SERVICE);
												imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
											
										}
									}, 400);
								}else{
									// Plain-text share of the row's fourth column through a system
									// chooser.
									Intent share = new Intent(Intent.ACTION_SEND);
									String sendThis = SermonServiceViaScript.sermonArrayList.get(currentNote)[3].toString();
									share.setType("text/plain");
									share.putExtra(Intent.EXTRA_TEXT, sendThis);
									startActivity(Intent.createChooser(share, "Share with..."));
								}
							}else{
								
							}
							
						}
						
					});
					//Add Title to view
					myLinearBible.addView(myTitle, newParams);
				}
				
				//Add the Actual Verse
				TextView myTitle = new TextView(getActivity());
				myTitle.setBackgroundResource(R.drawable.black_cornered_background);
				myTitle.setTextColor(Color.BLACK);
				// A fourth column containing http shows a placeholder; one naming a translation
				// code is shown as it is; anything else gets (NET) appended.
				if(SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("http")){
					myTitle.setText("Loading Verse...");
				} else if(SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NIV") ||  SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("ESV") ||  SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NLT") ||  SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NASB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("HCSB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("KJV")){
					myTitle.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString());
				} else {
					myTitle.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString() + " (NET)");
				}
				
				// Normal screens use 15 sp plus zoom and large ones 22 sp plus zoom. Both inner
				// branches set the same 10 px side margins whether or not a heading was added.
				if(screenSizeLocal.equals("normal")){
					myTitle.setTextSize(15 + Integer.parseInt(MainActivity.zoomLevel));
					if(scriptureTitleAdded == true){
						layoutParams.setMargins(10, 0, 10, 0);
					}
					else {
						layoutParams.setMargins(10, 0, 10, 0);
					}
				}
				if(screenSizeLocal.equals("large")){
					myTitle.setTextSize(22 + Integer.parseInt(MainActivity.zoomLevel));
					if(scriptureTitleAdded == true){
						layoutParams.setMargins(10, 0, 10, 0);
					}
					else {
						layoutParams.setMargins(10, 0, 10, 0);
					}
				}
				myTitle.setTypeface(null, Typeface.BOLD);
				myTitle.setGravity(Gravity.CENTER_VERTICAL);
				myTitle.setTag(tagInt);
				
				//Add swipe
			    myTitle.setOnTouchListener(new OnTouchListener() {
					private int padding = 0;
			    	private int initialx = 0;
			    	private int currentx = 0;
					@Override
					public boolean onTouch(View v, MotionEvent m) {
						if(m.getAction() == MotionEvent.ACTION_DOWN){
				    		padding = 0;
				    		scrolling = false;
				    		initialx = (int)m.getX();
				    		currentx = (int)m.getX();
				    		oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
				    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_MOVE){
				    		currentx = (int)m.getX();
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_CANCEL){
				    		scrolling = true;
				    		initialx = 0;
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_UP){
				    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
				    		if(Math.abs(scrollPosition - oldScroll) > 20){
				    			scrolling = true;
				    		}
				    		if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
				    			Intent i = new Intent();
				    			i.setAction("SWIPED_LEFT");
				    			getActivity().sendBroadcast(i);
				    			padding = 0;
			    				initialx = 0;
			    				currentx = 0;
			    				return true;
				    		}
				    		if(-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
				    			Intent i = new Intent();
				    			i.setAction("SWIPED_RIGHT");
				    			getActivity().sendBroadcast(i);
				    			padding = 0;
			    				initialx = 0;
			    				currentx = 0;
			    				return true;
				    		}
				    		//Reset and return
				    		padding = 0;
				    		initialx = 0;
				    		currentx = 0;
				    	}
	            		return false;
	            	}
		    		});
				
				myTitle.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!takingNote){
							currentNote = (Integer) v.getTag();
							if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Share On Twitter")&& !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Share This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Share This")){
								//Open the note editor
								takingNote = true;
								if(notesMap.containsKey(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", ""))){
									note.setText(notesMap.get(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "")));
									note.setSelection(note.getText().length());
								}
								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);
								AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
								fadeIn.setDuration(400);
								notesView.startAnimation(fadeIn);
								note.requestFocus();
								notesView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
											      Context.INPUT_METHOD_SERVICE);
											imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
										
									}
								}, 400);
							}else{
								Intent share = new Intent(Intent.ACTION_SEND);
								String sendThis = SermonServiceViaScript.sermonArrayList.get(currentNote)[3].toString();
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_TEXT, sendThis);
								startActivity(Intent.createChooser(share, "Share with..."));
							}
						}else{
							
						}
						
					}
					
				});
				
				// The group gets the same tag, then tagInt advances so the next row gets the next
				// value.
				myLinearBible.setTag(tagInt);
				myLinearBible.addView(myTitle, layoutParams);
				layout.addView(myLinearBible, vLayoutParams);
				tagInt++;
				myTitle.measure(0, 0);
			}
			
			// Notes row: a bold heading from the second column over a body from the third, inside
			// one container that carries the tag, swipe and click handling.
			if(SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item notes")){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView myNotesTitle = new TextView(getActivity().getBaseContext());
				myNotesTitle.setTextColor(Color.WHITE);
				// The same newline marker swap as the titles keeps line breaks through HTML
				// decoding.
				myNotesTitle.setText((Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i)[1].toString().replace("\n", "06161983"))).toString().replace("06161983", "\n"));
				if(screenSizeLocal.equals("normal")){
					myNotesTitle.setTextSize(20 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
				if(screenSizeLocal.equals("large")){
					myNotesTitle.setTextSize(30 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
				myNotesTitle.setTypeface(null, Typeface.BOLD);
				myNotesTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				TextView myNotesText = new TextView(getActivity().getBaseContext());
				myNotesText.setTextColor(Color.WHITE);
				myNotesText.setText((Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("\n", "06161983"))).toString().replace("06161983", "\n"));
				
				// Heading and body share one params object, so whichever setMargins call runs last
				// applies to both; every branch sets 10 px top and bottom.
				if(screenSizeLocal.equals("normal")){
					myNotesText.setTextSize(15 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
				if(screenSizeLocal.equals("large")){
					myNotesText.setTextSize(25 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
		
				myNotesText.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout myNotesLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				vLayoutParams.setMargins(0, 20, 0, 0);
				myNotesLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				myNotesLayout.setBackgroundResource(R.drawable.black_rectangle_background);
				myNotesLayout.setOrientation(LinearLayout.VERTICAL);
				myNotesLayout.addView(myNotesTitle,layoutParams);
				
				// The container is tagged rather than the two texts, so taps on either text reach
				// this container's click listener.
				myNotesLayout.setTag(tagInt);
				
				myNotesLayout.addView(myNotesText, layoutParams);
				//Add swipe
				myNotesLayout.setOnTouchListener(new OnTouchListener() {
					private int padding = 0;
			    	private Integer initialx = 0;
			    	private int currentx = 0;
					public boolean onTouch(final View v, final MotionEvent m) {
						if(m.getAction() == MotionEvent.ACTION_DOWN){
				    		scrolling = false;
				    		padding = 0;
				    		initialx = (int)m.getX();
				    		currentx = (int)m.getX();
				    		oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
				    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_MOVE){
				    		currentx = (int)m.getX();
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_CANCEL){
				    		scrolling = true;
				    		initialx = 0;
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_UP){
				    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
				    		if(Math.abs(scrollPosition - oldScroll) > 20){
				    			scrolling = true;
				    		}
				    		if(initialx - currentx > REL_SWIPE_MIN_DISTANCE){
				    			if(!scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_LEFT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
					    			initialx = 0;
					    			currentx = 0;
				    				return true;
				    			}else{
				    			}
				    		} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE){
				    			if(!scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_RIGHT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
				    				initialx = 0;
				    				currentx = 0;
				    				return true;
				    			}else{
				    			}
				    		}
				    		//Reset and return
				    		padding = 0;
				    		initialx = 0;
				    		currentx = 0;
				    	}
				    	return false;
	            	}
		    		});
				
				myNotesLayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!takingNote){
							currentNote = (Integer) v.getTag();
							if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Share On Twitter")&& !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Share This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Share This")){
								//Open the note editor
								takingNote = true;
								// Notes rows key the editor by their third column, which is the
								// body text itself, decoded and stripped of spaces.
								String newStringInt = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "");
								if(notesMap.containsKey(newStringInt)){
									note.setText(notesMap.get(newStringInt));
									note.setSelection(note.getText().length());
								}
								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);
								AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
								fadeIn.setDuration(400);
								notesView.startAnimation(fadeIn);
								note.requestFocus();
								notesView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
											      Context.INPUT_METHOD_SERVICE);
											imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
										
									}
								}, 400);
							}else{
								Intent share = new Intent(Intent.ACTION_SEND);
								// Notes rows share their third column, the body, where bible rows
								// share their fourth.
								String sendThis = SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString();
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_TEXT, sendThis);
								startActivity(Intent.createChooser(share, "Share with..."));
							}
						}else{
							
						}
						
					}
					
				});
				layout.addView(myNotesLayout, vLayoutParams);
				tagInt++;
			}
		}
	} catch (Exception e){
		
	}
	// scale is read again here because the earlier copy was scoped to the orientation block; the
	// bottom buttons are sized in dp times scale.
	float scale = getActivity().getResources().getDisplayMetrics().density;
	try{
		// Bottom bar: an invisible 20 by 45 dp spacer sits in the centre, with Send Email placed
		// left of it and Save as .txt right of it.
		RelativeLayout bottomButtons = new RelativeLayout(getActivity());
		bottomButtons.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bottomButtons.setBackgroundColor(Color.TRANSPARENT);
		ImageView centerSpace = new ImageView(getActivity());
		
		// A literal id so the RIGHT_OF and LEFT_OF rules can find the spacer; the rules only
		// resolve among siblings inside bottomButtons.
		int temporaryid = 100110011;
		centerSpace.setId(temporaryid);
		RelativeLayout.LayoutParams switcher4 = new RelativeLayout.LayoutParams(((int) (20.0f * scale)), (int)(45.0f * scale));
		switcher4.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomButtons.addView(centerSpace, switcher4);
		// Normal and small screens get 140 by 45 dp buttons with 17 sp text.
		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")){
			RelativeLayout.LayoutParams switcher = new RelativeLayout.LayoutParams(((int) (140.0f * scale)), ((int) (45.0f * scale)));
			switcher.addRule(RelativeLayout.RIGHT_OF, temporaryid);
			switcher.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher.setMargins(0, 20, 15, 20);
			Button switcherPtr = new Button(getActivity());
			switcherPtr.setText("Save as .txt");
			switcherPtr.setTextColor(Color.WHITE);
			switcherPtr.setTextSize(17.0f);
			switcherPtr.setBackgroundResource(R.drawable.grey_button);
			switcherPtr.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Builds the export text from every row in list order, then writes it to
					// storage and reports where it went.
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						// Row 0's second column starts the text, followed by six newlines,
						// whatever the row's type; row 0 is never checked for a personal note.
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							// Notes rows print their heading between --- marks and then their
							// body.
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								// Bible rows whose heading equals the reference with plus signs
								// turned into spaces print only the verse. John 3:16 against
								// John+3:16 matches, but John+3:16+NIV becomes John 3:16 NIV, so
								// that row also prints its heading.
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							// Same space-free key as the editor, so a saved note is printed right
							// after its row, between asterisk lines under PERSONAL NOTE.
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					// hasStorage was fixed in onActivityCreated.
					if(hasStorage == true){
						try {
							// On a failed write the stack trace is printed and the handler
							// returns, so no dialog appears.
							File saveFile = getSermonStorageDir(shareBody, sermonNameToUse);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}
					    ContextThemeWrapper cw;
					    // Holo dialog theme on HONEYCOMB and later, the older light theme before
					    // that.
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
						String fileName = format.format(new java.sql.Date(System.currentTimeMillis()));
						// This title repeats the path pattern used by getSermonStorageDir. It is
						// shown only when the write succeeded.
						builder.setTitle("Saved at: sdcard/Sermons/" + sermonNameToUse + "/" + fileName);
						// The dialog only has a Close button; setCancelable(true) also lets the
						// back key dismiss it.
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();		
					} else{
					    ContextThemeWrapper cw;
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						// Shown when external storage was not mounted read-write at
						// onActivityCreated.
						builder.setTitle("There is no SD Card available for saving");
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();						
					}
					
				  }
				
			});
			RelativeLayout.LayoutParams switcher2 = new RelativeLayout.LayoutParams(((int) (140.0f * scale)), ((int) (45.0f * scale)));
			switcher2.addRule(RelativeLayout.LEFT_OF, temporaryid);
			switcher2.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher2.setMargins(15, 20, 0, 20);
			Button switcherPtr2 = new Button(getActivity());
			switcherPtr2.setText("Send Email");
			switcherPtr2.setTextColor(Color.WHITE);
			switcherPtr2.setTextSize(17.0f);
			switcherPtr2.setBackgroundResource(R.drawable.grey_button);
			// Email builds the same text as Save and hands it to an email chooser instead of
			// writing a file.
			switcherPtr2.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					// ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the empty
					// address leaves the recipient blank, the subject is Sermon and the text
					// becomes the body.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                     "mailto","", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
					emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(emailIntent, "Send email with..."));
					
				  }
				
			});
			// Send Email is added before Save; order does not affect placement, since both buttons
			// are positioned relative to the spacer.
			bottomButtons.addView(switcherPtr2, switcher2);
			bottomButtons.addView(switcherPtr, switcher);
			layout.addView(bottomButtons);
		} 
		
		// Large and huge screens get 250 by 75 dp buttons with 24 sp text and slightly wider
		// margins.
		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")){
			RelativeLayout.LayoutParams switcher = new RelativeLayout.LayoutParams(((int) (250.0f * scale)), ((int) (75.0f * scale)));
			switcher.addRule(RelativeLayout.RIGHT_OF, temporaryid);
			switcher.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher.setMargins(10, 20, 20, 20);
			Button switcherPtr = new Button(getActivity());
			switcherPtr.setText("Save as .txt");
			switcherPtr.setTextColor(Color.WHITE);
			switcherPtr.setTextSize(24.0f);
			switcherPtr.setBackgroundResource(R.drawable.grey_button);
			switcherPtr.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					if(hasStorage == true){
						try {
							File saveFile = getSermonStorageDir(shareBody, sermonNameToUse);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}
					    ContextThemeWrapper cw;
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
						String fileName = format.format(new java.sql.Date(System.currentTimeMillis()));
						// On large screens the saved path starts on its own line in the dialog
						// title.
						builder.setTitle("Sermon saved at: \nsdcard/Sermons/" + sermonNameToUse + "/" + fileName);
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();		
					} else{
					    ContextThemeWrapper cw;
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						builder.setTitle("There is no SD Card available for saving");
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();						
					}
					
				  }
				
			});
			RelativeLayout.LayoutParams switcher2 = new RelativeLayout.LayoutParams(((int) (250.0f * scale)), ((int) (75.0f * scale)));
			switcher2.addRule(RelativeLayout.LEFT_OF, temporaryid);
			switcher2.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher2.setMargins(20, 20, 10, 20);
			Button switcherPtr2 = new Button(getActivity());
			switcherPtr2.setText("Send Email");
			switcherPtr2.setTextColor(Color.WHITE);
			switcherPtr2.setTextSize(24.0f);
			switcherPtr2.setBackgroundResource(R.drawable.grey_button);
			switcherPtr2.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                     "mailto","", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
					emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(emailIntent, "Send email with..."));
					
				  }
				
			});
			bottomButtons.addView(switcherPtr2, switcher2);
			bottomButtons.addView(switcherPtr, switcher);
			layout.addView(bottomButtons);
		}
		
	} catch (Exception e){
		
	}
	try{
		// A 50 dp empty TextView ends the list, leaving room below the buttons.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((int) (50.0f * scale)));
		TextView bufferMargin = new TextView(getActivity());
		bufferMargin.setLayoutParams(layoutParams);
		layout.addView(bufferMargin);
	} catch (Exception e){
		
	}
	// Adds the scroll view without clearing addToScrollActual first; gotSermon removes the old
	// content before adding its own.
	mainContent.addView(sv);

	}

	//Rebuilds the sermon views, e.g. after the zoom level changed
	public void gotSermon(){
		// Unlike onActivityCreated, nothing here is wrapped in try blocks, so a missing view or a
		// bad row throws to the caller. It also relies on note and REL_SWIPE_MIN_DISTANCE already
		// being set by onActivityCreated.
		tagInt = 0;
		// notesView is looked up again so the overlay can be brought to the front after the
		// content swap at the end.
		notesView = (LinearLayout)getActivity().findViewById(R.id.notesViewContainer);
		((ProgressBar)getActivity().findViewById(R.id.sermonSpinner)).setVisibility(View.INVISIBLE);
		
		//Create Scroll View
		sv = new ScrollView(getActivity());
		sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.TRANSPARENT);
		// The new scroll view gets the same swipe listener as in onActivityCreated, because the
		// old view and its listener are discarded.
		sv.setOnTouchListener(new OnTouchListener() {
	    	private int padding = 0;
	    	private int initialx = 0;
	    	private int currentx = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
		    		padding = 0;
		    		scrolling = false;
		    		initialx = (int)event.getX();
		    		currentx = (int)event.getX();
		    		oldScroll = (sv.getScrollY()/sv.getLayoutParams().height);
		    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
		    	}
		    	if(event.getAction() == MotionEvent.ACTION_MOVE){
		    		currentx = (int)event.getX();
		    	}
		    	if(event.getAction() == MotionEvent.ACTION_CANCEL){
		    		scrolling = true;
		    		initialx = 0;
		    	}
		    	if(event.getAction() == MotionEvent.ACTION_UP){
		    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
		    		if(Math.abs(scrollPosition - oldScroll) > 20){
		    			scrolling = true;
		    		}
		    		// Leftward travel beyond the threshold, with no scroll recorded, broadcasts
		    		// SWIPED_LEFT.
		    		if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
		    			Intent i = new Intent();
		    			i.setAction("SWIPED_LEFT");
		    			getActivity().sendBroadcast(i);
		    			padding = 0;
			    		initialx = 0;
			    		currentx = 0;
	    				return true;
		    		}
		    		// Rightward travel beyond the threshold broadcasts SWIPED_RIGHT; at most one
		    		// of the two tests can be true.
		    		if(-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
		    			Intent i = new Intent();
		    			i.setAction("SWIPED_RIGHT");
		    			getActivity().sendBroadcast(i);
		    			padding = 0;
			    		initialx = 0;
			    		currentx = 0;
	    				return true;
		    		}
		    		//Reset and return
		    		padding = 0;
		    		initialx = 0;
		    		currentx = 0;
		    	}
		    	return false;
		    }
		});
		
	    //Creates a layout in the scrollview
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(layout);
		
		// Same row loop as onActivityCreated, rebuilt with the current zoom level and screen size
		// class.
		for(int i= 0; i < SermonServiceViaScript.sermonArrayList.size(); i++){
			if(SermonServiceViaScript.sermonArrayList.get(i)[0].equals("title")){
				// The date check runs on every rebuild, so a zoom change with the same sermon
				// keeps the notes, while new rows with a different value clear them.
				if(!SermonServiceViaScript.sermonArrayList.get(i)[2].toString().equals(notesMap.get("dateOfSermon"))){
					SharedPreferences sharePrefs = null;
					sharePrefs = getActivity().getSharedPreferences("painesvilleAGNotes",Context.MODE_PRIVATE);
					sharePrefs.edit().clear().commit();
					notesMap.clear();
				}
				notesMap.put("dateOfSermon", SermonServiceViaScript.sermonArrayList.get(i)[2].toString());
				LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView myTitle = new TextView(getActivity().getBaseContext());
				myTitle.setTextColor(Color.WHITE);
				myTitle.setBackgroundResource(R.drawable.black_rectangle_title);
				String oldString = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
				oldString  = oldString.replace("\n", "06161983");
				myTitle.setText((Html.fromHtml(oldString)).toString().replace("06161983", "\n"));
				DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
				String fileName = format.format(new java.sql.Date(System.currentTimeMillis()));
				// sermonNameToUse is refreshed on each rebuild from the last title row.
				sermonNameToUse = (Html.fromHtml(oldString)).toString().replace("06161983", "\n");
				if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")){
					myTitle.setTextSize(25 + Integer.parseInt(MainActivity.zoomLevel));
					newParams.setMargins(0, 30, 0, 30);
				}
				if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")){
					myTitle.setTextSize(40 + Integer.parseInt(MainActivity.zoomLevel));
					newParams.setMargins(0, 30, 0, 30);
				}
				myTitle.setTypeface(null, Typeface.BOLD);
				myTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				myTitle.setTag(tagInt);
				layout.addView(myTitle, newParams);
				tagInt++;
			}
			
			if(SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item bible")){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				boolean scriptureTitleAdded = false;
				LinearLayout myLinearBible = new LinearLayout(getActivity());
				LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				vLayoutParams.setMargins(0, 5, 0, 0);
				myLinearBible.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				myLinearBible.setOrientation(LinearLayout.VERTICAL);
				//Add the title of the scripture unless it only repeats the reference
				String someString = SermonServiceViaScript.sermonArrayList.get(i)[1].toString().replace("\n", "");
				// Here plus signs become spaces and are then removed with the other spaces, which
				// gives the same result as removing them outright in onActivityCreated.
				if(someString.replace(" ", "").equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " ").replace(" ", "").replace("\n","").replace("NIV", "").replace("ESV", "").replace("NASB", "").replace("NLT", "").replace("KJV", "").replace("HCSB", ""))){
					
				}
				else{
					scriptureTitleAdded = true;
					TextView myTitle = new TextView(getActivity().getBaseContext());
					myTitle.setTextColor(Color.WHITE);
					myTitle.setBackgroundResource(R.drawable.black_rectangle_title);
					String oldString = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
					oldString  = oldString.replace("\n", "06161983");
					myTitle.setText((Html.fromHtml(oldString)).toString().replace("06161983", "\n"));
					if(screenSizeLocal.equals("normal")){
						myTitle.setTextSize(20 + Integer.parseInt(MainActivity.zoomLevel));
						newParams.setMargins(0, 15, 0, 5);
					}
					if(screenSizeLocal.equals("large")){
						myTitle.setTextSize(30 + Integer.parseInt(MainActivity.zoomLevel));
						newParams.setMargins(0, 15, 0, 5);
					}
					myTitle.setTypeface(null, Typeface.BOLD);
					myTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					myTitle.setTag(tagInt);
					//Add swipe
					myTitle.setOnTouchListener(new OnTouchListener() {
						private int padding = 0;
				    	private int initialx = 0;
				    	private int currentx = 0;
						@Override
						public boolean onTouch(View v, MotionEvent m) {
							if(m.getAction() == MotionEvent.ACTION_DOWN){
					    		padding = 0;
					    		scrolling = false;
					    		initialx = (int)m.getX();
					    		currentx = (int)m.getX();
					    		oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
					    	}
					    	if(m.getAction() == MotionEvent.ACTION_MOVE){
					    		currentx = (int)m.getX();
					    	}
					    	if(m.getAction() == MotionEvent.ACTION_CANCEL){
					    		scrolling = true;
					    		initialx = 0;
					    	}
					    	if(m.getAction() == MotionEvent.ACTION_UP){
					    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
					    		if(Math.abs(scrollPosition - oldScroll) > 20){
					    			scrolling = true;
					    		}
					    		if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_LEFT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
				    				initialx = 0;
				    				currentx = 0;
				    				return true;
					    		}
					    		// initialx - currentx < -threshold is the same test as rightward
					    		// travel beyond the threshold.
					    		if(initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_RIGHT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
			    					initialx = 0;
				    				currentx = 0;
				    				return true;
					    		}
					    		//Reset and return
					    		padding = 0;
					    		initialx = 0;
					    		currentx = 0;
					    	}
					    	return false;
		            	}
			    		});
					
					// Same tap rule as in onActivityCreated: ignored while editing, share for the
					// six labels, editor otherwise.
					myTitle.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							if(!takingNote){
								currentNote = (Integer) v.getTag();
								if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Share On Twitter")&& !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Share This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Share This")){
									//Open the note editor
									takingNote = true;
									if(notesMap.containsKey(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", ""))){
										note.setText(notesMap.get(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "")));
										note.setSelection(note.getText().length());
									}
									notesView.bringToFront();
									notesView.setVisibility(View.VISIBLE);
									AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
									fadeIn.setDuration(400);
									notesView.startAnimation(fadeIn);
									note.requestFocus();
									notesView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
												      Context.INPUT_METHOD_SERVICE);
												imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
											
										}
									}, 400);
								}else{
									Intent share = new Intent(Intent.ACTION_SEND);
									String sendThis = SermonServiceViaScript.sermonArrayList.get(currentNote)[3].toString();
									share.setType("text/plain");
									share.putExtra(Intent.EXTRA_TEXT, sendThis);
									startActivity(Intent.createChooser(share, "Share with..."));
								}
							}else{
								
							}
							
						}
						
					});
					//Add Title to view
					myLinearBible.addView(myTitle, newParams);
				}
				
				//Add the Actual Verse
				TextView myTitle = new TextView(getActivity());
				myTitle.setBackgroundResource(R.drawable.black_cornered_background);
				myTitle.setTextColor(Color.BLACK);
				// Same verse text rules: placeholder for http, as is with a translation code,
				// (NET) appended otherwise.
				if(SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("http")){
					myTitle.setText("Loading Verse...");
				} else if(SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NIV") ||  SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("ESV") ||  SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NLT") ||  SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NASB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("HCSB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("KJV")){
					myTitle.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString());
				} else {
					myTitle.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString() + " (NET)");
				}
				
				if(screenSizeLocal.equals("normal")){
					myTitle.setTextSize(15 + Integer.parseInt(MainActivity.zoomLevel));
					if(scriptureTitleAdded == true){
						layoutParams.setMargins(10, 0, 10, 0);
					}
					else {
						layoutParams.setMargins(10, 0, 10, 0);
					}
				}
				if(screenSizeLocal.equals("large")){
					myTitle.setTextSize(22 + Integer.parseInt(MainActivity.zoomLevel));
					if(scriptureTitleAdded == true){
						layoutParams.setMargins(10, 0, 10, 0);
					}
					else {
						layoutParams.setMargins(10, 0, 10, 0);
					}
				}
				myTitle.setTypeface(null, Typeface.BOLD);
				myTitle.setGravity(Gravity.CENTER_VERTICAL);
				myTitle.setTag(tagInt);
				
				//Add swipe
			    myTitle.setOnTouchListener(new OnTouchListener() {
					private int padding = 0;
			    	private int initialx = 0;
			    	private int currentx = 0;
					@Override
					public boolean onTouch(View v, MotionEvent m) {
						if(m.getAction() == MotionEvent.ACTION_DOWN){
				    		padding = 0;
				    		scrolling = false;
				    		initialx = (int)m.getX();
				    		currentx = (int)m.getX();
				    		oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
				    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_MOVE){
				    		currentx = (int)m.getX();
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_CANCEL){
				    		scrolling = true;
				    		initialx = 0;
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_UP){
				    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
				    		if(Math.abs(scrollPosition - oldScroll) > 20){
				    			scrolling = true;
				    		}
				    		if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
				    			Intent i = new Intent();
				    			i.setAction("SWIPED_LEFT");
				    			getActivity().sendBroadcast(i);
				    			padding = 0;
			    				initialx = 0;
			    				currentx = 0;
			    				return true;
				    		}
				    		if(initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling){
				    			Intent i = new Intent();
				    			i.setAction("SWIPED_RIGHT");
				    			getActivity().sendBroadcast(i);
				    			padding = 0;
			    				initialx = 0;
			    				currentx = 0;
			    				return true;
				    		}
				    		//Reset and return
				    		padding = 0;
				    		initialx = 0;
				    		currentx = 0;
				    	}
	            		return false;
	            	}
		    		});
				
				myTitle.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!takingNote){
							currentNote = (Integer) v.getTag();
							if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Share On Twitter")&& !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Share This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Share This")){
								//Open the note editor
								takingNote = true;
								if(notesMap.containsKey(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", ""))){
									note.setText(notesMap.get(Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "")));
									note.setSelection(note.getText().length());
								}
								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);
								AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
								fadeIn.setDuration(400);
								notesView.startAnimation(fadeIn);
								note.requestFocus();
								notesView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
											      Context.INPUT_METHOD_SERVICE);
											imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
										
									}
								}, 400);
							}else{
								Intent share = new Intent(Intent.ACTION_SEND);
								String sendThis = SermonServiceViaScript.sermonArrayList.get(currentNote)[3].toString();
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_TEXT, sendThis);
								startActivity(Intent.createChooser(share, "Share with..."));
							}
						}else{
							
						}
						
					}
					
				});
				
				// Heading, verse and group share this tag; tagInt then moves on.
				myLinearBible.setTag(tagInt);
				myLinearBible.addView(myTitle, layoutParams);
				layout.addView(myLinearBible, vLayoutParams);
				tagInt++;
				myTitle.measure(0, 0);
			}
			
			// Notes rows are rebuilt exactly as in onActivityCreated.
			if(SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item notes")){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView myNotesTitle = new TextView(getActivity().getBaseContext());
				myNotesTitle.setTextColor(Color.WHITE);
				myNotesTitle.setText((Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i)[1].toString().replace("\n", "06161983"))).toString().replace("06161983", "\n"));
				if(screenSizeLocal.equals("normal")){
					myNotesTitle.setTextSize(20 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
				if(screenSizeLocal.equals("large")){
					myNotesTitle.setTextSize(30 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
				myNotesTitle.setTypeface(null, Typeface.BOLD);
				myNotesTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				TextView myNotesText = new TextView(getActivity().getBaseContext());
				myNotesText.setTextColor(Color.WHITE);
				myNotesText.setText((Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("\n", "06161983"))).toString().replace("06161983", "\n"));
				
				if(screenSizeLocal.equals("normal")){
					myNotesText.setTextSize(15 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
				if(screenSizeLocal.equals("large")){
					myNotesText.setTextSize(25 + Integer.parseInt(MainActivity.zoomLevel));
					layoutParams.setMargins(0,10, 0, 10);
				}
		
				myNotesText.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout myNotesLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				vLayoutParams.setMargins(0, 20, 0, 0);
				myNotesLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				myNotesLayout.setBackgroundResource(R.drawable.black_rectangle_background);
				myNotesLayout.setOrientation(LinearLayout.VERTICAL);
				myNotesLayout.addView(myNotesTitle,layoutParams);
				
				myNotesLayout.setTag(tagInt);
				
				myNotesLayout.addView(myNotesText, layoutParams);
				//Add swipe
				myNotesLayout.setOnTouchListener(new OnTouchListener() {
					private int padding = 0;
			    	private Integer initialx = 0;
			    	private int currentx = 0;
					public boolean onTouch(final View v, final MotionEvent m) {
						if(m.getAction() == MotionEvent.ACTION_DOWN){
				    		scrolling = false;
				    		padding = 0;
				    		initialx = (int)m.getX();
				    		currentx = (int)m.getX();
				    		oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
				    		Log.v("Start Scroll Position","Position: " + String.valueOf(scrollPosition));
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_MOVE){
				    		currentx = (int)m.getX();
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_CANCEL){
				    		scrolling = true;
				    		initialx = 0;
				    	}
				    	if(m.getAction() == MotionEvent.ACTION_UP){
				    		scrollPosition = (sv.getScrollY()/sv.getLayoutParams().height);
				    		if(Math.abs(scrollPosition - oldScroll) > 20){
				    			scrolling = true;
				    		}
				    		if(initialx - currentx > REL_SWIPE_MIN_DISTANCE){
				    			if(!scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_LEFT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
					    			initialx = 0;
					    			currentx = 0;
				    				return true;
				    			}else{
				    			}
				    		} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE){
				    			if(!scrolling){
					    			Intent i = new Intent();
					    			i.setAction("SWIPED_RIGHT");
					    			getActivity().sendBroadcast(i);
					    			padding = 0;
				    				initialx = 0;
				    				currentx = 0;
				    				return true;
				    			}else{
				    			}
				    		}
				    		//Reset and return
				    		padding = 0;
				    		initialx = 0;
				    		currentx = 0;
				    	}
				    	return false;
	            	}
		    		});
				
				myNotesLayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!takingNote){
							currentNote = (Integer) v.getTag();
							if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Share On Twitter")&& !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tweet This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("#Share This") && !SermonServiceViaScript.sermonArrayList.get(currentNote)[1].toString().replace("\n", "06161983").equals("Tap To Share This")){
								//Open the note editor
								takingNote = true;
								// The key is computed once and reused for both the lookup and the
								// load.
								String newStringInt = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "");
								if(notesMap.containsKey(newStringInt)){
									note.setText(notesMap.get(newStringInt));
									note.setSelection(note.getText().length());
								}
								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);
								AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
								fadeIn.setDuration(400);
								notesView.startAnimation(fadeIn);
								note.requestFocus();
								notesView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
											      Context.INPUT_METHOD_SERVICE);
											imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
										
									}
								}, 400);
							}else{
								Intent share = new Intent(Intent.ACTION_SEND);
								String sendThis = SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString();
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_TEXT, sendThis);
								startActivity(Intent.createChooser(share, "Share with..."));
							}
						}else{
							
						}
						
					}
					
				});
				layout.addView(myNotesLayout, vLayoutParams);
				tagInt++;
			}
		}
		// The bottom bar is rebuilt too, since the old one belonged to the discarded scroll view.
		float scale = getActivity().getResources().getDisplayMetrics().density;
		RelativeLayout bottomButtons = new RelativeLayout(getActivity());
		bottomButtons.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bottomButtons.setBackgroundColor(Color.TRANSPARENT);
		ImageView centerSpace = new ImageView(getActivity());
		
		int temporaryid = 100110011;
		centerSpace.setId(temporaryid);
		RelativeLayout.LayoutParams switcher4 = new RelativeLayout.LayoutParams(((int) (20.0f * scale)), (int)(45.0f * scale));
		switcher4.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomButtons.addView(centerSpace, switcher4);
		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")){
			RelativeLayout.LayoutParams switcher = new RelativeLayout.LayoutParams(((int) (140.0f * scale)), ((int) (45.0f * scale)));
			switcher.addRule(RelativeLayout.RIGHT_OF, temporaryid);
			switcher.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher.setMargins(0, 20, 15, 20);
			Button switcherPtr = new Button(getActivity());
			switcherPtr.setText("Save as .txt");
			switcherPtr.setTextColor(Color.WHITE);
			switcherPtr.setTextSize(17.0f);
			switcherPtr.setBackgroundResource(R.drawable.grey_button);
			switcherPtr.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Same export text as the Save button built in onActivityCreated, read fresh
					// from the rows and notesMap on each tap.
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					if(hasStorage == true){
						try {
							File saveFile = getSermonStorageDir(shareBody, sermonNameToUse);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}
					    ContextThemeWrapper cw;
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
						String fileName = format.format(new java.sql.Date(System.currentTimeMillis()));
						builder.setTitle("Saved at: sdcard/Sermons/" + sermonNameToUse + "/" + fileName);
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();		
					} else{
					    ContextThemeWrapper cw;
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						builder.setTitle("There is no SD Card available for saving");
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();						
					}
					
				  }
				
			});
			RelativeLayout.LayoutParams switcher2 = new RelativeLayout.LayoutParams(((int) (140.0f * scale)), ((int) (45.0f * scale)));
			switcher2.addRule(RelativeLayout.LEFT_OF, temporaryid);
			switcher2.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher2.setMargins(15, 20, 0, 20);
			Button switcherPtr2 = new Button(getActivity());
			switcherPtr2.setText("Send Email");
			switcherPtr2.setTextColor(Color.WHITE);
			switcherPtr2.setTextSize(17.0f);
			switcherPtr2.setBackgroundResource(R.drawable.grey_button);
			switcherPtr2.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Email text is built from scratch on each tap, so notes saved since the last
					// build are included.
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                     "mailto","", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
					emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(emailIntent, "Send email with..."));
					
				  }
				
			});
			bottomButtons.addView(switcherPtr2, switcher2);
			bottomButtons.addView(switcherPtr, switcher);
			layout.addView(bottomButtons);
		} 
		
		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")){
			RelativeLayout.LayoutParams switcher = new RelativeLayout.LayoutParams(((int) (250.0f * scale)), ((int) (75.0f * scale)));
			switcher.addRule(RelativeLayout.RIGHT_OF, temporaryid);
			switcher.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher.setMargins(10, 20, 20, 20);
			Button switcherPtr = new Button(getActivity());
			switcherPtr.setText("Save as .txt");
			switcherPtr.setTextColor(Color.WHITE);
			switcherPtr.setTextSize(24.0f);
			switcherPtr.setBackgroundResource(R.drawable.grey_button);
			switcherPtr.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					if(hasStorage == true){
						try {
							File saveFile = getSermonStorageDir(shareBody, sermonNameToUse);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}
					    ContextThemeWrapper cw;
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
						String fileName = format.format(new java.sql.Date(System.currentTimeMillis()));
						builder.setTitle("Sermon saved at: \nsdcard/Sermons/" + sermonNameToUse + "/" + fileName);
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();		
					} else{
					    ContextThemeWrapper cw;
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
					    }
					    else {
					    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
					    }
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
						builder.setCancelable(true);
						builder.setTitle("There is no SD Card available for saving");
						builder.setNegativeButton(
							      "Close",
							      new DialogInterface.OnClickListener() {
							         public void onClick(DialogInterface dialog,
							            int which) {
							            dialog.dismiss(); 
							         }
							      });
						AlertDialog alert = builder.create();
						alert.show();						
					}
					
				  }
				
			});
			RelativeLayout.LayoutParams switcher2 = new RelativeLayout.LayoutParams(((int) (250.0f * scale)), ((int) (75.0f * scale)));
			switcher2.addRule(RelativeLayout.LEFT_OF, temporaryid);
			switcher2.addRule(RelativeLayout.CENTER_VERTICAL);
			switcher2.setMargins(20, 20, 10, 20);
			Button switcherPtr2 = new Button(getActivity());
			switcherPtr2.setText("Send Email");
			switcherPtr2.setTextColor(Color.WHITE);
			switcherPtr2.setTextSize(24.0f);
			switcherPtr2.setBackgroundResource(R.drawable.grey_button);
			switcherPtr2.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String shareBody= "";
					for(int i3= 0; i3 < SermonServiceViaScript.sermonArrayList.size(); i3++){
						if(i3 == 0){
							shareBody = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n\n";
						} else if (i3 > 0){
							if(SermonServiceViaScript.sermonArrayList.get(i3)[0].toString().equals("item notes")){
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else if (SermonServiceViaScript.sermonArrayList.get(i3)[1].equals(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString().replace("+", " "))){
								shareBody = shareBody + Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983")).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}else{
								String temp0 = SermonServiceViaScript.sermonArrayList.get(i3)[1].toString().replace("\n", "06161983");
								String temp1 = SermonServiceViaScript.sermonArrayList.get(i3)[3].toString().replace("\n", "06161983");
								shareBody = shareBody + "--- " + Html.fromHtml(temp0).toString().replace("06161983", "\n") + " ---\n\n" + Html.fromHtml(temp1).toString().replace("06161983", "\n") + "\n\n\n\n\n";
							}
							String newString1 = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(i3)[2].toString()).toString().replace(" ", "");
							if(notesMap.containsKey(newString1)){
								shareBody = shareBody + "********************\nPERSONAL NOTE:\n" + Html.fromHtml((notesMap.get(newString1).toString().replace("\n", "06161983"))).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							}
						}
					}
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                     "mailto","", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
					emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(emailIntent, "Send email with..."));
					
				  }
				
			});
			bottomButtons.addView(switcherPtr2, switcher2);
			bottomButtons.addView(switcherPtr, switcher);
			layout.addView(bottomButtons);
		}
		
		// Same 50 dp spacer at the end of the rebuilt list.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((int) (50.0f * scale)));
		TextView bufferMargin = new TextView(getActivity());
		bufferMargin.setLayoutParams(layoutParams);
		layout.addView(bufferMargin);
		//Restore the previous scroll position
		Log.v("Scrolled to", "Scrolled to " + scrollPosition);
		// Posted so the scroll runs after the new view is attached and laid out. The stored offset
		// times the -1 height turns -300 back into 300 px, and ScrollView clamps anything past the
		// end of the content.
		sv.post(new Runnable() {
	        @Override
	        public void run() {
	        	Log.v("Starting Scroll","Starting");
	        	sv.scrollTo(0, (int) (scrollPosition * sv.getLayoutParams().height));
	        	Log.v("Ending Scroll","Ending");
				// The view is made visible inside the same runnable, after the scroll has been
				// applied.
				sv.setVisibility(View.VISIBLE);
	        }
	    });
		
		//Replace the old scrollview
		Log.v("Starting remove","Removing Subviews");
	    // The old content is removed only after the new list is fully built, and the new one is
	    // added straight after.
	    RelativeLayout scroller = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActual);
	    scroller.removeAllViews();
	    scroller.addView(sv);
		// The overlay is moved to the front of its parent again after the content changes.
		notesView.bringToFront();
	}

	/**
	 * Puts the spinner back on top and empties the content container; the rows stay gone until
	 * gotSermon builds them again.
	 */
	public void refreshingAfterElapsedTime(){
		ProgressBar spinner = ((ProgressBar) getActivity().findViewById(R.id.sermonSpinner));
		spinner.bringToFront();
		spinner.setVisibility(View.VISIBLE);
	    RelativeLayout scroller = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActual);
	    scroller.removeAllViews();
	}
	
	/**
	 * Hides the spinner without touching the content.
	 */
	public void hideLoadingWheel(){
		((ProgressBar) getActivity().findViewById(R.id.sermonSpinner)).setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Empty; item clicks have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
	}

	/**
	 * Returns false so any touch passed here is left to other handlers.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent m) {

		return false;
	}
	/**
	 * Same store-and-close steps as the first save button: stores the editor text under the
	 * current row's key when the row has one, hides the keyboard, fades the overlay and clears
	 * takingNote after 400 ms. It needs note, notesView and a valid currentNote, so
	 * onActivityCreated must have run.
	 */
	public void backIntercepted(){
		// An empty third column means the row has no key and nothing is stored.
		if(!SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().matches("")){
			String newString = Html.fromHtml(SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString()).toString().replace(" ", "");
			notesMap.put(String.valueOf(newString), note.getText().toString());
		}
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(note.getWindowToken(), 0);
			AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f); 
			fade.setDuration(400);
			notesView.startAnimation(fade);
			notesView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					notesView.setVisibility(View.INVISIBLE);
					note.setText("");
					takingNote = false;
					
				}
			}, 400);
		
	}
	
    /**
     * Makes a bitmap background tile in both directions; a null background or any other drawable
     * type is left as it is.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                // mutate gives this drawable its own state, so changing the tile mode does not
                // alter other drawables loaded from the same resource.
                bmp.mutate(); 
                bmp.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
            }
        }
    }
    
    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
     * false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
            
        }
        return false;
    }
    
    //Saves the Sermon as a file
    public File getSermonStorageDir(String sermon, String nameOfSermonSection) throws FileNotFoundException {
        
    	// Writes the file and returns it: Sermons in public external storage, then a folder named
    	// after the section, then a file named for today's date in MM-dd-yyyy form.
    	File sermonsDir = Environment.getExternalStoragePublicDirectory("Sermons");
    	File someDir = new File(sermonsDir, nameOfSermonSection);
    	// Canonical paths are compared so a section name containing ".." or a separator cannot
    	// place the folder outside Sermons. A name that resolves outside raises
    	// FileNotFoundException, which the save buttons catch and print, and then show no dialog.
    	if (!isWithinDirectory(sermonsDir, someDir)) {
    		throw new FileNotFoundException("Sermon folder is outside of " + sermonsDir.getPath());
    	}
    	// If the folders cannot be created, opening the stream below fails and the catch turns
    	// that into FileNotFoundException.
    	someDir.mkdirs();
    	someDir.mkdirs();
    	//the file is named after today's date
    	DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
		String fileName = format.format(new java.sql.Date(System.currentTimeMillis()));
		// A second save on the same day opens the same file; FileOutputStream without append
		// truncates it, so the newer text replaces the older.
		File file = new File(someDir, fileName);
		
    	 FileOutputStream fOut = null;
         OutputStreamWriter myOutWriter = null;
    	
     	try {
     		fOut = new FileOutputStream(file);
     		myOutWriter =
     				new OutputStreamWriter(fOut);
     		myOutWriter.write(sermon);
     		myOutWriter.flush();
     		// Closing the writer also closes the stream beneath it.
     		myOutWriter.close();
     	} catch (Exception e) {
     		// A failed write closes the stream too, and the caller is told nothing was saved.
     		try {
     			if (fOut != null) fOut.close();
     		} catch (IOException closing) {
     		}
     		// Any write failure is rethrown as FileNotFoundException, the only checked type the
     		// callers catch.
     		throw new FileNotFoundException("Could not write " + file.getPath() + ": " + e);
     	}
    	 
        return file;
    }

    /**
     * True when target is base or lies under it, judged on canonical paths so .. segments and
     * symbolic links are resolved first. The separator is appended before startsWith so a sibling
     * such as SermonsOld does not pass as inside Sermons. A name of ../Music resolves to a sibling
     * folder and returns false, and any IOException while resolving counts as outside.
     */
    private static boolean isWithinDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
	@Override
	public void onDestroy() {
		// Nothing is saved on destroy; MainActivity writes the notes when it pauses.
		super.onDestroy();
		Log.v("Destroying Sermon", "Triggered");
	}
}
