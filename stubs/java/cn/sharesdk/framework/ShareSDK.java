/*
 * Plain stand-in for ShareSDK (cn.sharesdk), an outside sharing service that is not rebuilt: no
 * client of WeChat or QQ is present here, and each platform answers as such.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
