/*
 * Stand-in for KJFrame's KJLoger (org.kymjs.kjframe.utils): a debug log line.
 */
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
