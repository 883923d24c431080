/*
 * Holds one reply to a question: its id, the id of the user who wrote it, the text, the reply
 * time, the role type, and any image paths. AnswerQuestionDetailRetData keeps a list of these, and
 * every accessor reads or writes one field directly.
 */
package com.brirara.classcirle.bean;

import java.util.ArrayList;

/**
 * 问答回复列表数据
 */
public class AppendReplysData
{
	
	private String FAQReplyID;
	private int UserInfoID;
	private String ReplyContent;
	private long ReplyTime;
	/**
	 * This is an int, and its values are not interpreted anywhere in this class.
	 */
	private int RoleType;
	
	/**
	 * Null until it is set; the setter stores the list it is given without copying it.
	 */
	private ArrayList<String> ImgPathList;
	
	public ArrayList<String> getImgPathList() {
		return ImgPathList;
	}
	public void setImgPathList(ArrayList<String> imgPathList) {
		this.ImgPathList = imgPathList;
	}
	public String getFAQReplyID() {
		return FAQReplyID;
	}
	public void setFAQReplyID(String fAQReplyID) {
		this.FAQReplyID = fAQReplyID;
	}
	public int getUserInfoID() {
		return UserInfoID;
	}
	public void setUserInfoID(int userInfoID) {
		this.UserInfoID = userInfoID;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		this.ReplyContent = replyContent;
	}
	public long getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(long replyTime) {
		this.ReplyTime = replyTime;
	}
	public int getRoleType() {
		return RoleType;
	}
	public void setRoleType(int roleType) {
		this.RoleType = roleType;
	}
}
