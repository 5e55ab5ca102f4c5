/*
 * Checks the app's helpers and parsers under Robolectric: the downloader's saving and offline
 * behaviour, the relative-date text, the parsers and the static lists they fill in first-seen
 * order, and how fixtures are split by day into past and upcoming. Several parsers are called with
 * null and still read the files saved beforehand, which is how the tests feed them.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cynovia.model.CalendarItem;
import com.cynovia.model.FixturesItem;
import com.cynovia.model.NewsItem;
import com.cynovia.util.CalendarParser;
import com.cynovia.util.DateManipulator;
import com.cynovia.util.Downloader;
import com.cynovia.util.FixturesParser;
import com.cynovia.util.VideoParser;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * Decodes with the platform default charset; both sides of each comparison are read the same
	 * way.
	 */
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void downloaderSavesTheBodyAndKeepsTheSavedCopyWhenOffline() throws Exception {
		AppHarness.serveFeeds();
		Downloader.DownloadFromUrl("http://www.school.example/media/feed/calendar/true", "copy.xml");
		assertEquals(read(new File("stubs/feeds/calendar.xml")), read(AppHarness.saved("copy.xml")));

		// A port is taken and freed at once, so nothing listens on it; pointing http.proxyPort
		// there makes the next download fail to connect.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		Downloader.DownloadFromUrl("http://www.school.example/media/feed/news/true", "copy.xml");
		// The failed download leaves copy.xml holding the earlier calendar body instead of
		// clearing it.
		assertEquals(read(new File("stubs/feeds/calendar.xml")), read(AppHarness.saved("copy.xml")));
	}

	@Test
	public void dateDifferenceIsGivenInTheLargestWholeUnit() {
		// The pattern is the one Date.toString uses, fixed to GMT.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		long now = System.currentTimeMillis();
		// Formatting drops the milliseconds, so 5 seconds back reads as 5 or 6. 90000 ms is 1.5
		// minutes and reads "1 minutes", the largest whole unit, truncated.
		assertTrue(DateManipulator.differenceFeedbackFromDate(format.format(new Date(now - 5000))).matches("[56] seconds ago"));
		assertEquals("1 minutes ago", DateManipulator.differenceFeedbackFromDate(format.format(new Date(now - 90000))));
		assertEquals("2 hours ago", DateManipulator.differenceFeedbackFromDate(format.format(new Date(now - 7200000))));
		assertEquals("3 days ago", DateManipulator.differenceFeedbackFromDate(format.format(new Date(now - 3 * 86400000L))));
	}

	@Test
	public void videoParserListsEachItemsFirstCategoryOnce() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Sample Folder");
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "video.xml"));
		// Three items: two with Sport first and a second category, one with Music. Only first
		// categories count, and Sport is listed once.
		out.write("<rss><channel><item><title>Match</title><category>Sport</category><category>Football</category>"
				+ "<description>v1</description></item><item><title>Choir</title><category>Music</category></item>"
				+ "<item><title>Final</title><category>Sport</category><category>Rugby</category></item></channel></rss>");
		out.close();
		AppHarness.serveFeeds();

		assertEquals(3, VideoParser.getItemsFromFile(null).size());
		assertEquals(Arrays.asList("Sport", "Music"), VideoActivity.category);
	}

	@Test
	public void parsersFillTheSharedListsOnceEachInFirstSeenOrder() throws Exception {
		// Starting the launcher parses all three feeds and fills the static lists checked below.
		AppHarness.start();

		// Kept in first-seen order, not sorted as in the pickers.
		assertEquals(Arrays.asList("Achievements", "Sport", "Letters"), NewsActivity.filter_category);
		NewsItem story = (NewsItem) NewsActivity.news_data.get(0);
		assertEquals("Achievements", story.getCategory());
		// The story's HTML has width='100%' added to its img tag, ahead of the width the tag
		// already had.
		assertTrue(story.getStory().contains("<img src=\"http://www.northwood-academy.example/userfiles/science.jpg\" width='100%' width=\"300\""));

		assertEquals(Arrays.asList("2025-06-10", "2030-03-05", "2030-03-11", "2030-03-20"), CalendarActivity.header_section);
		assertEquals(Arrays.asList("Sport", "Arts", "Trips", "Staff"), CalendarActivity.category);
		assertEquals("Art & Design Exhibition", ((CalendarItem) CalendarActivity.event_data.get(4)).getTitle());

		assertEquals(Arrays.asList("Football", "Netball", "Rugby"), FixturesActivity.sport_data);
		assertEquals(Arrays.asList("U14 Boys", "U16 Girls", "U12 Girls", "U16 Boys"), FixturesActivity.team_data);
		assertEquals(Arrays.asList("Riverside School", "Hillcrest Academy", "St Mary's"), FixturesActivity.opposition_data);
		// The description's CDATA markers arrive as text and are stripped.
		assertEquals("Kick-off at 2pm. Bring full kit.", ((FixturesItem) FixturesActivity.fixtures_data.get(1)).getDescription());
	}

	@Test
	public void fixturesBeforeTodayArePastAndTodayIsUpcoming() throws Exception {
		AppHarness.serveFeeds();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
		// One fixture yesterday evening and one at midnight today: the split is by day, so
		// midnight today still counts as upcoming.
		AppHarness.save("fixtures.xml", "<item><StartDate>" + yesterday + "T18:00:00</StartDate></item>"
				+ "<item><StartDate>" + today + "T00:00:00</StartDate></item>");

		assertEquals(2, FixturesParser.getItemsFromFile(null).size());
		assertEquals(Arrays.asList(yesterday), FixturesActivity.past_section);
		assertEquals(Arrays.asList(today), FixturesActivity.header_section);
	}

	@Test
	public void nonNumericCalendarIdEndsTheParse() throws Exception {
		AppHarness.serveFeeds();
		// The second item's ID is not a number, so parsing stops there; the third item is never
		// reached and only the first is returned.
		AppHarness.save("calendar.xml", "<item><ID>1</ID><title>First</title></item><item><ID>two</ID>"
				+ "<title>Second</title></item><item><ID>3</ID><title>Third</title></item>");

		assertEquals(1, CalendarParser.getItemsFromFile(null).size());
	}
}
