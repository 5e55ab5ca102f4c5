/*
 * Shows a school calendar feed in two views: an upcoming list with pinned day headers, and a month
 * calendar whose selected day fills a second list. Events come from the shared static event_data
 * list. That list is loaded by RssDownloadTask, which downloads the feed and parses it.
 * getEvent_Dates turns the events into sorted day strings from today on. SimpleAdapter builds one
 * header row per such day, followed by the events covering it, and marks those days on the month
 * view. Two chained category dialogs filter the events, and SetUpcomingView rebuilds the upcoming
 * list off the main thread for whichever subset is chosen.
 */
package com.cynovia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovia.model.CalendarItem;
import com.cynovia.util.CalendarParser;
import com.cynovia.util.Downloader;
import de.halfbit.pinnedsection.PinnedSectionListView;
import com.syrerix.MFCalendarView;
import com.syrerix.onMFCalendarViewListener;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Runnable is implemented so onCreate can hand this activity to a worker thread, whose run()
 * builds both adapters before the list views are wired up on the main thread.
 */
public class CalendarActivity extends Activity implements View.OnClickListener, Runnable{

	/**
	 * Category names read when the first filter's choices are built; it is sorted in place each
	 * time, and this class never adds to it.
	 */
	public static ArrayList category = new ArrayList();
	/**
	 * Every parsed event; RssDownloadTask replaces the list object, and refresh clears it first,
	 * so other code should read this field again rather than keep its old reference.
	 */
	public static ArrayList event_data = new ArrayList();
	public static ArrayList header_section = new ArrayList();
	Handler handler;
	private SimpleAdapter adapter;
	private PinnedSectionListView upcoming_listview;
	/**
	 * Moved by onCreate and onDateChanged on the main thread; getEvent_Dates steps a calendar of
	 * its own.
	 */
	static GregorianCalendar cal;
	ListView calendar_listview;
	/**
	 * Day strings in yyyy-MM-dd form; getEvent_Dates clears and refills this one list and returns
	 * it, so any caller still holding it sees the next call's contents.
	 */
	static ArrayList<String> temp_events_dates = new ArrayList<String>();
	MFCalendarView mf;
	ProgressDialog progressDialog;
	private LinearLayout back_layout;
	private ImageView img_filter, refresh;
	private ImageView img_filter1;
	private String calendar_category[];
	private String calendar_category2[];
	private TextView filter_text, filter1_text;
	/**
	 * Events of the category picked in the first dialog; the second dialog filters only this
	 * subset.
	 */
	private ArrayList category_data = new ArrayList();
	private ArrayList category_header_section = new ArrayList();
	Context context;
	ImageView top_calendar_select;
	boolean iCalendar_Selected=false;
	/**
	 * The same list object is handed to CalendarAdapter in run(), so clearing and filling it in
	 * onDateChanged changes what that adapter shows.
	 */
	ArrayList day_event = new ArrayList();
	/**
	 * Index into calendar_category (and calendar_category2 below) of the chosen row, where 0 is
	 * the prepended "All".
	 */
	private int mCategoryIndex = 0; 
	private int mCategoryIndex2 = 0; 
	
	LinearLayout calendar_layout;
	
