package com.brilerex.fbclancaster;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Downloads the chosen sermon's audio to ChurchApp/<date>.mp3 on external storage, keeping its
 * progress in downloadProgress and sending DOWNLOAD_PROGRESS as it goes and at the end. A failed
 * download removes the partial file and the sermon's record.
 */
public class AudioDownloadManager extends Service {
	/**
	 * Percent done, 0 to 100. It is reset at each start and set to 100 at the end whether or not
	 * the download worked, so a page reading it on DOWNLOAD_PROGRESS never waits on a finished
	 * download.
	 */
	public static int downloadProgress = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainActivity.currentlyDownloadingSermon = true;
		downloadProgress = 0;
		// The address and date are passed as the task's arguments [0] and [1], so the file name is
		// fixed from the moment the download starts.
		new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MainActivity.chosenSermonAudio, MainActivity.downloadingSermonDate);
		return START_NOT_STICKY;
	}

	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... sermon) {
			// This path must match the one playSermon builds. For example, the date "March 5,
			// 2017" gives ChurchApp/March_5,_2017.mp3.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + sermon[1].replace(" ", "_") + ".mp3");
			try {
				file.getParentFile().mkdirs();
				URLConnection connection = new URL(sermon[0]).openConnection();
				// This is -1 when the server gives no length; then no progress is published until
				// the end.
				long length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long total = 0;
				int count, percent = 0;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					total += count;
					// Progress is published only when the whole percent rises, so there are at
					// most 100 updates. For example, 50,000 of 5,000,000 bytes is 1.
					if (length > 0 && total * 100 / length > percent) {
						percent = (int) (total * 100 / length);
						publishProgress(percent);
					}
				}
				out.close();
				in.close();
				return true;
			} catch (Exception e) {
				Log.v("Failed", "Failed to download sermon: " + e);
				// A partial file is removed because playSermon plays any file at this path in
				// place of the stream.
				file.delete();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... percent) {
			downloadProgress = percent[0];
			sendBroadcast(new Intent("DOWNLOAD_PROGRESS"));
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (done) {
				// On success the records, with this sermon's, are saved for the next launch.
				startService(new Intent(AudioDownloadManager.this, DownloadSermonService.class));
			} else {
				// MediaSermonDetails listed the sermon at the tap: take its record back out, and its
				// series when no sermon is left in it
				Iterator<Map.Entry<String, ArrayList<HashMap<String, String>>>> series = MainActivity.downloadSeriesBitmapArray.entrySet().iterator();
				while (series.hasNext()) {
					Map.Entry<String, ArrayList<HashMap<String, String>>> entry = series.next();
					for (HashMap<String, String> sermon : entry.getValue()) {
						if (sermon.get("date").equals(MainActivity.downloadingSermonDate)) {
							// The break is needed: the for-each loop would throw
							// ConcurrentModificationException on its next step after a removal.
							entry.getValue().remove(sermon);
							break;
						}
					}
					if (entry.getValue().isEmpty()) {
						// Removing through the iterator keeps the outer loop valid. The key goes
						// too, so every key left in downloadSeriesKeys still has a list.
						series.remove();
						MainActivity.downloadSeriesKeys.remove(entry.getKey());
					}
				}
				// No sermon is downloaded now, so the details show Download again
				MainActivity.downloadingSermonDate = "";
			}
			// The broadcast is sent on failure as well, so the details page stops showing
			// progress.
			downloadProgress = 100;
			MainActivity.currentlyDownloadingSermon = false;
			sendBroadcast(new Intent("DOWNLOAD_PROGRESS"));
			stopSelf();
		}
	}
}
