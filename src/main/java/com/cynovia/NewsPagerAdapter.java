/*
 * Supplies a ViewPager with one fragment per story. getItem copies a story's title, date part and
 * HTML body into a Bundle of arguments. NewsPageFragment reads them back in onCreateView to fill
 * the news_page layout, and renders the body in a WebView.
 */
package com.cynovia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynovia.model.NewsItem;

import java.util.ArrayList;

/**
 * One page per NewsItem of the list it is given: the title, the date and the story.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Held by reference rather than copied, so getCount and getItem see changes to the caller's
	 * list; every element must be a NewsItem or the cast in getItem fails.
	 */
	private ArrayList items;

	public NewsPagerAdapter(FragmentManager fm, ArrayList items) {
		super(fm);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		NewsItem news_item = (NewsItem) items.get(position);
		Bundle args = new Bundle();
		args.putString("title", news_item.getTitle());
		// Keeps the text before the first "T": "2030-03-05T09:00:00" gives "2030-03-05", and a
		// date with no T is kept whole.
		args.putString("date", news_item.getStrdate().split("T")[0]);
		args.putString("story", news_item.getStory());
		// The values go through arguments rather than fields, so the fragment can be rebuilt from
		// saved state through its no-argument constructor.
		NewsPageFragment fragment = new NewsPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public static class NewsPageFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.news_page, container, false);
			Bundle args = getArguments();
			((TextView) v.findViewById(R.id.news_page_title)).setText(args.getString("title"));
			((TextView) v.findViewById(R.id.news_page_date)).setText(args.getString("date"));
			// The story is HTML; font_size 0 to 5 gives text of 12 to 22.
			WebView story = (WebView) v.findViewById(R.id.news_page_story);
			story.getSettings().setDefaultFontSize(12 + NewsDetailView.font_size * 2);
			story.loadDataWithBaseURL(null, args.getString("story"), "text/html", "utf-8", null);
			return v;
		}
	}
}
