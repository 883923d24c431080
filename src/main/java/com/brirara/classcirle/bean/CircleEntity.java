/*
 * Holds one page of class league results: a total count, the paging values PageIndex, PageSize and
 * PageCount, and the list of CircleData entries on that page. CircleData is an inner class
 * carrying the summary fields of one league, its teacher, partner, times and location. Everything
 * is stored and returned as given, with no checks.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class CircleEntity {
	/**
	 * These fields have package access with no modifier, so other classes in this package can read
	 * them directly as well as through the getters.
	 */
	int Count;
	/**
	 * The paging values are Strings while Count is an int; any arithmetic on them needs a parse
	 * first, which fails on null or non-numeric text.
	 */
	String PageIndex;
	String PageSize;
	String PageCount;
	/**
	 * Null until setClassLeagues is called.
	 */
	List<CircleData> ClassLeagues;

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

	public List<CircleData> getClassLeagues() {
		return ClassLeagues;
	}

	public void setClassLeagues(List<CircleData> classLeagues) {
		ClassLeagues = classLeagues;
	}

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}

	/**
	 * Summary of one class league in the list. As an inner class it needs an enclosing
	 * CircleEntity instance to be created; all its fields are Strings, including the ID and the
	 * times.
	 */
	public class CircleData {
		String ClassLeagueID;
		String TeacherHeadImageUrl;
		String ClassLeagueTitle;
		String TeacherID;
		String TeacherName;
		String TeacherGrade;
		String TeacherSubject;
		String PartnerName;
		String PartnerID;
		String AddTime;
		String EndTime;
		String City;
		String Province;
		String District;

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

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			EndTime = endTime;
		}
	}

}
