/*
 * Adds only a constructor; the full-height measuring comes from GridViewForScrollView.
 */
package com.ixrelin.sharebar.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView that measures to the full height of its rows, for use inside a ScrollView.
 */
public class MyExtendGridListView extends GridViewForScrollView {

	public MyExtendGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
