/*
 * Checks how MainActivity picks and changes pages: home tiles, horizontal swipes, page broadcasts,
 * notification extras and deep links. It also checks that link and phone rows start the expected
 * outside intents. Each test launches the app through AppRunner, then inspects currentFragment and
 * the queues of started activities kept by the shadowed activity or application.
 */
package com.brilerex.fbclancaster;

import static com.brilerex.fbclancaster.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRunner {

	static ViewGroup homeTiles(MainActivity activity) {
		// The row of home tiles is the first child of the first child of the scroll container.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.addToScrollActualMedia)).getChildAt(0);
		return (ViewGroup) scroll.getChildAt(0);
	}

	// At y 151 the finger is in the gap under the banner, where no tile takes the touch
	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t, with event times 50 ms apart, so they read as
		// one gesture that moves only along x.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 151, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 151, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 151, 0));
		idle(100);
	}

	@Test
	public void launcherOpensHomeWithItsTiles() {
		MainActivity activity = launch();
		assertTrue(activity.currentFragment instanceof HomeFragment);
		ViewGroup tiles = homeTiles(activity);
		// Besides the six tiles, the activity records the display width in Measuredwidth.
		assertEquals(6, tiles.getChildCount());
		assertNotNull(findText(tiles, "EVENTS"));
		assertNotNull(findText(tiles, "LIFE Groups"));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, MainActivity.Measuredwidth);
	}

	@Test
	public void swipesAndTilesChangePage() {
		MainActivity activity = launch();
		// Moving x from 300 to 100 is a swipe to the left, which advances one page from home.
		swipe(homeTiles(activity), 300, 100);
		assertTrue(activity.currentFragment instanceof SmallGroupsFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());

		// The broadcast goes back one page, the same as a swipe to the right.
		activity.sendBroadcast(new Intent("SWIPED_RIGHT"));
		idle(100);
		assertTrue(activity.currentFragment instanceof HomeFragment);
		// Nothing before the first page
		swipe(homeTiles(activity), 100, 300);
		assertTrue(activity.currentFragment instanceof HomeFragment);

		// Tile 201 is expected to open the same page the swipe reached.
		homeTiles(activity).findViewById(201).performClick();
		idle(100);
		assertTrue(activity.currentFragment instanceof SmallGroupsFragment);

		// Jumps to the media page, then swipes its list to check that swipes also work over that
		// page's list.
		activity.sendBroadcast(new Intent("HOME_TO_MEDIA"));
		idle(100);
		swipe(activity.findViewById(R.id.mediaList), 300, 100);
		assertTrue(activity.currentFragment instanceof SermonFragment);

		// showPage(5) goes straight to the last page, so a further left swipe must leave it there.
		activity.showPage(5);
		activity.sendBroadcast(new Intent("SWIPED_LEFT"));
		idle(100);
		assertTrue("nothing past the last page", activity.currentFragment instanceof InfoFragment);
	}

	@Test
	public void homeTilesForGiveOpenTheirWebPage() {
		MainActivity activity = launch();
		// Tile 202 starts an ACTION_VIEW intent for a web page instead of changing the fragment.
		homeTiles(activity).findViewById(202).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://onrealm.org/examplechurch/-/give/now", web.getDataString());
	}

	@Test
	public void notificationMessageShowsItsPage() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("title", "Snow day");
		intent.putExtra("message", "No service tonight");
		intent.putExtra("url", "https://church.example/news");
		// With title, message and url extras, the launch shows the notification page, filled from
		// those extras.
		MainActivity activity = launch(intent);
		assertTrue(activity.currentFragment instanceof NotificationDetailsFragment);
		assertEquals("Snow day", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		assertEquals("No service tonight", ((TextView) activity.findViewById(R.id.messageText)).getText().toString());
		View link = activity.findViewById(R.id.urlButton);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("https://church.example/news"), web.getData());

		// Back from the notification page returns home.
		activity.onBackPressed();
		assertTrue(activity.currentFragment instanceof HomeFragment);
	}

	@Test
	public void notificationWithoutTitleOrLinkHidesThem() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// An empty title counts as missing, and so does an absent url: the title, the link and the
		// divider between them are all hidden.
		intent.putExtra("title", "");
		intent.putExtra("message", "Prayer at six");
		MainActivity activity = launch(intent);
		assertEquals(View.GONE, activity.findViewById(R.id.titleText).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.urlButton).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.middleDivider).getVisibility());
	}

	@Test
	public void notificationAreaOrLinkAlone() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// An area extra alone picks its page.
		intent.putExtra("area", "info");
		MainActivity activity = launch(intent);
		assertTrue(activity.currentFragment instanceof InfoFragment);

		intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("url", "https://church.example/live");
		// A url alone keeps the home page and starts a view intent for the link, read here from
		// the application's queue of started activities.
		activity = launch(intent);
		assertTrue(activity.currentFragment instanceof HomeFragment);
		Intent web = shadowOf(application()).getNextStartedActivity();
		assertEquals("https://church.example/live", web.getDataString());
	}

	@Test
	public void deepLinkOpensItsPage() {
		// The deep link's host picks the page, and a query string does not get in the way.
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("painesvilleag://social?from=web")));
		assertTrue(activity.currentFragment instanceof SocialFragment);
		activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("painesvilleag://media")));
		assertTrue(activity.currentFragment instanceof MediaFragment);
	}

	@Test
	public void infoRowsAndEventsCoverOpenWhatTheyName() {
		MainActivity activity = launch();
		// HOME_TO_CONNECT opens the info page, whose rows take clicks on the parent of their text
		// views.
		activity.sendBroadcast(new Intent("HOME_TO_CONNECT"));
		idle(200);
		View page = activity.findViewById(R.id.addToScrollActualVideo);
		((View) findText(page, "Visit Our Website").getParent()).performClick();
		assertEquals("https://www.samplechapel.example", shadowOf(activity).getNextStartedActivity().getDataString());
		((View) findText(page, "Call Us").getParent()).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone row dials through ACTION_DIAL with a tel: address, so the user confirms the
		// call before it is placed.
		assertEquals("tel:555-555-0100", dial.getDataString());

		activity.sendBroadcast(new Intent("HOME_TO_EVENTS"));
		idle(100);
		// The events page's cover image opens a video link.
		activity.findViewById(R.id.vimeoCover).performClick();
		assertEquals("https://www.youtube.com/watch?v=bHcmnE1YBBE", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void newsletterLinkIsTheFirstItemsLink() throws Exception {
		// The feed has a channel link and two items, and only the first item's link should become
		// the newsletter link.
		MailChimpService.feedAddress = serve("/feed/", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>"
				+ "<link>https://church.example/</link>"
				+ "<item><title>Dec</title><link>https://news.example/dec</link></item>"
				+ "<item><title>Nov</title><link>https://news.example/nov</link></item>"
				+ "</channel></rss>");
		// Seeds a placeholder, so the wait below only passes once the fetched link has been
		// written.
		MainActivity.mailChimpLink = "blank";
		launch();
		waitFor(() -> MainActivity.mailChimpLink.equals("https://news.example/dec"));
	}
}
