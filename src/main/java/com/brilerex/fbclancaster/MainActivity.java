/*
 * Hosts one page at a time in the page container and holds the static state that pages and
 * services share, such as the chosen sermon that MediaFragment.pick sets and that playSermon and
 * AudioDownloadManager read. onCreate measures the screen, loads settings and saved download
 * records, registers one receiver, shows the home page and starts four background services. The
 * receiver turns each broadcast action into a page change, or into a refresh call on the current
 * fragment when it is the matching type. While the activity is resumed, a one-second check hides
 * the notes spinner, and onPause stores the notes.
 */
package com.brilerex.fbclancaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The app's window: shows one page at a time in its page container, changes page on the
 * broadcasts that the pages and services send, and holds the state that the pages share.
 */
public class MainActivity extends FragmentActivity {
	public static int Measuredwidth;
	public static boolean isTablet = false;
	public static String zoomLevel = "0";
	public static boolean whiteBackground = false;
	public static Typeface openSans;
	public static String titleFromNotification = "";
	public static String bodyFromNotification = "";
	public static String urlFromNotification = "";
	public static String areaFromNotification = "";
	public static String mailChimpLink = "blank";
	/**
	 * Nothing in the app finds an address, so gotAddress stays false.
	 */
	public static double latitude, longitude;
	public static boolean gotAddress = false;

	public static String chosenSeries = "";
	public static String chosenSermonTitle = "";
	public static String chosenSermonDate = "";
	public static String chosenSermonSpeaker = "";
	public static String chosenSermonNotes = "";
	public static String chosenSermonVideo = "N/A";
	public static String chosenSermonAudio = "";
	public static Bitmap currentSeriesBitmap;
	/**
	 * Download records grouped by series name; each record is a string map whose "date" is matched
	 * against downloadingSermonDate and whose "bitmap" names an artwork file. onCreate replaces it
	 * whole from the saved JSON.
	 */
	public static HashMap<String, ArrayList<HashMap<String, String>>> downloadSeriesBitmapArray = new HashMap<String, ArrayList<HashMap<String, String>>>();
	/**
	 * Series names in the order the downloads list shows them; MediaFragment.showSermons looks
	 * each one up in downloadSeriesBitmapArray, so the two are changed together, as
	 * AudioDownloadManager does when it removes an empty series.
	 */
	public static ArrayList<String> downloadSeriesKeys = new ArrayList<String>();
	/**
	 * Set true when AudioDownloadManager starts and false when its task ends, whether the download
	 * succeeded or failed.
	 */
	public static boolean currentlyDownloadingSermon = false;
	/**
	 * Date of the sermon being downloaded, used to find its record; a failed download resets it to
	 * "".
	 */
	public static String downloadingSermonDate = "";
	/**
	 * Chooses between the feed and the downloads on the media page; the folder button flips it.
	 */
	public static boolean inDownloaded = false;

