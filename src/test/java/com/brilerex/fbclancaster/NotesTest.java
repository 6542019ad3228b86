/*
 * Checks the sermon notes page. The sheet feed supplies a notes link, the notes JSON supplies
 * title, verse and note rows, and each verse row reads its text from its own address. Tests also
 * cover the personal note editor with its storage in SermonFragment.notesMap and preferences,
 * zoom, sharing by email and as a text file, and the spinner and reload timing when nothing
 * arrives or the load fails.
 */
package com.brilerex.fbclancaster;

import static com.brilerex.fbclancaster.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesTest extends AppRunner {

	/**
	 * The text served at the verse address, so finding it on the page shows that loading finished.
	 */
	static final String VERSE = "For God so loved the world (KJV)";

	@Before
	public void setUp() throws Exception {
		serveNotes("December 6, 2026");
	}

	static void serveNotes(String date) throws Exception {
		// Each row holds four strings: a kind, two texts and an address. The title row's third
		// field is the sermon date, and only the bible row carries the address where its verse is
		// served.
		String notes = serve("/notes.json", "[[\"title\", \"Love That Stays\", \"" + date + "\", \"\"],"
				+ "[\"item bible\", \"John 3:16\", \"John 3:16\", \"" + serve("/verse", VERSE) + "\"],"
				+ "[\"item notes\", \"Remember\", \"Love is given first.\", \"\"]]");
		// The sheet entry points at the notes through its noteslink element, and the date argument
		// lets a test serve a different sermon later.
		NewYouVersionService.sheetAddress = serve("/sheet.xml", "<feed><entry><title>Now</title><gsx:noteslink>" + notes + "</gsx:noteslink></entry></feed>");
	}

	static View page(MainActivity activity) {
		return activity.findViewById(R.id.addToScrollActual);
	}

	static MainActivity openNotes() throws Exception {
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("painesvilleag://notes")));
		waitFor(() -> findText(page(activity), VERSE) != null);
		return activity;
	}

	static void writeNote(MainActivity activity, String text) {
		// Tapping the verse row opens the editor for that verse.
		findText(page(activity), VERSE).performClick();
		((EditText) activity.findViewById(R.id.noteEditText)).setText(text);
	}

	static String editorText(MainActivity activity) {
		return ((EditText) activity.findViewById(R.id.noteEditText)).getText().toString();
	}

	@Test
	public void showsTheCurrentNotesThenTheVerse() throws Exception {
		heldPath = "/verse";
		// Holding the verse request keeps that row on its loading text, so the rest of the page
		// can be checked before the verse arrives.
		release = new CountDownLatch(1);
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("painesvilleag://notes")));
		assertTrue(activity.currentFragment instanceof SermonFragment);
		// The spinner shows until the rows are built.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
		waitFor(() -> findText(page(activity), "Loading Verse...") != null);
		assertNotNull(findText(page(activity), "Love That Stays"));
		assertNotNull(findText(page(activity), "Remember"));
		assertNotNull(findText(page(activity), "Love is given first."));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
		release.countDown();
		waitFor(() -> findText(page(activity), VERSE) != null);
		assertNull(findText(page(activity), "Loading Verse..."));
	}

	@Test
	public void aTapThatMovesALittleIsNoSwipe() throws Exception {
		// The page opens before the notes load, so gotSermon builds the rows
		MainActivity activity = openNotes();
		View verse = findText(page(activity), VERSE);
		long t = SystemClock.uptimeMillis();
		// The finger moves 4 pixels between down and up, and that must count as a tap: the page
		// stays and the editor opens.
		verse.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 5, 0));
		verse.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 146, 5, 0));
		verse.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 146, 5, 0));
		idle(100);
		assertTrue(activity.currentFragment instanceof SermonFragment);
		assertTrue(SermonFragment.takingNote);
	}

	@Test
	public void zoomInIsStoredAndEnlargesTheRows() throws Exception {
		MainActivity activity = openNotes();
		float before = findText(page(activity), "Love That Stays").getTextSize();
		activity.findViewById(R.id.zoomIn).performClick();
		// The zoom step is stored as the string 1, and the text grows by scaledDensity, which is
		// one scaled pixel per step.
		assertEquals("1", activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).getString("zoom", ""));
		assertEquals(before + activity.getResources().getDisplayMetrics().scaledDensity, findText(page(activity), "Love That Stays").getTextSize(), 0.01);
	}

	@Test
	public void noteEditorSavesCancelsAndSavesOnBack() throws Exception {
		MainActivity activity = openNotes();
		writeNote(activity, "Loved first");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notesViewContainer).getVisibility());
		assertTrue(SermonFragment.takingNote);
		// The note is stored under the verse reference with its space removed, so John 3:16 is
		// stored as John3:16.
		activity.findViewById(R.id.saveEmail).performClick();
		idle(500);
		assertFalse(SermonFragment.takingNote);
		assertEquals("Loved first", SermonFragment.notesMap.get("John3:16"));

		findText(page(activity), VERSE).performClick();
		assertEquals("Loved first", editorText(activity));
		((EditText) activity.findViewById(R.id.noteEditText)).setText("Changed my mind");
		// Cancel discards the edit and leaves the saved note unchanged.
		activity.findViewById(R.id.cancelEmail).performClick();
		idle(500);
		assertEquals("Loved first", SermonFragment.notesMap.get("John3:16"));

		writeNote(activity, "Saved by back");
		// Back while the editor is open saves the note and hides the editor.
		activity.onBackPressed();
		idle(500);
		assertEquals("Saved by back", SermonFragment.notesMap.get("John3:16"));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.notesViewContainer).getVisibility());
	}

	@Test
	public void notesSurviveARestartUntilTheSermonChanges() throws Exception {
		MainActivity activity = openNotes();
		writeNote(activity, "Loved first");
		activity.findViewById(R.id.saveEmail).performClick();
		idle(500);
		controller.pause().stop().destroy();
		// The process ends
		SermonFragment.notesMap.clear();
		// With both in-memory caches cleared, the relaunch can only get the note back from
		// preferences.
		SermonServiceViaScript.sermonArrayList.clear();

		activity = openNotes();
		findText(page(activity), VERSE).performClick();
		assertEquals("Loved first", editorText(activity));
		activity.onBackPressed();
		idle(500);

		// Serving notes with another date and running the service again should drop the old
		// sermon's notes from memory and from preferences.
		serveNotes("December 13, 2026");
		activity.startService(new Intent(activity, NewYouVersionService.class));
		// notesMap keeps the sermon's date under dateOfSermon, which shows which sermon the stored
		// notes belong to.
		waitFor(() -> "December 13, 2026".equals(SermonFragment.notesMap.get("dateOfSermon")));
		assertFalse(SermonFragment.notesMap.containsKey("John3:16"));
		assertFalse(activity.getSharedPreferences("painesvilleAGNotes", Context.MODE_PRIVATE).contains("John3:16"));
	}

	@Test
	public void sendEmailAndSaveAsTextCarryTheRowsAndNotes() throws Exception {
		// Mounted external storage lets Save as .txt write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = openNotes();
		writeNote(activity, "Loved first");
		activity.findViewById(R.id.saveEmail).performClick();
		idle(500);

		findText(page(activity), "Send Email").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The body starts with the title line, puts each note row between dashes and places the
		// personal note under its heading.
		assertTrue(body.startsWith("Love That Stays\n"));
		assertTrue(body.contains(VERSE));
		assertTrue(body.contains("--- Remember ---\n\nLove is given first."));
		assertTrue(body.contains("PERSONAL NOTE:\nLoved first"));

		findText(page(activity), "Save as .txt").performClick();
		// The file is named by today's date in MM-dd-yyyy format, inside a folder named after the
		// sermon title.
		String day = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
		File saved = new File(Environment.getExternalStoragePublicDirectory("Sermons"), "Love That Stays/" + day);
		assertEquals(body, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved at: sdcard/Sermons/Love That Stays/" + day, shadowOf(dialog).getTitle().toString());

		// With storage removed, a fresh page should refuse to save and show a dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = openNotes();
		findText(page(activity), "Save as .txt").performClick();
		assertEquals("There is no SD Card available for saving", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void sheetWithoutANotesLinkHidesTheSpinner() throws Exception {
		// The sheet entry has no noteslink, so foundLink stays false and no rows are added, but
		// the spinner must still stop.
		NewYouVersionService.sheetAddress = serve("/sheet.xml", "<feed><entry><title>Nothing yet</title></entry></feed>");
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("painesvilleag://notes")));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
		waitFor(() -> activity.findViewById(R.id.sermonSpinner).getVisibility() == View.INVISIBLE);
		assertFalse(NewYouVersionService.foundLink);
		assertTrue(SermonServiceViaScript.sermonArrayList.isEmpty());
	}

	@Test
	public void notesThatFailToLoadHideTheSpinner() throws Exception {
		// The notes link points at a path where nothing is served, so the fetch gets a 404.
		NewYouVersionService.sheetAddress = serve("/sheet.xml", "<feed><entry><title>Now</title><gsx:noteslink>" + address("/missing.json") + "</gsx:noteslink></entry></feed>");
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("painesvilleag://notes")));
		waitFor(() -> activity.findViewById(R.id.sermonSpinner).getVisibility() == View.INVISIBLE);
		// notesLoadedAt records the attempt even though the load failed.
		assertTrue(activity.notesLoadedAt > 0);
		// Back on the page later, still with no rows
		activity.sendBroadcast(new Intent("SWIPED_LEFT"));
		activity.sendBroadcast(new Intent("SWIPED_RIGHT"));
		idle(100);
		// The spinner comes back on return and is expected to hide again within 1500 ms of main
		// looper time.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
		idle(1500);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
	}

	@Test
	public void notesLoadAgainAnHourLater() throws Exception {
		MainActivity activity = openNotes();
		controller.pause();
		// At 59 minutes after loading, resuming does not start a reload.
		idle(59 * 60 * 1000);
		controller.resume();
		assertNull(shadowOf(activity).peekNextStartedService());
		controller.pause();
		// One more minute makes a full hour, so resuming starts the notes service again, clears
		// the rows and shows the spinner until the verse comes back.
		idle(60 * 1000);
		controller.resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
		assertNull(findText(page(activity), VERSE));
		assertEquals(NewYouVersionService.class.getName(), shadowOf(activity).peekNextStartedService().getComponent().getClassName());
		waitFor(() -> findText(page(activity), VERSE) != null);
	}
}
