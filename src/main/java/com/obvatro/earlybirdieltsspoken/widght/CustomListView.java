package com.obvatro.earlybirdieltsspoken.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with one header row (the pull-to-refresh slot, empty and hidden at rest). The header is
 * not selectable, so data rows start at position 1.
 */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = new View(context);
		// Zero height, so the header takes no space.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so position 0 is the header and data item i is at position i + 1.
		addHeaderView(header, null, false);
	}
}
