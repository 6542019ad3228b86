/*
 * Checks the media page: the sermon list built from a served podcast feed, the details page for a
 * picked sermon, and the Downloads view, which lists series held in MainActivity's static download
 * maps. The static helpers here serve the feed, open the page, tap a row and build download
 * records, and DownloadTest builds on them too. Because of that, the feed's paths and item order
 * are shared by both test classes.
 */
package com.brilerex.fbclancaster;

import static com.brilerex.fbclancaster.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends AppRunner {

	@Before
	public void setUp() throws Exception {
		serveFeed();
	}

	static byte[] artwork() throws Exception {
		// The relative path resolves against the working directory of the test run, and the width
		// asserts elsewhere expect this image.
		return Files.readAllBytes(Paths.get("res/drawable/media_tile.png"));
	}

	/** A feed of two sermons, the first with a video, served with their audio and artwork. */
	static void serveFeed() throws Exception {
		// The artwork is served once, and its address is reused for both items.
		String art = serve("/art.png", artwork());
		// The first item has a duration and a video element and the second has neither, so both
		// kinds of details page can be checked.
		MediaFeedService.feedAddress = serve("/podcast.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>Sermons</title>"
				+ "<item><title>Love That Stays</title><itunes:author>Pastor Sam Lee</itunes:author><category>Advent</category>"
				+ "<pubDate>Sun, 06 Dec 2026 10:00:00 -0500</pubDate><itunes:duration>38:12</itunes:duration>"
				+ "<enclosure url=\"" + serve("/audio/love.mp3", new byte[0]) + "\" type=\"audio/mpeg\"/>"
				+ "<itunes:image href=\"" + art + "\"/><video>https://video.example/love</video></item>"
				+ "<item><title>Waiting Well</title><itunes:author>Pastor Ann Cole</itunes:author><category>Advent</category>"
				+ "<pubDate>Sun, 29 Nov 2026 10:00:00 -0500</pubDate>"
				+ "<enclosure url=\"" + serve("/audio/waiting.mp3", new byte[0]) + "\" type=\"audio/mpeg\"/>"
				+ "<itunes:image href=\"" + art + "\"/></item>"
				+ "</channel></rss>");
	}

	static MainActivity openMedia() throws Exception {
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("painesvilleag://media")));
		// Waits until the feed service has filled the list with both items.
		waitFor(() -> list(activity).getCount() == 2);
		return activity;
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.mediaList);
	}

	/** Taps a row of the media page and returns the details that show. */
	static MediaSermonDetails pick(MainActivity activity, int position) {
		// Passes the position as both position and id, with no row view.
		list(activity).performItemClick(null, position, position);
		idle(100);
		// The tap should put the details page in currentFragment, and the cast fails otherwise.
		return (MediaSermonDetails) activity.currentFragment;
	}

	static String titleAt(MainActivity activity, int position) {
		return ((MediaDetails) list(activity).getItemAtPosition(position)).title;
	}

	@Test
	public void listsTheFeedAndOpensASermon() throws Exception {
		MainActivity activity = openMedia();
		assertEquals("Love That Stays", titleAt(activity, 0));
		assertEquals("Waiting Well", titleAt(activity, 1));

		pick(activity, 0);
		assertEquals("Love That Stays", ((TextView) activity.findViewById(R.id.seriesName)).getText().toString());
		View details = activity.findViewById(R.id.addToScrollActualMediaSermons);
		assertNotNull(findText(details, "Advent"));
		assertNotNull(findText(details, "Pastor Sam Lee"));
		assertNotNull(findText(details, "December 6, 2026"));
		// A width of 64 shows the details page loaded the item's artwork.
		assertEquals(64, MainActivity.currentSeriesBitmap.getWidth());
		// With a video element, the button with id 900 starts a chooser that wraps a view intent
		// for the video link.
		activity.findViewById(900).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://video.example/love", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		activity.findViewById(R.id.backToSeriesButton).performClick();
		assertTrue(activity.currentFragment instanceof MediaFragment);
		assertEquals(2, list(activity).getCount());

		pick(activity, 1);
		assertEquals("November 29, 2026", MainActivity.chosenSermonDate);
		View video = activity.findViewById(900);
		// With no video element, the second item's button is dimmed to alpha 0.2 and has no click
		// listener.
		assertEquals(0.2f, video.getAlpha(), 0.001);
		assertFalse(video.hasOnClickListeners());
		activity.onBackPressed();
		assertTrue(activity.currentFragment instanceof MediaFragment);
	}

	/**
	 * Every record gets the same seven keys: series, title and date as given, fixed notes, video
	 * and speaker values, and a bitmap that holds a file path or N/A.
	 */
	static HashMap<String, String> record(String series, String title, String date, String bitmap) {
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("series", series);
		record.put("title", title);
		record.put("date", date);
		record.put("notes", "N/A");
		record.put("video", "N/A");
		record.put("speaker", "Pastor Sam Lee");
		record.put("bitmap", bitmap);
		return record;
	}

	/** NATIVE graphics, as the start command runs the app: a download's artwork is read from its file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void folderButtonListsTheDownloadsInOrder() throws Exception {
		MainActivity activity = openMedia();
		File art = File.createTempFile("art", ".png");
		Files.write(art.toPath(), artwork());
		// Two series whose keys are added Hope first, so the expected list order is Hope's one
		// sermon and then Advent's two.
		MainActivity.downloadSeriesBitmapArray.put("Advent", new ArrayList<HashMap<String, String>>(Arrays.asList(
				record("Advent", "Love That Stays", "December 6, 2026", art.getPath()), record("Advent", "Waiting Well", "November 29, 2026", art.getPath()))));
		MainActivity.downloadSeriesBitmapArray.put("Hope", new ArrayList<HashMap<String, String>>(Arrays.asList(
				record("Hope", "Joy Comes", "October 4, 2026", art.getPath()))));
		MainActivity.downloadSeriesKeys.addAll(Arrays.asList("Hope", "Advent"));

		activity.findViewById(R.id.folderButton).performClick();
		assertTrue(MainActivity.inDownloaded);
		assertEquals("All Sermons", ((Button) activity.findViewById(R.id.folderButton)).getText().toString());
		assertEquals(3, list(activity).getCount());
		assertEquals("Joy Comes", titleAt(activity, 0));
		assertEquals("Love That Stays", titleAt(activity, 1));
		assertEquals("Waiting Well", titleAt(activity, 2));

		MainActivity.downloadSeriesBitmapArray.remove("Hope");
		MainActivity.downloadSeriesKeys.remove("Hope");
		// After a series is removed from both structures, the DELETED_FROM_DOWNLOADS broadcast is
		// expected to rebuild the list from them.
		activity.sendBroadcast(new Intent("DELETED_FROM_DOWNLOADS"));
		idle(100);
		assertEquals(2, list(activity).getCount());

		// Cleared so that the width check below shows the artwork was read from the record's file
		// path.
		MainActivity.currentSeriesBitmap = null;
		pick(activity, 0);
		assertEquals("Love That Stays", MainActivity.chosenSermonTitle);
		assertEquals(64, MainActivity.currentSeriesBitmap.getWidth());
		// The audio address of a downloaded sermon still comes from the feed.
		assertTrue(MainActivity.chosenSermonAudio.endsWith("/audio/love.mp3"));
		activity.findViewById(R.id.backToSeriesButton).performClick();
		assertEquals(2, list(activity).getCount());

		// Tapping the folder button again leaves Downloads and shows the feed list again.
		activity.findViewById(R.id.folderButton).performClick();
		assertFalse(MainActivity.inDownloaded);
		assertEquals("Waiting Well", titleAt(activity, 1));
	}
}
