package com.brirara.classcirle.bean;

/**
 * 教师认证提交(v1/teacher/teacherauthenticationapply)的返回结果，整段解析，不经过HttpParserHelper
 */
public class TeacherAuthenticateEntity {
	String State; // 200成功 100失败
	String ErrorMessage; // 失败原因

	public String getState() {
		return State;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}
}
