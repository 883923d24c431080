/*
 * Holds a student's list of study circles: a count plus StudingCircle entries, each with
 * class-league, teacher, partner, time and location fields. Every field, including the count, the
 * IDs and both times, is a String, so callers must parse any number themselves. The accessors only
 * store and return values, with no conversion or checks. Fields have no access modifier, so
 * classes in the same package can also read them directly.
 */
package com.brirara.classcirle.bean;

import java.util.List;

/**
 * 获取学习圈列表(学生端)Entity
 * 
 */
public class StudingCircleEntity {

	/**
	 * Count is a String, not an int, so it must be parsed before use in arithmetic.
	 */
	String Count;
	List<StudingCircle> ClassLeagueList;

	/**
	 * StudingCircle is a non-static inner class, so creating one with new needs an enclosing
	 * StudingCircleEntity instance.
	 */
	public class StudingCircle {
		/**
		 * IDs are Strings here, while StudentClascillesData holds the same-named IDs as ints.
		 */
		String ClassLeagueID;
		String ClassLeagueTitle;
		String TeacherID;
		String TeacherHeadImageUrl;
		String TeacherName;
		String TeacherGrade;
		String TeacherSubject;
		/**
		 * EndTime and AddTime are Strings here, while StudentClascillesData keeps them as longs.
		 */
		String EndTime;
		String PartnerName;
		String PartnerID;
		String AddTime;
		String City;
		String Province;
		String District;

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			EndTime = endTime;
		}

		public String getClassLeagueID() {
			return ClassLeagueID;
		}

		public void setClassLeagueID(String classLeagueID) {
			ClassLeagueID = classLeagueID;
		}

		public String getTeacherHeadImageUrl() {
			return TeacherHeadImageUrl;
		}

		public void setTeacherHeadImageUrl(String teacherHeadImageUrl) {
			TeacherHeadImageUrl = teacherHeadImageUrl;
		}

		public String getClassLeagueTitle() {
			return ClassLeagueTitle;
		}

		public void setClassLeagueTitle(String classLeagueTitle) {
			ClassLeagueTitle = classLeagueTitle;
		}

		public String getTeacherID() {
			return TeacherID;
		}

		public void setTeacherID(String teacherID) {
			TeacherID = teacherID;
		}

		public String getTeacherName() {
			return TeacherName;
		}

		public void setTeacherName(String teacherName) {
			TeacherName = teacherName;
		}

		public String getTeacherGrade() {
			return TeacherGrade;
		}

		public void setTeacherGrade(String teacherGrade) {
			TeacherGrade = teacherGrade;
		}

		public String getTeacherSubject() {
			return TeacherSubject;
		}

		public void setTeacherSubject(String teacherSubject) {
			TeacherSubject = teacherSubject;
		}

		public String getPartnerName() {
			return PartnerName;
		}

		public void setPartnerName(String partnerName) {
			PartnerName = partnerName;
		}

		public String getPartnerID() {
			return PartnerID;
		}

		public void setPartnerID(String partnerID) {
			PartnerID = partnerID;
		}

		public String getAddTime() {
			return AddTime;
		}

		public void setAddTime(String addTime) {
			AddTime = addTime;
		}

		public String getCity() {
			return City;
		}

		public void setCity(String city) {
			City = city;
		}

		public String getProvince() {
			return Province;
		}

		public void setProvince(String province) {
			Province = province;
		}

		public String getDistrict() {
			return District;
		}

		public void setDistrict(String district) {
			District = district;
		}
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	/**
	 * Returns the stored list itself, which is null until setClassLeagueList is called.
	 */
	public List<StudingCircle> getClassLeagueList() {
		return ClassLeagueList;
	}

	public void setClassLeagueList(List<StudingCircle> classLeagueList) {
		ClassLeagueList = classLeagueList;
	}

}
