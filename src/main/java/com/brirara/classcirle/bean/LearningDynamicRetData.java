/*
 * Wraps a list of LearningDynamicData in a field named Body. The field is typed as ArrayList, so
 * the setter accepts only an ArrayList.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LearningDynamicRetData implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<LearningDynamicData> Body;

	public ArrayList<LearningDynamicData> getBody() {
		return Body;
	}

	public void setBody(ArrayList<LearningDynamicData> body) {
		Body = body;
	}

	
}
