/*
 * Plain holder for one video: five String fields, each set by its own setter, with no checks and
 * no getters.
 */
package com.cynovia.model;

/**
 * One video of video.xml, as VideoParser reads it.
 */
public class VideoItem {

	private String title;
	private String pubDate;
	private String videoid;
	private String category;
	private String category2;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategory2(String category2) {
		this.category2 = category2;
	}
}
