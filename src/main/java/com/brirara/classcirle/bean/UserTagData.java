package com.brirara.classcirle.bean;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 老师已选的优势标签(KJDB表)
 */
public class UserTagData {
	@Id
	public int indexId;
	public int TagID;
	public String TagName;

	public int getTagID() {
		return TagID;
	}

	public void setTagID(int tagID) {
		TagID = tagID;
	}

	public String getTagName() {
		return TagName;
	}

	public void setTagName(String tagName) {
		TagName = tagName;
	}
}
