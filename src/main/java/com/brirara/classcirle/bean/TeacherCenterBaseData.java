/*
 * Plain holder for four text values about a teacher: an image path, a league title, and grade and
 * subject names. The accessors only store and return them, with no checks and no defaults beyond
 * null.
 */
package com.brirara.classcirle.bean;

public class TeacherCenterBaseData {
	
	private String TeacherImgPath;
	private String LeagueTitle;
	private String GradeName;
	private String SubjectName;
	
	public String getTeacherImgPath() {
		return TeacherImgPath;
	}
	public void setTeacherImgPath(String teacherImgPath) {
		TeacherImgPath = teacherImgPath;
	}
	public String getLeagueTitle() {
		return LeagueTitle;
	}
	public void setLeagueTitle(String leagueTitle) {
		LeagueTitle = leagueTitle;
	}
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}
	
}
