package com.brirara.classcirle.bean;

/**
 * 服务器返回数据的外层结构
 */
public class HttpParserInfo {
	public String State;
	public String ErrorMessage;
	/**
	 * The raw JSON text of "Body", set by HttpParserHelper.
	 */
	public String body;
}
