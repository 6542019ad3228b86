/*
 * Saves MainActivity's downloaded-sermon map and series key list as JSON in the painesvillePrefs
 * preferences, under the keys that MainActivity.onCreate reads back, then stops itself;
 * AudioDownloadManager starts it when a download completes.
 */
package com.brilerex.fbclancaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

/**
 * Saves MainActivity's downloaded-sermon records where MainActivity reads them back on create,
 * then stops.
 */
public class DownloadSermonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Gson gson = new Gson();
		// commit writes at once and returns when done, so the records are stored before stopSelf
		// runs.
		getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).edit()
			.putString("downloadSeries", gson.toJson(MainActivity.downloadSeriesBitmapArray))
			.putString("downloadKeys", gson.toJson(MainActivity.downloadSeriesKeys))
			.commit();
		stopSelf();
		return START_NOT_STICKY;
	}
}
