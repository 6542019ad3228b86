/*
 * Drives a real app start from three system properties. stub.base points every feed service at
 * stub URLs, app.args shapes the launch intent, and app.screenshot names the PNG output. The
 * services and activity starts that MainActivity requests are only recorded by Robolectric, so a
 * loop creates each started service and pumps the main looper until every feed's static state is
 * filled or the round limit runs out.
 */
package com.brilerex.fbclancaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of ./start.sh, not a test: starts the app under Robolectric as the launcher
 * does, does what the system would (launches the activity LaunchActivity starts and runs the
 * services started), runs the main looper until the feeds have loaded, prints the page that
 * shows and saves a screenshot of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String base = System.getProperty("stub.base");
		MailChimpService.feedAddress = base + "/newsletter.xml";
		NewYouVersionService.sheetAddress = base + "/sheet.xml";
		TwitterService.timelineAddress = base + "/timeline.json";
		MediaFeedService.feedAddress = base + "/podcast.xml";

		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Arguments are newline-separated. "key=value" becomes a string extra split at the first
		// '=', so "a=b=c" gives key "a" and value "b=c". Any other non-empty line becomes the VIEW
		// data URI; if several are given, the last one wins.
		for (String arg : System.getProperty("app.args", "").split("\n")) {
			if (arg.contains("=")) {
				intent.putExtra(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else if (!arg.isEmpty()) {
				intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(arg));
			}
		}
		Application application = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(LaunchActivity.class, intent).setup();
		// MainActivity is built from the intent LaunchActivity asked to start, as the system would
		// do.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(application).getNextStartedActivity()).setup().get();

		// Each round is at most 300; each idles the looper for 100 ms and sleeps 50 ms, roughly 45
		// s in all. The loop stops early once the timeline, both sermon lists and the newsletter
		// link are loaded.
		for (int i = 0; i < 300 && !(TwitterService.jsonArray != null && !MediaFeedService.sermons.isEmpty()
				&& !SermonServiceViaScript.sermonArrayList.isEmpty() && !MainActivity.mailChimpLink.equals("blank")); i++) {
			Intent started;
			while ((started = shadowOf(application).getNextStartedService()) != null) {
				// Every queued service start is run by hand, since Robolectric only records it,
				// and a service can queue further starts in the same round.
				Robolectric.buildService((Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started).create().startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep lets background fetch threads progress between looper idles.
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		System.out.println("Showing page: " + activity.currentFragment.getClass().getSimpleName());
		View window = activity.getWindow().getDecorView();
		// The decor size follows the w320dp-h640dp configuration.
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		String file = System.getProperty("app.screenshot");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
