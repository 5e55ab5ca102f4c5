/*
 * Shows the downloaded news list, lets the user narrow it by a first and then a second category
 * through two single-choice dialogs, and opens a pager on the tapped row. Three static lists hold
 * the full list, the first-level matches and the second-level matches. search_index records which
 * of them the adapter shows, and the detail screen reads that index to pick the same static list,
 * so positions line up. Refresh clears the lists and runs a background task that downloads the
 * feed when online, reloads the items and resets the filters. The second filter reads only
 * category_data, so the first filter must be applied before it.
 */
package com.cynovia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.cynovia.model.NewsItem;
import com.cynovia.util.Downloader;
import com.cynovia.util.NewsParser;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class NewsActivity extends Activity implements View.OnClickListener{

	private ImageView refresh,img_filter,img_filter1;
	private LinearLayout back_layout;
	private TextView filter_text,filter1_text;
	private NewsAdapter adapter;
	private String [] news_category,news_category2;
	/**
	 * Indexes into news_category and news_category2; index 0 is the "All" entry put at the front
	 * of each array.
	 */
	private int mCategoryIndex = 0,mCategoryIndex2 = 0;
	/**
	 * Public and static so NewsDetailView can read these lists by search_index. filter_category
	 * supplies the first dialog's names and is only sorted and cleared in this class.
	 */
	public static ArrayList news_data = new ArrayList();
	public static ArrayList filter_category = new ArrayList();
	public static ArrayList category_data = new ArrayList();
	public static ArrayList category2_data = new ArrayList();
	private ListView news_listview;
	private Context context ;
	private ArrayList category2_list = new ArrayList();
	/**
	 * 0 means the adapter shows news_data, 1 means category_data and 2 means category2_data. It is
	 * sent to the detail screen so that its position extra indexes the same list.
	 */
	int search_index = 0;
	/**
	 * Ordered to match Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7, hence the -1 in
	 * strDate.
	 */
	String [] days = new String[]{"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		context = this;
		
		back_layout = (LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		news_listview = (ListView)findViewById(R.id.gallery_listview);
		// The adapter holds a reference to the static list itself, so items already in news_data
		// show as soon as the screen opens.
		adapter = new NewsAdapter(news_data, this);
		news_listview.setAdapter(adapter);
		news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts within whichever list search_index names at the moment, so
				// both extras must be sent together.
				Intent intent = new Intent(NewsActivity.this,NewsDetailView.class);
				intent.putExtra("search_index", search_index);
				intent.putExtra("position", position);                
				startActivity(intent);
			}
			
		});
		
		img_filter = (ImageView)findViewById(R.id.img_filter);
		img_filter.setOnClickListener(this);
		
		
		img_filter1 = (ImageView)findViewById(R.id.img_filter_1);
		// The second filter stays hidden until a specific first category is chosen.
		img_filter1.setVisibility(View.INVISIBLE);
		img_filter1.setOnClickListener(this);
		
		filter_text = (TextView)findViewById(R.id.filter_text);
		filter1_text = (TextView)findViewById(R.id.filter1_text);
		filter1_text.setVisibility(View.INVISIBLE);
		refresh = (ImageView)findViewById(R.id.refresh);
		refresh.setOnClickListener(this);	
		
		
		// Builds the first dialog's choices with "All" at index 0 and then the sorted names; e.g.
		// [Sports, Arts] gives [All, Arts, Sports].
		Collections.sort(filter_category);
	    news_category = new String[filter_category.size() + 1];
		news_category[0]  = "All";
		for(int i = 0;i < filter_category.size();i++)
		{
			news_category[i+1] = (String) filter_category.get(i);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
			
		case R.id.refresh:
			// The lists are emptied now, and news_category is rebuilt only when the task finishes.
			news_data.clear();
			filter_category.clear();
			RssDownloadTask download = new RssDownloadTask();
			download.execute();
			break;
			
		case R.id.img_filter:
			select_category();
			break;
			
		case R.id.img_filter_1:
			select_category2();
			break;

		default:
			break;
		}	
	}
	
	private void select_category() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
    	ab.setTitle("Choose a Category:");
    	// Cancel puts back the choice that the tapped rows replaced; only Ok applies one.
    	final int previous = mCategoryIndex;

    	// Tapping a row only moves mCategoryIndex; nothing is filtered until Ok.
    	ab.setSingleChoiceItems(news_category,mCategoryIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                         mCategoryIndex = whichButton;
                    }
                });

    	ab.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Ok copies each item whose category equals the chosen label into
                    	// category_data. It collects the distinct second categories of those
                    	// matches and builds news_category2 from them, with "All" first. Choosing
                    	// index 0 instead returns to the full list.
                    	search_index = 1;
                    	filter_text.setText(news_category[mCategoryIndex]);
                    	category_data.clear();
                    	category2_list.clear();
                    	if(mCategoryIndex != 0)
                    	{
                    		img_filter1.setVisibility(View.VISIBLE);
                    		filter1_text.setVisibility(View.VISIBLE);
                    		filter1_text.setText("All");
                    		// A new first category makes the old second choice meaningless, so the
                    		// second filter resets to "All".
                    		mCategoryIndex2 =0;
                    		for(int i = 0;i < news_data.size();i++)
                    		{
                    			String category = ((NewsItem)news_data.get(i)).getCategory();
                    			String title = ((NewsItem)news_data.get(i)).getTitle();
                    			String summary = ((NewsItem)news_data.get(i)).getSummary();
                    			String source = ((NewsItem)news_data.get(i)).getSource();
                    			String story = ((NewsItem)news_data.get(i)).getStory();
                    			String pubdate = ((NewsItem)news_data.get(i)).getStrdate();
                    			String category2 = ((NewsItem)news_data.get(i)).getCategory2();
                    			String link = ((NewsItem)news_data.get(i)).getLink();
                    			
                            	// Matching uses exact string equality with the dialog's label.
                            	if(category.equals(news_category[mCategoryIndex]))
                            	{
                            	
                                	// Each match is stored as a fresh NewsItem that carries the
                                	// same eight fields.
                                	NewsItem item1 = new NewsItem();
                                	item1.setTitle(title);
                                	item1.setSummary(summary);
                                	item1.setStrdate(pubdate);
                                	item1.setSource(source);
                                	item1.setStory(story);
                                	item1.setLink(link);
                                	item1.setCategory(category);
                                	item1.setCategory2(category2);
                                	
                                	// contains keeps each second category only once; e.g. matches
                                	// whose category2 values are A, B, A give [A, B].
                                	if(!category2_list.contains(category2))
                                	{
                                		category2_list.add(category2);
                                	}
                            		
                                 	category_data.add(item1);
                            	}
                    		}
                    	
                    		Collections.sort(category2_list);
                    		// Like news_category, the array is one slot longer than the distinct
                    		// list so that "All" can sit at 0.
                    		news_category2 = new String[category2_list.size() + 1];
                    		news_category2[0]  = "All";
                    		
                    		for(int i = 0;i < category2_list.size();i++)
                    		{
                    			news_category2[i+1] = category2_list.get(i).toString();
                    		}   
                    		
                        	// setItemList only swaps the reference; notifyDataSetChanged makes the
                        	// ListView redraw from the new list.
                        	adapter.setItemList(category_data);
                        	adapter.notifyDataSetChanged();
                    	}
                    	else
                    	{
                    		// This replaces the 1 set above, because "All" means the full list,
                    		// which is index 0.
                    		search_index = 0;
                    		adapter.setItemList(news_data);
                        	adapter.notifyDataSetChanged();
                        	img_filter1.setVisibility(View.INVISIBLE);
                        	filter1_text.setVisibility(View.INVISIBLE);
                    	}
                    }
                });

    	ab.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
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
	 * Works like select_category, but it filters category_data by second category into
	 * category2_data. news_category2 must already exist from an earlier Ok in the first dialog.
	 */
	private void select_category2() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
    	ab.setTitle("Choose a Category 2:");
    	final int previous = mCategoryIndex2;

    	ab.setSingleChoiceItems(news_category2,mCategoryIndex2,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                         mCategoryIndex2 = whichButton;
                    }
                });

    	ab.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	search_index = 2;
                    	filter1_text.setText(news_category2[mCategoryIndex2]);
                    	category2_data.clear();
 
                    	if(mCategoryIndex2 != 0)
                    	{
                    		
                        	
                        	for(int i = 0;i < category_data.size();i++)
                    		{
                    			String category = ((NewsItem)category_data.get(i)).getCategory();
                    			String title = ((NewsItem)category_data.get(i)).getTitle();
                    			String summary = ((NewsItem)category_data.get(i)).getSummary();
                    			String source = ((NewsItem)category_data.get(i)).getSource();
                    			String story = ((NewsItem)category_data.get(i)).getStory();
                    			String pubdate = ((NewsItem)category_data.get(i)).getStrdate();
                    			String category2 = ((NewsItem)category_data.get(i)).getCategory2();
                    			String link = ((NewsItem)category_data.get(i)).getLink();
                    			
                            	// Only items already among the first-level matches are checked, so
                            	// a result always satisfies both filters.
                            	if(category2.equals(news_category2[mCategoryIndex2]))
                            	{
                            	
                            		NewsItem item1 = new NewsItem();
                                	item1.setTitle(title);
                                	item1.setSummary(summary);
                                	item1.setStrdate(pubdate);
                                	item1.setSource(source);
                                	item1.setStory(story);
                                	item1.setLink(link);
                                	item1.setCategory(category);
                                	item1.setCategory2(category2);
                                	
                                	category2_data.add(item1);
                            	}
                    		}
                        	
                        	
                        	adapter.setItemList(category2_data);
                        	adapter.notifyDataSetChanged();
                    	}
                    	else
                    	{
                    		// Choosing "All" here falls back to the first-level matches, not to
                    		// the whole list.
                    		search_index = 1;
                    		adapter.setItemList(category_data);
                        	adapter.notifyDataSetChanged();
                    	}
                    }
                });

    	ab.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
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
	 * Downloads and parses off the UI thread. onPreExecute and onPostExecute run on the UI thread,
	 * so the dialog and views are touched only in those two methods.
	 */
	private class RssDownloadTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The indeterminate progress dialog stays up until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(context, "", "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// When offline, the download is skipped and the items come from NewsParser alone.
			if (RssFeedReadActivity.isOnline(context)) {
				Log.e("","NEWS_FEED_URL called ...");
				Downloader.DownloadFromUrl("http://www.school.example/media/feed/news/true","news.xml");
			}
			Log.e("","Data init ...");
			// Replaces the static reference with a new list, so the adapter must be pointed at it
			// again in onPostExecute.
			news_data = NewsParser.getItemsFromFile(context);
			Log.e("","Data init finish...");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			progressDialog.dismiss();
			// The new list is shown whole, so the filters return to "All" as choosing it does.
			search_index = 0;
			mCategoryIndex = 0;
			filter_text.setText("All");
			img_filter1.setVisibility(View.INVISIBLE);
			filter1_text.setVisibility(View.INVISIBLE);
			adapter.setItemList(news_data);
			adapter.notifyDataSetChanged();
			// Rebuilds the first dialog's choices the same way onCreate does, with "All" at 0.
			Collections.sort(filter_category);
		    news_category = new String[filter_category.size() + 1];
			news_category[0]  = "All";
			for(int i = 0;i < filter_category.size();i++)
			{
				news_category[i+1] = (String) filter_category.get(i);
			}
		}
	}
	
	/**
	 * Turns a timestamp such as 2014-03-02T10:00:00 into "Sunday 2nd March 2014" in an English
	 * locale. The part before "T" is parsed as yyyy-MM-dd to get the weekday, then split on "-" to
	 * get the month name and the day number.
	 */
	private String strDate(String strdate)
	{
		int dayOfWeek = 0;
		String []date_time = strdate.split("T");
		String inputPattern = "yyyy-MM-dd";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

		
        try {
			Date date = inputFormat.parse(date_time[0]);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		}
       
		String []date_parts = date_time[0].split("-");
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
		// Month "03" becomes index 2 of the locale's month names.
		String month = months[Integer.valueOf(date_parts[1]) - 1];
		
		int iday = Integer.valueOf(date_parts[2]);
		// ordinal suffix; 11th-13th are exceptions
		String end_tag;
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
		
		return days[dayOfWeek -1] +" "+ day +" "+ month +" "+ date_parts[0];
	}
	
	/**
	 * Shows a reference that can be swapped instead of the ArrayAdapter's own storage. getCount,
	 * getItem and getView all read itemList, so setItemList followed by notifyDataSetChanged
	 * changes the rows shown.
	 */
	class NewsAdapter extends ArrayAdapter<NewsItem> {

		private Context context;
		private ArrayList<NewsItem> itemList;

		public NewsAdapter(ArrayList<NewsItem> itemList, Context ctx) {
			super(ctx, android.R.layout.simple_list_item_1, itemList);
			this.itemList = itemList;
			this.context = ctx;
		}

		public int getCount() {
			return itemList != null ? itemList.size() : 0;
		}

		public NewsItem getItem(int position) {
			return itemList != null ? itemList.get(position) : null;
		}

		public long getItemId(int position) {
			// Uses the item's hashCode as the row id, or 0 when no list is set.
			return itemList != null ? itemList.get(position).hashCode() : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row view when the ListView offers one and inflates a new one only
			// otherwise.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_news_item, null);
			}

			NewsItem news_item = itemList.get(position);
			
			String title;
			// Titles longer than 47 characters are cut to 47 and given "..."; e.g. a 60-character
			// title shows as 50 characters.
			if(news_item.getTitle().length() > 47)
			{
				 title = news_item.getTitle().substring(0,47) + "...";
			}
			else
			{
				 title = news_item.getTitle();
			}
			TextView news_title = (TextView)v.findViewById(R.id.news_title);
			news_title.setText(title);
			
			String summary;
			// The summary gets the same cut at 100 characters.
			if(news_item.getSummary().length() > 100)
			{
				 summary = news_item.getSummary().substring(0,100) + "...";
			}
			else
			{
				 summary = news_item.getSummary();
			}
			TextView news_summary = (TextView)v.findViewById(R.id.news_summary);
			news_summary.setText(summary);
			
			TextView news_date = (TextView)v.findViewById(R.id.news_date);
			// strDate expects the date in yyyy-MM-dd form before a "T".
			news_date.setText(strDate(news_item.getStrdate()));

			return v;
		}

		public ArrayList<NewsItem> getItemList() {
			return itemList;
		}

		public void setItemList(ArrayList<NewsItem> itemList) {
			this.itemList = itemList;
		}
	}
}
