/*
 * Builds a dialog with no title whose only content is a ListView of the sharing entries followed
 * by Cancel. Tapping a row builds an intent from the title and link captured by the constructor,
 * starts it through the given context and then dismisses the dialog. Cancel starts nothing.
 */
package com.cynovia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the entries of R.array.social_sharing (Email, Facebook, Twitter) and Cancel, and hands
 * the story's title and link to the chosen one.
 */
public class ShareDialog extends Dialog {

	public ShareDialog(final Context context, final String title, final String link) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on
		// add.
		ArrayList<String> entries = new ArrayList<String>(Arrays.asList(
				context.getResources().getStringArray(R.array.social_sharing)));
		entries.add("Cancel");
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, entries));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Positions follow the array's order; with three entries Cancel sits at 3, matches
				// no case and leaves intent null.
				switch (position) {
				case 0:
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					intent.putExtra(Intent.EXTRA_TEXT, link);
					break;
				case 1:
					// Uri.encode escapes the link, so its own ? and & characters stay inside the u
					// value instead of splitting the outer query.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
					break;
				case 2:
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
							+ Uri.encode(title) + "&url=" + Uri.encode(link)));
					break;
				}
				if (intent != null) {
					context.startActivity(intent);
				}
				// Runs after every choice, Cancel included.
				dismiss();
			}
		});
		setContentView(list);
	}
}
