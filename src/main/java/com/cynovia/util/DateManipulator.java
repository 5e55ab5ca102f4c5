package com.cynovia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateManipulator {
	/**
	 * Formats the age of strdate, in the pattern "EEE MMM dd HH:mm:ss z yyyy", in the largest
	 * whole unit. Division truncates, so 7199 seconds gives "1 hours ago". A date that does not
	 * parse has no age and gives "".
	 */
	public static String differenceFeedbackFromDate ( String strdate)
	{
		long timestamp = 0;
		Calendar c = Calendar.getInstance();
		long system;
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
		c.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		system = c.getTimeInMillis();
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		try {
			Date mDate = sdf.parse(strdate);
			timestamp = mDate.getTime();
			
		} catch (ParseException e) {	
			e.printStackTrace();
			return "";
		}
		long diff = (system - timestamp)/ 1000;
		String strDiff;
		if (diff < 60)
		strDiff = String.valueOf(diff) + " seconds ago";
		else if (diff < 3600)
		strDiff = String.valueOf(diff / 60) + " minutes ago";
		else if (diff < 86400)
			strDiff = String.valueOf(diff / 3600) + " hours ago";
		else
			strDiff = String.valueOf(diff / 86400) + " days ago";
		return strDiff;
	}

}
