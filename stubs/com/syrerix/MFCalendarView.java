/*
 * Stand-in for the MFCalendarView calendar library, which no registry serves: one month as a grid
 * of days under its title, with previous and next controls. Event days are marked, a tapped day
 * is reported with onDateChanged, a month change with onDisplayedMonthChanged.
 */
package com.syrerix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MFCalendarView extends LinearLayout {

	/** Background of a day that has events. */
	private static final int EVENT_DAY_COLOR = 0xFFFFAB91;

	private final Calendar month = Calendar.getInstance();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView title;
	private final LinearLayout grid;
	private ArrayList<String> events = new ArrayList<String>();
	private onMFCalendarViewListener listener;

	public MFCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout header = new LinearLayout(context);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		header.addView(monthButton("<", -1));
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(monthButton(">", 1));
		addView(header);
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid);
		redraw();
	}

	public void setOnCalendarViewListener(onMFCalendarViewListener listener) {
		this.listener = listener;
	}

	/**
	 * May be called from any thread: the days are copied here and the grid is redrawn on the
	 * main thread.
	 */
	public void setEvents(ArrayList<String> days) {
		events = new ArrayList<String>(days);
		handler.post(new Runnable() {
			public void run() {
				redraw();
			}
		});
	}

	private Button monthButton(String text, final int amount) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				month.add(Calendar.MONTH, amount);
				redraw();
				if (listener != null) {
					listener.onDisplayedMonthChanged(month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR),
							new SimpleDateFormat("MMMM").format(month.getTime()));
				}
			}
		});
		return button;
	}

	/** Six weeks from the Sunday on or before the first; each day of the month is tagged yyyy-MM-dd. */
	private void redraw() {
		title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		grid.removeAllViews();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = (Calendar) month.clone();
		day.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK));
		for (int week = 0; week < 6; week++) {
			LinearLayout row = new LinearLayout(getContext());
			for (int i = 0; i < 7; i++) {
				TextView cell = new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 8, 0, 8);
				if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
					final String date = format.format(day.getTime());
					cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
					cell.setTag(date);
					if (events.contains(date)) {
						cell.setBackgroundColor(EVENT_DAY_COLOR);
					}
					cell.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (listener != null) {
								listener.onDateChanged(date);
							}
						}
					});
				}
				row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				day.add(Calendar.DATE, 1);
			}
			grid.addView(row);
		}
	}
}
