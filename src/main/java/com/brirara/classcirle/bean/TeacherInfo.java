/*
 * Data holder for a teacher's application: identity details, grade and subject each kept as both
 * an ID and a name, sex, three certificate image URLs, an apply status and a source type. The
 * fields have no access modifier, so classes in the same package can read and write them directly
 * without the accessors.
 */
package com.brirara.classcirle.bean;

public class TeacherInfo {
	
	 String RealName;// 姓名
	 String IDCard;// 身份证
	 /**
	  * The ID and name pairs (GradeId with Grade, SubjectId with Subject) are set independently;
	  * nothing here keeps them in agreement.
	  */
	 int GradeId; //年级ID
	 int SubjectId; //科目ID
	 String Grade; //年级名称
	 String Subject; //科目名称
	 /**
	  * Sex, ApplyStatus and FromType are raw int codes whose meanings this class does not define;
	  * each defaults to 0.
	  */
	 int Sex;   //性别
	 String IDCardImageUrl;  //身份证照片
	 String EducationImageUrl; //学历证照片
	 String QualificationsImageUrl; //职称证照片
	 int ApplyStatus;  //状态
	 int FromType; //来源类型
	 
	public int getGradeId() {
		return GradeId;
	}
	public void setGradeId(int gradeId) {
		GradeId = gradeId;
	}
	public String getIDCard() {
		return IDCard;
	}
	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}
	public int getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}
	public int getApplyStatus() {
		return ApplyStatus;
	}
	public void setApplyStatus(int applyStatus) {
		ApplyStatus = applyStatus;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getIDCardImageUrl() {
		return IDCardImageUrl;
	}
	public void setIDCardImageUrl(String iDCardImageUrl) {
		IDCardImageUrl = iDCardImageUrl;
	}
	public String getEducationImageUrl() {
		return EducationImageUrl;
	}
	public void setEducationImageUrl(String educationImageUrl) {
		EducationImageUrl = educationImageUrl;
	}
	public String getQualificationsImageUrl() {
		return QualificationsImageUrl;
	}
	public void setQualificationsImageUrl(String qualificationsImageUrl) {
		QualificationsImageUrl = qualificationsImageUrl;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	public int getFromType() {
		return FromType;
	}
	public void setFromType(int fromType) {
		FromType = fromType;
	}
	
}
