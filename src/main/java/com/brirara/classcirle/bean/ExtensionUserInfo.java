/*
 * A user profile that extends UserInfo with teacher, class and family data: a partner name, a
 * teacher type, a list of tags, flags for joining a class and for binding a parent, the parent's
 * name, a class league id, a valid date and a list of children. Each field is public and also has
 * a getter and setter, except the children list entries, which have none.
 * FriendManage.save(ExtensionUserInfo) reads fields of this object when it copies them into a new
 * FriendInfo row.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.List;

public class ExtensionUserInfo extends UserInfo {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The fields are public, so direct access and the accessors read and write the same value.
	 * FriendManage copies TeacherType from here by direct field access.
	 */
	public String PartnerName ;
	public int TeacherType ;
	public List<Tags> Tags ;
	public int IsJoinMyClass;
	public List<child> MyChildList;
	public int IsBindParent;
	public String myParentName;
	public int ClassLeagueID;
	
	/**
	 * 教师类型
	 */
	public int getTeacherType() {
		return TeacherType;
	}
	public void setTeacherType(int teacherType) {
		TeacherType = teacherType;
	}
	
	/**
	 *教辅版本	String 
	 */
	public String getPartnerName() {
		return PartnerName;
	}
	public void setPartnerName(String partnerName) {
		PartnerName = partnerName;
	}
	/**
	 * 教师标签
	 */
	public List<Tags> getTags() {
		return Tags;
	}
	public void setTags(List<Tags> tags) {
		Tags = tags;
	}
	/**
	 * Tags is a non-static inner class, so each instance is tied to an enclosing
	 * ExtensionUserInfo. Its fields are package-private, so code outside this package reaches them
	 * only through the accessors.
	 */
	public class Tags implements Serializable {
		private static final long serialVersionUID = 1L;
		int TagID ;
		String TagName ;
		String StyleName ;
		
		public int getTagID() {
			return TagID;
		}
		public void setTagID(int tagID) {
			TagID = tagID;
		}
		public String getTagName() {
			return TagName;
		}
		public void setTagName(String tagName) {
			TagName = tagName;
		}
		public String getStyleName() {
			return StyleName;
		}
		public void setStyleName(String styleName) {
			StyleName = styleName;
		}
		
	}
	/**
	 * 我的孩子
	 */
	public List<child> getMyChildList() {
		return MyChildList;
	}
	public void setMyChildList(List<child> myChildList) {
		MyChildList = myChildList;
	}
	/**
	 * Unlike Tags, child exposes public fields with no accessors. It declares no serialVersionUID
	 * of its own.
	 */
	public class child implements Serializable {
		
		public int ChildUserInfoid ;
		public String ChildName ; 
	}
	public int getIsBindParent() {
		return IsBindParent;
	}
	public void setIsBindParent(int isBindParent) {
		this.IsBindParent = isBindParent;
	}
	public String getMyParentName() {
		return myParentName;
	}
	public void setMyParentName(String myParentName) {
		this.myParentName = myParentName;
	}
	
	
	/**
	 * validDate is a primitive long, so it reads 0 until it is set.
	 */
	public long validDate;
	public long getValidDate() {
		return validDate;
	}
	public void setValidDate(long validDate) {
		this.validDate = validDate;
	}
	
	public int getIsJoinMyClass() {
		return IsJoinMyClass;
	}
	public void setIsJoinMyClass(int isJoinMyClass) {
		IsJoinMyClass = isJoinMyClass;
	}
	public int getClassLeagueID() {
		return ClassLeagueID;
	}
	public void setClassLeagueID(int classLeagueID) {
		ClassLeagueID = classLeagueID;
	}
	
	
}
