package com.brirara.classcirle.bean;

/**
 * 提问来源的作业题(v1/studentfaq/getasktaskonequestion)
 */
public class TheOneQuestionData {
	String Content; // 题干(html)
	String PointName; // 知识点

	public String getContent() {
		return Content;
	}

	public String getPointName() {
		return PointName;
	}
}
