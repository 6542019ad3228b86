package com.brilerex.fbclancaster;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * Started by NewYouVersionService once it has a notes link: loads the notes document there (a
 * JSON array of four-string rows) into SermonServiceViaScript.sermonArrayList, then the text of
 * each verse that is still given as an address, sending GOT_SERMON after each step. A notes
 * document that fails to load sends GOT_SERMON too, so the page shows the rows it had.
 */
public class NewYouVersionScriptService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NewYouVersionService.newYouVersionLinkToUse);
		return START_STICKY;
	}

	static String read(String address) throws IOException {
		// The delimiter "\\A" makes next() return the whole body. An empty body throws
		// NoSuchElementException.
		return new Scanner(new URL(address).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private class DoBackgroundTask extends AsyncTask<String, ArrayList<String[]>, HashMap<String[], String>> {
		boolean failed = false;

		@Override
		@SuppressWarnings("unchecked")
		protected HashMap<String[], String> doInBackground(String... links) {
			// The keys are the row arrays themselves, so each text goes back into the very row
			// already shown.
			HashMap<String[], String> verses = new HashMap<String[], String>();
			try {
				JSONArray rows = new JSONArray(read(links[0]));
				ArrayList<String[]> sermon = new ArrayList<String[]>();
				for(int i = 0; i < rows.length(); i++){
					JSONArray row = rows.getJSONArray(i);
					// A row with fewer than four entries throws and fails the whole document.
					sermon.add(new String[]{row.getString(0), row.getString(1), row.getString(2), row.getString(3)});
				}
				publishProgress(sermon);
				// Rows are shown first; a verse whose text is an address is loaded after
				for(String[] row : sermon){
					if(row[0].equals("item bible") && row[3].contains("http")){
						try {
							verses.put(row, read(row[3]));
						} catch (IOException e) {
							// If one verse fails, its address stays in place and the others still
							// load.
							Log.v("Failed", "Failed to load verse " + row[2]);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return verses;
		}

		@Override
		protected void onProgressUpdate(ArrayList<String[]>... sermon) {
			SermonServiceViaScript.sermonArrayList.clear();
			SermonServiceViaScript.sermonArrayList.addAll(sermon[0]);
			sendBroadcast(new Intent("GOT_SERMON"));
		}

		@Override
		protected void onPostExecute(HashMap<String[], String> verses) {
			for(Map.Entry<String[], String> verse : verses.entrySet()){
				// This writes into the arrays that sermonArrayList holds, on the main thread.
				verse.getKey()[3] = verse.getValue();
			}
			if(failed){
				// Ends as a lookup with no link does, so the notes page hides its spinner
				NewYouVersionService.foundLink = false;
			}
			// When no verse loaded, nothing is sent, since the rows were already sent.
			if(!verses.isEmpty() || failed){
				sendBroadcast(new Intent("GOT_SERMON"));
			}
			stopSelf();
		}
	}
}
