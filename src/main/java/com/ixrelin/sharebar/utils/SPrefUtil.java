/*
 * Reads and writes values in one private SharedPreferences file named by NAME, opened again
 * through sp on every call. Writes use apply, so they reach disk in the background while later
 * reads in the same process already see them. saveObject and readObject store a Serializable
 * object as a Base64 string under its key.
 */
package com.ixrelin.sharebar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地保存的设置（一个 SharedPreferences 文件）
 */
public class SPrefUtil {

	private static final String NAME = "sharebar";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	public static void setString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return sp(context).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	/** 保存一个可序列化的对象（Base64），obj 为 null 时删除 */
	public static void saveObject(Context context, String key, Object obj) {
		if (obj == null) {
			// Passing null removes the key, so a later readObject returns null.
			sp(context).edit().remove(key).apply();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Java serialization needs obj and everything it references to be Serializable.
			// Otherwise the exception is logged and the previous value under key stays as it was.
			out.writeObject(obj);
			out.close();
			setString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			MyUtils.Loge("SPrefUtil", "saveObject " + key + ": " + e);
		}
	}

	public static Object readObject(Context context, String key) {
		String value = getString(context, key, null);
		// A key that was never saved, or was removed, gives null.
		if (value == null) {
			return null;
		}
		try {
			// Bad Base64, a changed class or any other read failure is logged in the catch and
			// also gives null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			return in.readObject();
		} catch (Exception e) {
			MyUtils.Loge("SPrefUtil", "readObject " + key + ": " + e);
			return null;
		}
	}
}
