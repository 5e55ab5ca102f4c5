/*
 * Shows one fixture passed in as string extras and opens its coordinates in a maps app. onCreate
 * joins the date, times, both address lines and the description into one HTML string for the text
 * view, and keeps gpslat and gpslng in fields for onClick.
 */
package com.cynovia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows one fixture of the upcoming list and its place on a map.
 */
public class FixturesDetailActivity extends Activity implements View.OnClickListener{

	private String gpslat, gpslng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		Intent intent = getIntent();
		gpslat = intent.getStringExtra("gpslat");
		gpslng = intent.getStringExtra("gpslng");

		((TextView)findViewById(R.id.detail_title)).setText(intent.getStringExtra("title"));
		// The description is HTML, so the whole text is built as HTML.
		((TextView)findViewById(R.id.detail_text)).setText(Html.fromHtml(intent.getStringExtra("date")
				+ "<br>" + intent.getStringExtra("startTime") + " - " + intent.getStringExtra("endOfTime")
				+ "<br>" + intent.getStringExtra("address1") + "<br>" + intent.getStringExtra("address2")
				+ "<br><br>" + intent.getStringExtra("description")));
		Button map = (Button)findViewById(R.id.detail_button);
		map.setText("Show on Map");
		map.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With gpslat "51.5" and gpslng "-0.1" this gives "geo:51.5,-0.1?q=51.5,-0.1"; the q part
		// asks the maps app to mark the point, not only centre on it. A missing extra becomes the
		// text "null".
		String position = gpslat + "," + gpslng;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position)));
	}
}
