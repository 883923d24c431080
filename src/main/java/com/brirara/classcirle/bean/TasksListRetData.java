/*
 * Wraps a task list with a Count stored apart from it; the getter returns the stored list itself,
 * so callers can change it.
 */
package com.brirara.classcirle.bean;

import java.util.ArrayList;

public class TasksListRetData {

	private int Count;
	private ArrayList<TasksListData> ClassroomTasks ;
	
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public ArrayList<TasksListData> getClassroomTasks() {
		return ClassroomTasks;
	}
	public void setClassroomTasks(ArrayList<TasksListData> classroomTasks) {
		ClassroomTasks = classroomTasks;
	}
	
	
}
