/*
 * Public-field holder pairing a type code with an integer content value.
 */
package com.brirara.classcirle.bean;

public class XmppFriendInfo {
	public int type;
	public int content;
}
