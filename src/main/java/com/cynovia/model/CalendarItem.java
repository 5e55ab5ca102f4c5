/*
 * Plain holder for one calendar event: each field is set by its setter and returned unchanged by
 * its getter where one exists, with no checks or conversion, so dates and times stay the text the
 * feed gave.
 */
package com.cynovia.model;

/**
 * One event of calendar.xml, as CalendarParser reads it.
 */
public class CalendarItem {

	private String title;
	private String date;
	/**
	 * Boxed, so it holds null until setEventId runs.
	 */
	private Integer eventId;
	private String content;
	private String endDate;
	private String endTimeOfDay;
	private String location;
	private String timeOfDay;
	/**
	 * category and category2 are two independent strings; nothing here requires category2 to
	 * belong to category.
	 */
	private String category;
	private String category2;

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

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndTimeOfDay() {
		return endTimeOfDay;
	}

	public void setEndTimeOfDay(String endTimeOfDay) {
		this.endTimeOfDay = endTimeOfDay;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTimeOfDay() {
		return timeOfDay;
	}

	public void setTimeOfDay(String timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory2() {
		return category2;
	}

	public void setCategory2(String category2) {
		this.category2 = category2;
	}
}
