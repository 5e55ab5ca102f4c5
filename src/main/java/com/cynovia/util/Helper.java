package com.cynovia.util;

import android.text.Html;

public class Helper {
	
	//	Helper method to convert HTML entities into a readable format
	public static String Decode(String text){
		
		// Resolves HTML entities and drops markup, returning plain text.
		return Html.fromHtml(text).toString();
		
	} 
	
}
