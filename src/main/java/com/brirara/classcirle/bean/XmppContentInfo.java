/*
 * Public-field message holder: a type code, description text and a Content payload.
 */
package com.brirara.classcirle.bean;

public class XmppContentInfo {
	public String desc;
	public int type;
	public Content content;
}
