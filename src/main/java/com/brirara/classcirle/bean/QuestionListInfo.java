/*
 * Holds one question as shown in a question list. It carries the question's id and type, stem,
 * correction state, objective and student answers, answer, teacher remark, two task-part ids, and
 * further text fields named as they stand. It is a Serializable plain holder, and its setters
 * accept any value, including null, without checks or conversion.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

public class QuestionListInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String QuestionInfoID;
	private String QuestionType;					//题目类型
	private String Content;								//题干
	/**
	 * IsCorrected is an int, not a boolean, so codes beyond 0 and 1 pass through unchanged.
	 */
	private int IsCorrected;							//批改状态
	private String ObjectiveAnswer;				//客观答案
	private String StudentAnswer;					//学生作答
	
	private String Answer;								//答案
	private String TeacherRemark;					//老师评语
	/**
	 * TaskPartAnswerID and TaskPartQuestionRID are held as text, like QuestionInfoID, so no
	 * numeric parsing happens here.
	 */
	private String TaskPartAnswerID;
	private String TaskPartQuestionRID;
	private String Analys;
	private String PointName;
	private String Appraisement;
	/**
	 * DataResource is an int code with no range check; the value set is the value returned.
	 */
	private int DataResource;
	
	public String getQuestionInfoID() {
		return QuestionInfoID;
	}
	public void setQuestionInfoID(String questionInfoID) {
		QuestionInfoID = questionInfoID;
	}
	public String getQuestionType() {
		return QuestionType;
	}
	public void setQuestionType(String questionType) {
		QuestionType = questionType;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public int getIsCorrected() {
		return IsCorrected;
	}
	public void setIsCorrected(int isCorrected) {
		IsCorrected = isCorrected;
	}
	public String getObjectiveAnswer() {
		return ObjectiveAnswer;
	}
	public void setObjectiveAnswer(String objectiveAnswer) {
		ObjectiveAnswer = objectiveAnswer;
	}
	public String getStudentAnswer() {
		return StudentAnswer;
	}
	public void setStudentAnswer(String studentAnswer) {
		StudentAnswer = studentAnswer;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	public String getTeacherRemark() {
		return TeacherRemark;
	}
	public void setTeacherRemark(String teacherRemark) {
		TeacherRemark = teacherRemark;
	}
	public String getTaskPartAnswerID() {
		return TaskPartAnswerID;
	}
	public void setTaskPartAnswerID(String taskPartAnswerID) {
		TaskPartAnswerID = taskPartAnswerID;
	}
	public String getTaskPartQuestionRID() {
		return TaskPartQuestionRID;
	}
	public void setTaskPartQuestionRID(String taskPartQuestionRID) {
		TaskPartQuestionRID = taskPartQuestionRID;
	}
	public String getAnalys() {
		return Analys;
	}
	public void setAnalys(String analys) {
		Analys = analys;
	}
	public String getPointName() {
		return PointName;
	}
	public void setPointName(String pointName) {
		PointName = pointName;
	}
	public String getAppraisement() {
		return Appraisement;
	}
	public void setAppraisement(String appraisement) {
		Appraisement = appraisement;
	}
	public int getDataResource() {
		return DataResource;
	}
	public void setDataResource(int dataResource) {
		DataResource = dataResource;
	} 
	
	
	
	
	
}
