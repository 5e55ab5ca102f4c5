/*
 * Holds one static list shared by the whole process, which the test harness empties between tests.
 */
package com.cynovia;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Holds the video categories that VideoParser collects.
 */
public class VideoActivity extends Activity {

	public static ArrayList category = new ArrayList();
}
