/*
 * Serializable tag record holding a name, ID, style name, sort key and image. Its fields are
 * declared between the accessors but are plain private members, and no method checks or derives
 * anything.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

public class TeacherTagInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String TagName;
	
	public String getTagName() {
		return TagName;
	}
	public void setTagName(String tagName) {
		TagName = tagName;
	}
	public int getTagInfoID() {
		return TagInfoID;
	}
	public void setTagInfoID(int tagInfoID) {
		TagInfoID = tagInfoID;
	}
	private int TagInfoID;
	public String getStyleName() {
		return StyleName;
	}
	public void setStyleName(String styleName) {
		StyleName = styleName;
	}
	/**
	 * Sort is only stored; this class does no ordering with it.
	 */
	public int getSort() {
		return Sort;
	}
	public void setSort(int sort) {
		Sort = sort;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	private String StyleName;
	private int Sort;
	private String Image;
}
