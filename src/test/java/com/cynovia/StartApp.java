/*
 * Uses a test runner only to get Robolectric's Android runtime, so the launcher can be started,
 * read and drawn without a device.
 */
package com.cynovia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher on the stand-in's feeds, prints the home
 * screen's texts and what was loaded, and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		RssFeedReadActivity home = AppHarness.start();
		View screen = home.getWindow().getDecorView();
		System.out.println("Home screen: " + AppHarness.texts(screen));
		System.out.println("Loaded " + NewsActivity.news_data.size() + " stories, "
				+ CalendarActivity.event_data.size() + " events, " + FixturesActivity.fixtures_data.size() + " fixtures");

		// The bitmap takes the decor view's size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing gives real pixels because the class runs in NATIVE graphics mode.
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
	}
}
