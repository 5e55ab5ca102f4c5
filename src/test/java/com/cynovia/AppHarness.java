/*
 * Drives the app under Robolectric the way a user would. serveFeeds routes the app's HTTP through
 * a local FeedServer built from stubs/feeds and clears the static lists. start launches the home
 * screen and waits for its loading dialog to close. open and next then follow a button or a
 * started intent to the next screen. The dialog helpers act on the latest AlertDialog, and rows
 * and texts flatten a list's rows into strings for comparison.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a user does: the feed server stand-in serves stubs/feeds, the launcher loads
 * the feeds, and each screen is opened from the one that offers it.
 */
class AppHarness {

	/**
	 * Started once, then reused by every later test in the same JVM.
	 */
	static HttpServer server;

	/** Points the app's HTTP at the feed server and empties the shared lists, which outlive a test. */
	static void serveFeeds() throws Exception {
		if (server == null) {
			server = FeedServer.start(new File("stubs/feeds"));
		}
		// With these proxy properties, HttpURLConnection sends every plain http request to the
		// local server whatever host the URL names, so the app's fixed feed URLs reach it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		for (List list : Arrays.asList(NewsActivity.news_data, NewsActivity.filter_category,
				CalendarActivity.category, CalendarActivity.event_data, CalendarActivity.header_section,
				FixturesActivity.fixtures_data, FixturesActivity.header_section, FixturesActivity.past_section,
				VideoActivity.category)) {
			list.clear();
		}
	}

	static RssFeedReadActivity start() throws Exception {
		serveFeeds();
		// setupActivity runs onCreate through onResume, which starts the download task; settle
		// then waits for its progress dialog to close.
		RssFeedReadActivity activity = Robolectric.setupActivity(RssFeedReadActivity.class);
		settle();
		return activity;
	}

	/** Takes the device's network away. */
	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The app's folder on external storage, where the feeds are saved. */
	static File saved(String fileName) {
		// Builds the same path as Downloader, the external storage root plus the folder name, and
		// creates the folder so a file can be written before any download.
		File dir = new File(Environment.getExternalStorageDirectory(), "Northwood Academy");
		dir.mkdirs();
		return new File(dir, fileName);
	}

	/** Replaces a saved feed with the given items. */
	static void save(String fileName, String items) throws Exception {
		FileWriter out = new FileWriter(saved(fileName));
		// An empty items string gives a feed with no items, which the refresh test relies on.
		out.write("<rss><channel>" + items + "</channel></rss>");
		out.close();
	}

	/** Opens a screen with the home screen's button. */
	static <T extends Activity> T open(Class<T> type, int button) throws Exception {
		RssFeedReadActivity home = start();
		home.findViewById(button).performClick();
		return next(home, type);
	}

	/** Runs the main looper until no dialog shows: loading ends by dismissing its progress dialog. */
	static void settle() throws InterruptedException {
		// At most 1000 rounds of 10 ms each, about ten seconds, before the load counts as stuck.
		for (int i = 0; i < 1000; i++) {
			// idle runs everything queued on the main looper, including onPostExecute once the
			// background work has posted it.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Any latest dialog still showing counts as loading, so a choice dialog must be closed
			// before settle is called.
			if (dialog == null || !dialog.isShowing()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("still loading");
	}

	/** Starts the activity that from started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the intent makes getIntent return it, so the new screen sees the extras
		// the old one set.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Answers the latest choice dialog with item which, then Ok. */
	static void choose(int which) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Selects the item the way a tap does; the positive button then confirms it.
		shadowOf(dialog).clickOnItem(which);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Taps item which of the latest choice dialog, then leaves it with Cancel, or else with back. */
	static void cancel(int which, boolean button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
		if (button) {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			// cancel() does what the back key does to a cancelable dialog.
			dialog.cancel();
		}
		settle();
	}

	/** The choice that the latest choice dialog shows checked. */
	static int checked() {
		return ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition();
	}

	/** The items of the latest choice dialog. */
	static List<String> choices() {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	/** The rows a list shows, each as its texts joined by "|". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh row for every position,
			// so rows off screen are included too.
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	static String texts(View view) {
		// A TextView gives its text even when hidden; only a ViewGroup that is not VISIBLE is
		// skipped.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (text.length() > 0) {
					// Empty texts are dropped, so a row of "18:00", "" and "Spring Concert"
					// becomes "18:00|Spring Concert".
					texts.append(texts.length() > 0 ? "|" : "").append(text);
				}
			}
		}
		return texts.toString();
	}
}
