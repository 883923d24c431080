/*
 * Last week's activity statistics. The counts, activity and ideal result are ints, and
 * ScoreStatistic is the only fractional value, held as a double. All fields are primitives, so
 * unset values read 0 instead of null.
 */
package com.brirara.classcirle.bean;

public class LastWeekStatisticsRetData {
	
	private int ViewCoursewareCount;	//看过课件次数
	private int AskQuestionCount;	//提问次数
	private int FinishTaskCount;		//完成任务次数
	/**
	 * This is the one double among the fields; a score such as 87.5 keeps its fraction, while the
	 * int fields would truncate one.
	 */
	private double ScoreStatistic;		//统计分数
	private int Activity;			//活跃度
	private int IdealResult;			//理想成绩
	
	public int getViewCoursewareCount() {
		return ViewCoursewareCount;
	}
	public void setViewCoursewareCount(int viewCoursewareCount) {
		ViewCoursewareCount = viewCoursewareCount;
	}
	public int getAskQuestionCount() {
		return AskQuestionCount;
	}
	public void setAskQuestionCount(int askQuestionCount) {
		AskQuestionCount = askQuestionCount;
	}
	public int getFinishTaskCount() {
		return FinishTaskCount;
	}
	public void setFinishTaskCount(int finishTaskCount) {
		FinishTaskCount = finishTaskCount;
	}
	public double getScoreStatistic() {
		return ScoreStatistic;
	}
	public void setScoreStatistic(double scoreStatistic) {
		ScoreStatistic = scoreStatistic;
	}
	public int getActivity() {
		return Activity;
	}
	public void setActivity(int activity) {
		Activity = activity;
	}
	public int getIdealResult() {
		return IdealResult;
	}
	public void setIdealResult(int idealResult) {
		IdealResult = idealResult;
	}
	
	
	
}
