/*
 * Handles JPush broadcasts: a received notification is only logged and its JSON extras parsed,
 * while an opened notification reads a numeric did from the extras and, if one was found, opens
 * DynamicDetailsActivity for it with flag 1.
 */
package com.ixrelin.sharebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixrelin.sharebar.activity.DynamicDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Sentinel for "no target parsed"; only the opened-notification branch can change it, and
		// only if did is read successfully.
		int did = -1;

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

			Log.e("JPush", "[MyReceiver] 接收到推送下来的通知");
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// 推送的标题
			String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
			// 推送的消息内容
			Log.e("JPush", "极光推送消息" + title + "," + msg);

			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// 打印一下通知的ID好了

			Log.e("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			// A missing extras string becomes an empty JSON object, so parsing succeeds and the
			// getInt calls throw JSONException, which is caught below.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
			JSONObject obj = null;
			try {
				obj = new JSONObject(extra);
				obj.getInt("mid");
				obj.getInt("did");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) { // 打开了通知

			Log.e("JPush", "[MyReceiver] 用户点击打开了通知");

			// 推送的内容
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
			Log.e("接收推送下来的附加信息", extra);
			JSONObject obj = null;
			try {
				obj = new JSONObject(extra);
				// mid is read before did, so if mid is absent or not an integer the exception also
				// skips the did line: extras {"did":7} leave did at -1 and nothing opens.
				int mid = obj.getInt("mid");
				did = obj.getInt("did"); // 获得服务器发送的did
				Log.e("did", did + "");
				Log.e("mid", mid + "");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("这里为异常", "因为did为空");
			}

			if (did != -1) {
				Intent mIntent = new Intent(context,
						DynamicDetailsActivity.class);
				mIntent.putExtra("did", did);
				mIntent.putExtra("flag", 1);
				Log.e("JPush", "推送下来的did：" + did);
				// The receiver's context is not an Activity, and Android requires this flag to
				// start an activity from such a context.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}

		}
	}
}
