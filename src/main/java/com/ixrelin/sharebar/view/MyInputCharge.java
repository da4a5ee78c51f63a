/*
 * Wraps a context to close the soft keyboard; getInstances creates a new instance on every call.
 */
package com.ixrelin.sharebar.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of an activity.
 */
public class MyInputCharge {
	private Context context;

	private MyInputCharge(Context context) {
		this.context = context;
	}

	public static MyInputCharge getInstances(Context context) {
		return new MyInputCharge(context);
	}

	/** 隐藏当前页面的软键盘 */
	public void hideALlSoftInput() {
		// Only an Activity has a window and a focused view to use, so other contexts do nothing.
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view's window token still identifies the activity
			// window whose keyboard should close.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
