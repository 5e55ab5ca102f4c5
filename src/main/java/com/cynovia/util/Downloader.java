/*
 * Fetches one URL over HttpURLConnection into memory, then writes the bytes to a named file in a
 * folder on external storage. Any exception is caught and printed, whether it comes from the
 * network, from an error status that makes getInputStream throw, or from the file write, so the
 * caller never sees a failure.
 */
package com.cynovia.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	/**
	 * Saves the body of url as fileName in the app folder on external storage, where the parsers
	 * read it. The body is read whole before the file is opened, so a failed download is only
	 * printed and the saved copy stays for offline use.
	 */
	public static void DownloadFromUrl(String url, String fileName) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Copies up to 8192 bytes at a time until read returns -1 at the end of the body.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			connection.disconnect();

			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/" + "Northwood Academy");
			// The result is not checked; if the folder cannot be made, the FileOutputStream below
			// throws and the error is printed.
			dir.mkdirs();
			// Opening the stream truncates any earlier copy, which from here on is replaced by the
			// new body.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			body.writeTo(out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
