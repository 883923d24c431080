/*
 * Plain holder for one class-league record: its ID and title, teacher details, partner, end and
 * added times, and province, city and district. There is no logic, so each setter stores its
 * argument and each getter returns it as stored. Unlike QuestionListRetData it is not
 * Serializable.
 */
package com.brirara.classcirle.bean;

public class StudentClascillesData {
	/**
	 * IDs are ints here, while the same-named fields in StudingCircleEntity.StudingCircle are
	 * Strings, so moving a value between the two needs a conversion.
	 */
	private int ClassLeagueID;
	private String ClassLeagueTitle;
	private int TeacherID;
	private String TeacherHeadImageUrl;
	private String TeacherName;
	private String TeacherGrade;
	private String TeacherSubject;
	/**
	 * EndTime and AddTime are longs here, while StudingCircle keeps the same fields as Strings.
	 */
	private long EndTime;
	private String PartnerName;
	private int PartnerID;
	private long AddTime;
	private String City;
	private String Province;
	private String District;

	/**
	 * The getter and setter pairs read and write the fields directly, with no checks.
	 */
	public long getEndTime() {
		return EndTime;
	}

	public void setEndTime(long endTime) {
		EndTime = endTime;
	}

	public int getClassLeagueID() {
		return ClassLeagueID;
	}

	public void setClassLeagueID(int classLeagueID) {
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

	public int getTeacherID() {
		return TeacherID;
	}

	public void setTeacherID(int teacherID) {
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

	public int getPartnerID() {
		return PartnerID;
	}

	public void setPartnerID(int partnerID) {
		PartnerID = partnerID;
	}

	public long getAddTime() {
		return AddTime;
	}

	public void setAddTime(long addTime) {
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
