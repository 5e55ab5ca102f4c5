/*
 * Drives the news list, its two category filters, and the story pager opened from it. Each test
 * opens the screen from home into news, reads the list through shown, whose rows join title,
 * summary and date with "|", and opens stories with openStory, which taps a row of the list as
 * currently filtered. The second filter (img_filter_1) is visible while Sport is chosen and hidden
 * again under "All". The pager holds only the stories of the filtered list.
 * NewsDetailView.font_size is static, so its value carries across tests.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	NewsActivity news;

	List<String> shown() {
		return AppHarness.rows((ListView) news.findViewById(R.id.gallery_listview));
	}

	/** Taps row position of the list shown and opens the story pager. */
	NewsDetailView openStory(int position) throws Exception {
		((ListView) news.findViewById(R.id.gallery_listview)).performItemClick(null, position, 0);
		// Returns the screen the tap started; its pager opens at the tapped position of the
		// filtered list, not of the full feed.
		return AppHarness.next(news, NewsDetailView.class);
	}

	@Test
	public void listCutsTitleAndSummaryAndWritesTheDate() throws Exception {
		news = AppHarness.open(NewsActivity.class, R.id.news_button);

		assertEquals(5, shown().size());
		// Row 0 shows the cut: the title is kept to its first 47 characters and the summary to its
		// first 100, each followed by "...". The date is written as weekday, ordinal day, month
		// name and year.
		assertEquals("Year 9 students win the regional science and en...|Our Year 9 team beat twenty other"
				+ " schools at the regional science and engineering challenge with a w...|Friday 11th December 2026",
				shown().get(0));
		// Row 1's title has 45 characters and its summary is short, so both stay whole with no
		// "...".
		assertEquals("Under 14 football team reach the county final|A 3-1 win over Riverside School sends the"
				+ " Under 14 boys to the county final in March.|Sunday 22nd November 2026", shown().get(1));
		assertTrue(shown().get(3).endsWith("|Friday 13th November 2026"));
	}

	@Test
	public void refreshDownloadsTheNewsAgainAndRebuildsTheCategories() throws Exception {
		news = AppHarness.open(NewsActivity.class, R.id.news_button);
		// The saved copy is emptied and Sport chosen (index 3 of the sorted choices), so the
		// checks after the refresh can tell a fresh download that resets the filter from reuse of
		// the file or of the old state.
		AppHarness.save("news.xml", "");
		news.findViewById(R.id.img_filter).performClick();
		AppHarness.choose(3);

		news.findViewById(R.id.refresh).performClick();
		AppHarness.settle();

		// After the refresh, all five stories are back, the filter reads "All", the second filter
		// is hidden, and the pager starts at the first story.
		assertEquals(5, shown().size());
		assertEquals("All", ((TextView) news.findViewById(R.id.filter_text)).getText().toString());
		assertEquals(View.INVISIBLE, news.findViewById(R.id.img_filter_1).getVisibility());
		ViewPager pager = (ViewPager) openStory(0).findViewById(R.id.pager);
		assertTrue(AppHarness.texts(pager).startsWith("Year 9 students win"));
		news.findViewById(R.id.img_filter).performClick();
		// Choices are "All" followed by the categories sorted, whereas filter_category keeps the
		// feed's first-seen order.
		assertEquals(Arrays.asList("All", "Achievements", "Letters", "Sport"), AppHarness.choices());
	}

	@Test
	public void filtersNarrowByCategoryThenBySecondCategory() throws Exception {
		news = AppHarness.open(NewsActivity.class, R.id.news_button);
		View filter2 = news.findViewById(R.id.img_filter_1);
		assertEquals(View.INVISIBLE, filter2.getVisibility());

		// The Year 9 story's first Category is Achievements; its second one does not move it.
		news.findViewById(R.id.img_filter).performClick();
		// Index 1 is Achievements; two stories carry it as their first category.
		AppHarness.choose(1);
		assertEquals(2, shown().size());
		assertTrue(shown().get(0).startsWith("Year 9 students"));
		// A category tapped and then cancelled is neither applied nor offered next time.
		news.findViewById(R.id.img_filter).performClick();
		AppHarness.cancel(3, true);
		news.findViewById(R.id.img_filter).performClick();
		// The reopened picker still marks index 1.
		assertEquals(1, AppHarness.checked());

		news.findViewById(R.id.img_filter).performClick();
		AppHarness.choose(3);
		// Sport, index 3, brings up the second filter with the sport's sub-categories; its index 2
		// is Netball, which leaves one story.
		assertEquals(View.VISIBLE, filter2.getVisibility());
		assertEquals(2, shown().size());
		filter2.performClick();
		assertEquals(Arrays.asList("All", "Football", "Netball"), AppHarness.choices());
		AppHarness.choose(2);
		assertEquals(1, shown().size());
		assertTrue(shown().get(0).startsWith("Netball squad unbeaten"));

		// Second filter "All" returns to the two Sport stories; then first filter "All" returns
		// all five and hides the second filter again.
		filter2.performClick();
		AppHarness.choose(0);
		assertEquals(2, shown().size());
		news.findViewById(R.id.img_filter).performClick();
		AppHarness.choose(0);
		assertEquals(5, shown().size());
		assertEquals(View.INVISIBLE, filter2.getVisibility());
	}

	@Test
	public void storyPagerOpensAtTheTappedItemOfTheListShown() throws Exception {
		news = AppHarness.open(NewsActivity.class, R.id.news_button);
		news.findViewById(R.id.img_filter).performClick();
		AppHarness.choose(3);
		news.findViewById(R.id.img_filter_1).performClick();
		AppHarness.choose(2);

		ViewPager pager = (ViewPager) openStory(0).findViewById(R.id.pager);
		// The pager is given only the filtered list: one Netball story, one page. Its text starts
		// with the title and the date in yyyy-MM-dd form.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(AppHarness.texts(pager).startsWith("Netball squad unbeaten this season|2026-12-01"));

		news.findViewById(R.id.img_filter_1).performClick();
		AppHarness.choose(0);
		// Row 1 of the two Sport stories opens page 1 of a two-page pager, and the page indicator
		// is shown.
		NewsDetailView detail = openStory(1);
		pager = (ViewPager) detail.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator_lnr).getVisibility());
	}

	@Test
	public void arrowsFollowTheArrowsAndSwipesAndAreDisabledAtTheEnds() throws Exception {
		news = AppHarness.open(NewsActivity.class, R.id.news_button);
		NewsDetailView detail = openStory(0);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		View previous = detail.findViewById(R.id.top_left_button);
		View next = detail.findViewById(R.id.top_right_button);
		// On page 0 of five, previous is disabled and next is enabled.
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		for (int i = 0; i < 4; i++) {
			next.performClick();
		}
		// Four next taps reach the last page, index 4, where next is disabled.
		assertEquals(4, pager.getCurrentItem());
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());

		// setCurrentItem moves the pager as a swipe would, without the arrows, and the arrows
		// still follow the page.
		pager.setCurrentItem(3, false);
		assertTrue(previous.isEnabled());
		assertTrue(next.isEnabled());
		pager.setCurrentItem(0, false);
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());
		// Next then previous returns to page 0 and disables previous again.
		next.performClick();
		previous.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(previous.isEnabled());

		// Two stories: a swipe to the last page enables previous.
		news.findViewById(R.id.img_filter).performClick();
		AppHarness.choose(3);
		// With Sport chosen, the list, and so the pager, holds two stories.
		detail = openStory(0);
		previous = detail.findViewById(R.id.top_left_button);
		((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1, false);
		assertTrue(previous.isEnabled());
		assertFalse(detail.findViewById(R.id.top_right_button).isEnabled());
	}

	@Test
	public void fontSizeStaysWithinZeroToFiveAndRelaysThePages() throws Exception {
		// Set to 3 first, since the static value survives from earlier tests; this makes the step
		// counts below exact.
		NewsDetailView.font_size = 3;
		news = AppHarness.open(NewsActivity.class, R.id.news_button);
		NewsDetailView detail = openStory(2);
		View larger = detail.findViewById(R.id.img_font_increase);
		View smaller = detail.findViewById(R.id.img_font_decrease);

		// Three increases from 3 reach 5, the upper bound, which disables the increase button.
		for (int i = 0; i < 3; i++) {
			larger.performClick();
		}
		assertEquals(5, NewsDetailView.font_size);
		assertFalse(larger.isEnabled());
		// Six decreases from 5 go one past 0; the extra step is ignored, so the size stays at 0,
		// decrease is disabled and increase is enabled again.
		for (int i = 0; i < 6; i++) {
			smaller.performClick();
		}
		AppHarness.settle();
		assertEquals(0, NewsDetailView.font_size);
		assertFalse(smaller.isEnabled());
		assertTrue(larger.isEnabled());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// Changing the size keeps the pager on the opened story, page 2, and at size 0 its
		// WebView's default font size is 12.
		assertEquals(2, pager.getCurrentItem());
		WebView story = (WebView) pager.findViewById(R.id.news_page_story);
		assertEquals(12, story.getSettings().getDefaultFontSize());
	}

	@Test
	public void shareHandsTheTitleAndLinkToEachEntry() throws Exception {
		news = AppHarness.open(NewsActivity.class, R.id.news_button);
		NewsDetailView detail = openStory(1);
		String title = "Under 14 football team reach the county final";
		String link = "http://www.northwood-academy.example/news/football-final";

		// Entry 0 sends the title as subject and the link as text.
		Intent email = share(detail, 0);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(title, email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(link, email.getStringExtra(Intent.EXTRA_TEXT));
		// Entry 1 opens the sharer address with the link encoded as its u parameter.
		Intent facebook = share(detail, 1);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link), facebook.getDataString());
		// Entry 2 carries the title and link as the text and url query parameters.
		Intent twitter = share(detail, 2);
		assertEquals(title, twitter.getData().getQueryParameter("text"));
		assertEquals(link, twitter.getData().getQueryParameter("url"));
		// The last entry starts nothing and closes the dialog.
		assertEquals(null, share(detail, 3));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the share dialog, taps entry which, and returns what it started. */
	Intent share(NewsDetailView detail, int which) {
		// Each call opens a new dialog and checks its four entries before tapping one.
		detail.findViewById(R.id.banner_share).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The dialog's list is the first child of its content view.
		ListView entries = (ListView) content.getChildAt(0);
		assertEquals(Arrays.asList("Email", "Facebook", "Twitter", "Cancel"), Arrays.asList(
				entries.getAdapter().getItem(0), entries.getAdapter().getItem(1),
				entries.getAdapter().getItem(2), entries.getAdapter().getItem(3)));
		entries.performItemClick(null, which, 0);
		// getNextStartedActivity returns the intent queued by the tap and removes it, so each call
		// sees only its own; it returns null when the tap started nothing.
		return shadowOf(detail).getNextStartedActivity();
	}
}
