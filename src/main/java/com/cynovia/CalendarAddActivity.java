/*
 * Shows one calendar event passed in as string extras and, when its button is tapped, hands it to
 * the device's calendar app as an insert request. onCreate copies the five extras into fields and
 * fills the detail layout. onClick turns the date and times into epoch milliseconds through time()
 * and starts an ACTION_INSERT intent on the events URI with the title, location, begin, end and
 * all-day flag.
 */
package com.cynovia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Shows one event of the calendar lists and adds it to the device's calendar.
 */
public class CalendarAddActivity extends Activity implements View.OnClickListener{

	/**
	 * Copied once from the launching intent and read later by onClick; each is null when its extra
	 * is absent.
	 */
	private String title, location, date, startTime, endOfTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		location = intent.getStringExtra("location");
		date = intent.getStringExtra("date");
		startTime = intent.getStringExtra("startTime");
		endOfTime = intent.getStringExtra("endOfTime");

		((TextView)findViewById(R.id.detail_title)).setText(title);
		((TextView)findViewById(R.id.detail_text)).setText(date + "\n" + startTime + " - " + endOfTime + "\n" + location);
		Button add = (Button)findViewById(R.id.detail_button);
		add.setText("Add to Calendar");
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// "All Day" events begin at the date's midnight; an end time that does not parse ends the
		// event at its beginning.
		boolean allDay = "All Day".equals(startTime);
		long begin = time(allDay ? "00:00" : startTime, 0);
		long end = allDay ? begin : time(endOfTime, begin);

		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
		startActivity(intent);
	}

	/**
	 * Parses date and timeOfDay together as local time in the default time zone: date "2030-03-11"
	 * with "08:30" parses "2030-03-11 08:30" to that instant's milliseconds. Text the pattern
	 * rejects, including a null date that becomes "null 08:30", returns fallback, which is 0 for
	 * the start.
	 */
	private long time(String timeOfDay, long fallback) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + timeOfDay).getTime();
		} catch (ParseException e) {
			return fallback;
		}
	}
}
