/*
 * Holds an ID and name with a list of inner Subject entries, each carrying its own IDs and subject
 * name.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class Student {
	public int CommonValueID;
	public String Name ;
	public List<Subject> Subject;

	public class Subject {
		public int ParentCommonValueID;
		public int ID;
		public String SubjectName;

	}
}
