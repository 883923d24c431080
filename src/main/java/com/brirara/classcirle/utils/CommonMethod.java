/*
 * Two static helpers: the app's version name from PackageManager, and the path of a download cache
 * folder on external storage.
 */
package com.brirara.classcirle.utils;

import java.io.File;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 公共方法
 */
public class CommonMethod {

	/**
	 * 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not null, comes back when the package is not found.
			return "";
		}
	}

	/**
	 * 下载文件的缓存目录
	 */
	public static String getCachePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "xuexiba");
		// mkdirs also creates missing parents.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
