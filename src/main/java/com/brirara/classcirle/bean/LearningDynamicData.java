/*
 * One serializable learning-activity entry: a timestamp, a text description and a class name.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

public class LearningDynamicData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * DynamicTime is a primitive long, so it reads 0 if it is never set.
	 */
	private long  DynamicTime;//动态时间（时间戳）
	private String DynamicContent;//动态内容
	private String ClassLeagueTitle;//班级名称
	public long getDynamicTime() {
		return DynamicTime;
	}
	public void setDynamicTime(long dynamicTime) {
		DynamicTime = dynamicTime;
	}
	public String getDynamicContent() {
		return DynamicContent;
	}
	public void setDynamicContent(String dynamicContent) {
		DynamicContent = dynamicContent;
	}
	public String getClassLeagueTitle() {
		return ClassLeagueTitle;
	}
	public void setClassLeagueTitle(String classLeagueTitle) {
		ClassLeagueTitle = classLeagueTitle;
	}
	

	
}
