/*
 * Plain holder for one fixture: every field is a String set by its setter and returned unchanged
 * by its getter where one exists. Nothing is parsed or checked here. Coordinates, scores and dates
 * therefore stay the feed's text, and a field stays null until its setter runs.
 */
package com.cynovia.model;

/**
 * One fixture of fixtures.xml, as FixturesParser reads it.
 */
public class FixturesItem {

	private String sport;
	private String title;
	/**
	 * date, startDate and endDate are three separate fields with no rule linking them here.
	 */
	private String date;
	private String endDate;
	private String description;
	private String startDate;
	private String endTimeOfDay;
	private String timeOfDay;
	/**
	 * Kept as text, not numbers. FixturesDetailActivity puts extras of these names straight into
	 * its geo: URI, so a value is never checked as a coordinate on the way.
	 */
	private String gpslat;
	private String gpslng;
	private String report;
	/**
	 * Scores stay strings, so a blank or non-numeric result is stored as given.
	 */
	private String result_away;
	private String result_home;
	private String country;
	private String city;
	/**
	 * FixturesDetailActivity takes extras named address1 and address2 and shows them on separate
	 * lines, in this order.
	 */
	private String address1;
	private String address2;
	private String match_location;
	/**
	 * team_name and opposition_name are independent; neither is checked against the other or
	 * against title.
	 */
	private String team_name;
	private String opposition_name;
	private String category;
	private String category2;

	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndTimeOfDay() {
		return endTimeOfDay;
	}

	public void setEndTimeOfDay(String endTimeOfDay) {
		this.endTimeOfDay = endTimeOfDay;
	}

	public String getTimeOfDay() {
		return timeOfDay;
	}

	public void setTimeOfDay(String timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	public String getGpslat() {
		return gpslat;
	}

	public void setGpslat(String gpslat) {
		this.gpslat = gpslat;
	}

	public String getGpslng() {
		return gpslng;
	}

	public void setGpslng(String gpslng) {
		this.gpslng = gpslng;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setResult_away(String result_away) {
		this.result_away = result_away;
	}

	public void setResult_home(String result_home) {
		this.result_home = result_home;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setMatch_location(String match_location) {
		this.match_location = match_location;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getOpposition_name() {
		return opposition_name;
	}

	public void setOpposition_name(String opposition_name) {
		this.opposition_name = opposition_name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategory2(String category2) {
		this.category2 = category2;
	}
}
