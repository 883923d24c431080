/*
 * Holds one entry of a question list: its id, title, text, add time, reply and status flags, the
 * asking student's id, name and avatar URL, the class league name, what the entry is linked to,
 * and its image paths. Each getter and setter passes a single field straight through. The same
 * data is split differently here than in AnswerQuestionDetailRetData: this class has the student
 * id and class league name but no teacher fields and no replies.
 */
package com.brirara.classcirle.bean;

import java.util.ArrayList;

public class AnswerQuestionListData {
	private String FAQInfoID;
	private String Title;
	private String Description;
	private long AddTime;
	private int IsReply;
	private int FAQStatus;
	/**
	 * In this class the student id is an int, while the ids of the question and of the related
	 * item are strings.
	 */
	private int StudentID;
	private String StudentName;
	private int RelatedType;
	/**
	 * The field is spelled RelateID here but RelatedID in AnswerQuestionDetailRetData, so code
	 * that moves data from one to the other has to map between the two names.
	 */
	private String RelateID;
	/**
	 * This is the list object that was set, with no copy made; it stays null if it was never set.
	 */
	private ArrayList<String> ImgPathList;
	private String ClassLeagueName;
	private String StudentHeadImageUrl;
	
	public String getStudentHeadImageUrl() {
		return StudentHeadImageUrl;
	}
	public void setStudentHeadImageUrl(String studentHeadImageUrl) {
		StudentHeadImageUrl = studentHeadImageUrl;
	}
	public String getClassLeagueName() {
		return ClassLeagueName;
	}
	public void setClassLeagueName(String classLeagueName) {
		ClassLeagueName = classLeagueName;
	}
	public int getRelatedType() {
		return RelatedType;
	}
	public void setRelatedType(int relatedType) {
		RelatedType = relatedType;
	}
	public String getRelateID() {
		return RelateID;
	}
	public void setRelateID(String relateID) {
		RelateID = relateID;
	}
	
	public ArrayList<String> getImgPathList() {
		return ImgPathList;
	}
	public void setImgPathList(ArrayList<String> imgPathList) {
		ImgPathList = imgPathList;
	}
	public String getFAQInfoID() {
		return FAQInfoID;
	}
	public void setFAQInfoID(String fAQInfoID) {
		FAQInfoID = fAQInfoID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public long getAddTime() {
		return AddTime;
	}
	public void setAddTime(long addTime) {
		AddTime = addTime;
	}
	public int getIsReply() {
		return IsReply;
	}
	public void setIsReply(int isReply) {
		IsReply = isReply;
	}
	public int getFAQStatus() {
		return FAQStatus;
	}
	public void setFAQStatus(int fAQStatus) {
		FAQStatus = fAQStatus;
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
}
