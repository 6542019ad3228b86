package com.brilerex.fbclancaster;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the sermon podcast feed into sermons, one map a sermon (title, speaker, series, date,
 * duration, audio, image, video, notes; "N/A" where the item has none), with the artwork of
 * each, then sends GOT_MEDIA_FEED and stops. A failed read keeps the sermons it had.
 */
public class MediaFeedService extends Service {
	public static String feedAddress = "http://feed.example/podcast/";
	/**
	 * This is replaced whole on each good read, never changed in place.
	 */
	public static ArrayList<HashMap<String, String>> sermons = new ArrayList<HashMap<String, String>>();
	/**
	 * Keyed by image address, so sermons with the same artwork share one bitmap.
	 */
	public static HashMap<String, Bitmap> artwork = new HashMap<String, Bitmap>();

	/**
	 * The item's text elements and the keys they are kept under.
	 */
	static final String[][] FIELDS = {{"title", "title"}, {"itunes:author", "speaker"}, {"category", "series"},
		{"pubDate", "date"}, {"itunes:duration", "duration"}, {"video", "video"}, {"notes", "notes"}};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedAddress);
		return START_STICKY;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		/**
		 * Artwork is gathered here and swapped in only with a good read.
		 */
		HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new URL(urls[0]).openConnection().getInputStream(), "UTF-8");
				HashMap<String, String> item = null;
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String name = parser.getName();
						// Every key starts as "N/A", so a later get never returns null for a
						// missing element.
						if (name.equalsIgnoreCase("item")) {
							item = new HashMap<String, String>();
							for (String[] field : FIELDS) {
								item.put(field[1], "N/A");
							}
							item.put("audio", "N/A");
							item.put("image", "N/A");
						} else if (item != null && name.equals("enclosure")) {
							item.put("audio", parser.getAttributeValue(null, "url"));
						} else if (item != null && name.equals("itunes:image")) {
							item.put("image", parser.getAttributeValue(null, "href"));
						} else if (item != null) {
							for (String[] field : FIELDS) {
								if (name.equals(field[0])) {
									// nextText leaves the parser on this element's end tag.
									item.put(field[1], parser.nextText().trim());
								}
							}
						}
					} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item")) {
						// The date names the downloaded file, so it is kept without slashes; the
						// day is read as the feed gives it, whatever its time and zone
						try {
							// parse reads only as much as the pattern needs. For example, "Sun, 05
							// Mar 2017 10:00:00 -0500" becomes "March 5, 2017".
							item.put("date", new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(
									new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH).parse(item.get("date"))));
						} catch (Exception e) {
							Log.v("Date", "Keeping date as given: " + item.get("date"));
						}
						items.add(item);
						item = null;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				Log.v("Failed", "Failed to get Podcast Feed: " + e);
				// null tells onPostExecute to keep the sermons and artwork it had.
				return null;
			}
			for (HashMap<String, String> sermon : items) {
				String image = sermon.get("image");
				try {
					// Each artwork address is loaded once, however many sermons share it.
					if (!image.equals("N/A") && !images.containsKey(image)) {
						images.put(image, BitmapFactory.decodeStream(new URL(image).openStream()));
					}
				} catch (Exception e) {
					// When a load fails, that artwork is left out of images.
					Log.v("Failed", "Failed to get artwork " + image);
				}
			}
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> items) {
			if (items != null) {
				sermons = items;
				artwork = images;
			}
			// This is sent on failure too, so the page redraws from the lists it has.
			sendBroadcast(new Intent("GOT_MEDIA_FEED"));
			stopSelf();
		}
	}
}
