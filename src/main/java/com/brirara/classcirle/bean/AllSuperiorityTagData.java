/*
 * One tag stored as a KJDB row. indexId is the local @Id key, separate from the server's TagID.
 */
package com.brirara.classcirle.bean;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 全部优势标签(v1/commons/gettags)，缓存在KJDB中，按StyleName分类显示
 */
public class AllSuperiorityTagData {
	@Id
	public int indexId;
	public int TagID;
	public String TagName;
	public String StyleName; // 所属分类

	public int getTagID() {
		return TagID;
	}

	public String getTagName() {
		return TagName;
	}
}
