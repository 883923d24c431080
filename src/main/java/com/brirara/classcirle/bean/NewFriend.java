/*
 * Holds one friend request stored in KJDB under indexId. It carries the same user fields as
 * FriendInfo plus the request text, its state and an unread flag.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 新朋友(好友申请)
 */
public class NewFriend implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	public int indexId;
	public int UserInfoID;
	public String desc; // 验证信息
	public int type; // 0未处理 1已添加 2等待验证
	/**
	 * true while the request has not been seen.
	 */
	public boolean unmessage; // 未读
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
}
