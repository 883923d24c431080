/*
 * Plain record for one chat message, with public fields and no methods.
 */
package com.brirara.classcirle.bean;

/**
 * IM聊天记录
 */
public class Content {
	public int type;
	public int kid;
	public String name;
	public String avater;
	public String msg;// 文本
	public int duration;// 录音时长
	public long date;
}
