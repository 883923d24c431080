/*
 * Holds one collected class league entry: its ID, the teacher's image URL, name, grade and
 * subject, the league title, the partner name and an apply status, read and written only through
 * getters and setters.
 */
package com.brirara.classcirle.bean;

public class CollectionData {

	/**
	 * ClassLeagueID is an int here, while CircleEntity.CircleData and CircleDetailsEntity keep the
	 * same-named value as a String, so moving IDs between them needs a conversion.
	 */
	private int ClassLeagueID;
	private String TeacherHeadImageUrl;
	private String ClassLeagueTitle;
	private String TeacherName;
	private String TeacherGrade;
	private String TeacherSubject;
	private String PartnerName;
	/**
	 * The apply status is kept as a String, with no set of allowed values enforced.
	 */
	private String ApplyStatus;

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

	public String getApplyStatus() {
		return ApplyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		ApplyStatus = applyStatus;
	}
}
