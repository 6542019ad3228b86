/*
 * Checks saving a sermon's audio to external storage and playing it back. Each test opens the
 * media page on the served two-sermon feed, picks a sermon and drives its download button through
 * the permission request, progress, completion, failure and deletion. The feed and a random audio
 * body come from the local server set up in setUp. Assertions read MainActivity's static download
 * state, the files under the storage directory and the drawable the button shows.
 */
package com.brilerex.fbclancaster;

import static com.brilerex.fbclancaster.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppRunner {

	/**
	 * Filled from a fixed seed so every run serves the same bytes, and random so that comparing
	 * the saved file byte for byte catches truncation or reordering.
	 */
	byte[] audio = new byte[300000];

	@Before
	public void setUp() throws Exception {
		// serveFeed registers an empty body for the first sermon's audio, and the serve below
		// replaces that entry with the real bytes, so the order of these calls matters.
		MediaTest.serveFeed();
		new Random(7).nextBytes(audio);
		serve("/audio/love.mp3", audio);
	}

	static File downloaded(String date) {
		// Builds the path the download is expected to land at, with every space in the date
		// replaced by an underscore, under ChurchApp in the external storage directory.
		return new File(Environment.getExternalStorageDirectory(), "ChurchApp/" + date.replace(" ", "_") + ".mp3");
	}

	static int face(MediaSermonDetails details) {
		// Tells which icon the button shows by the resource id its drawable was created from, read
		// through the Robolectric shadow.
		return shadowOf(details.downloadButton.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void downloadShowsProgressWritesTheFileAndIsKept() throws Exception {
		shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = MediaTest.openMedia();
		MediaSermonDetails details = MediaTest.pick(activity, 0);
		assertEquals(R.drawable.download_button_overlay, face(details));
		// Holding the audio request keeps the download in flight, so the in-progress state can be
		// checked before release lets the server answer.
		heldPath = "/audio/love.mp3";
		release = new CountDownLatch(1);
		details.downloadButton.performClick();
		waitFor(() -> MainActivity.currentlyDownloadingSermon);
		// While busy, the dark overlay shows and the button is hidden.
		assertEquals(View.VISIBLE, details.darkView.getVisibility());
		assertEquals(View.GONE, details.downloadButton.getVisibility());
		release.countDown();

		// Waits for both the cleared flag and the stored series record, because the assertions
		// below need the finished file and the saved record.
		waitFor(() -> !MainActivity.currentlyDownloadingSermon && activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).contains("downloadSeries"));
		assertEquals(100, AudioDownloadManager.downloadProgress);
		assertArrayEquals(audio, Files.readAllBytes(downloaded("December 6, 2026").toPath()));
		assertEquals(View.VISIBLE, details.downloadButton.getVisibility());
		assertEquals(R.drawable.delete_button_overlay, face(details));

		// Destroys the activity and empties the in-memory download lists, so after the relaunch
		// the series can only come back from what was stored.
		controller.pause().stop().destroy();
		MainActivity.downloadSeriesBitmapArray.clear();
		MainActivity.downloadSeriesKeys.clear();
		launch();
		assertEquals(Arrays.asList("Advent"), MainActivity.downloadSeriesKeys);
		assertEquals("Love That Stays", MainActivity.downloadSeriesBitmapArray.get("Advent").get(0).get("title"));
	}

	@Test
	public void downloadAsksForStorageFirst() throws Exception {
		MainActivity activity = MediaTest.openMedia();
		MediaSermonDetails details = MediaTest.pick(activity, 0);
		details.downloadButton.performClick();
		// Without the storage grant, the tap should only request the permission, and no service
		// may be queued yet.
		idle(100);
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertNull(shadowOf(application()).peekNextStartedService());

		shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Delivers the grant the way the system would, with request code 1, after which the
		// download service is expected in the queue.
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(AudioDownloadManager.class.getName(), shadowOf(application()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void failedDownloadRemovesThePartAndOffersDownloadAgain() throws Exception {
		shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = MediaTest.openMedia();
		MediaSermonDetails details = MediaTest.pick(activity, 1);
		// The second sermon's audio is not served
		MediaTest.serveFeed();
		// serveFeed registers this path again with an empty body, so the entry has to be removed
		// after that call for the request to get a 404.
		AppRunner.files.remove("/audio/waiting.mp3");
		// An earlier download of another series, used to check that a failed download leaves the
		// existing list as it was.
		MainActivity.downloadSeriesBitmapArray.put("Hope", new java.util.ArrayList<java.util.HashMap<String, String>>(Arrays.asList(
				MediaTest.record("Hope", "Joy Comes", "October 4, 2026", "N/A"))));
		MainActivity.downloadSeriesKeys.add("Hope");
		details.downloadButton.performClick();
		// A failed download is still expected to report progress 100 and clear the busy flag, with
		// no partial file left behind.
		waitFor(() -> AudioDownloadManager.downloadProgress == 100 && !MainActivity.currentlyDownloadingSermon);
		assertFalse(downloaded("November 29, 2026").exists());
		assertEquals(View.VISIBLE, details.downloadButton.getVisibility());
		assertEquals(R.drawable.download_button_overlay, face(details));

		// The Downloads list is as it was before the tap
		activity.onBackPressed();
		activity.findViewById(R.id.folderButton).performClick();
		assertEquals(1, MediaTest.list(activity).getCount());
		assertEquals("Joy Comes", MediaTest.titleAt(activity, 0));
		assertEquals(Arrays.asList("Hope"), MainActivity.downloadSeriesKeys);
	}

	@Test
	public void deleteRemovesTheFileAndTheRecord() throws Exception {
		shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = MediaTest.openMedia();
		// Writes both audio files directly, so the delete buttons have something to remove without
		// running a download.
		for (String date : new String[]{"December 6, 2026", "November 29, 2026"}) {
			downloaded(date).getParentFile().mkdirs();
			Files.write(downloaded(date).toPath(), audio);
		}
		MainActivity.downloadSeriesBitmapArray.put("Advent", new java.util.ArrayList<java.util.HashMap<String, String>>(Arrays.asList(
				MediaTest.record("Advent", "Love That Stays", "December 6, 2026", "N/A"), MediaTest.record("Advent", "Waiting Well", "November 29, 2026", "N/A"))));
		MainActivity.downloadSeriesKeys.add("Advent");

		MediaSermonDetails details = MediaTest.pick(activity, 0);
		assertEquals(R.drawable.delete_button_overlay, face(details));
		details.downloadButton.performClick();
		// Confirms the deletion through the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(downloaded("December 6, 2026").exists());
		assertEquals(1, MainActivity.downloadSeriesBitmapArray.get("Advent").size());
		assertEquals(R.drawable.download_button_overlay, face(details));

		activity.onBackPressed();
		details = MediaTest.pick(activity, 1);
		details.downloadButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(downloaded("November 29, 2026").exists());
		// Deleting the last sermon of a series also removes the series key, and the stored record
		// becomes an empty JSON object.
		assertFalse(MainActivity.downloadSeriesBitmapArray.containsKey("Advent"));
		assertTrue(MainActivity.downloadSeriesKeys.isEmpty());
		waitFor(() -> "{}".equals(activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).getString("downloadSeries", "")));
	}

	@Test
	public void audioPlaysTheDownloadedFileOrTheStream() throws Exception {
		MainActivity activity = MediaTest.openMedia();
		MediaTest.pick(activity, 0);
		// ShadowMediaPlayer needs media info registered for a data source before it can be
		// prepared, so both the stream address and the file path are registered.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainActivity.chosenSermonAudio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		String file = downloaded("December 6, 2026").getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));

		// With no file on disk yet, the view with id 800 is expected to play the stream address.
		activity.findViewById(800).performClick();
		idle(100);
		assertEquals(DataSource.toDataSource(MainActivity.chosenSermonAudio), shadowOf(activity.mediaPlayer).getDataSource());
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playerBar).getVisibility());
		assertEquals("Love That Stays", ((TextView) activity.findViewById(R.id.playerTitle)).getText().toString());
		activity.findViewById(R.id.playerButton).performClick();
		assertFalse(activity.mediaPlayer.isPlaying());
		assertEquals("Play", ((Button) activity.findViewById(R.id.playerButton)).getText().toString());

		// Once the file exists, the same tap is expected to switch to the local file.
		new File(file).getParentFile().mkdirs();
		Files.write(new File(file).toPath(), audio);
		activity.findViewById(800).performClick();
		idle(100);
		assertEquals(DataSource.toDataSource(file), shadowOf(activity.mediaPlayer).getDataSource());
	}
}
