/*
 * Holds one chat expression, with its drawable, its display name and the code sent in a message.
 */
package com.brirara.classcirle.bean;

/**
 * 聊天表情:图片资源、名称和发送时的代码(如"[#1]")
 */
public class Expression {
	public int drableId; // 表情图片,小于0为删除键
	public String name; // 名称,如"[哈哈]"
	public String code; // 代码,如"[#1]"

	/**
	 * A negative drableId creates the delete key rather than a picture.
	 */
	public Expression(int drableId, String name, String code) {
		this.drableId = drableId;
		this.name = name;
		this.code = code;
	}

	public int getDrableId() {
		return drableId;
	}
}
