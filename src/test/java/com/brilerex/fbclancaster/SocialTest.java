/*
 * Robolectric tests for the social page. Each test serves a canned JSON timeline through
 * serveTimeline, then opens MainActivity by the social deep link and checks what SocialFragment
 * shows: its adapter items, the rendered rows, the pull-to-refresh header, the background switch
 * and the loading spinner. TwitterService.timelineAddress and TwitterService.jsonArray are static
 * state shared with the app, so serveTimeline must run before the page is opened.
 */
package com.brilerex.fbclancaster;

import static com.brilerex.fbclancaster.AppRunner.*;
import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppRunner {

	/**
	 * Milliseconds in a day; with 3 * DAY and DAY * 2 the arithmetic stays in long.
	 */
	static final long DAY = 24 * 60 * 60 * 1000l;

	static String tweet(long ago, String text) {
		// Formats "now minus ago" in UTC with English day and month names, so the created_at value
		// does not depend on the machine's locale or zone. The text goes into the JSON unescaped,
		// so it must hold no double quote or backslash.
		SimpleDateFormat twitter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.ENGLISH);
		twitter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "{\"created_at\": \"" + twitter.format(new Date(System.currentTimeMillis() - ago)) + "\", \"text\": \"" + text + "\"}";
	}

	static void serveTimeline(String... tweets) throws Exception {
		// Joins the tweet objects into one JSON array. The address serve returns is what the next
		// timeline fetch will read from.
		TwitterService.timelineAddress = serve("/timeline.json", "[" + String.join(",", tweets) + "]");
	}

	static MainActivity openSocial() throws Exception {
		// Blocks until TwitterService.jsonArray is non-null, so callers see a parsed timeline; a
		// launch whose fetch fails would wait here, which is why the failure test launches
		// directly.
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("painesvilleag://social")));
		waitFor(() -> TwitterService.jsonArray != null);
		return activity;
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The text of the tweet rows the list shows, as the rows render it. */
	static TextView row(ListView list, int position) {
		// Adapter positions count header rows such as the pull-to-refresh header, so the tweet
		// index is shifted past them. A null convertView makes a freshly inflated row.
		return (TextView) list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(R.id.twitterText);
	}

	@Test
	public void listsEveryTweetWithItsLinksAndAge() throws Exception {
		// The three ages pick the three time formats: one minute shows "Now", three hours shows "3
		// hr", and three days shows the MM/dd/yyyy date.
		serveTimeline(tweet(60 * 1000, "Thank you @ExampleChurch! Notes at https://church.example/notes #grace"),
				tweet(3 * 60 * 60 * 1000l, "Choir at six"),
				tweet(3 * DAY, "Advent starts"));
		MainActivity activity = openSocial();
		assertTrue(activity.currentFragment instanceof SocialFragment);
		ListView list = list(activity);
		assertEquals(3, ((SocialFragment) activity.currentFragment).adapter.getCount());
		// Once the feed has loaded, the spinner must be hidden.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingTwitterSpinner).getVisibility());

		TwitterDetails first = ((SocialFragment) activity.currentFragment).adapter.getItem(0);
		assertEquals("Now", first.time);
		// Item text holds HTML anchors. A URL links to itself, an @mention links to that user's
		// twitter.com page, and a #tag links to a search with the hash encoded as %23.
		assertTrue(first.text.contains("<a href=\"https://church.example/notes\">https://church.example/notes</a>"));
		assertTrue(first.text.contains("<a href=\"http://twitter.com/ExampleChurch\">@ExampleChurch</a>"));
		assertTrue(first.text.contains("<a href=\"https://twitter.com/search?q=%23grace&src=hash\">#grace</a>"));
		assertEquals("3 hr", ((SocialFragment) activity.currentFragment).adapter.getItem(1).time);
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - 3 * DAY)),
				((SocialFragment) activity.currentFragment).adapter.getItem(2).time);

		TextView text = row(list, 0);
		assertEquals("Thank you @ExampleChurch! Notes at https://church.example/notes #grace", text.getText().toString());
		// When rendered, the anchors' markup is gone but each of the three links survives as a
		// URLSpan.
		assertEquals(3, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
	}

	@Test
	public void pullToRefreshLoadsTheTimelineAgain() throws Exception {
		serveTimeline(tweet(DAY * 2, "First"));
		MainActivity activity = openSocial();
		PullToRefreshListView list = (PullToRefreshListView) list(activity);
		// The two-tweet timeline is served only after the first load, so "Second" can appear only
		// through a refresh.
		serveTimeline(tweet(DAY * 2, "First"), tweet(60 * 1000, "Second"));

		long t = SystemClock.uptimeMillis();
		// Dragging from y=5 to y=200 pulls the header 195 px, far enough for "Release to refresh";
		// lifting the finger starts loading.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		assertEquals("Release to refresh", list.header.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals("Loading...", list.header.getText().toString());

		waitFor(() -> ((SocialFragment) activity.currentFragment).adapter.getCount() == 2);
		// Rows keep the served order, so the tweet served second lands at position 1.
		assertEquals("Second", row(list, 1).getText().toString());
		assertEquals("Pull to refresh", list.header.getText().toString());
		assertFalse(list.refreshing);
	}

	@Test
	public void backgroundButtonSwitchesAndIsRemembered() throws Exception {
		serveTimeline(tweet(DAY * 2, "First"));
		MainActivity activity = openSocial();
		// whiteBackground is static and starts false in a fresh run.
		assertFalse(MainActivity.whiteBackground);
		activity.findViewById(R.id.backgroundColorButtonTwitter).performClick();
		assertTrue(MainActivity.whiteBackground);
		assertEquals("white", activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).getString("background", ""));
		assertEquals(Color.WHITE, ((ColorDrawable) list(activity).getBackground()).getColor());

		// Clearing the static flag before relaunching shows the white setting comes back from the
		// "background" preference, not from leftover memory.
		MainActivity.whiteBackground = false;
		activity = openSocial();
		assertTrue(MainActivity.whiteBackground);
		assertEquals(Color.WHITE, ((ColorDrawable) list(activity).getBackground()).getColor());

		// A second click toggles back and stores "dark".
		activity.findViewById(R.id.backgroundColorButtonTwitter).performClick();
		assertFalse(MainActivity.whiteBackground);
		assertEquals("dark", activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).getString("background", ""));
	}

	@Test
	public void failedFetchLeavesTheSpinner() throws Exception {
		// A one-element array lets the anonymous receiver set a flag the test can read.
		final boolean[] told = {false};
		// Registered before launch so the broadcast cannot fire unseen.
		application().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0] = true;
			}
		}, new IntentFilter("GOT_TWITTER_FEED"));
		// Nothing is served at the timeline address
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("painesvilleag://social")));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingTwitterSpinner).getVisibility());
		// The test expects GOT_TWITTER_FEED even when nothing was served; after it, the spinner is
		// still visible and no timeline is stored.
		waitFor(() -> told[0]);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingTwitterSpinner).getVisibility());
		assertNull(TwitterService.jsonArray);
	}
}
