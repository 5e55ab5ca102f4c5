/*
 * Shows the news items as swipeable pages, starting at the row tapped in NewsActivity, with
 * previous and next buttons, sharing and font-size buttons. It picks one of NewsActivity's static
 * lists by the search_index extra, so the position extra indexes the same list the user saw. The
 * current page is kept in index, which both the buttons and the page-change listener update, and
 * the two arrow buttons' enabled states and images follow it. The font buttons change the static
 * font_size and then rebuild the pager adapter at the same index.
 */
package com.cynovia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovia.model.NewsItem;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class NewsDetailView extends FragmentActivity implements View.OnClickListener{

	private NewsPagerAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private ImageView top_left_button, top_right_button,banner_share,font_increase,font_decrease;
	private LinearLayout back_layout;
	/**
	 * index is the page being shown; mPageCount stores the adapter's count for the end-of-list
	 * checks.
	 */
	private int index = 0,mPageCount;
	LinearLayout indicator_lnr;
	/**
	 * Static, so the chosen size carries over between openings of this screen; the buttons keep it
	 * within 0 to 5.
	 */
	public static int font_size = 3;
	int search_index = 0;
	ArrayList items = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_view);
		
		
		Intent intent = getIntent();
        search_index  = intent.getIntExtra("search_index",0);
        // -1 when the extra is missing.
        index  = intent.getIntExtra("position",-1);
        
        // Any other value leaves items as an empty list.
        if(search_index == 0)
        {
        	items = NewsActivity.news_data;
        }
        else if(search_index == 1)
        {
        	items = NewsActivity.category_data;
        }
        else if(search_index == 2)
        {
        	items = NewsActivity.category2_data;
        }

		back_layout = (LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		top_left_button = (ImageView)findViewById(R.id.top_left_button);
		top_left_button.setOnClickListener(this);

        top_right_button = (ImageView)findViewById(R.id.top_right_button);
        top_right_button.setOnClickListener(this);
        top_right_button.setBackgroundResource(R.drawable.btn_next);
        // Only the end states are set here. At index 0 the previous button is disabled, also in a
        // list of one (an ImageView takes no enabled state from its layout).
        if(index  == items.size() - 1 )
        {
        	top_left_button.setEnabled(true);
        	top_left_button.setBackgroundResource(R.drawable.btn_prev);
        	top_right_button.setEnabled(false);
        	top_right_button.setBackgroundResource(R.drawable.btn_next_diseble);
        }

        if(index != 0)
        {
        	top_left_button.setEnabled(true);
        	top_left_button.setBackgroundResource(R.drawable.btn_prev);
        }
        else
        {
        	top_left_button.setEnabled(false);
        	top_left_button.setBackgroundResource(R.drawable.btn_prev_diseble);
        }

       
        
		banner_share = (ImageView)findViewById(R.id.banner_share);
		banner_share.setOnClickListener(this);
		
		font_decrease = (ImageView)findViewById(R.id.img_font_decrease);
		font_decrease.setOnClickListener(this);
		
		font_increase = (ImageView)findViewById(R.id.img_font_increase);
		font_increase.setOnClickListener(this);
		
		try {
			Log.e("new item array",".."+items);
			mAdapter = new NewsPagerAdapter(getSupportFragmentManager(), items);
			mPager = (ViewPager)findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);
			// Opens on the tapped row.
			mPager.setCurrentItem(index);
			mPageCount = mAdapter.getCount();
			mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
			indicator_lnr = (LinearLayout)findViewById(R.id.indicator_lnr);
			
			// The indicator receives the page-change listener set below, which keeps index in step
			// with swipes.
			mIndicator.setViewPager(mPager);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

 		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

 			
 			
			@Override
			public void onPageScrollStateChanged(int arg0) {				

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				index = position;
				// Middle pages enable both buttons, and the two end checks below override that.
				// E.g. with 5 pages, position 4 disables next and position 0 disables previous.
				if(position > 0 && position < mPageCount -1)
				{
					top_left_button.setEnabled(true);
					top_left_button.setBackgroundResource(R.drawable.btn_prev);
					top_right_button.setEnabled(true);
					top_right_button.setBackgroundResource(R.drawable.btn_next);
				}
				if(position == mPageCount - 1)
				{
					top_left_button.setEnabled(true);
					top_left_button.setBackgroundResource(R.drawable.btn_prev);
					top_right_button.setEnabled(false);
					top_right_button.setBackgroundResource(R.drawable.btn_next_diseble);
				}
					
				if(position == 0)
				{
					top_left_button.setEnabled(false);
					top_left_button.setBackgroundResource(R.drawable.btn_prev_diseble);
					
					
					top_right_button.setEnabled(true);
					top_right_button.setBackgroundResource(R.drawable.btn_next);
				}
					
			}

		});
 		// The dot indicator shows only for fewer than 35 pages; e.g. 34 pages show it and 35 hide
 		// it.
 		if(mPageCount < 35)
		{
 			indicator_lnr.setVisibility(View.VISIBLE);
		}
		else
		{
			indicator_lnr.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		case R.id.banner_share:
			// Shares the title and link of the item on the current page.
			NewsItem share_item = (NewsItem)items.get(index) ;
			ShareDialog statusDialog = new ShareDialog(this, share_item.getTitle(), share_item.getLink());
			statusDialog.getWindow().setGravity(Gravity.BOTTOM);
			statusDialog.show();
			break;

		case R.id.top_left_button:
			
			// Steps back one page. Reaching 0 disables previous, and next is enabled again because
			// a later page now exists.
			index = index - 1;
			
			if(index == 0)
			{
				top_left_button.setEnabled(false);
				top_left_button.setBackgroundResource(R.drawable.btn_prev_diseble);
			}

			mPager.setCurrentItem(index);	
			
			
			top_right_button.setEnabled(true);
			top_right_button.setBackgroundResource(R.drawable.btn_next);

			break;

		case R.id.top_right_button:
			
			// Steps forward one page; reaching the last page disables next, and previous is
			// enabled again.
			index = index + 1;			
			
			if(index == mPageCount - 1)
			{
				top_right_button.setEnabled(false);
				top_right_button.setBackgroundResource(R.drawable.btn_next_diseble);
			}
			mPager.setCurrentItem(index);	
			
			top_left_button.setEnabled(true);
			top_left_button.setBackgroundResource(R.drawable.btn_prev);

			break;
			
		case R.id.img_font_decrease:
			
			// Lowers the size by one down to 0, disabling decrease at 0 and enabling increase
			// again.
			if(font_size > 0)
			{
				font_size--;
				if(font_size == 0)
					font_decrease.setEnabled(false);
				font_increase.setEnabled(true);
			}
			// A new adapter makes the pager build its pages again, and setCurrentItem returns to
			// the page being read. This happens even when the size did not change.
			mAdapter = new NewsPagerAdapter(getSupportFragmentManager(), items);
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(index);
			break;

		case R.id.img_font_increase:
			
			// Raises the size by one up to 5, disabling increase at 5 and enabling decrease again.
			if(font_size < 5)
			{
				font_size++;
				if(font_size == 5)
					font_increase.setEnabled(false);
				font_decrease.setEnabled(true);
			}
			mAdapter = new NewsPagerAdapter(getSupportFragmentManager(), items);
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(index);
			break;
		default:
			break;
		}
	}
}
