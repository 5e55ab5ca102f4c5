/*
 * Plain holder for one news story, with a getter and setter for each field and no checks.
 * NewsPagerAdapter reads the title, the story and the part of strdate before its first "T".
 */
package com.cynovia.model;

/**
 * One story of news.xml, as NewsParser reads it.
 */
public class NewsItem {

	private String title;
	/**
	 * Kept as the feed's full text; trimming to the date happens only where NewsPagerAdapter
	 * displays it.
	 */
	private String strdate;
	private String link;
	private String summary;
	/**
	 * HTML text, which NewsPageFragment loads into a WebView as UTF-8.
	 */
	private String story;
	private String source;
	private String category;
	private String category2;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStrdate() {
		return strdate;
	}

	public void setStrdate(String strdate) {
		this.strdate = strdate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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
