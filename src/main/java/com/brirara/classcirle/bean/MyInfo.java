/*
 * Holds the user's own profile. The package-private fields keep the server's field names and are
 * exposed only through getters, so nothing outside this package can change them.
 */
package com.brirara.classcirle.bean;

/**
 * 我的资料(v1/user/getextensionuserinfo)
 */
public class MyInfo {
	/**
	 * Since this is seconds, multiply by 1000 before handing it to java.util.Date, which expects
	 * milliseconds.
	 */
	long Birthday; // 生日(秒)
	int Sex; // 1男 0女
	int TeacherType; // 教师类型 1:R.string.qz 2:R.string.jz 3:R.string.zyzc
	String Grade; // 年级
	String Province;
	String City;
	String District;
	String UserName; // 昵称
	String RealName; // 真实姓名
	String Profile; // 我的介绍
	String Description; // 教师介绍
	String PartnerName; // 机构名称

	public long getBirthday() {
		return Birthday;
	}

	public int getSex() {
		return Sex;
	}

	public int getTeacherType() {
		return TeacherType;
	}

	public String getGrade() {
		return Grade;
	}

	public String getProvince() {
		return Province;
	}

	public String getCity() {
		return City;
	}

	public String getDistrict() {
		return District;
	}

	public String getUserName() {
		return UserName;
	}

	public String getRealName() {
		return RealName;
	}

	public String getProfile() {
		return Profile;
	}

	public String getDescription() {
		return Description;
	}

	public String getPartnerName() {
		return PartnerName;
	}
}
