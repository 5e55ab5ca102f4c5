package com.cynovia.util;

import android.content.Context;
import android.os.Environment;

import com.cynovia.VideoActivity;
import com.cynovia.model.VideoItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoParser {

	// names of the XML tags
	static final String ITEM = "item";
	static final String TITLE = "title";
	static final String CATEGORY = "category";
	/**
	 * Same tag as CATEGORY, so categoryIndex alone decides which field receives the text.
	 */
	static final String CATEGORY2 = "category";
	static final String PUBDATE = "pubDate";
	/**
	 * The video id is read from the description element.
	 */
	static final String VIDEOID = "description";

	public static ArrayList<VideoItem> getItemsFromFile(Context ctx) {
		VideoItem currentitem = null;
		ArrayList<VideoItem> items = new ArrayList<VideoItem>();
		String text = "";
		// counts the category tags of the current item
		int categoryIndex = 0;

		FileInputStream fIn = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/" + "Sample Folder");
			File myFile = new File(dir, "video.xml");
			fIn = new FileInputStream(myFile);
			BufferedReader myReader = new BufferedReader(
					new InputStreamReader(fIn));
			xpp.setInput(myReader);

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// tag name - Strings
				String tagname = xpp.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					// use equalsIgnoreCase instead of == when comparing tags
					if (tagname.equalsIgnoreCase(ITEM)) {
						currentitem = new VideoItem();
						categoryIndex = 0;
					}

					break;
				case XmlPullParser.END_TAG:
					// when you're at the end </item> tag:
					// add the newly created item into the parsed items
					// array
					
					if (tagname.equalsIgnoreCase(ITEM)) {
						// The item is added at its closing tag, so an unclosed last item is never
						// returned.
						items.add(currentitem);
					}
					// save the different text information received between a tag <tag>text</tag>
					if (currentitem != null) {
						// Text is decoded and stored only inside an item, then cleared so one
						// element's text never fills a later, empty element.
						text = Helper.Decode(text);
						if (tagname.equalsIgnoreCase(TITLE)) {
							currentitem.setTitle(text);
						} else if (tagname.equalsIgnoreCase(PUBDATE)) {
							currentitem.setPubDate(text);
						} else if (tagname.equalsIgnoreCase(VIDEOID)) {
							currentitem.setVideoid(text);
						} else if (tagname.equalsIgnoreCase(CATEGORY)) {
							// The first category of an item becomes its main category and is added
							// once to the shared category list; every later one overwrites
							// category2, so with three categories the third is kept.
							if (categoryIndex==0) {
								currentitem.setCategory(text);
								if(!VideoActivity.category.contains(text))
									VideoActivity.category.add(text);
							}
							else {
								currentitem.setCategory2(text);
							}
							categoryIndex++;

						}
						text = "";
					}
					break;

				case XmlPullParser.TEXT:
					text = xpp.getText();
					break;

				}
				eventType = xpp.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed whether the parse ends or fails; fIn is null when the file did not open.
			try {
				if (fIn != null) fIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// return parsed items
		return items;

	}
}
