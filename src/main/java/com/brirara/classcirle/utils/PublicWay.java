/*
 * Holds a shared static Activity list and a static int num, initially 4.
 */
package com.brirara.classcirle.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 4;
}
