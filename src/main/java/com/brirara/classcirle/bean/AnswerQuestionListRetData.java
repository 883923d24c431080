/*
 * Wraps a list of AnswerQuestionListData entries together with a Count and an isInClass flag; it
 * is Serializable under a fixed version id.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问答列表实体类
 */
public class AnswerQuestionListRetData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int Count;
	/**
	 * Because the field name begins with "is", its accessors are named isInClass() and
	 * setInClass().
	 */
	private boolean isInClass;
	private ArrayList<AnswerQuestionListData> FAQs;
	
	
	
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public ArrayList<AnswerQuestionListData> getFAQs() {
		return FAQs;
	}
	public void setFAQs(ArrayList<AnswerQuestionListData> fAQs) {
		this.FAQs = fAQs;
	}
	public boolean isInClass() {
		return isInClass;
	}
	public void setInClass(boolean isInClass) {
		this.isInClass = isInClass;
	}
}
