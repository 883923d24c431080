/*
 * One friend as stored in KJDB. indexId is the local key, and the public fields carry the server's
 * field names. sortLetters is filled in locally; SortAdapter needs it non-empty and starting with
 * an upper-case letter.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 好友信息
 */
public class FriendInfo implements Serializable {
	/**
	 * Fixed at 1, so stored serialized forms stay readable while this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	@Id
	public int indexId;
	public int UserInfoID;
	public int isFriend; // 1好友 0非好友
	public int RoleType;
	public String RealName;
	public String UserName;
	public String Photo;
	public String Phone;
	public String Province;
	public String City;
	public String District;
	public String Profile;
	public String VIPCardNumber;
	public String PartnerInfoName;
	public long AddTime;
	public long Birthday;
	public String Description;
	public String Email;
	public String IDCard;
	public long LastLoginTime;
	public String QQ;
	public int Sex;
	public int TeacherType;
	private String sortLetters; // 拼音首字母

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
