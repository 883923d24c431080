/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), an outside service that is not rebuilt:
 * initialize() gives this install a client id, kept in the app's preferences, and nothing is
 * pushed from outside; the app's receiver gets a push only by a broadcast on this device.
 */
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("getui", Context.MODE_PRIVATE);
	}

	public void initialize(Context context) {
		if (getClientid(context) == null) {
			prefs(context).edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public String getClientid(Context context) {
		return prefs(context).getString("clientid", null);
	}
}
