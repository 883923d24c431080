/*
 * Holds one shared, mutable static list of Activity instances, empty at start.
 */
package com.brirara.classcirle.utils;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityList {

	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
}