	/**
	 * The pages in swipe order; an area from a notification names one of them.
	 */
	static final String[] AREAS = {"home", "events", "media", "notes", "social", "info"};
	/**
	 * Indexes into AREAS and pages, so they must follow the AREAS order; showPage maps each one to
	 * its fragment class.
	 */
	static final int HOME = 0, EVENTS = 1, MEDIA = 2, NOTES = 3, SOCIAL = 4, INFO = 5;
	Fragment[] pages = new Fragment[AREAS.length];
	Fragment currentFragment;
	/**
	 * Index of the page last shown through showPage; swipes step from it, and detail screens leave
	 * it unchanged so Back can return to it.
	 */
	int currentPage = 0;
	MediaPlayer mediaPlayer;
	/**
	 * elapsedRealtime of the last GOT_SERMON; 0 means no notes have been loaded since the last
	 * reset.
	 */
	long notesLoadedAt = 0;
	/**
	 * Made while the activity is constructed on the main thread, so checkForLink runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Measuredwidth = metrics.widthPixels;
		// Large and extra-large screen buckets count as tablets; a normal phone screen falls below
		// SCREENLAYOUT_SIZE_LARGE.
		isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		openSans = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

		SharedPreferences prefs = getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
		zoomLevel = prefs.getString("zoom", "0");
		whiteBackground = prefs.getString("background", "").equals("white");
		// The downloaded sermons, as DownloadSermonService saved them
		Gson gson = new Gson();
		// On first run the defaults "{}" and "[]" give an empty map and list.
		downloadSeriesBitmapArray = gson.fromJson(prefs.getString("downloadSeries", "{}"), new TypeToken<HashMap<String, ArrayList<HashMap<String, String>>>>(){}.getType());
		downloadSeriesKeys = gson.fromJson(prefs.getString("downloadKeys", "[]"), new TypeToken<ArrayList<String>>(){}.getType());

		final Button playerButton = (Button) findViewById(R.id.playerButton);
		// Toggles the player that playSermon creates; the label names the action the next tap
		// takes.
		playerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					playerButton.setText("Play");
				} else {
					mediaPlayer.start();
					playerButton.setText("Pause");
				}
			}
		});

		// Each action here also needs a case in receiver, and one left out of the filter never
		// reaches it.
		IntentFilter filter = new IntentFilter();
		for(String action : new String[]{"SWIPED_LEFT", "SWIPED_RIGHT", "HOME_TO_EVENTS", "HOME_TO_MEDIA", "HOME_TO_CONNECT",
				"SHOW_NOTES_DEEP", "SHOW_MEDIA_DEEP", "SHOW_SOCIAL_DEEP", "SHOW_INFO_DEEP", "AREA_FROM_NOTIFICATION",
				"SHOW_NOTIFICATION_INFO", "GOT_TWITTER_FEED", "GOT_SERMON", "GOT_MEDIA_FEED", "DELETED_FROM_DOWNLOADS",
				"DOWNLOAD_PROGRESS", "SHOW_PLAYER", "AUDIO_PERMISSION"}){
			filter.addAction(action);
		}
		// Stays registered from onCreate until onDestroy, so broadcasts are handled while the
		// activity is paused as well.
		registerReceiver(receiver, filter);

		showPage(HOME);

		// These run their work in the background and answer with broadcasts; MediaFeedService, for
		// one, sends GOT_MEDIA_FEED, which refreshes the media page if it is showing.
		startService(new Intent(this, MailChimpService.class));
		startService(new Intent(this, NewYouVersionService.class));
		startService(new Intent(this, TwitterService.class));
		startService(new Intent(this, MediaFeedService.class));
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch(intent.getAction()){
			case "SWIPED_LEFT":
				// A left swipe moves to the next page, so it stops at INFO (5); a right swipe
				// stops at HOME (0).
				if(currentPage < AREAS.length - 1){
					showPage(currentPage + 1);
				}
				break;
			case "SWIPED_RIGHT":
				if(currentPage > 0){
					showPage(currentPage - 1);
				}
				break;
			case "HOME_TO_EVENTS":
				showPage(EVENTS);
				break;
			case "HOME_TO_MEDIA":
			case "SHOW_MEDIA_DEEP":
				showPage(MEDIA);
				break;
			case "SHOW_NOTES_DEEP":
				showPage(NOTES);
				break;
			case "SHOW_SOCIAL_DEEP":
				showPage(SOCIAL);
				break;
			case "HOME_TO_CONNECT":
			case "SHOW_INFO_DEEP":
				showPage(INFO);
				break;
			case "AREA_FROM_NOTIFICATION":
				// indexOf gives -1 for an area not in AREAS, such as "", and then the page stays
				// as it is.
				int page = Arrays.asList(AREAS).indexOf(areaFromNotification);
				if(page >= 0){
					showPage(page);
				}
				break;
			case "SHOW_NOTIFICATION_INFO":
				show(new NotificationDetailsFragment());
				// show has already run the transaction, so the details view, and its urlButton,
				// can be found here.
				findViewById(R.id.urlButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlFromNotification)));
					}
				});
				break;
			case "GOT_TWITTER_FEED":
				if(currentFragment instanceof SocialFragment){
					((SocialFragment) currentFragment).gotTwitterFeed();
				}
				break;
			case "GOT_SERMON":
				// Recorded even when the notes page is not showing, because onResume measures the
				// hourly reload from it.
				notesLoadedAt = SystemClock.elapsedRealtime();
				if(currentFragment instanceof SermonFragment){
					((SermonFragment) currentFragment).gotSermon();
				}
				break;
			case "GOT_MEDIA_FEED":
			// After a download is deleted, the list is rebuilt so the record disappears.
			case "DELETED_FROM_DOWNLOADS":
				if(currentFragment instanceof MediaFragment){
					((MediaFragment) currentFragment).showSermons();
				}
				break;
			case "DOWNLOAD_PROGRESS":
				if(currentFragment instanceof MediaSermonDetails){
					((MediaSermonDetails) currentFragment).updateImageStatus();
				}
				break;
			case "SHOW_PLAYER":
				playSermon();
				break;
			case "AUDIO_PERMISSION":
				// Request code 1; the answer comes back to onRequestPermissionsResult.
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				break;
			}
		}
	};

	/**
	 * Shows the page at this place in the swipe order; each page is made once and kept.
	 */
	void showPage(int page){
		// Set first, so later swipes step from this page.
		currentPage = page;
		if(pages[page] == null){
			switch(page){
			case HOME: pages[page] = new HomeFragment(); break;
			case EVENTS: pages[page] = new SmallGroupsFragment(); break;
			case MEDIA: pages[page] = new MediaFragment(); break;
			case NOTES: pages[page] = new SermonFragment(); break;
			case SOCIAL: pages[page] = new SocialFragment(); break;
			// The default case makes INFO, and any index not named above, the info page.
			default: pages[page] = new InfoFragment();
			}
		}
		show(pages[page]);
		// Runs on every visit, including visits that reuse the kept instance.
		if(page == EVENTS){
			((SmallGroupsFragment) pages[page]).checkForActive();
		}
	}

