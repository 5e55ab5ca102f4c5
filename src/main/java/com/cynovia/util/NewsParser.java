package com.cynovia.util;

import android.content.Context;
import android.os.Environment;

import com.cynovia.NewsActivity;
import com.cynovia.model.NewsItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads news.xml from the app folder on external storage into NewsItem objects and adds to
 * NewsActivity.filter_category.
 */
public class NewsParser {
	
    static final String ITEM = "item";
	
	static final String TITLE = "title";
	
	static final String LINK = "guid";
	
	static final String SUMMARY = "description";
	
	static final String DATE = "Date";
	
	static final String SOURCE = "Source"; 
	
	static final String STORY = "Content"; 
	
	static final String CATEGORY = "Category"; 
	
	static final String CATEGORY2 = "Category2"; 
    
    /**
     * Any exception is caught and only printed, so a missing or malformed file gives an empty or
     * partial list. ctx is not used. Unlike the other parsers, text here is stored without entity
     * decoding.
     */
    public static ArrayList<NewsItem> getItemsFromFile(Context ctx){
    	 ArrayList<NewsItem> items = new ArrayList<NewsItem>();
         NewsItem curItem = null;
         String curText = "";
    	  XmlPullParserFactory factory = null;
          FileInputStream fIn = null;
          try {
              //create the xml pull parsar object
              factory = XmlPullParserFactory.newInstance();
              XmlPullParser xpp = factory.newPullParser();
              // category_count counts Category tags in the current item. It is reset to 0 at each
              // item start so every item can contribute its first category.
              int category_count = 0;
              File root = Environment.getExternalStorageDirectory();
              File dir = new File (root.getAbsolutePath() + "/" + "Northwood Academy");
              File myFile = new File(dir,"news.xml");
              fIn = new FileInputStream(myFile);
              BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
              
              //set the input for the parsar
              xpp.setInput(reader);
             
            int eventType = xpp.getEventType();
            //loop while not at the end of the xml file
            while (eventType != XmlPullParser.END_DOCUMENT){
                String tagname = xpp.getName();
                //switch on the type of node we are currently at
               switch (eventType){

                case XmlPullParser.START_TAG:
                    if (tagname.equalsIgnoreCase(ITEM)){
                    	//if itemtag then create new item
                        curItem = new NewsItem();
                        category_count = 0;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (tagname.equalsIgnoreCase(ITEM)){
                    	//if item end tag, then add item to item list
                        items.add(curItem);
                    }
                    //if item object has been initalized
                    if(curItem != null){
                        
                    	//parse through all possible tags encase they are rearranged,
                    	//based on tagname add the text we have read(curText) to the object
                        if (tagname.equalsIgnoreCase(TITLE)){
                            curItem.setTitle(curText);
                        } else if (tagname.equalsIgnoreCase(DATE)){
                        	curItem.setStrdate(curText);
                        	
                        } else if (tagname.equalsIgnoreCase(LINK)){
                          curItem.setLink(curText);
                         
                        } else if (tagname.equalsIgnoreCase(SUMMARY)){
                            curItem.setSummary(curText);
                           
                        } else if (tagname.equalsIgnoreCase(STORY)){
                        	// Relative /userfiles/ paths in the story HTML are made absolute so
                        	// images and files resolve when the HTML is shown outside the site.
                        	curText = curText.replace("/userfiles/", "http://www.northwood-academy.example/userfiles/");
                        	// Puts width='100%' before each existing width attribute. HTML parsing
                        	// keeps the first of duplicate attributes, so the full-width value
                        	// takes effect.
                        	curText = curText.replace("width=", "width='100%' width=");
                            curItem.setStory(curText);
                           
                        } else if (tagname.equalsIgnoreCase(SOURCE)){
                            curItem.setSource(curText);
                            
                          
                        } else if (tagname.equalsIgnoreCase(CATEGORY)){
                            //only the first category of an item is kept, and it goes into the
                            //filter list
                            if(category_count == 0){
                            	curItem.setCategory(curText);
                            	if(!NewsActivity.filter_category.contains(curText)){
                            		NewsActivity.filter_category.add(curText);
                            	}
                            }
                            category_count++;
                        } else if (tagname.equalsIgnoreCase(CATEGORY2)){
                            curItem.setCategory2(curText);
                        }
                        
                    }
                    break;

                case XmlPullParser.TEXT:
                    //keep the text of the current node
                    curText = xpp.getText();
                    break;

              default:
                 break;
                    
               }//end switch
               //get the next event type of the xml file and repeat loop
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
        
        
        return items;
    }//end method    

    
}//end class
