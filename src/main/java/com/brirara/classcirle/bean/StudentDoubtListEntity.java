/*
 * Holds one page of the student's own questions: a total count, a page count, an in-class flag and
 * the list of DoubtData entries. Each entry carries a question's ID, title, description, time
 * added, reply and status codes, student details, class name, related item and image paths. Fields
 * have no access modifier, so classes in the same package can read them directly as well as
 * through the accessors. Setters store their argument unchanged, and getters return it, including
 * the same list objects.
 */
package com.brirara.classcirle.bean;

import java.util.ArrayList;

/**
 * 获取我的提问
 * 
 */
public class StudentDoubtListEntity {
	int Count;
	int PageCount;
	/**
	 * IsInClass is a String, not a boolean, so callers must compare its text instead of testing it
	 * as a flag.
	 */
	String IsInClass;
	/**
	 * getFAQs returns this list itself, and it stays null until it is set.
	 */
	ArrayList<DoubtData> FAQs;

	/**
	 * DoubtData is a non-static inner class, so creating one with new needs an enclosing
	 * StudentDoubtListEntity instance.
	 */
	public class DoubtData {
		/**
		 * FAQInfoID is a String, while StudentID below is an int.
		 */
		String FAQInfoID;
		String Title;
		String Description;
		long AddTime;
		int IsReply;
		int FAQStatus;
		int StudentID;
		String StudentName;
		String StudentHeadImageUrl;
		String ClassLeagueName;
		int RelatedType;
		/**
		 * RelatedID is a String, while RelatedType is an int code.
		 */
		String RelatedID;
		/**
		 * getImgPathList returns this same list, so changes made by a caller show here; it stays
		 * null until it is set.
		 */
		ArrayList<String> ImgPathList;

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
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public String getIsInClass() {
		return IsInClass;
	}

	public void setIsInClass(String isInClass) {
		IsInClass = isInClass;
	}

	public ArrayList<DoubtData> getFAQs() {
		return FAQs;
	}

	public void setFAQs(ArrayList<DoubtData> fAQs) {
		FAQs = fAQs;
	}

}