	/**
	 * Ordered Sunday first so that Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7, maps
	 * to days[dayOfWeek - 1].
	 */
	String[] days = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY",
			"FRIDAY", "SATURDAY" };
	CalendarAdapter calendar_adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		
		context = this;
		cal = (GregorianCalendar) GregorianCalendar.getInstance();
		
		calendar_layout = (LinearLayout) findViewById(R.id.calendar_layout);
		// Hidden at start so the upcoming list shows first; the top_calendar_select button swaps
		// the two views.
		calendar_layout.setVisibility(View.GONE);
		
		refresh =(ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		top_calendar_select = (ImageView) findViewById(R.id.top_calendar_select);
		top_calendar_select.setOnClickListener(this);
		
		mf = (MFCalendarView) findViewById(R.id.mFCalendarView);
		mf.setOnCalendarViewListener(new onMFCalendarViewListener() {
			
			@Override
			public void onDisplayedMonthChanged(int month, int year,String m) {
				// Each month change recomputes the marked days from all events, which drops the
				// marks left by a category filter's adapter.
				getEvent_Dates(event_data);
				mf.setEvents(temp_events_dates);
			}
			
			@Override
			public void onDateChanged(String date) {
				// Refills day_event with the events on the tapped yyyy-MM-dd date, but only when
				// that date is today or later; earlier days leave the list empty.
				day_event.clear();
				cal = (GregorianCalendar) GregorianCalendar.getInstance();
				Date currentDate = cal.getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				CalendarItem item;
				Date startDate = null, endDate = null, selectedDate = null;
				String date_current = dateFormat.format(currentDate);
				
				long date_start = 0, date_end = 0, date_curr = 0;  
				// Only the part before "T" in an event's start and end strings is used, so time of
				// day plays no part in matching.
				for (int i = 0; i < event_data.size(); i++) {
					item = (CalendarItem) event_data.get(i);
					String end_date[] = item.getEndDate().split("T");
					String start_date[] = item.getDate().split("T");

					try {
						selectedDate = dateFormat.parse(date);
						startDate = dateFormat.parse(start_date[0]);
						endDate = dateFormat.parse(end_date[0]);
						
						cal.setTime(startDate);
						date_start = dateFormat.parse(start_date[0]).getTime();
						date_end    = dateFormat.parse(end_date[0]).getTime();
						date_curr   = dateFormat.parse(date).getTime(); 
					
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// currentDate carries the time of day while selectedDate is midnight, so today
					// fails the compareTo test; the string equality lets today through. For
					// example, a tap on tomorrow gives now < midnight tomorrow, so compareTo is -1
					// and the day passes.
					if (date_current.equals(date) || currentDate.compareTo(selectedDate) < 1){
						if (start_date[0].equals(date) || end_date[0].equals(date) || ( startDate.before(selectedDate) && endDate.after(selectedDate))){
							day_event.add(event_data.get(i));
						}else{
							// Compares epoch millis of the midnight values: an event starting day
							// 10 and ending day 12 matches a tap on day 11 or on day 12, but not
							// on day 10 here, since date_start < date_curr is strict.
							if ((date_start < date_curr) && (date_curr <= date_end)){
								day_event.add(event_data.get(i));
							}
						}	
					}
			
									
					// For an event that starts on the tapped day, its remaining days from today on
					// are added to the marked days; cal was set to startDate inside the try above.
					if (start_date[0].equals(date)) {
						Date temp_Date = startDate;

						 // Same walk as in getEvent_Dates: each pass formats cal's day and then
						 // advances it, so temp_Date trails cal by one day and the pass just after
						 // endDate adds nothing before the loop stops.
						 while (endDate.compareTo(temp_Date) >= 0) {
							
							String temp_day = dateFormat.format(cal.getTime());
							cal.add(Calendar.DATE, 1);

							try {
								
								temp_Date = dateFormat.parse(temp_day);

								if (((date_current.equals(temp_day)) || ( currentDate.compareTo(temp_Date) < 1)) && (endDate.compareTo(temp_Date) >= 0)) {
									
									if(!temp_events_dates.contains(temp_day)){
										temp_events_dates.add(temp_day);
									}

								}

							} catch (ParseException e) {
								e.printStackTrace();
							}

						}

					}

				}
				
				// Passes the same day_event object the adapter already holds; notifyDataSetChanged
				// is what makes the list redraw.
				calendar_adapter.setItemList(day_event);
				calendar_adapter.notifyDataSetChanged();

				// yyyy-MM-dd strings sort alphabetically in date order, so a plain sort keeps the
				// marks chronological.
				Collections.sort(temp_events_dates);
				mf.setEvents(temp_events_dates);

			}
		});
		
		
		calendar_listview = (ListView) findViewById(R.id.event_listview);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);

		upcoming_listview = (PinnedSectionListView) findViewById(R.id.calender_listview);

		handler = new Handler();
		// The worker is started before the dialog is shown, but run() posts its UI work to the
		// main thread's Handler, and that work cannot run until onCreate returns, so
		// progressDialog is set by then.
		new Thread(this).start();
		
		progressDialog = ProgressDialog.show(this, "", "Loading...", true);

		img_filter = (ImageView) findViewById(R.id.img_filter);
		img_filter.setOnClickListener(this);

		img_filter1 = (ImageView) findViewById(R.id.img_filter_1);
		img_filter1.setVisibility(View.INVISIBLE);
		img_filter1.setOnClickListener(this);

		filter_text = (TextView) findViewById(R.id.filter_text);
		filter1_text = (TextView) findViewById(R.id.filter1_text);
		filter1_text.setVisibility(View.INVISIBLE);

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = df.format(c.getTime());
		CalendarItem item;
		Date startDate = null, endDate = null, selectedDate = null;

		// Preloads today's events into day_event from whatever event_data already holds; unlike
		// onDateChanged, the checks here have no today-or-later test.
		for (int i = 0; i < event_data.size(); i++) {
			item = (CalendarItem) event_data.get(i);
			String end_date[] = item.getEndDate().split("T");
			String start_date[] = item.getDate().split("T");

			try {
				selectedDate = df.parse(formattedDate);
				startDate = df.parse(start_date[0]);
				endDate = df.parse(end_date[0]);
				cal.setTime(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if ((start_date[0].equals(formattedDate)) || (end_date[0].equals(formattedDate)) || ( startDate.before(selectedDate) && endDate.after(selectedDate))){
				day_event.add(event_data.get(i));
			}

		}

	}

	
	@Override
	public void run() {
		
		// Builds the adapters on this worker thread; SimpleAdapter posts its own calendar marking
		// back through handler.
		ArrayList<String> temp_event_date = getEvent_Dates(event_data);
		Log.e("", "inside run ... ");
		adapter = new SimpleAdapter(this, temp_event_date, event_data);
		// CalendarAdapter wraps day_event itself, not a copy.
		calendar_adapter = new CalendarAdapter(day_event, this);
		// Posted with no delay so the dismissal and all view setup run on the main thread, which
		// owns the views.
		handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Log.e("", "inside postDelayed ... ");
						setUpcomingView();
						
						// Sorted before copying so the dialog lists the names alphabetically after
						// "All" at index 0; a size of n gives an array of n + 1.
						Collections.sort(category);
						calendar_category = new String[category.size() + 1];
						calendar_category[0] = "All";
						
						for(int i=0;i<category.size();i++){
							calendar_category[i+1] =  category.get(i).toString();
						}
						
						mf.setEvents(temp_events_dates);
						setCalendarView();
						
					}
				}, 0);
		
	}

	/**
	 * Attaches the adapter last built by run(), and a click handler that opens CalendarAddActivity
	 * for event rows.
	 */
	public void setUpcomingView() {

		upcoming_listview.setAdapter(adapter);
		upcoming_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Item item = (Item) upcoming_listview.getAdapter()
								.getItem(position);

						if (item == null)
							return;
						// Header rows carry only a weekday name and a date label, so a tap on them
						// opens nothing.
						if (item.type == Item.SECTION)
							return;

						Intent intent = new Intent(CalendarActivity.this, CalendarAddActivity.class);
						// eventTitle carries the event title; title holds the header's date text in
						// section rows.
						intent.putExtra("title", item.eventTitle);
						intent.putExtra("location", item.location);
						// item.date is the header day the row sits under; for an event spanning
						// several days this is that day, not the event's start.
						intent.putExtra("date", item.date);
						intent.putExtra("startTime", item.timeOfDay);
						intent.putExtra("endOfTime", item.endTimeOfDay);
						startActivity(intent);

					}
				});

	}
	
	public void setCalendarView(){

		// Shows the events of the selected day; the click handler indexes day_event directly,
		// which works because the adapter's list is that same object.
		calendar_listview.setAdapter(calendar_adapter);
		calendar_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CalendarItem item = (CalendarItem) day_event.get(position);
						
						Intent intent = new Intent(CalendarActivity.this, CalendarAddActivity.class);
						String date_[] = item.getDate().split("T");
						// An empty time string is shown and passed on as "All Day", matching how
						// the rows display it.
						String time = (item.getTimeOfDay().equals("")) ? "All Day" : item.getTimeOfDay();
						
						intent.putExtra("title", item.getTitle());
						intent.putExtra("location", item.getLocation());
						intent.putExtra("date", date_[0]);
						intent.putExtra("startTime", time);
						intent.putExtra("endOfTime", item.getEndTimeOfDay());
						startActivity(intent);

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * One row of the upcoming list. For SECTION rows, timeOfDay holds the weekday name and title
	 * holds the long date label; for ITEM rows, title and eventTitle both hold the event title and
	 * date holds the header day.
	 */
	class Item {

		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public final String timeOfDay;
		public final String title;
		public final String date;
		public final String endTimeOfDay;
		public final String location;
		public final String eventTitle;

		/**
		 * sectionPosition is the index of the header a row belongs to; listPosition is the row's
		 * index across the whole list, counting headers and events alike.
		 */
		public int sectionPosition;
		public int listPosition;

		public Item(int type, String timeOfDay, String title, String date,
				String endTimeOfDay, String location, String eventTitle) {
			this.type = type;
			this.timeOfDay = timeOfDay;
			this.title = title;
			this.date = date;
			this.endTimeOfDay = endTimeOfDay;
			this.location = location;
			this.eventTitle = eventTitle;
		}

		@Override
		public String toString() {
			// Returning timeOfDay means a header prints as its weekday name wherever the
			// ArrayAdapter default text is used.
			return timeOfDay;
		}
	}
	
	  @Override
	  public void onClick(View view) {
	    switch (view.getId()) {

	    case R.id.back_layout:
	     finish();
	    break;
	    
	    case R.id.refresh:
	    	// Both static lists are emptied before the download so the parse starts from nothing;
	    	// the views keep their current adapters until onPostExecute replaces the upcoming one.
	    	event_data.clear();
			header_section.clear();
			
			// An AsyncTask instance runs only once, so each refresh creates a new one.
			RssDownloadTask download = new RssDownloadTask();
		    download.execute();
	    	
	    break;

	    case R.id.img_filter:
	    	select_category();
	    break;
	    
	    case R.id.img_filter_1:
	    	select_category2();
	    break;

	    case R.id.top_calendar_select:
	    	// Switches between the upcoming list and the month calendar.
	    	iCalendar_Selected = !iCalendar_Selected;
	    	calendar_layout.setVisibility(iCalendar_Selected ? View.VISIBLE : View.GONE);
	    	upcoming_listview.setVisibility(iCalendar_Selected ? View.GONE : View.VISIBLE);
	    break;
	    }
	  }
	
	    /**
	     * Builds the first filter dialog from calendar_category, which is null until run()'s
	     * posted block or a refresh has filled it.
	     */
	    @SuppressLint("NewApi")
		private void select_category(){
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
	        ab.setTitle("Choose a Category:");
	        // Cancel puts back the choice that the tapped rows replaced; only Ok applies one.
	        final int previous = mCategoryIndex;
	        // Each tap writes straight into mCategoryIndex, so the Ok handler reads the last row
	        // tapped.
	        ab.setSingleChoiceItems(calendar_category, mCategoryIndex, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int whichButton)
	            {
	               mCategoryIndex = whichButton; 
	            }
	        });
	        
	        ab.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	        {
	            @SuppressWarnings("unchecked")
				public void onClick(DialogInterface dialog, int whichButton)
	            {
	            	String str = ""; 
	            	
	            	// Labels longer than 10 characters are cut to their first 10 plus "...", so a
	            	// 14-character name shows as 13 characters.
	            	if(calendar_category[mCategoryIndex].length() > 10){
	            		str = calendar_category[mCategoryIndex].substring(0, 10) + "...";
	            	}else{
	            		str = calendar_category[mCategoryIndex];
	            	}
	            	filter_text.setText(str);

	            	// A specific category resets the second filter to "All" and shows it; "All"
	            	// hides it again, since the second filter narrows only a chosen category.
	            	if(mCategoryIndex != 0){
	            		
	            		img_filter1.setVisibility(View.VISIBLE);
	            		filter1_text.setVisibility(View.VISIBLE);
	            		filter1_text.setText("All");
	            		mCategoryIndex2 = 0;
	            		
	            		ArrayList event_data_ = new ArrayList();
	           			ArrayList header_section_ = new ArrayList();
	           			ArrayList category2 = new ArrayList();

	           			CalendarItem item;
	           			for(int i=0; i < event_data.size(); i++){
	    					
	    					item = (CalendarItem) event_data.get(i);
	    					
	    					// Matches on exact category string equality, with the event keeping
	    					// its original order in event_data.
	    					if(item.getCategory().equals(calendar_category[mCategoryIndex])){
	    					
	    						String str_date[] = item.getDate().split("T");
	    						if(!header_section_.contains(str_date[0])){
	    							header_section_.add(str_date[0]);
	    						}
	    						
	    						event_data_.add(item);
	    						
	    						// Empty second categories are left out, so an event with none
	    						// appears only under "All" in the second dialog.
	    						if(!item.getCategory2().equals("")){
	    							if(!category2.contains(item.getCategory2())){
	    								category2.add(item.getCategory2());
	    							}
	    						}
	    					}
	    				}
	            		 
	           			 // Same layout as calendar_category: "All" at index 0, then the sorted
	           			 // distinct names shifted by one.
	           			 Collections.sort(category2);
	           			 calendar_category2 = new String[category2.size() + 1];
	           			 calendar_category2[0] = "All";
	    					
	    					for(int j = 0; j < category2.size(); j++){
	    						calendar_category2[j+1] = (String)category2.get(j);
	    					}
	           			
	    				// Rebuilds the upcoming list off the main thread for the filtered events;
	    				// its day headers come from getEvent_Dates, not from header_section_.
	    				SetUpcomingView scv = new SetUpcomingView(event_data_);	
	    				scv.execute();
	           			
	           			// Kept so select_category2 filters within this category, and so its "All"
	           			// choice can restore this subset.
	           			category_data = event_data_;
	           			category_header_section = header_section_;
	            		
	            	}else{
	            		
	            		// "All" rebuilds from every event, which also marks all their days on the
	            		// month view.
	            		SetUpcomingView scv = new SetUpcomingView(event_data);	
	    				scv.execute();
	    				
	            		img_filter1.setVisibility(View.INVISIBLE);
	            		filter1_text.setVisibility(View.INVISIBLE);
	            	}
	            	
	            }
	        });

	        ab.setNegativeButton("Cancel",
	                new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog,
	                            int whichButton)
	                    {
	                    	mCategoryIndex = previous;
	                    }
	                });
	        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        	public void onCancel(DialogInterface dialog) {
	        		mCategoryIndex = previous;
	        	}
	        });

	        ab.show();
			
		}
	    
	    /**
	     * Mirrors select_category for the second level; it is only reachable once a first category
	     * has made img_filter1 visible.
	     */
	    private void select_category2(){
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
	        ab.setTitle("Choose a Category 2:");
	        final int previous = mCategoryIndex2;
	        ab.setSingleChoiceItems(calendar_category2, mCategoryIndex2, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int whichButton)
	            {
	               mCategoryIndex2 = whichButton; 
	            }
	        });
	        
	        ab.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	        {
				public void onClick(DialogInterface dialog, int whichButton)
	            {
	            	String str = ""; 
	            	
	            	if(calendar_category2[mCategoryIndex2].length() > 10){
	            		str = calendar_category2[mCategoryIndex2].substring(0, 10) + "...";
	            	}else{
	            		str = calendar_category2[mCategoryIndex2];
	            	}
	            	filter1_text.setText(str);
	            	
	            	if(mCategoryIndex2 != 0){
	            		 
	            		ArrayList event_data_ = new ArrayList();
	           			ArrayList header_section_ = new ArrayList();
	           			
	           			CalendarItem item;
	           			// Filters category_data, not event_data, so both chosen categories must
	           			// match.
	           			for(int i=0; i < category_data.size(); i++){
	    					
	    					item = (CalendarItem)category_data.get(i);
	    					
	    					if(item.getCategory2().equals(calendar_category2[mCategoryIndex2])){
	    					
	    						String str_date[] = item.getDate().split("T");
	    						if(!header_section_.contains(str_date[0])){
	    							header_section_.add(str_date[0]);
	    						}
	    						
	    						event_data_.add(item);
	    					}
	    					
	    				}
	            		 
	    				SetUpcomingView scv = new SetUpcomingView(event_data_);	
	    				scv.execute();
	           			
	            		
	            	}else{
	            		
	            		// "All" at this level shows the whole first-category subset.
	            		SetUpcomingView scv = new SetUpcomingView(category_data);	
	    				scv.execute();
	            	}
	            	
	            }
	        });

	        ab.setNegativeButton("Cancel",
	                new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog,
	                            int whichButton)
	                    {
	                    	mCategoryIndex2 = previous;
	                    }
	                });
	        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        	public void onCancel(DialogInterface dialog) {
	        		mCategoryIndex2 = previous;
	        	}
	        });

	        ab.show();
			
		}
	    
	/**
	 * Turns a dd/MM/yyyy string into a long label using the default locale's month names: a day
	 * part of 22 gives "22nd", and a month part of 03 picks getMonths()[2], the third month.
	 */
	private String strDate(String date) {
		String[] date_parts = date.split("/");
		String month = new DateFormatSymbols().getMonths()[Integer
				.valueOf(date_parts[1]) - 1];
		String end_tag;
		int iday = Integer.valueOf(date_parts[0]);
		// Days 11, 12 and 13 take "th" although they end in 1, 2 or 3; day 21 gives 21 % 10 = 1
		// and so "st".
		if (iday == 11 || iday == 12 || iday == 13) {
			end_tag = "th";
		} else if (iday % 10 == 1) {
			end_tag = "st";
		} else if (iday % 10 == 2) {
			end_tag = "nd";
		} else if (iday % 10 == 3) {
			end_tag = "rd";
		} else {
			end_tag = "th";
		}

		
		String day = String.valueOf(iday) + end_tag;
		day = day + " " + month + " " + date_parts[2];
		return day;
	}
	
    /**
     * True when there is an active network that is connected or still connecting, and false when
     * there is none.
     */
    public boolean isOnline() {
		ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
        	return true;
        }
		return false;
	}
    
	/**
	 * Flattens the events into header and event rows for PinnedSectionListView; the first
	 * constructor argument is a list of yyyy-MM-dd day strings, one per header.
	 */
	class SimpleAdapter extends ArrayAdapter<Item> implements
			PinnedSectionListView.PinnedSectionListAdapter {

		private Context context;

		public SimpleAdapter(Context context, ArrayList header_section,
				ArrayList event_data) {
			super(context, android.R.layout.simple_list_item_1, android.R.id.text1);

			this.context = context;
			// sectionsNumber is read once, so the constructor works on the list as it is at the
			// moment of the call.
			int listPosition = 0, sectionPosition = 0, sectionsNumber = header_section.size();
			prepareSections(sectionsNumber);
			// Each adapter marks only its own days, so a filter's adapter leaves out the others.
			final ArrayList<String> eventDays = new ArrayList<String>();
			Date date = null;
			Calendar c;
			int dayOfWeek = 0;  
			String formattedDate = "", header_date = "";

			for (int i = 0; i < sectionsNumber; i++) {

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				header_date = header_section.get(i).toString();

				try {
					// Parsing the date
					date = format.parse(header_date);
					c = Calendar.getInstance();
					c.setTime(date);
					dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
					formattedDate = dateFormat.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Header rows store the weekday name in timeOfDay and the strDate label in title,
				// the two fields getView reads for SECTION rows.
				Item section = new Item(Item.SECTION, days[dayOfWeek - 1], strDate(formattedDate), "", "", "", "");
				section.sectionPosition = sectionPosition;
				// listPosition advances for headers and events alike, so it equals the row's index
				// in the adapter.
				section.listPosition = listPosition++;
				onSectionAdded(section, sectionPosition);
				add(section);
				eventDays.add(header_date);
				int itemsNumber = event_data.size();
				Date startDate = null, endDate = null, selectedDate = null;
				CalendarItem model;

				for (int j = 0; j < itemsNumber; j++) {
					model = (CalendarItem) event_data.get(j);
					String timeOfDay = (model.getTimeOfDay().length() == 0) ? "All Day" : model.getTimeOfDay();
					String title = model.getTitle();
					String end_date[] = model.getEndDate().split("T");
					String start_date[] = model.getDate().split("T");

					try {
						selectedDate = format.parse(header_date);
						startDate = format.parse(start_date[0]);
						endDate = format.parse(end_date[0]);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// An event is listed under every header day it starts on, ends on or spans, so
					// a three-day event appears under three headers. Every event is checked for
					// every day, so the work grows with days times events.
					if ((start_date[0].equals(header_date)) || (end_date[0].equals(header_date)) || ( startDate.before(selectedDate) && endDate.after(selectedDate))) {
						Item item = new Item(Item.ITEM, timeOfDay, title, header_date, model.getEndTimeOfDay(), model.getLocation(), model.getTitle());
						item.sectionPosition = sectionPosition;
						item.listPosition = listPosition++;
						add(item);
					}
				}
				sectionPosition++;
			}
			// Adapters are also built on worker threads; the calendar view is updated on the main one.
			handler.post(new Runnable() {
				public void run() {
					mf.setEvents(eventDays);
				}
			});
		}
		
		/**
		 * Hook for preparing sectioning data structures.
		 */
		protected void prepareSections(int sectionsNumber) {
		}

		/**
		 * Hook for saving section data in the structures prepared above.
		 */
		protected void onSectionAdded(Item section, int sectionPosition) {
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Item item = getItem(position);
			View view = convertView;

			// A recycled view is reused as is; this is valid because getItemViewType lets the list
			// hand back only views inflated for the same row type.
			if (view == null) {
				

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (item.type == Item.SECTION) {

					view = inflater.inflate(R.layout.list_calendar_header_item, null);
				} else {

			   		view = inflater.inflate(R.layout.list_calendar_sub_item1, null);
				}

			}

			if (item.type == Item.SECTION) {
				TextView day_of_week = (TextView) view.findViewById(R.id.photo_count);
				day_of_week.setText(item.timeOfDay);
				TextView day = (TextView) view.findViewById(R.id.day);
				day.setText(item.title);

			} else {

				TextView day_time = (TextView) view.findViewById(R.id.day_time);
				TextView event_title = (TextView) view.findViewById(R.id.day_event_title);

				day_time.setText(item.timeOfDay);
				event_title.setText(item.title);

			}
			
			return view;
		}

		/**
		 * Two row layouts: the type values 0 and 1 must stay below this count for view recycling
		 * to work.
		 */
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Returns ITEM (0) or SECTION (1), which the list uses to keep recycled header and event
		 * views apart.
		 */
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == Item.SECTION;
		}
		
	
	}
	
	/**
	 * Downloads the feed, then re-parses it and rebuilds the filter names and the upcoming adapter
	 * in the background, showing its own progress dialog meanwhile.
	 */
	private class RssDownloadTask extends AsyncTask<Void, Void, Void> {
		
	    private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
	    	progressDialog = ProgressDialog.show(CalendarActivity.this, "","Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			if(isOnline()) {
				// Without a network the download is skipped, but the parse below still runs on the
				// local calendar.xml file.
				Downloader.DownloadFromUrl("http://www.school.example/media/feed/calendar/true", "calendar.xml");
			}
			
			try {
				// Replaces the static list with a fresh object; exceptions from here on are
				// printed, and onPostExecute then sets whichever adapter the field holds.
				event_data = CalendarParser.getItemsFromFile(context);
				
				Collections.sort(category);
				  
				calendar_category = new String[category.size() + 1];
				calendar_category[0] = "All";
				for(int i=0;i<category.size();i++){
					calendar_category[i+1] =  category.get(i).toString();
				}
				
				ArrayList<String> temp_event_date =  getEvent_Dates(event_data);
				adapter = new SimpleAdapter(context, temp_event_date, event_data);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Only the upcoming list is reattached here; the month marks come from the new
			// SimpleAdapter's posted setEvents call.
			progressDialog.dismiss();
			upcoming_listview.setAdapter(adapter);
		}
	}
	
	// Collects the sorted days, from today on, that are covered by the given events.
	public static ArrayList<String> getEvent_Dates(ArrayList event_data){

		// A calendar of its own: this runs on worker threads while the main thread moves the shared one.
		GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
		// Start and end are kept from the previous loop pass when a parse fails, since they are
		// not reset per event.
		Date startDate = null, endDate = null;
		
		CalendarItem item; 
        
        Date currentDate = cal.getTime();
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date_current = dateFormat.format(currentDate);

        // Cleared once per call, so the result covers only the events passed in this time.
        temp_events_dates.clear();
     
		for (int i = 0; i < event_data.size(); i++) {
			
			item = (CalendarItem) event_data.get(i);
			String end_date[] = item.getEndDate().split("T");
			String start_date[] = item.getDate().split("T");

			try {
				startDate = dateFormat.parse(start_date[0]);
				endDate = dateFormat.parse(end_date[0]);
				cal.setTime(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Trace for an event from day 10 to day 12: the passes add days 10, 11 and 12, then
			// format day 13, which fails endDate >= temp_Date, so nothing is added and the loop
			// ends. An end before the start runs no passes.
			Date temp_Date = startDate;
			
				while ((endDate.compareTo(temp_Date)) >= 0) {
					
					String temp_days = dateFormat.format(cal.getTime());
					cal.add(Calendar.DATE, 1);
					
					try {
						
						temp_Date = dateFormat.parse(temp_days);
						
						// Keeps only days from today on; today matches by string because
						// currentDate still carries the time of day.
						if (((date_current.equals(temp_days)) || ( currentDate.compareTo(temp_Date) < 1)) && (endDate.compareTo(temp_Date) >= 0)) {
	
							if(!temp_events_dates.contains(temp_days)){
								temp_events_dates.add(temp_days);
							}
						}
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					
				}
			}
        
			// Returns the shared static list itself, sorted in date order because the strings are
			// yyyy-MM-dd.
			Collections.sort(temp_events_dates);
			
			return temp_events_dates;
		}
		
	/**
	 * Rebuilds the upcoming list for a given subset of events; the subset's days are recomputed in
	 * the background and the adapter is attached on the main thread.
	 */
	private class SetUpcomingView extends AsyncTask<Void, Void, Void> {
			
		    private ProgressDialog progressDialog;
		    ArrayList event_data, temp_event_date;
		    
		    SetUpcomingView(ArrayList event_data_){
		    	event_data = event_data_;
		    }
		    
			@Override
			protected void onPreExecute() {
		    	progressDialog = ProgressDialog.show(CalendarActivity.this, "","Loading...", true);
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				 // Also resets the shared temp_events_dates to this subset's days.
				 temp_event_date = getEvent_Dates(event_data);
				 adapter = new SimpleAdapter(context, temp_event_date, event_data);
				 return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				progressDialog.dismiss();
				
				upcoming_listview.setAdapter(adapter);
				
			}
			
		}
		
		/**
		 * Shows one day's events from a list it holds by reference; setItemList swaps that list,
		 * and the overrides below read it instead of ArrayAdapter's own storage.
		 */
		class CalendarAdapter extends ArrayAdapter<CalendarItem>{
			private ArrayList<CalendarItem> itemList;
			private Context context;
			
			public CalendarAdapter( ArrayList<CalendarItem> itemList, Context ctx) {
				 super(ctx, android.R.layout.simple_list_item_1, itemList);
		            this.itemList = itemList;
		            this.context = ctx;
			}
			/**
			 * A null list gives zero rows instead of failing.
			 */
			public int getCount() {
				return (itemList != null) ? itemList.size() : 0;
		    }
			
			public CalendarItem getItem(int position) {
				return (itemList != null) ? itemList.get(position) : null;
		    }
		
			public long getItemId(int position) {
		        // Uses the item's hashCode as its id, so two equal items would share an id.
		        return (itemList != null) ? itemList.get(position).hashCode() : 0;
		    }
			
			
			 @SuppressLint("InflateParams")
			@Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		            View view = convertView;
		            if (view == null) {
		                LayoutInflater layoutInflater =
		                        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                view = layoutInflater.inflate(R.layout.list_calendar_sub_item1, null);

			            }
			            CalendarItem item = itemList.get(position);
				   		TextView event_time = (TextView) view.findViewById(R.id.day_time);
				        // Empty times show as "All Day", matching the text passed on when a row is
				        // tapped.
				        String time = (item.getTimeOfDay().equals("")) ? "All Day" : item.getTimeOfDay();
				        event_time.setText(time);
				       
				   		TextView event_title = (TextView) view.findViewById(R.id.day_event_title);
				        event_title.setText(item.getTitle());
				 
		             return view;
		            
		        }
			
			public ArrayList<CalendarItem> getItemList() {
				return itemList;
			}
			public void setItemList(ArrayList<CalendarItem> itemList) {
				this.itemList = itemList;
			}
		}
		
}
