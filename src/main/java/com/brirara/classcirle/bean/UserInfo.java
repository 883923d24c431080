package com.brirara.classcirle.bean;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	public int indexId;
	public int UserInfoID;
	public int RoleType; // 1学生 2教师 4家长
	public int ApplyStatus; // 教师认证状态
	public int TeacherApplyStatus; // 班级圈审核状态
	public boolean IsVip;
	public boolean IsFristLogin;
	public String Reason;
	public String Phone;
	public String RealName;
	public String UserName;
	public String Photo;
	public String Province;
	public String City;
	public String District;
	public String Grade;
	public String Subject;
	public String VIPCardNumber;
	public String Profile;
	public long AddTime;
	public long Birthday;
	public String Description;
	public String Email;
	public String IDCard;
	public long LastLoginTime;
	public String QQ;
	public int Sex; // 1男 0女

	public int getSex() {
		return Sex;
	}
}
