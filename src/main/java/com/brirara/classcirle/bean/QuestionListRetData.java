/*
 * Serializable holder for one question-list result: a title, study status, right and error counts,
 * a student ID, a count, a comment, seconds used, a data-resource code and the list of
 * QuestionListInfo entries. It has no logic of its own, so each setter stores its argument as
 * given and each getter returns it unchanged.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionListRetData implements Serializable{
	/**
	 * Fixed at 1, so instances serialized earlier stay readable as long as the fields stay
	 * compatible with that form.
	 */
	private static final long serialVersionUID = 1L;
	private String Title;
	private int StudyStatus;
	private int RightCount;
	private int ErrorCount;
	private int StudentID;
	private int Count;
	private String Comment;
	private int UsedSeconds;
	/**
	 * getQuestions hands back this same list object, so a caller's changes to it show here too; it
	 * stays null until setQuestions is called.
	 */
	private ArrayList<QuestionListInfo> Questions;
	private int DataResource;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public int getStudyStatus() {
		return StudyStatus;
	}
	public void setStudyStatus(int studyStatus) {
		StudyStatus = studyStatus;
	}
	public int getRightCount() {
		return RightCount;
	}
	public void setRightCount(int rightCount) {
		RightCount = rightCount;
	}
	public int getErrorCount() {
		return ErrorCount;
	}
	public void setErrorCount(int errorCount) {
		ErrorCount = errorCount;
	}
	public int getStudentID() {
		return StudentID;
	}
	public void setStudentID(int studentID) {
		StudentID = studentID;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public int getUsedSeconds() {
		return UsedSeconds;
	}
	public void setUsedSeconds(int usedSeconds) {
		UsedSeconds = usedSeconds;
	}
	public ArrayList<QuestionListInfo> getQuestions() {
		return Questions;
	}
	public void setQuestions(ArrayList<QuestionListInfo> questions) {
		Questions = questions;
	}
	public int getDataResource() {
		return DataResource;
	}
	public void setDataResource(int dataResource) {
		DataResource = dataResource;
	}
	
	

	
}
