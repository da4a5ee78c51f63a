/*
 * Small shared helpers: logging and toasts that accept null messages, one app-wide progress
 * dialog, an OK alert, dp-to-pixel conversion, phone and password format checks, lenient number
 * parsing and a connectivity check. The progress dialog lives in a single static slot, so
 * showDialog_p and dismssDialog_p act on whichever page opened it last.
 */
package com.ixrelin.sharebar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志、提示、对话框和格式检查等常用方法
 */
public class MyUtils {

	/** 所有页面共用的加载对话框 */
	private static ProgressDialog progressDialog;

	public static void Loge(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null", so a null message still logs.
		Log.e(tag, String.valueOf(msg));
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT).show();
	}

	public static void showDialog_p(Context context, String msg) {
		// Any earlier dialog is closed first, so progressDialog only ever holds one dialog.
		dismssDialog_p();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public static void dismssDialog_p() {
		if (progressDialog != null && progressDialog.isShowing()) {
			Context context = progressDialog.getContext();
			// Dismissal is skipped when the owning activity is finishing; a non-Activity context
			// is always dismissed.
			if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
				try {
					progressDialog.dismiss();
				} catch (RuntimeException e) {
					// 对话框的窗口已随它的页面没了
					Loge("MyUtils", "dismssDialog_p: " + e);
				}
			}
		}
		// The slot is cleared in every case, so a stale dialog and its context are not kept.
		progressDialog = null;
	}

	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 20 dp at density 2.75 is 55.0, giving 55, and 7
		// dp at density 1.5 is 10.5, giving 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isPhoneNumber(String phone) {
		// matches tests the whole string: a 1, then a digit from 3 to 9, then nine more digits,
		// for 11 in total.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 密码：6 到 20 位，不含空白 */
	public static boolean isPassword(String password) {
		return password != null && password.matches("\\S{6,20}");
	}

	public static double Str2Double(String str) {
		try {
			// A null, empty or non-numeric string ends in the catch and gives 0, so 0 also stands
			// for bad input; " 3.5 " gives 3.5 after trim.
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
