/*
 * Reports whether the device has an active network that is marked available.
 */
package com.brirara.classcirle.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断是否有网络连接的工具类
 * 
 */
public class NetWorkTool {
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo yields null when no default network is up, and the check below maps
		// that to false.
		NetworkInfo networkInfo_Active = connectivityManager
				.getActiveNetworkInfo();
		if (networkInfo_Active != null) { // 注意，这个判断一定要的，不然会出错
			return networkInfo_Active.isAvailable();
		}
		return false;
	}
}
