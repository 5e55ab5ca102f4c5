/*
 * Opens the calendar screen through the real home screen and feed server, then checks what its
 * upcoming list, filters, month view and add screen show. Each test starts afresh through
 * AppHarness.open, which clears the static lists and reloads the feeds. It then reads the screen
 * back through AppHarness.rows and the latest dialog.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.syrerix.MFCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	/**
	 * Header rows and event rows in order. Each day gets a weekday and date header, and an event
	 * on several days, like the geography trip from the 11th to the 13th, appears under each one.
	 * Position 4 is the Staff Training Day row.
	 */
	static final List<String> UPCOMING = Arrays.asList("TUESDAY|5th March 2030", "18:00|Spring Concert",
			"MONDAY|11th March 2030", "08:30|Year 10 Geography Trip", "All Day|Staff Training Day",
			"TUESDAY|12th March 2030", "08:30|Year 10 Geography Trip",
			"WEDNESDAY|13th March 2030", "08:30|Year 10 Geography Trip",
			"WEDNESDAY|20th March 2030", "15:30|Art & Design Exhibition");

	CalendarActivity calendar;

	/**
	 * The upcoming list's rows as joined texts, so headers and events compare directly with
	 * UPCOMING.
	 */
	List<String> upcoming() {
		return AppHarness.rows((ListView) calendar.findViewById(R.id.calender_listview));
	}

	@Test
	public void upcomingListHasADayFromTodayOnForEachDayOfEachEvent() throws Exception {
		calendar = AppHarness.open(CalendarActivity.class, R.id.calendar_button);

		// Sports Day, in 2025, is left out.
		assertEquals(UPCOMING, upcoming());
	}

	@Test
	public void refreshDownloadsTheCalendarAgain() throws Exception {
		calendar = AppHarness.open(CalendarActivity.class, R.id.calendar_button);
		// Empties the saved calendar.xml, so the assert below passes only if refresh downloads the
		// feed again rather than rereading the file.
		AppHarness.save("calendar.xml", "");

		calendar.findViewById(R.id.refresh).performClick();
		AppHarness.settle();

		assertEquals(UPCOMING, upcoming());
	}

	@Test
	public void filtersNarrowByCategoryThenBySecondCategory() throws Exception {
		calendar = AppHarness.open(CalendarActivity.class, R.id.calendar_button);
		// The second filter button; the test expects it visible only while a category other than
		// All is chosen.
		View filter2 = calendar.findViewById(R.id.img_filter_1);

		calendar.findViewById(R.id.img_filter).performClick();
		assertEquals(Arrays.asList("All", "Arts", "Sport", "Staff", "Trips"), AppHarness.choices());
		// 1 is Arts, which leaves the concert and the exhibition under their own headers.
		AppHarness.choose(1);
		assertEquals(Arrays.asList("TUESDAY|5th March 2030", "18:00|Spring Concert",
				"WEDNESDAY|20th March 2030", "15:30|Art & Design Exhibition"), upcoming());
		assertEquals(View.VISIBLE, filter2.getVisibility());
		// A category tapped and then cancelled is neither applied nor offered next time.
		calendar.findViewById(R.id.img_filter).performClick();
		// Taps 3, Staff, then Cancel; the next dialog still shows Arts at 1 checked.
		AppHarness.cancel(3, true);
		calendar.findViewById(R.id.img_filter).performClick();
		assertEquals(1, AppHarness.checked());

		filter2.performClick();
		// The second filter offers All plus the subcategories of the chosen Arts category.
		assertEquals(Arrays.asList("All", "Exhibitions", "Music"), AppHarness.choices());
		// 2 is Music, which keeps only the concert.
		AppHarness.choose(2);
		assertEquals(Arrays.asList("TUESDAY|5th March 2030", "18:00|Spring Concert"), upcoming());
		filter2.performClick();
		AppHarness.choose(0);
		// All in the second filter restores the four Arts rows: two headers and two events.
		assertEquals(4, upcoming().size());

		calendar.findViewById(R.id.img_filter).performClick();
		AppHarness.choose(0);
		assertEquals(UPCOMING, upcoming());
		// All in the first filter hides the second filter again.
		assertEquals(View.INVISIBLE, filter2.getVisibility());
	}

	@Test
	public void switchShowsTheMonthViewAndBack() throws Exception {
		calendar = AppHarness.open(CalendarActivity.class, R.id.calendar_button);
		View select = calendar.findViewById(R.id.top_calendar_select);

		select.performClick();
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_layout).getVisibility());
		assertEquals(View.GONE, calendar.findViewById(R.id.calender_listview).getVisibility());
		select.performClick();
		assertEquals(View.GONE, calendar.findViewById(R.id.calendar_layout).getVisibility());
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.calender_listview).getVisibility());
	}

	@Test
	public void monthViewMarksEventDaysAndListsTheChosenDay() throws Exception {
		calendar = AppHarness.open(CalendarActivity.class, R.id.calendar_button);
		calendar.findViewById(R.id.top_calendar_select).performClick();
		MFCalendarView month = (MFCalendarView) calendar.findViewById(R.id.mFCalendarView);

		// Forward from this month to March 2030; each change marks the new month's days.
		ArrayList<View> next = new ArrayList<View>();
		month.findViewsWithText(next, ">", View.FIND_VIEWS_WITH_TEXT);
		Calendar now = Calendar.getInstance();
		// Months from now to March 2030: in May 2026 this is (2030 - 2026) * 12 + 2 - 4 = 46
		// presses of the first view whose text is ">".
		for (int i = (2030 - now.get(Calendar.YEAR)) * 12 + Calendar.MARCH - now.get(Calendar.MONTH); i > 0; i--) {
			next.get(0).performClick();
		}
		// Runs the work queued on the main looper by the month changes before the day cells are
		// read.
		AppHarness.settle();
		for (String day : new String[] {"2030-03-05", "2030-03-11", "2030-03-12", "2030-03-13", "2030-03-20"}) {
			// Each event day's cell, found by its yyyy-MM-dd tag, must carry the marking colour;
			// the 14th has no event and so no background.
			assertEquals(day, 0xFFFFAB91, ((ColorDrawable) month.findViewWithTag(day).getBackground()).getColor());
		}
		assertNull(month.findViewWithTag("2030-03-14").getBackground());
		// A category marks its own days only.
		calendar.findViewById(R.id.img_filter).performClick();
		// 4 is Trips: the concert's day loses its mark while the trip's days keep theirs.
		AppHarness.choose(4);
		assertNull(month.findViewWithTag("2030-03-05").getBackground());
		assertNotNull(month.findViewWithTag("2030-03-12").getBackground());

		month.findViewWithTag("2030-03-11").performClick();
		ListView dayList = (ListView) calendar.findViewById(R.id.event_listview);
		// The day's list holds both events of the 11th, the training day included, even while
		// Trips is chosen.
		assertEquals(Arrays.asList("08:30|Year 10 Geography Trip", "All Day|Staff Training Day"), AppHarness.rows(dayList));

		// An event opens from the day's list with its extras.
		dayList.performItemClick(null, 0, 0);
		CalendarAddActivity add = AppHarness.next(calendar, CalendarAddActivity.class);
		Intent extras = add.getIntent();
		assertEquals("Year 10 Geography Trip", extras.getStringExtra("title"));
		assertEquals("Coastal Study Centre", extras.getStringExtra("location"));
		assertEquals("2030-03-11", extras.getStringExtra("date"));
		assertEquals("08:30", extras.getStringExtra("startTime"));
		assertEquals("17:00", extras.getStringExtra("endOfTime"));

		add.findViewById(R.id.detail_button).performClick();
		Intent insert = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Year 10 Geography Trip", insert.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Coastal Study Centre", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		// Same pattern and default time zone as CalendarAddActivity.time, so the expected
		// milliseconds match in whatever zone the test runs.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(format.parse("2030-03-11 08:30").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(format.parse("2030-03-11 17:00").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		// The default of true makes this fail if the all-day extra is missing.
		assertFalse(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true));
	}

	@Test
	public void allDayEventOpensFromTheUpcomingListAndIsAddedAllDay() throws Exception {
		// Row 4 of UPCOMING is Staff Training Day, under the 11th March header.
		calendar = AppHarness.open(CalendarActivity.class, R.id.calendar_button);
		((ListView) calendar.findViewById(R.id.calender_listview)).performItemClick(null, 4, 0);
		CalendarAddActivity add = AppHarness.next(calendar, CalendarAddActivity.class);
		assertEquals("Staff Training Day", add.getIntent().getStringExtra("title"));
		assertEquals("Northwood Academy", add.getIntent().getStringExtra("location"));
		assertEquals("2030-03-11", add.getIntent().getStringExtra("date"));
		assertEquals("All Day", add.getIntent().getStringExtra("startTime"));

		add.findViewById(R.id.detail_button).performClick();
		Intent insert = shadowOf(add).getNextStartedActivity();
		// Here the default of false makes the check fail if the extra is missing.
		assertTrue(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
		// Midnight from parsing the date alone equals the "00:00" that CalendarAddActivity uses
		// for an all-day start.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2030-03-11").getTime(),
				insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
	}
}
