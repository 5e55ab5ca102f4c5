/*
 * Stand-in for the listener of the MFCalendarView calendar library, which no registry serves:
 * the two calls that CalendarActivity receives.
 */
package com.syrerix;

public interface onMFCalendarViewListener {

	/** A day was tapped; date is yyyy-MM-dd. */
	void onDateChanged(String date);

	/** The month shown changed; month runs 1 to 12 and m is its name. */
	void onDisplayedMonthChanged(int month, int year, String m);
}
