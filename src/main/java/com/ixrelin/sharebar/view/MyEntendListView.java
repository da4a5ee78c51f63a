/*
 * Adds only a constructor; the full-height measuring comes from ChildListView.
 */
package com.ixrelin.sharebar.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView that measures to the full height of its rows, for use inside a ScrollView.
 */
public class MyEntendListView extends ChildListView {

	public MyEntendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
