package com.cynovia.util;

import android.content.Context;
import android.os.Environment;

import com.cynovia.CalendarActivity;
import com.cynovia.model.CalendarItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads calendar.xml from the app folder on external storage into CalendarItem objects. As a side
 * effect it adds entries to CalendarActivity.header_section and CalendarActivity.category.
 */
public class CalendarParser {
	
    static final String ITEM = "item";
	
	static final String TITLE = "title";
	
	static final String DATE = "StartDate";
	
	static final String EVENTID = "ID";
	
	static final String CONTENT = "description";
	
	static final String ENDDATE = "EndDate";
	
	static final String ENDTIMEOFDAY = "EndTime"; 
	
	static final String LOCATION = "location";
	
	static final String TIMEOFDAY = "StartTime"; 
	
	static final String CATEGORY = "Category"; 
	
	static final String CATEGORY2 = "Category2"; 

    /**
     * Any exception is caught and only printed, so a missing or malformed file gives an empty or
     * partial list rather than an error. ctx is not used.
     */
    public static ArrayList<CalendarItem> getItemsFromFile(Context ctx){
        ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();
        CalendarItem curItem = null;
        String curText = "";
        XmlPullParserFactory factory = null;

        FileInputStream fIn = null;
        try {
        	//create the xml pull parsar object
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            
            File root = Environment.getExternalStorageDirectory();
            File dir = new File (root.getAbsolutePath() + "/" + "Northwood Academy");
            File myFile = new File(dir,"calendar.xml");
            fIn = new FileInputStream(myFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
            //set the input for the parsar
            xpp.setInput(reader);
          //get the first eventtype
            int eventType = xpp.getEventType();
            
            //loop while not at the end of the xml file
            while (eventType != XmlPullParser.END_DOCUMENT){
            	
                // getName() returns null on TEXT events, so tagname is only compared inside the
                // tag cases below.
                String tagname = xpp.getName();
                //switch on the type of node we are currently at
               switch (eventType){

                case XmlPullParser.START_TAG:
                    if (tagname.equalsIgnoreCase(ITEM)){
                    	//if itemtag then create new item
                        curItem = new CalendarItem();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (tagname.equalsIgnoreCase(ITEM)){
                    	//if item end tag, then add item to item list
                        items.add(curItem);
                    }
                    //if item object has been initalized
                    if(curItem != null){
                        // Entities are decoded before the value is stored, so the setters and the
                        // shared lists receive plain text.
                        curText = Helper.Decode(curText);
                    	//parse through all possible tags encase they are rearranged,
                    	//based on tagname add the text we have read(curText) to the object
                        if (tagname.equalsIgnoreCase(TITLE)){
                            curItem.setTitle(curText);
                            
                        } else if (tagname.equalsIgnoreCase(DATE)){
                            curItem.setDate(curText);
                            // Splitting on "T" keeps the date part of a value shaped
                            // yyyy-MM-ddTHH:mm:ss. Text without a "T" is kept whole. Each date is
                            // added as a section header only once, in first-seen order.
                            String []str_date = curText.split("T");
                               if(!CalendarActivity.header_section.contains(str_date[0])){
                   				CalendarActivity.header_section.add(str_date[0]);
                           	}
                            
                           
                        } else if (tagname.equalsIgnoreCase(EVENTID)){
                            // Non-numeric or empty ID text throws NumberFormatException. That is
                            // caught by the outer handler, which ends parsing for the rest of the
                            // file.
                            curItem.setEventId(Integer.valueOf(curText));
                           
                        }   else if (tagname.equalsIgnoreCase(CONTENT)){
                            curItem.setContent(curText);
                        }else if (tagname.equalsIgnoreCase(ENDDATE)){
                            curItem.setEndDate(curText);
                        }else if (tagname.equalsIgnoreCase(ENDTIMEOFDAY)){
                            curItem.setEndTimeOfDay(curText);
                        }else if (tagname.equalsIgnoreCase(LOCATION)){
                            curItem.setLocation(curText);
                        }else if (tagname.equalsIgnoreCase(TIMEOFDAY)){
                            curItem.setTimeOfDay(curText);
                        }else if (tagname.equalsIgnoreCase(CATEGORY)){
                            curItem.setCategory(curText);
                            
                            // The contains() check keeps the category list free of duplicates, in
                            // first-seen order.
                            if(!CalendarActivity.category.contains(curText)){
                            	CalendarActivity.category.add(curText);
                            }
                        }else if (tagname.equalsIgnoreCase(CATEGORY2)){
                            curItem.setCategory2(curText);
                        }
                        //reset text for next node
                        curText = "";
                        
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
