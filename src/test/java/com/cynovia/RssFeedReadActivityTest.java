/*
 * Checks the launcher. Starting it saves the three feeds and parses them into the static lists of
 * the three screens, and each home button starts its screen. An offline start parses whatever
 * copies were saved, and the back control finishes every screen.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssFeedReadActivityTest {

	@Test
	public void startSavesAndParsesTheFeedsAndEachButtonOpensItsScreen() throws Exception {
		RssFeedReadActivity home = AppHarness.start();

		for (String feed : new String[] {"news.xml", "calendar.xml", "fixtures.xml"}) {
			// Each saved copy must match, byte for byte, its file in stubs/feeds.
			assertEquals(new String(Files.readAllBytes(new File("stubs/feeds", feed).toPath())),
					new String(Files.readAllBytes(AppHarness.saved(feed).toPath())));
		}
		assertEquals(5, NewsActivity.news_data.size());
		assertEquals(5, CalendarActivity.event_data.size());
		assertEquals(5, FixturesActivity.fixtures_data.size());

		int[] buttons = {R.id.news_button, R.id.calendar_button, R.id.fixtures_button};
		Class[] screens = {NewsActivity.class, CalendarActivity.class, FixturesActivity.class};
		// buttons[i] must start screens[i], compared by the started intent's class name.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void offlineStartParsesTheSavedCopies() throws Exception {
		// Only news gets a saved copy: one story in one category. Offline, that copy is parsed,
		// and the calendar list stays empty.
		AppHarness.save("news.xml", "<item><title>Saved story</title><Category>Saved</Category></item>");
		AppHarness.offline();
		AppHarness.start();

		assertEquals(1, NewsActivity.news_data.size());
		assertEquals("[Saved]", NewsActivity.filter_category.toString());
		assertTrue(CalendarActivity.event_data.isEmpty());
	}

	@Test
	public void backClosesEachScreen() throws Exception {
		NewsActivity news = AppHarness.open(NewsActivity.class, R.id.news_button);
		ListView list = (ListView) news.findViewById(R.id.gallery_listview);
		list.performItemClick(null, 0, 0);
		// Back is checked on the list, on the story pager started by the tap above, and on the
		// calendar and fixtures screens.
		Activity[] screens = {news, AppHarness.next(news, NewsDetailView.class),
				AppHarness.open(CalendarActivity.class, R.id.calendar_button),
				AppHarness.open(FixturesActivity.class, R.id.fixtures_button)};
		for (Activity screen : screens) {
			screen.findViewById(R.id.back_layout).performClick();
			assertTrue(screen.isFinishing());
		}
	}
}
