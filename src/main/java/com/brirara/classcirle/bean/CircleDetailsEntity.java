/*
 * Describes one class league in detail: its membership and collection values, its title and ID,
 * the teacher's profile fields, partner, location and text, plus lists of audition videos and
 * teacher tags. The two nested types are inner (non-static) classes, so each instance is tied to
 * an enclosing CircleDetailsEntity, and code that creates one by hand must go through an outer
 * instance, as in outer.new ListeningCourse(). All values are set and read through plain getters
 * and setters with no checks.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class CircleDetailsEntity {
	/**
	 * Held as an int while IsCollection is a String, so callers must compare the two differently;
	 * no value range is enforced here.
	 */
	private int IsInClassLeague;
	private String ClassLeagueTitle;
	private String ClassLeagueID;
	private String IsCollection;
	private String TeacherHeadImageUrl;
	private String TeacherID;
	private String TeacherName;
	private String TeacherGrade;
	private String TeacherSubject;
	private String PartnerName;
	private String PartnerID;
	private String AddTime;
	private String City;
	private String Province;
	private String District;
	private String TeacherDescription;
	private String Summary;
	/**
	 * Stays null until setAuditionVedios is called, so readers should check it before iterating.
	 */
	private List<ListeningCourse> AuditionVedios;
	/**
	 * Stays null until setTeacherTags is called; the list passed in is kept as is, so later
	 * changes to it show through getTeacherTags.
	 */
	private List<TeacherAdvantageTags> TeacherTags;

	/**
	 * One audition video entry: an ID string, a display name, a file path and an int video type.
	 * Because it is an inner class, an instance needs an enclosing CircleDetailsEntity to be
	 * created.
	 */
	public class ListeningCourse {
		private String PolyvID;
		private String Name;
		private String FilePath;
		private int VideoType;

		public String getPolyvID() {
			return PolyvID;
		}

		public void setPolyvID(String polyvID) {
			PolyvID = polyvID;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getFilePath() {
			return FilePath;
		}

		public void setFilePath(String filePath) {
			FilePath = filePath;
		}

		public int getVideoType() {
			return VideoType;
		}

		public void setVideoType(int videoType) {
			VideoType = videoType;
		}
	}
	
	/**
	 * One teacher tag: an ID, the tag text and a style name, all strings stored as given.
	 */
	public class TeacherAdvantageTags {
		private String TagID;
		private String TagName;
		private String StyleName;

		public String getTagID() {
			return TagID;
		}

		public void setTagID(String tagID) {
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
	 * Empty no-argument constructor; every field starts as null or 0 until a setter fills it.
	 */
	public CircleDetailsEntity() {

	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes alter this entity.
	 */
	public List<ListeningCourse> getAuditionVedios() {
		return AuditionVedios;
	}

	public void setAuditionVedios(List<ListeningCourse> auditionVedios) {
		AuditionVedios = auditionVedios;
	}

	public int getIsInClassLeague() {
		return IsInClassLeague;
	}

	public void setIsInClassLeague(int isInClassLeague) {
		IsInClassLeague = isInClassLeague;
	}

	public String getTeacherDescription() {
		return TeacherDescription;
	}

	public void setTeacherDescription(String teacherDescription) {
		TeacherDescription = teacherDescription;
	}

	public String getIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(String isCollection) {
		IsCollection = isCollection;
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

	public List<TeacherAdvantageTags> getTeacherTags() {
		return TeacherTags;
	}

	public void setTeacherTags(List<TeacherAdvantageTags> teacherTags) {
		TeacherTags = teacherTags;
	}

}
