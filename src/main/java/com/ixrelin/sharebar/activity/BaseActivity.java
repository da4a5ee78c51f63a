/*
 * Base class for the app's activities: it keeps the activity as mContext, returns the application
 * as MyApplication, and starts other activities with optional extras.
 */
package com.ixrelin.sharebar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixrelin.sharebar.MyApplication;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public MyApplication getApplicationContext() {
		// The cast only works when the app's Application class is MyApplication, otherwise it
		// throws ClassCastException.
		return (MyApplication) super.getApplicationContext();
	}

	/** 跳转到另一个页面，extras 不为空时一并带上 */
	public void skipActivity(Context from, Class<?> target, Bundle extras) {
		Intent intent = new Intent(from, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The activity is started from the given context, which does not have to be this activity.
		from.startActivity(intent);
	}
}
