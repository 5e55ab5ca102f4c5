/*
 * Drives the fixtures screen under Robolectric and checks what its two lists show. Each test opens
 * the screen from home into the field fixtures, taps views, and compares the rows of the upcoming
 * list, read through shown, against expected strings. In those strings a header row joins a
 * weekday and a date with "|", and a fixture row carries its time and title. The helpers pick and
 * cancel open the filter sheet again on every call, so picks can be chained; only pick records the
 * sheet, which later assertions read.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FixturesActivityTest {

	/**
	 * The unfiltered upcoming list: each header row is followed by that day's fixtures, and a
	 * fixture with no start time shows its title alone. Setting every picker back to "All" must
	 * bring exactly this list back.
	 */
	static final List<String> UPCOMING = Arrays.asList("THURSDAY|7th March 2030", "14:00  Football vs Hillcrest Academy",
			"SATURDAY|9th March 2030", "10:00  Netball vs Riverside School", "13:00  Netball vs St Mary's",
			"THURSDAY|14th March 2030", "Rugby vs Hillcrest Academy");

	FixturesActivity fixtures;
	/**
	 * Set only by pick, so it holds the sheet of the latest pick and is null before any pick.
	 */
	Dialog sheet;

	/**
	 * Reads only the upcoming list; in the team tests, past fixtures also appear here, because a
	 * team or opposition filter lists past and upcoming fixtures together, earliest first.
	 */
	List<String> shown() {
		return AppHarness.rows((ListView) fixtures.findViewById(R.id.fixtures_listview));
	}

	/** Opens the filter sheet, taps a picker and answers it with choice which. */
	List<String> pick(int picker, int which) throws Exception {
		fixtures.findViewById(R.id.drag_layout).performClick();
		// Must come after the click, because getLatestDialog returns the newest dialog, which is
		// the sheet just opened.
		sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(picker).performClick();
		// The choices are captured before answering, so the caller sees what the picker offered
		// when it was tapped.
		List<String> choices = AppHarness.choices();
		AppHarness.choose(which);
		return choices;
	}

	/** Opens the filter sheet, taps a picker and leaves it unanswered after tapping choice which. */
	void cancel(int picker, int which, boolean button) throws Exception {
		fixtures.findViewById(R.id.drag_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(picker).performClick();
		// The flag chooses how the picker is left: the tests pass true where they cancel it and
		// false where they back out of it. Either way, the tapped choice must not take effect.
		AppHarness.cancel(which, button);
	}

	@Test
	public void upcomingAndPastListsAndTheSwitchBetweenThem() throws Exception {
		fixtures = AppHarness.open(FixturesActivity.class, R.id.fixtures_button);
		ListView past = (ListView) fixtures.findViewById(R.id.past_listview);
		ImageView select = (ImageView) fixtures.findViewById(R.id.top_fixtures_select);

		assertEquals(UPCOMING, shown());
		// The past list is filled while it is still hidden: one header and its single fixture.
		assertEquals(Arrays.asList("SATURDAY|4th October 2025", "10:00  Football vs Riverside School"), AppHarness.rows(past));
		assertEquals(View.GONE, past.getVisibility());

		select.performClick();
		assertEquals(View.VISIBLE, past.getVisibility());
		assertEquals(View.GONE, fixtures.findViewById(R.id.fixtures_listview).getVisibility());
		assertEquals(R.drawable.fixture_event, shadowOf(select.getDrawable()).getCreatedFromResId());
		select.performClick();
		assertEquals(View.GONE, past.getVisibility());
		assertEquals(R.drawable.fixture_upcoming, shadowOf(select.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sportPickerNarrowsAndAllUnderASportKeepsTheSport() throws Exception {
		fixtures = AppHarness.open(FixturesActivity.class, R.id.fixtures_button);
		List<String> netball = Arrays.asList("SATURDAY|9th March 2030", "10:00  Netball vs Riverside School",
				"13:00  Netball vs St Mary's");

		// Sports follow "All" in alphabetical order; index 2 is Netball, which leaves one day with
		// its two Netball fixtures.
		assertEquals(Arrays.asList("All", "Football", "Netball", "Rugby"), pick(R.id.txtSport, 2));
		assertEquals(netball, shown());
		// Under Netball, the team and opposition pickers offer only "All", and answering "All"
		// keeps the sport filter rather than clearing it.
		assertEquals(Arrays.asList("All"), pick(R.id.txtTeam, 0));
		assertEquals(netball, shown());
		assertEquals(Arrays.asList("All"), pick(R.id.txtOpposition, 0));
		assertEquals(netball, shown());
		assertEquals("Netball", ((TextView) sheet.findViewById(R.id.txtSport)).getText());
		// A sport tapped and then cancelled is not applied: "All" still keeps Netball's rows.
		cancel(R.id.txtSport, 0, true);
		// Answering another picker shows the list under the filters in force; had the cancelled
		// "All" taken effect, the rows would be UPCOMING.
		pick(R.id.txtOpposition, 0);
		assertEquals(netball, shown());

		pick(R.id.txtSport, 0);
		assertEquals(UPCOMING, shown());
	}

	@Test
	public void teamPickerOffersItsOpponentsAndOppositionNarrowsIt() throws Exception {
		fixtures = AppHarness.open(FixturesActivity.class, R.id.fixtures_button);
		List<String> team = Arrays.asList("SATURDAY|4th October 2025", "10:00  Football vs Riverside School",
				"THURSDAY|7th March 2030", "14:00  Football vs Hillcrest Academy");

		// Teams are offered sorted, not in feed order, so index 2 is U14 Boys. Its rows hold its
		// past fixture and then its upcoming one.
		assertEquals(Arrays.asList("All", "U12 Girls", "U14 Boys", "U16 Boys", "U16 Girls"), pick(R.id.txtTeam, 2));
		assertEquals(team, shown());
		// The opposition picker now holds only this team's two opponents; index 1, the first of
		// them, leaves just the upcoming fixture.
		assertEquals(Arrays.asList("All", "Hillcrest Academy", "Riverside School"), pick(R.id.txtOpposition, 1));
		assertEquals(Arrays.asList("THURSDAY|7th March 2030", "14:00  Football vs Hillcrest Academy"), shown());
		pick(R.id.txtOpposition, 0);
		assertEquals(team, shown());
		// So is a team that is tapped and then backed out of.
		cancel(R.id.txtTeam, 0, false);
		pick(R.id.txtOpposition, 0);
		assertEquals(team, shown());

		pick(R.id.txtTeam, 0);
		assertEquals(UPCOMING, shown());
		// With the team back at "All", every opponent is offered. Index 2 is the opponent met in
		// both football and netball, and both fixtures are listed under their own headers.
		assertEquals(Arrays.asList("All", "Hillcrest Academy", "Riverside School", "St Mary's"), pick(R.id.txtOpposition, 2));
		assertEquals(Arrays.asList("SATURDAY|4th October 2025", "10:00  Football vs Riverside School",
				"SATURDAY|9th March 2030", "10:00  Netball vs Riverside School"), shown());
	}

	@Test
	public void refreshOfflineToastsAndShowsTheSavedCopyOnlineDownloadsAgain() throws Exception {
		fixtures = AppHarness.open(FixturesActivity.class, R.id.fixtures_button);
		// The saved copy holds one item: its StartDate gives the header, and StartTime, Category
		// and Title make the row "09:00  Hockey vs Saved", with two spaces after the time.
		AppHarness.save("fixtures.xml", "<item><Title>vs Saved</Title><Category>Hockey</Category>"
				+ "<StartDate>2030-04-01T09:00:00</StartDate><StartTime>09:00</StartTime></item>");

		AppHarness.offline();
		fixtures.findViewById(R.id.refresh).performClick();
		AppHarness.settle();
		assertEquals("Download Error \n Unable to download fixtures due to connection problems, Please try again.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("MONDAY|1st April 2030", "09:00  Hockey vs Saved"), shown());
		// The saved copy dropped the past fixture.
		assertEquals(Arrays.asList(), AppHarness.rows((ListView) fixtures.findViewById(R.id.past_listview)));
	}

	@Test
	public void refreshOnlineDownloadsTheFixturesAgain() throws Exception {
		fixtures = AppHarness.open(FixturesActivity.class, R.id.fixtures_button);
		// The saved copy is emptied first, so seeing UPCOMING afterwards shows the rows came from
		// a fresh download, not from the file.
		AppHarness.save("fixtures.xml", "");

		fixtures.findViewById(R.id.refresh).performClick();
		AppHarness.settle();
		assertEquals(UPCOMING, shown());
	}

	@Test
	public void fixtureOpensWithItsDetailsAndItsPlaceOnAMap() throws Exception {
		fixtures = AppHarness.open(FixturesActivity.class, R.id.fixtures_button);
		((ListView) fixtures.findViewById(R.id.fixtures_listview)).performItemClick(null, 1, 0);
		// Position 1 was tapped because position 0 is the day's header row, so the screen started
		// here is the first fixture's.
		FixturesDetailActivity detail = AppHarness.next(fixtures, FixturesDetailActivity.class);

		// The detail texts in view order: the title, the map button label, then one text holding
		// the date, start and end times, venue lines, a blank line and the description.
		assertEquals("Football vs Hillcrest Academy|Show on Map|2030-03-07\n14:00 - 15:30\nNorthwood Academy\n"
				+ "School Road\n\nKick-off at 2pm. Bring full kit.", AppHarness.texts(detail.findViewById(android.R.id.content)));
		detail.findViewById(R.id.detail_button).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The fixture's coordinates fill both the geo position and its query.
		assertEquals("geo:51.5155,-0.0922?q=51.5155,-0.0922", map.getDataString());
	}
}
