/*
 * Shows sports fixtures in two date-sectioned lists, upcoming and past, with pinned day headers,
 * and lets the user narrow the upcoming list by sport, team or opposition. Fixture rows, date
 * headers and the distinct sport, team and opposition names come from static lists shared across
 * the class; onCreate turns the name lists into picker arrays whose slot 0 is "All". Each filter
 * choice builds a new SimpleAdapter from a date-header list and a fixture list, and the adapter
 * expands them into section rows, each followed by that date's fixtures. The refresh button runs
 * RssDownloadTask, which fetches and parses the feed off the UI thread and then rebuilds both
 * lists' adapters.
 */
package com.cynovia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovia.model.FixturesItem;
import com.cynovia.util.Downloader;
import com.cynovia.util.FixturesParser;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class FixturesActivity extends Activity implements View.OnClickListener{
	/**
	 * Static, so these lists are shared by every instance of the activity; fixtures_data holds
	 * FixturesItem objects and is replaced wholesale by the download task.
	 */
	public static ArrayList fixtures_data = new ArrayList();
	/**
	 * Date strings in yyyy-MM-dd form, one per section of the upcoming list; a fixture lands in a
	 * section when its date starts with that string.
	 */
	public static ArrayList header_section = new ArrayList();
	/**
	 * Same form as header_section, but these are the sections of the past list.
	 */
	public static ArrayList past_section = new ArrayList();
	
	/**
	 * Distinct sport, team and opposition names for the filter pickers; onCreate sorts them in
	 * place.
	 */
	public static ArrayList sport_data = new ArrayList();
	public static ArrayList team_data = new ArrayList();
	public static ArrayList opposition_data = new ArrayList();	
	
	LinearLayout back_layout, drag_layout;
	ImageView top_fixtures_select, refresh;
	private PinnedSectionListView fixtures_listview, past_listview;
	
	/**
	 * Replaced, never updated, on each filter change or refresh; every new instance rebuilds all
	 * its rows in its constructor.
	 */
	private SimpleAdapter adapter;
	Context context;
	/**
	 * Screen width in pixels, used to stretch the filter sheet across the display.
	 */
	private int width; 
	
	/**
	 * Rows and date headers saved by the last sport or team filter; the team and opposition "All"
	 * choices reuse them so clearing a narrower filter keeps the broader one.
	 */
	private ArrayList category_data_ = new ArrayList();
	private ArrayList category_header_section_ = new ArrayList();
	/**
	 * True while the past list is shown; flipped by top_fixtures_select.
	 */
	boolean iPast_Selected = false;
	
	TextView txtSport, txtTeam, txtOpposition;
	/**
	 * Picker arrays: slot 0 is "All" and the rest are the sorted names, so index 0 means no
	 * filter. This one is sized when the instance is created and filled in onCreate; the other two
	 * are reallocated there.
	 */
	private String[] sport_category = new String[sport_data.size()+1];
	private String[] team_category = new String[1];
	private String[] opposition_category = new String[1];
	/**
	 * Chosen picker slots, indexing the arrays above; each is reset to 0 when a broader filter is
	 * applied.
	 */
	private int mSportIndex = 0;
	private int mTeamIndex = 0;
	private int mOppositionIndex = 0;
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
	 * Saturday.
	 */
	String[] days = {"SUNDAY",
				"MONDAY",
				"TUESDAY",
			    "WEDNESDAY",
				"THURSDAY",
				"FRIDAY",
				"SATURDAY"};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures);

		// Kept for the anonymous listeners and the task, which build adapters and toasts with it.
		context = this;
		
        //Check pixels of displays
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read by showFrameActionSheet, which sets the dialog window's width to it.
        width = metrics.widthPixels;
        
        back_layout = (LinearLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        drag_layout = (LinearLayout)findViewById(R.id.drag_layout);
        drag_layout.setOnClickListener(this);
        
        top_fixtures_select = (ImageView)findViewById(R.id.top_fixtures_select);
        top_fixtures_select.setImageResource(R.drawable.fixture_upcoming);
        top_fixtures_select.setOnClickListener(this);
        
        refresh = (ImageView)findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        
        past_listview = (PinnedSectionListView)findViewById(R.id.past_listview);
		// The past list gets a new adapter only on refresh. The adapter field is reassigned just
		// below and afterwards refers only to the upcoming list's adapter.
		adapter = new SimpleAdapter(this, past_section, fixtures_data);
		past_listview.setAdapter(adapter);
		// Hidden at start to match the upcoming icon and iPast_Selected being false.
		past_listview.setVisibility(View.GONE);
		
        fixtures_listview = (PinnedSectionListView)findViewById(R.id.fixtures_listview);
        adapter = new SimpleAdapter(this, header_section, fixtures_data);
        fixtures_listview.setAdapter(adapter);        
        
        fixtures_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
				// Read through the list's own adapter, which is whichever one a filter last set,
				// so the position matches the rows on screen.
				Item item = (Item) fixtures_listview.getAdapter().getItem(position);
				
				// Section header rows are skipped; only fixture rows open the detail screen,
				// carrying the fields the adapter copied from their FixturesItem.
				if(item != null && item.type != Item.SECTION) {
					Intent intent = new Intent(FixturesActivity.this, FixturesDetailActivity.class);
						
					intent.putExtra("title", item.title);
					
					intent.putExtra("gpslat", item.gpslat);
					intent.putExtra("gpslng", item.gpslng);
					
					// This is the section's yyyy-MM-dd header string, not the fixture's full date
					// value.
					intent.putExtra("date", item.date);
					intent.putExtra("startTime", item.timeOfDay);
					intent.putExtra("endOfTime", item.endTimeOfDay);
					
					intent.putExtra("description", item.description);
					intent.putExtra("address1", item.address1);
					intent.putExtra("address2", item.address2);
					
					startActivity(intent);
				}
			}
        });
        // Sorting in place leaves the static list sorted too, so later rebuilds of the picker
        // arrays keep this order. Example: sports Rugby and Hockey give sport_category All,
        // Hockey, Rugby.
        Collections.sort(sport_data);
        sport_category[0] = "All";
        for(int i = 0; i < sport_data.size(); i++){
        	sport_category[i+1] = (String) sport_data.get(i);
        }

        Collections.sort(team_data);
        team_category = new String[team_data.size()+1];
        team_category[0] = "All";
        for(int i = 0; i < team_data.size(); i++){
        	team_category[i+1] = (String) team_data.get(i);
        }
        
        Collections.sort(opposition_data);
        opposition_category = new String[opposition_data.size()+1];
        opposition_category[0] = "All";
        for(int i = 0; i < opposition_data.size(); i++){
        	opposition_category[i+1] = (String) opposition_data.get(i);
        }        
    }
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.back_layout:
        		finish();
        		break;
        	case R.id.refresh:
        		// Empties the shared lists; RssDownloadTask then replaces fixtures_data and sets
        		// new adapters on both lists when it finishes.
        		fixtures_data.clear();
        		header_section.clear();
        		past_section.clear();
        		RssDownloadTask download = new RssDownloadTask();
        		download.execute();
        		break;
        	case R.id.top_fixtures_select:
        		// Toggles which of the two lists is visible, changing the icon with it.
        		if(iPast_Selected){
            		top_fixtures_select.setImageResource(R.drawable.fixture_upcoming);
            		iPast_Selected = false;
        			fixtures_listview.setVisibility(View.VISIBLE);
        			past_listview.setVisibility(View.GONE);
            	}else{
            		top_fixtures_select.setImageResource(R.drawable.fixture_event);
            		iPast_Selected = true;
            		past_listview.setVisibility(View.VISIBLE);
        			fixtures_listview.setVisibility(View.GONE);
            	}
        		break;
        	case R.id.drag_layout:
        		showFrameActionSheet();
        		break;
        }
    }
    
    public void showFrameActionSheet()
	{
		final Dialog myDialog = new Dialog(this, R.style.CustomTheme);
		myDialog.setContentView(R.layout.fixture_filter);
		// The window attributes are changed before show() so the sheet opens at full screen width;
		// gravity is set after show() to place it at the bottom.
		myDialog.getWindow().getAttributes().width = width;

		//Close Dialog
		ImageView close = (ImageView)myDialog.findViewById(R.id.imgClose);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	    
	    //Sports Category Filter
		txtSport = (TextView)myDialog.findViewById(R.id.txtSport);
		// The label shows the stored choice in full here, while the Ok handlers cut names longer
		// than 15 characters.
		txtSport.setText(sport_category[mSportIndex]);
		txtSport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				select_sport();
			}
		});
	    
		//Team Category Filter
		txtTeam = (TextView)myDialog.findViewById(R.id.txtTeam);
		txtTeam.setText(team_category[mTeamIndex]);
		txtTeam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				select_team();
			}
		});
	    
		//Opposition Category Filter
		txtOpposition = (TextView)myDialog.findViewById(R.id.txtOpposition);
		txtOpposition.setText(opposition_category[mOppositionIndex]);
		txtOpposition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				select_opposition();
			}
		});
	    
		myDialog.show();
		myDialog.getWindow().setGravity(Gravity.BOTTOM);
	}
    
    /**
     * Single-choice picker for the sport filter. Tapping a row writes mSportIndex at once; Ok
     * applies it, resets team and opposition to All and swaps the upcoming list's adapter, while
     * Cancel or dismissing restores the earlier index.
     */
    private void select_sport() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("Choose a Sport:");
		// Cancel puts back the choice that the tapped rows replaced; only Ok applies one.
		final int previous = mSportIndex;
		ab.setSingleChoiceItems(sport_category,mSportIndex,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	mSportIndex = whichButton;
                }
            })
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	String strCategory;   
                	// Names over 15 characters become their first 15 plus "...", so a 20-character
                	// name shows as 18 characters.
                	if(sport_category[mSportIndex].length() > 15){
                		strCategory = sport_category[mSportIndex].substring(0, 15) + "...";
                	}else{
                		strCategory = sport_category[mSportIndex];
                	}
                	txtSport.setText(strCategory);
                	txtTeam.setText("All");
                	txtOpposition.setText("All");
                	mTeamIndex = 0;
                	mOppositionIndex = 0;
                    
                	// All sports: the full list returns and the team and opposition pickers get
                	// every name back.
                	if(mSportIndex == 0){
                		adapter = new SimpleAdapter(context, header_section, fixtures_data);
                		fixtures_listview.setAdapter(adapter);
                		
                		// Rebuilt from the static lists that onCreate sorted, so the order matches
                		// the first build.
                		team_category = new String[team_data.size()+1];
                        team_category[0] = "All";
                        for(int i = 0; i < team_data.size(); i++){
                        	team_category[i+1] = (String) team_data.get(i);
                        }
                        opposition_category = new String[opposition_data.size()+1];
                        opposition_category[0] = "All";
                        for(int i = 0; i < opposition_data.size(); i++){
                        	opposition_category[i+1] = (String) opposition_data.get(i);
                        }        
                	}else{
                    	// Keeps fixtures whose sport equals the chosen name exactly; headers are
                    	// the distinct date parts before "T", in order of first appearance.
                    	// Example: two fixtures on one day and one on the next give two headers
                    	// and three rows.
                    	ArrayList fixture_data_ = new ArrayList();
    	        		ArrayList header_section_ = new ArrayList();
    	        		for(int i = 0; i < fixtures_data.size(); i++){
    	        			
    	        			FixturesItem item = (FixturesItem)fixtures_data.get(i);
    	        			if(item.getSport().equals(sport_category[mSportIndex])){
    	        				String str_date[] = item.getDate().split("T");
    	        				if (!header_section_.contains(str_date[0])) {
    	        					header_section_.add(str_date[0]);
    	                        }
    	        				fixture_data_.add(item);
    	        			}
    	        		}

    	        		// Saved so that "All" in the team and opposition pickers keeps this
    	        		// sport's rows.
    	        		category_data_ = fixture_data_;
    	        		category_header_section_ = header_section_;
    	        		adapter = new SimpleAdapter(context, header_section_, fixture_data_);
                		fixtures_listview.setAdapter(adapter);
                		
                        // Under a chosen sport the team and opposition pickers offer only "All",
                        // so those filters fall back to this sport's saved rows.
                        team_category = new String[1];
                        team_category[0] = "All";
                        opposition_category = new String[1];
                        opposition_category[0] = "All";
                	}                	
                }   
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked Cancel */
                	mSportIndex = previous;
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                	mSportIndex = previous;
                }
            });
		ab.show();
    }
    /**
     * Team picker, working like select_sport one level down: Ok resets only the opposition choice.
     * A team can only be picked when no sport is chosen, because a chosen sport leaves
     * team_category holding just "All".
     */
    private void select_team() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("Choose a Team:");
		final int previous = mTeamIndex;
		ab.setSingleChoiceItems(team_category,mTeamIndex,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	mTeamIndex = whichButton;
                }
            })
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	String strCategory;   
                	if(team_category[mTeamIndex].length() > 15){
                		strCategory = team_category[mTeamIndex].substring(0, 15) + "...";
                	}else{
                		strCategory = team_category[mTeamIndex];
                	}
                	txtTeam.setText(strCategory);
                	txtOpposition.setText("All");
                	mOppositionIndex = 0;
                	// All teams: shows every fixture or the sport's saved rows; the opposition
                	// picker gets every name back only when no sport is chosen, otherwise it keeps
                	// just "All".
                	if(mTeamIndex == 0){
                		if(mSportIndex == 0){
                			adapter = new SimpleAdapter(context, header_section, fixtures_data);
                		}else{
                			// Under a sport, "All" keeps the sport's rows saved by the sport filter.
                			adapter = new SimpleAdapter(context, category_header_section_, category_data_);
                		}
                		fixtures_listview.setAdapter(adapter);
                		if(mSportIndex == 0){
	                		opposition_category = new String[opposition_data.size()+1];
	                        opposition_category[0] = "All";
	                        for(int i = 0; i < opposition_data.size(); i++){
	                        	opposition_category[i+1] = (String) opposition_data.get(i);
	                        }
                		}
                	}else{
                        // Filters every fixture, not category_data_, by exact team name,
                        // collecting distinct date headers and distinct opposition names in one
                        // pass.
                        ArrayList fixture_data_ = new ArrayList();
                    	ArrayList header_section_ = new ArrayList();
                    	ArrayList opposition_data_ = new ArrayList();
                    	for(int i = 0; i < fixtures_data.size(); i++){
                    		FixturesItem item = (FixturesItem)fixtures_data.get(i);
                    		if(item.getTeam_name().equals(team_category[mTeamIndex])){
                    			String str_date[] = item.getDate().split("T");
                        		if (!header_section_.contains(str_date[0])) {
                        			header_section_.add(str_date[0]);
                                }
                    			fixture_data_.add(item);
                    			if (!opposition_data_.contains(item.getOpposition_name())) {
                    				opposition_data_.add(item.getOpposition_name());
	                            }
                    		}
                    	}
                    	
                    	// Saved so the opposition filter and its "All" choice work within this
                    	// team's rows.
                    	category_data_ = fixture_data_;
                    	category_header_section_ = header_section_;
                    	
                    	adapter = new SimpleAdapter(context, header_section_, fixture_data_);
                		fixtures_listview.setAdapter(adapter);
                		
                		// Only oppositions this team meets are offered, sorted and placed after
                		// "All".
                		Collections.sort(opposition_data_);
                		opposition_category = new String[opposition_data_.size()+1];
                        opposition_category[0] = "All";
                        for(int i = 0; i < opposition_data_.size(); i++){
                        	opposition_category[i+1] = (String) opposition_data_.get(i);
                        }
                	}
                }   
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked Cancel */
                	mTeamIndex = previous;
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                	mTeamIndex = previous;
                }
            });
		ab.show();
	}
    /**
     * Opposition picker; its Ok narrows whichever rows the sport or team filter saved, or every
     * fixture when neither is chosen.
     */
    private void select_opposition() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("Choose an Opposition:");
		final int previous = mOppositionIndex;
		ab.setSingleChoiceItems(opposition_category,mOppositionIndex,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	mOppositionIndex = whichButton;
                }
            })
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	String strCategory;   
                	if(opposition_category[mOppositionIndex].length() > 15){
                		strCategory = opposition_category[mOppositionIndex].substring(0, 15) + "...";
                	}else{
                		strCategory = opposition_category[mOppositionIndex];
                	}
                	txtOpposition.setText(strCategory);

                	if(mOppositionIndex == 0){
                		if(mSportIndex == 0 && mTeamIndex == 0){
                			adapter = new SimpleAdapter(context, header_section, fixtures_data);
                		}else{
                			// Falls back to the rows saved by the sport or team filter.
                			adapter = new SimpleAdapter(context, category_header_section_, category_data_);
                		}
                		fixtures_listview.setAdapter(adapter);
                	}else{

                		ArrayList fixture_data_ = new ArrayList();
                    	ArrayList header_section_ = new ArrayList();
                    	ArrayList opposition_data_ = new ArrayList();
                		// With no sport or team chosen, the saved rows point at the shared fixture
                		// list so the loop below searches everything.
                		if(mSportIndex == 0 && mTeamIndex == 0){
                			category_data_ = fixtures_data;
                		}
                		for(int i = 0; i < category_data_.size(); i++){
                    		FixturesItem item = (FixturesItem)category_data_.get(i);
                    		if(item.getOpposition_name().equals(opposition_category[mOppositionIndex])){
                    			String str_date[] = item.getDate().split("T");
                        		if (!header_section_.contains(str_date[0])) {
                        			header_section_.add(str_date[0]);
                                }
                    			fixture_data_.add(item);
                    		}
                    	}
                		// Headers are yyyy-MM-dd strings, so sorting them as text puts them in
                		// date order; the sport and team filters keep first-appearance order
                		// instead.
                		Collections.sort(header_section_);
                		adapter = new SimpleAdapter(context, header_section_, fixture_data_);
                        fixtures_listview.setAdapter(adapter);
                	}
                }   
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked Cancel */
                	mOppositionIndex = previous;
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                	mOppositionIndex = previous;
                }
            });
		ab.show();
    }
    
	/**
	 * Turns a dd/MM/yyyy string into the day with its ordinal suffix, the default locale's month
	 * name and the year. Example: day 22 gets "nd", 11 to 13 get "th" and 21 gets "st"; month 3
	 * picks months[2], the third month's name.
	 */
	private String strDate(String date)
    {
    	String date_parts[] = date.split("/");  
    	int iday = Integer.valueOf(date_parts[0]);
        String end_tag = "th";
        
        // 11, 12 and 13 end in 1, 2 and 3 but take "th", so they are checked before the last-digit
        // rules.
        if(iday >= 11 && iday <= 13) 	end_tag = "th";
	    else if(iday % 10 == 1)	end_tag = "st";
	    else if(iday % 10 == 2)	end_tag = "nd";
	    else if(iday % 10 == 3)	end_tag = "rd";
	    	    
	    DateFormatSymbols dfs = new DateFormatSymbols();
        String months[] = dfs.getMonths();
        
        String month = months[Integer.valueOf(date_parts[1])-1];
        
	    String day = iday + end_tag;
	    return day + " " + month + " " + date_parts[2];
    }
    
    /**
     * True when there is an active network that is connected or connecting; the download task
     * calls it before fetching.
     */
    public boolean isOnline() {
        ConnectivityManager cm = 
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	//================= Item ==================
	class Item{
		/**
		 * Row kinds; the values also serve as adapter view types, so they must stay between 0 and
		 * getViewTypeCount() minus one.
		 */
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		
		/**
		 * For a SECTION row, timeOfDay holds the weekday name and title holds the formatted date,
		 * reusing the fixture fields.
		 */
		public final int type;
		public final String timeOfDay;
		public final String title;
		public final String date;
		public final String endTimeOfDay;
		public final String gpslat;
		public final String gpslng;
		public final String description;
		public final String address1;
		public final String address2;

		/**
		 * sectionPosition is the section a row belongs to; listPosition is its index among all
		 * rows, headers included.
		 */
		public int sectionPosition;
		public int listPosition;
		
		public Item(int type, String timeOfDay, String title, String date, 
					String endTimeOfDay, String gpslat, String gpslng, String description, String address1, String address2) {
			this.type = type;
			this.timeOfDay = timeOfDay;
			this.title = title;
			this.date = date;
			this.endTimeOfDay = endTimeOfDay;
			this.gpslat = gpslat;
			this.gpslng = gpslng;
			this.description = description;
			this.address1 = address1;
			this.address2 = address2;
		}
		
		@Override
		public String toString() {
			// ArrayAdapter uses toString for its default text; getView below sets the text itself.
			return timeOfDay;
		}
	} 
	//================= SimpleAdapter ==================
	class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {
		private Context context;
		
		/**
		 * Builds all rows up front: for each header date a SECTION row, then every fixture whose
		 * date starts with that header, so a fixture with no matching header never appears. The
		 * fixture list is scanned once per header.
		 */
		public SimpleAdapter(Context context, ArrayList header_section, ArrayList event_data) {
			// The layout ids given to super are not used for display, since getView inflates its
			// own layouts.
			super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
			this.context = context;
	         
	        final int sectionsNumber = header_section.size();
	        prepareSections(sectionsNumber);
	        
	        int sectionPosition = 0, listPosition = 0;
			for (int i = 0; i < sectionsNumber; i++) {
				String formattedDate = "";
				int dayOfWeek = 0;
				
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    		String header_date = header_section.get(i).toString();
	    		try {
	    			//normalize date formatting by parsing it into date object first, then format the date object
	    			Date date = format.parse(header_date);    			
	    			
	    			//get day of week, date
					Calendar c = Calendar.getInstance();
					c.setTime(date); 
					dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
					
	    			// Re-formatted as dd/MM/yyyy because strDate splits on "/".
	    			formattedDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
	    			
				} catch (ParseException e) {	    			
	    			e.printStackTrace();
				} 
	    		
	            // DAY_OF_WEEK runs 1 to 7, so days[dayOfWeek-1] maps 1 to SUNDAY.
	            final Item section = new Item(Item.SECTION, days[dayOfWeek-1], strDate(formattedDate), "", "", "", "", "", "", "");
	            section.sectionPosition = sectionPosition;
	            section.listPosition = listPosition++;
	            onSectionAdded(section, sectionPosition);
	            add(section);

	            final int itemsNumber = event_data.size();
	            
	            for (int j = 0; j < itemsNumber; j++) {
	            	FixturesItem model = (FixturesItem) event_data.get(j);
	            	
	            	String timeOfDay;
	            	// A time of 00:00 is shown as no time, and the title may then use 50
	            	// characters instead of 48.
	            	if(model.getTimeOfDay().equals("00:00")){
	            		timeOfDay = "";
	            	}else{
	            		timeOfDay = model.getTimeOfDay();
	            	}	            	
	            	String title = model.getSport() + " " + model.getTitle();
	            	
	            	//Cut string to appropriate length
	            	if(!model.getTimeOfDay().equals("00:00")){
	            		if(title.length() > 48)	title = title.substring(0, 48);
	            	}else{
	            		if(title.length() > 50)	title = title.substring(0, 50);
	            	}
	            	
	            	// Matched by prefix, so a fixture dated yyyy-MM-ddT... lands under its
	            	// yyyy-MM-dd header.
	            	if(model.getDate().startsWith(header_date)){
	            		Item item = new Item(Item.ITEM, timeOfDay, title, header_date, model.getEndTimeOfDay(), model.getGpslat(), model.getGpslng(), model.getDescription(), model.getAddress1(), model.getAddress2());
	            		item.sectionPosition = sectionPosition;
	            		// listPosition keeps counting across sections, giving each row its overall
	            		// index.
	            		item.listPosition = listPosition++;
	            		
		            	add(item);
	            	}
	            }
	            sectionPosition++;
			}
		}
		
		/**
		 * Empty hooks called during the build; a subclass can override them to index sections.
		 */
		protected void prepareSections(int sectionsNumber) {}
	    
	    protected void onSectionAdded(Item section, int sectionPosition) {}
	    
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = getItem(position);
			
			View view = convertView;
			// Reuse is sound because getViewTypeCount and getItemViewType make the list hand back
			// only views inflated for the same row type.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				if (item.type == Item.SECTION) 	view = inflater.inflate(R.layout.list_calendar_header_item, null);
				else 							view = inflater.inflate(R.layout.list_calendar_sub_item, null);
			}
			if (item.type == Item.SECTION) {
				// Section rows put the weekday name in the photo_count view and the formatted date
				// in day.
				TextView day_of_week = (TextView)view.findViewById(R.id.photo_count);
				day_of_week.setText(item.timeOfDay);
				
				TextView day = (TextView)view.findViewById(R.id.day);
				day.setText(item.title);
			} else {
				String text; 
				// With no time the title stands alone; otherwise time and title are joined by two
				// spaces.
				if (item.timeOfDay.equals("")) 	text = item.title;
	    		else text = item.timeOfDay + "  " + item.title;
				
				TextView event_title = (TextView)view.findViewById(R.id.day_event_title);
				event_title.setText(text);
	    	}
			
	        return view;
		}

	    @Override
	    public int getViewTypeCount() {
	        // Two types, ITEM and SECTION, whose constants 0 and 1 are the type values.
	        return 2;
	    }

	    @Override
	    public int getItemViewType(int position) {
	        return getItem(position).type;
	    }

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows stay pinned at the top while the list scrolls.
			return viewType == Item.SECTION;
		}
	}
	//================= RssDownloadTask ==================
	private class RssDownloadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Indeterminate dialog shown in onPreExecute and dismissed in onPostExecute, covering the
		 * screen while loading.
		 */
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(FixturesActivity.this,"", "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// When offline nothing is fetched and a toast is posted; the parse below runs in both
			// cases.
			if(isOnline()){
				Downloader.DownloadFromUrl("http://www.school.example/media/feed/fixtures/true", "fixtures.xml");
			}else{
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "Download Error \n Unable to download fixtures due to connection problems, Please try again.", Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Replaces the shared fixture list with the parser's result; onPostExecute rebuilds
			// the adapters from it.
			fixtures_data = FixturesParser.getItemsFromFile(context);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so the list views can be updated here.
			past_listview.setAdapter(new SimpleAdapter(context, past_section, fixtures_data));
			// Both lists get new adapters from the new fixtures_data, and the upcoming one is kept
			// in the adapter field as well.
			adapter = new SimpleAdapter(context, header_section, fixtures_data);
			fixtures_listview.setAdapter(adapter);
			
			progressDialog.dismiss();
		}
	}
}
