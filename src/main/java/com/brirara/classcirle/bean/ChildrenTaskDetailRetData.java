/*
 * Wraps a list of task detail records in a single Body field so that a whole result travels as one
 * object.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenTaskDetailRetData implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<ChildrenTaskDetailData> Body;

	public ArrayList<ChildrenTaskDetailData> getBody() {
		return Body;
	}

	public void setBody(ArrayList<ChildrenTaskDetailData> body) {
		Body = body;
	}
}
