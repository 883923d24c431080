/*
 * Stand-in for KJFrame's PreferenceHelper (org.kymjs.kjframe.utils): reads and writes a key of a
 * named SharedPreferences file.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private static SharedPreferences file(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String fileName, String key, String value) {
		file(context, fileName).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, int value) {
		file(context, fileName).edit().putInt(key, value).commit();
	}

	public static String readString(Context context, String fileName, String key) {
		return readString(context, fileName, key, null);
	}

	public static String readString(Context context, String fileName, String key, String defValue) {
		return file(context, fileName).getString(key, defValue);
	}

	public static int readInt(Context context, String fileName, String key, int defValue) {
		return file(context, fileName).getInt(key, defValue);
	}
}
