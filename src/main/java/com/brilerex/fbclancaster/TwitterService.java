/*
 * Each start command parses the timeline on a pool thread into a JSONArray, and onPostExecute,
 * back on the main thread, writes the static field before the broadcast goes out and the service
 * stops itself.
 */
package com.brilerex.fbclancaster;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import org.json.JSONArray;

/**
 * Fetches the account's timeline into jsonArray, then sends GOT_TWITTER_FEED and stops. A failed
 * fetch keeps the timeline it had.
 */
public class TwitterService extends Service {
	public static String timelineAddress = "https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name=ExampleChurch";
	public static JSONArray jsonArray = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, timelineAddress);
		return START_STICKY;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... urls) {
			try {
				// Any read or parse failure becomes a null result, which onPostExecute treats as
				// no new data.
				return new JSONArray(NewYouVersionScriptService.read(urls[0]));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if(result != null){
				jsonArray = result;
			}
			sendBroadcast(new Intent("GOT_TWITTER_FEED"));
			stopSelf();
		}
	}
}
