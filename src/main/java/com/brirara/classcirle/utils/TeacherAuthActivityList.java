/*
 * Keeps one static, app-wide mutable list of Activity objects, initially empty.
 */
package com.brirara.classcirle.utils;

import android.app.Activity;

import java.util.ArrayList;

public class TeacherAuthActivityList {

	public static ArrayList<Activity> teachAuthActivityList = new ArrayList<Activity>();
	
}
