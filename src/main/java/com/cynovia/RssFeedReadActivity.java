/*
 * Builds the home screen. Its three buttons start the news, calendar and fixtures activities, and
 * onCreate starts RssDownloadTask. On a background thread the task saves the feeds to files when a
 * network is present. It then parses those files into the static lists that the other activities
 * read, and closes its progress dialog on the main thread.
 */
package com.cynovia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.cynovia.util.CalendarParser;
import com.cynovia.util.Downloader;
import com.cynovia.util.FixturesParser;
import com.cynovia.util.NewsParser;

/**
 * The start screen. It loads the news, calendar and fixtures feeds into the screens' shared
 * lists before any of them opens, then offers a button for each.
 */
public class RssFeedReadActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_feed_read);

		findViewById(R.id.news_button).setOnClickListener(this);
		findViewById(R.id.calendar_button).setOnClickListener(this);
		findViewById(R.id.fixtures_button).setOnClickListener(this);

		// Runs on every onCreate, so the lists are reloaded whenever the home screen is created.
		new RssDownloadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_button:
			startActivity(new Intent(this, NewsActivity.class));
			break;
		case R.id.calendar_button:
			startActivity(new Intent(this, CalendarActivity.class));
			break;
		case R.id.fixtures_button:
			startActivity(new Intent(this, FixturesActivity.class));
			break;
		}
	}

	/**
	 * True only when an active network exists and is connected or still connecting. With no
	 * network getActiveNetworkInfo gives null, the result is false, and the task parses the copies
	 * saved earlier.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Downloads the three feeds when online, then parses the saved copies in every case.
	 */
	private class RssDownloadTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// This overload makes the dialog indeterminate and not cancelable, so the buttons
			// cannot be reached until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(RssFeedReadActivity.this, "", "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (isOnline(RssFeedReadActivity.this)) {
				// Each call returns only once its file is written or its failure is printed, so
				// all three finish before parsing starts.
				Downloader.DownloadFromUrl("http://www.school.example/media/feed/news/true", "news.xml");
				Downloader.DownloadFromUrl("http://www.school.example/media/feed/calendar/true", "calendar.xml");
				Downloader.DownloadFromUrl("http://www.school.example/media/feed/fixtures/true", "fixtures.xml");
			}
			// Parsing runs whether or not the downloads worked, and replaces each static list with
			// whatever the saved file holds.
			NewsActivity.news_data = NewsParser.getItemsFromFile(RssFeedReadActivity.this);
			CalendarActivity.event_data = CalendarParser.getItemsFromFile(RssFeedReadActivity.this);
			FixturesActivity.fixtures_data = FixturesParser.getItemsFromFile(RssFeedReadActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
		}
	}
}
