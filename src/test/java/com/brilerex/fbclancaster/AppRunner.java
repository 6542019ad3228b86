package com.brilerex.fbclancaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helpers: a server on 127.0.0.1 for the app's feeds, and the steps the system takes when
 * the launcher starts the app (the activity LaunchActivity starts, the services MainActivity
 * starts). Test classes extend it to begin each test from a clean app and end with no server.
 */
public class AppRunner {
	static HttpServer server;
	/** The last MainActivity launched. */
	static ActivityController<MainActivity> controller;
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** A request for heldPath waits until release is counted down. */
	static String heldPath;
	/**
	 * A count of zero makes await return at once, so nothing is held until a test sets a latch of
	 * one.
	 */
	static CountDownLatch release = new CountDownLatch(0);

	/** Serves body at path on 127.0.0.1 and returns its address. */
	static String serve(String path, String body) throws Exception {
		return serve(path, body.getBytes("UTF-8"));
	}

	static String serve(String path, byte[] body) throws Exception {
		files.put(path, body);
		return address(path);
	}

	/** The address of path on the server, which starts on first use. */
	static String address(String path) throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port; address() reads the real port back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				// Only the request thread for heldPath waits; other paths are answered meanwhile.
				if (exchange.getRequestURI().getPath().equals(heldPath)) {
					try {
						release.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				byte[] file = files.get(exchange.getRequestURI().getPath());
				// A length of -1 means no body, which fits a 404; a served file is sent with its
				// exact length.
				exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
				if (file != null) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(file);
					}
				}
				exchange.close();
			});
			// One thread per request, so a held request does not stop other responses.
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Points every feed address at this machine, where nothing is served until a test serves it,
	 * and clears what earlier tests left in the app's static state.
	 */
	@Before
	public void reset() throws Exception {
		// Runs before each test, so a feed no test serves gets a 404 and not the live service.
		MailChimpService.feedAddress = address("/newsletter");
		NewYouVersionService.sheetAddress = address("/sheet");
		TwitterService.timelineAddress = address("/timeline");
		MediaFeedService.feedAddress = address("/podcast");
		TwitterService.jsonArray = null;
		SermonServiceViaScript.sermonArrayList.clear();
		SermonFragment.notesMap.clear();
		SermonFragment.takingNote = false;
		MediaFeedService.sermons.clear();
		MainActivity.inDownloaded = false;
		MainActivity.currentlyDownloadingSermon = false;
	}

	@After
	public void stopServer() {
		// Frees any request still held before the server stops, so no handler thread stays
		// blocked.
		release.countDown();
		heldPath = null;
		if (server != null) {
			server.stop(0);
			server = null;
		}
		files.clear();
	}

	/** Starts the app as the launcher does, with this intent for LaunchActivity. */
	static MainActivity launch(Intent intent) {
		Robolectric.buildActivity(LaunchActivity.class, intent).setup();
		// The shadow records the start instead of running it, so MainActivity is built here from
		// that same intent.
		Intent main = shadowOf(application()).getNextStartedActivity();
		controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		MainActivity activity = controller.get();
		// Half a second of looper time lets posted work from onCreate and onResume run.
		idle(500);
		return activity;
	}

	static MainActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	/** Runs the services started so far, as the system would. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws Exception {
		Intent intent;
		// Loops until none are left, so services started by other services also run.
		while ((intent = shadowOf(application()).getNextStartedService()) != null) {
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Flags 0 and start id 1, as for a first start.
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
	}

	/** Runs services and the main looper until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds; each advances the looper by 20 ms and sleeps 20 ms of real time.
		for (int i = 0; i < 500; i++) {
			runStartedServices();
			idle(20);
			if (condition.call()) {
				return;
			}
			// The real sleep lets server and background threads move on; idle only drives the main
			// looper.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Application application() {
		return RuntimeEnvironment.getApplication();
	}

	/** The first TextView under root showing this text. */
	static TextView findText(View root, String text) {
		// Depth first, so a match in an earlier child wins over a later one.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