	void show(Fragment fragment){
		currentFragment = fragment;
		// commitAllowingStateLoss lets a broadcast change the page even after the state is saved.
		// executePendingTransactions applies the change now, so callers can find the fragment's
		// views right after this returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.pageContainer, fragment).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Shows the chosen sermon in the media page's place; its back button returns to the list.
	 */
	void showSermonDetails(){
		// A new instance each time, so it reads the current chosen* fields.
		show(new MediaSermonDetails());
		findViewById(R.id.backToSeriesButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(MEDIA);
			}
		});
	}

	/**
	 * Plays the chosen sermon: the downloaded file when there is one, else its stream.
	 */
	void playSermon(){
		// Built the same way AudioDownloadManager names its file: the feed date "March 5, 2017"
		// gives ChurchApp/March_5,_2017.mp3.
		File downloaded = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") + ".mp3");
		if(mediaPlayer != null){
			// Releases the previous player so that only one holds audio resources.
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// A failed download deletes its partial file, so in that case isFile is false and the
			// stream address is used.
			mediaPlayer.setDataSource(downloaded.isFile() ? downloaded.getAbsolutePath() : chosenSermonAudio);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Prepares off the UI thread and starts in onPrepared. A setup error is only logged,
			// and the bar below is shown anyway.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.playerTitle)).setText(chosenSermonTitle);
		((Button) findViewById(R.id.playerButton)).setText("Pause");
		((LinearLayout) findViewById(R.id.playerBar)).setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked because one permission is asked for. The result is
		// dropped if the details screen is gone.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && currentFragment instanceof MediaSermonDetails){
			((MediaSermonDetails) currentFragment).gotDownloadPermission();
		}
	}

	/**
	 * Hides the notes page's spinner once a lookup has ended with no notes link.
	 */
	Runnable checkForLink = new Runnable() {
		@Override
		public void run() {
			// Hides the spinner once a lookup has ended without a link; NewYouVersionScriptService
			// clears foundLink on a failed load, so this also covers that case.
			if(currentFragment instanceof SermonFragment && !NewYouVersionService.findingLink && !NewYouVersionService.foundLink){
				((SermonFragment) currentFragment).hideLoadingWheel();
			}
			// Posts itself again, so the check repeats every second until onPause removes it.
			handler.postDelayed(checkForLink, 1000);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Notes loaded an hour or more ago are loaded again
		if(notesLoadedAt > 0 && SystemClock.elapsedRealtime() - notesLoadedAt >= 60 * 60 * 1000l){
			// Reset so that one reload is triggered per load, until the next GOT_SERMON.
			notesLoadedAt = 0;
			if(currentFragment instanceof SermonFragment){
				((SermonFragment) currentFragment).refreshingAfterElapsedTime();
			}
			startService(new Intent(this, NewYouVersionService.class));
		}
		// One post for each resume, matched by removeCallbacks in onPause.
		handler.postDelayed(checkForLink, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(checkForLink);
		// notesMap holds the stored notes once the notes page has loaded them
		if(pages[NOTES] != null){
			SharedPreferences.Editor notes = getSharedPreferences("painesvilleAGNotes", Context.MODE_PRIVATE).edit();
			// Cleared first, so notes removed from notesMap are also removed from storage.
			notes.clear();
			for(String key : SermonFragment.notesMap.keySet()){
				notes.putString(key, SermonFragment.notesMap.get(key));
			}
			notes.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// An open note editor handles Back before anything else.
		if(currentFragment instanceof SermonFragment && SermonFragment.takingNote){
			((SermonFragment) currentFragment).backIntercepted();
		} else if(currentFragment instanceof MediaSermonDetails){
			((MediaSermonDetails) currentFragment).backIntercepted();
		} else if(currentFragment instanceof NotificationDetailsFragment){
			// From notification details, Back returns to the page that was showing before them.
			showPage(currentPage);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches registerReceiver in onCreate.
		unregisterReceiver(receiver);
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
	}
}
