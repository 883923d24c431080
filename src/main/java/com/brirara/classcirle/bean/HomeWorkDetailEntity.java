/*
 * The detail of one homework task: its id, title, study status, time used, count, a teacher
 * comment, and a list of per-question records. Each value is held as a String, numeric ones
 * included, so callers parse them themselves. For example, a UsedSeconds of "90" yields 90 via
 * Integer.parseInt. Both this class and its nested question class implement Serializable, so the
 * whole detail can be passed as one object. The fields are package-private and are read through
 * the accessors.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkDetailEntity  implements Serializable{

	private static final long serialVersionUID = 1L;
	String TaskInfoID; 
	String TaskTitle;
	String StudyStatus;
	String UsedSeconds;
	String Count;
	/**
	 * Questions holds instances of the inner class below. It is null until set, because no default
	 * list is created.
	 */
	List<WorkDetailBeanList> Questions;
	String Comment;

	public String getTaskInfoID() {
		return TaskInfoID;
	}
	public void setTaskInfoID(String taskInfoID) {
		TaskInfoID = taskInfoID;
	}
	public String getTaskTitle() {
		return TaskTitle;
	}
	public void setTaskTitle(String taskTitle) {
		TaskTitle = taskTitle;
	}
	public String getStudyStatus() {
		return StudyStatus;
	}
	public void setStudyStatus(String studyStatus) {
		StudyStatus = studyStatus;
	}
	public String getUsedSeconds() {
		return UsedSeconds;
	}
	public void setUsedSeconds(String usedSeconds) {
		UsedSeconds = usedSeconds;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public List<WorkDetailBeanList> getQuestions() {
		return Questions;
	}
	public void setQuestions(List<WorkDetailBeanList> questions) {
		Questions = questions;
	}
	
	/**
	 * Static accessor that returns the serialVersionUID constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	

	/**
	 * A non-static inner class, so each question record is tied to an enclosing
	 * HomeWorkDetailEntity. It carries its own serialVersionUID.
	 */
	public class WorkDetailBeanList implements Serializable{

		private static final long serialVersionUID = 1L;
		String Analys;
		String Appraisement;
		String  QuestionInfoID;
		String  QuestionType;
		/**
		 * Answer, ObjectiveAnswer and StudentAnswer are three independent strings. Nothing in this
		 * class compares them or derives IsCorrected from them.
		 */
		String  Answer;
		String  Content;
		/**
		 * IsCorrected is a String rather than a boolean, so callers compare its text.
		 */
		String  IsCorrected;
		String  ObjectiveAnswer;
		String  StudentAnswer;
		String  TaskPartAnswerID;
		String  TaskPartQuestionRID;
		String  TeacherRemark;
		String  PointName;
		public String getPointName() {
			return PointName;
		}
		public void setPointName(String pointName) {
			PointName = pointName;
		}
		public String getAnalys() {
			return Analys;
		}
		public void setAnalys(String analys) {
			Analys = analys;
		}
		public String getAppraisement() {
			return Appraisement;
		}
		public void setAppraisement(String appraisement) {
			Appraisement = appraisement;
		} 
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
		public String getIsCorrected() {
			return IsCorrected;
		}
		public void setIsCorrected(String isCorrected) {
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
	}
}
