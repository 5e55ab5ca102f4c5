/*
 * Builds a list of fixture items from fixtures.xml in the "Northwood Academy" folder of external
 * storage, and fills static lookup lists on FixturesActivity as it goes. The pull parser loop
 * keeps the last text it saw, creates an item at each item start tag, and at each end tag copies
 * that text into the field whose tag name matches, ignoring case. Item end tags append the item to
 * the result. Sports, teams and opposition names are collected without duplicates, and start days
 * are sorted into past or upcoming section lists. Any exception stops the parse and returns the
 * items read so far.
 */
package com.cynovia.util;

import android.content.Context;
import android.os.Environment;

import com.cynovia.FixturesActivity;
import com.cynovia.model.FixturesItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FixturesParser {
	
    static final String ITEM = "item";
	static final String REPORT = "description";
	static final String DATE = "pubDate";
 	static final String ENDDATE = "EndDate";
 	static final String DESCRIPTION = "description";
 	static final String TITLE= "Title";
 	static final String SPORT = "category";
 	static final String STARTDATE = "StartDate";
 	static final String COUNTRY = "Country";
 	static final String CITY = "City";
 	static final String ADDRESS1 = "Address1";
 	static final String ADDRESS2 = "Address2";
	static final String ENDTIMEOFDAY = "EndTime"; 
	static final String GPSLAT = "GPSLat";
	static final String GPSLNG = "GPSLng";
	static final String TIMEOFDAY = "StartTime"; 
	static final String CATEGORY = "Category"; 
	static final String CATEGORY2 = "Category2"; 
	static final String RESULT_HOME = "result_home"; 
	static final String RESULT_AWAY = "result_away"; 
	static final String MATCH_LOCATION = "match_location"; 
	static final String TEAM_NAME = "team_name"; 
	static final String OPPOSITION_NAME = "opposition_name"; 
    
    public static ArrayList<FixturesItem> getItemsFromFile(Context ctx){
        ArrayList<FixturesItem> items = new ArrayList<FixturesItem>();
        FixturesItem curItem = null;
        String curText = "";
        XmlPullParserFactory factory = null;
        // category_count tracks category tags within the current item. It is 0 before the first
        // one and 1 after it, and never goes higher.
        int category_count = 0;
        FileInputStream fIn = null;
        try {
        	//create the xml pull parsar object
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            
            File root = Environment.getExternalStorageDirectory();
            File dir = new File (root.getAbsolutePath() + "/" + "Northwood Academy");
            File myFile = new File(dir,"fixtures.xml");
            // A missing file throws here, before any list is cleared, and the catch below turns
            // that into an empty result.
            fIn = new FileInputStream(myFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
            
            //set the input for the parsar
            xpp.setInput(reader);
          //get the first eventtype
            int eventType = xpp.getEventType();
            // Only these three lists are emptied on each parse; past_section and header_section
            // are guarded by contains checks instead, so repeated calls add no duplicate days.
            FixturesActivity.sport_data.clear();
            FixturesActivity.team_data.clear();
            FixturesActivity.opposition_data.clear();
            //loop while not at the end of the xml page
            while (eventType != XmlPullParser.END_DOCUMENT){
            	
                // getName gives null for TEXT events, which does no harm because tagname is only
                // read in the start and end tag cases.
                String tagname = xpp.getName();
                
                //switch on the type of node we are currently at
               switch (eventType){

                case XmlPullParser.START_TAG:
                    if (tagname.equalsIgnoreCase(ITEM)){
                    	//if itemtag then create new item
                        curItem = new FixturesItem();
                        // Resetting category_count here lets the first category tag of every item
                        // set its sport, not just the first item's.
                        category_count = 0;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // After the add, the block below still runs for the item end tag; no branch
                    // matches "item", so it only resets curText.
                    if (tagname.equalsIgnoreCase(ITEM)){
                    	//if item end tag, then add item to item list
                        items.add(curItem);
                        
                    }
                    //if item object has been initalized
                    if(curItem != null){
                        // Decoding happens once per end tag, before any branch, so every setter
                        // receives text with HTML entities turned into characters.
                        curText = Helper.Decode(curText);
                    	//parse through all possible tags encase they are rearranged,
                    	//based on tagname add the text we have read(curText) to the object
                        if (tagname.equalsIgnoreCase(SPORT)){
                        	if(category_count == 0){
                        		 curItem.setSport(curText);
                        		
                        		 if(!FixturesActivity.sport_data.contains(curText)){
		                         	FixturesActivity.sport_data.add(curText);
		                         }
                        		 
                        		 category_count++;
                                
                        	}
                        	
                            
                        }  else if (tagname.equalsIgnoreCase(TITLE)){
                        	
                            curItem.setTitle(curText);
                            
                        } else if (tagname.equalsIgnoreCase(STARTDATE)){
                            curItem.setDate(curText);
                            // The part before the first "T" is the day, so "yyyy-MM-ddTHH:mm:ss"
                            // yields "yyyy-MM-dd"; text with no T stays whole.
                            String []str_date = curText.split("T");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
                            Calendar c = Calendar.getInstance();
                            long startMilliseconds = 0;
                            long currentMilliseconds = 0;
                            // Formatting today and parsing it back drops the time of day, so both
                            // values are midnight of their day in the default time zone and
                            // compare by day only.
                            String formattedDate = dateFormat.format(c.getTime());
                            try {
                            	 startMilliseconds = dateFormat.parse(str_date[0]).getTime();
                            	 currentMilliseconds = dateFormat.parse(formattedDate).getTime();
                			} catch (ParseException e) {
                				e.printStackTrace();
                			}
                            
                            // Strictly less, so an item dated today counts as upcoming and goes to
                            // header_section. A start day that fails to parse leaves both values
                            // at 0 and lands there too.
                            if(startMilliseconds < currentMilliseconds){
                           	  	if(!FixturesActivity.past_section.contains(str_date[0])){
                    				FixturesActivity.past_section.add(str_date[0]);
                            	}
                            }else{
                            	if(!FixturesActivity.header_section.contains(str_date[0])){
                    				FixturesActivity.header_section.add(str_date[0]);
                            	}
                            }
                           
                        } else if (tagname.equalsIgnoreCase(ENDDATE)){
                            curItem.setEndDate(curText);
                        } else if (tagname.equalsIgnoreCase(DESCRIPTION)){
                          // Literal CDATA markers still present in the decoded text are stripped
                          // before the description is stored.
                          curText = curText.replace("<![CDATA[", "");
                          curText = curText.replace("]]>", "");
                            curItem.setDescription(curText);
                        }  else if (tagname.equalsIgnoreCase(STARTDATE)){
                            curItem.setStartDate(curText);
                        } else if (tagname.equalsIgnoreCase(ENDTIMEOFDAY)){
                            curItem.setEndTimeOfDay(curText);
                        } else if (tagname.equalsIgnoreCase(TIMEOFDAY)){
                            curItem.setTimeOfDay(curText);
                        } else if (tagname.equalsIgnoreCase(GPSLAT)){
                            curItem.setGpslat(curText);
                        } else if (tagname.equalsIgnoreCase(GPSLNG)){
                            curItem.setGpslng(curText);
                        } else if (tagname.equalsIgnoreCase(DESCRIPTION)){
                            curItem.setReport(curText);
                        } else if (tagname.equalsIgnoreCase(RESULT_AWAY)){
                            curItem.setResult_away(curText);
                        } else if (tagname.equalsIgnoreCase(RESULT_HOME)){
                            curItem.setResult_home(curText);
                        } else if (tagname.equalsIgnoreCase(COUNTRY)){
                            curItem.setCountry(curText);
                        } else if (tagname.equalsIgnoreCase(CITY)){
                            curItem.setCity(curText);
                        }else if (tagname.equalsIgnoreCase(ADDRESS1)){
                            curItem.setAddress1(curText);
                        } else if (tagname.equalsIgnoreCase(ADDRESS2)){
                            curItem.setAddress2(curText);
                        } else if (tagname.equalsIgnoreCase(MATCH_LOCATION)){
                            curItem.setMatch_location(curText);
                        } else if (tagname.equalsIgnoreCase(TEAM_NAME)){
                            curItem.setTeam_name(curText);
                            // The contains check scans the list, keeping each team name once, in
                            // the order first seen.
                            if(!FixturesActivity.team_data.contains(curText)){
                            	FixturesActivity.team_data.add(curText);
                            }
                        } else if (tagname.equalsIgnoreCase(OPPOSITION_NAME)){
                        	
                            curItem.setOpposition_name(curText);
                            if(!FixturesActivity.opposition_data.contains(curText)){
                            	FixturesActivity.opposition_data.add(curText);
                            }
                            
                         
                        } else if (tagname.equalsIgnoreCase(CATEGORY2)){
                            curItem.setCategory2(curText);
                        }
                        // This is a separate if, not part of the chain above, so it also runs
                        // after the SPORT branch has set category_count to 1.
                        if (tagname.equalsIgnoreCase(CATEGORY)){
                        	if(category_count == 1){
                        		curItem.setCategory(curText);
                               
                        	}
                        }
                        
                        //reset text for next node
                        curText = "";
                        
                    }
                    break;

                // Each TEXT event replaces curText, so an end tag takes the last text seen. An
                // element with no text of its own gets whatever came before it, such as whitespace
                // between tags, because curText is only reset after an end tag inside an item.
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
        	// Any failure is only logged; items completed before it stay in the list that is
        	// returned.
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
