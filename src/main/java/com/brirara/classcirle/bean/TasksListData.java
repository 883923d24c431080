/*
 * Serializable record of one submitted classroom task. It holds the task, the classroom item, the
 * student's identity, the correction state and the submit time. The accessors only store and
 * return values; nothing is derived or checked.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

public class TasksListData implements Serializable{
	/**
	 * Kept at 1L so serialized instances stay readable while the field set stays compatible;
	 * change it if the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String TaskInfoID;
	private String TaskTitle;
	private String ClassroomItemTitle;
	private int IsCorrected;
	private int StudentID;
	private String StudentName;
	public String getClassroomItemTitle() {
		return ClassroomItemTitle;
	}
	public void setClassroomItemTitle(String classroomItemTitle) {
		ClassroomItemTitle = classroomItemTitle;
	}
	
	/**
	 * An ordinary private field like the others, declared among the accessors; this class does not
	 * fix its unit.
	 */
	private long SubmitTime;
	public String getTaskInfoID() {
		return TaskInfoID;
	}
	public void setTaskInfoID(String taskInfoID) {
		TaskInfoID = taskInfoID;
	}
	public String getTaskTitle() {
		return TaskTitle;
	}
	public void setTaskTitle(String taskTitle) {
		TaskTitle = taskTitle;
	}
	public int getIsCorrected() {
		return IsCorrected;
	}
	public void setIsCorrected(int isCorrected) {
		IsCorrected = isCorrected;
	}
	public int getStudentID() {
		return StudentID;
	}
	public void setStudentID(int studentID) {
		StudentID = studentID;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	public long getSubmitTime() {
		return SubmitTime;
	}
	public void setSubmitTime(long submitTime) {
		SubmitTime = submitTime;
	}
	
}
