/*
 * Holds the full record of one question and its answers: the title and text, when it was added,
 * its reply and status flags, the teacher's and student's names and avatar URLs, what it is linked
 * to, its image paths, its video fields, and the list of replies as AppendReplysData entries.
 * Every accessor reads or writes one field directly and nothing is checked. Because the class
 * implements Serializable, an instance can be written out whole with standard Java serialization.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问答详情实体类
 */
public class AnswerQuestionDetailRetData implements Serializable{
	
	/**
	 * Pinned to 1 so the serialized form keeps the same stream id after compatible field changes;
	 * change it if the field layout changes in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;
	private String FAQInfoID;
	private String Title;
	private String Description;
	/**
	 * The value is kept as a raw long, and this class neither converts it nor checks it.
	 */
	private long AddTime;
	/**
	 * This is an int flag rather than a boolean, and its values are not interpreted anywhere in
	 * this class.
	 */
	private int IsReply;
	private int FAQStatus;
	private String TeacherName;
	private String TeacherHeadImageUrl;
	private String StudentName;
	private String StudentHeadImageUrl;
	private int RelatedType;
	private String RelatedID;
	/**
	 * Stays null until a setter assigns it, so readers must handle null as well as an empty list.
	 */
	private ArrayList<String> ImgPathList;
	private String VideoPath;
	private String BaoLiVideoId;
	private int VideoType;
	
	/**
	 * The replies to this question; the setter stores the list it is given without copying it.
	 */
	private ArrayList<AppendReplysData> ReplysList;

	/**
	 * Returns the stored list itself, not a copy, so any change a caller makes to it shows up in
	 * this object.
	 */
	public ArrayList<AppendReplysData> getReplysList() {
		return ReplysList;
	}
	public void setReplysList(ArrayList<AppendReplysData> replysList) {
		this.ReplysList = replysList;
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
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	public String getTeacherHeadImageUrl() {
		return TeacherHeadImageUrl;
	}
	public void setTeacherHeadImageUrl(String teacherHeadImageUrl) {
		TeacherHeadImageUrl = teacherHeadImageUrl;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	public String getStudentHeadImageUrl() {
		return StudentHeadImageUrl;
	}
	public void setStudentHeadImageUrl(String studentHeadImageUrl) {
		StudentHeadImageUrl = studentHeadImageUrl;
	}
	public int getRelatedType() {
		return RelatedType;
	}
	public void setRelatedType(int relatedType) {
		RelatedType = relatedType;
	}
	public String getRelatedID() {
		return RelatedID;
	}
	public void setRelatedID(String relatedID) {
		RelatedID = relatedID;
	}
	public ArrayList<String> getImgPathList() {
		return ImgPathList;
	}
	public void setImgPathList(ArrayList<String> imgPathList) {
		ImgPathList = imgPathList;
	}
	public String getVideoPath() {
		return VideoPath;
	}
	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}
	public String getBaoLiVideoId() {
		return BaoLiVideoId;
	}
	public void setBaoLiVideoId(String baoLiVideoId) {
		BaoLiVideoId = baoLiVideoId;
	}
	public int getVideoType() {
		return VideoType;
	}
	public void setVideoType(int videoType) {
		VideoType = videoType;
	}
}
