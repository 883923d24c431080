/*
 * Carries the result of one task: its title, how many questions it had, how many were answered
 * right and wrong, a teacher comment and an answer time, exposed only through getters and setters.
 */
package com.brirara.classcirle.bean;

public class ChildrenTaskDetailData {

	private String TaskTitle;
	private int QuestionCount;
	private int RightCount;
	private int WrongCount;
	private String TeacherComment;
	/**
	 * Held as a long; no unit or conversion is applied here, so whatever value is set is returned
	 * unchanged.
	 */
	private long AnswerTime;

	public String getTaskTitle() {
		return TaskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		TaskTitle = taskTitle;
	}

	public int getQuestionCount() {
		return QuestionCount;
	}

	public void setQuestionCount(int questionCount) {
		QuestionCount = questionCount;
	}

	public int getRightCount() {
		return RightCount;
	}

	public void setRightCount(int rightCount) {
		RightCount = rightCount;
	}

	public int getWrongCount() {
		return WrongCount;
	}

	public void setWrongCount(int wrongCount) {
		WrongCount = wrongCount;
	}

	public String getTeacherComment() {
		return TeacherComment;
	}

	public void setTeacherComment(String teacherComment) {
		TeacherComment = teacherComment;
	}

	public long getAnswerTime() {
		return AnswerTime;
	}

	public void setAnswerTime(long answerTime) {
		AnswerTime = answerTime;
	}

}
