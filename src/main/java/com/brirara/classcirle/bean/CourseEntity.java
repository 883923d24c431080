package com.brirara.classcirle.bean;

import java.util.List;

/**
 * One page of classrooms. Count and PageCount are Strings: callers compare Count with "0" and
 * parse PageCount.
 */
public class CourseEntity {
	private String Count;
	private String PageCount;
	private List<CourseData> ClassroomList;

	public String getCount() {
		return Count;
	}

	public String getPageCount() {
		return PageCount;
	}

	public List<CourseData> getClassroomList() {
		return ClassroomList;
	}

	/**
	 * 一个课堂
	 */
	public class CourseData {
		private String ClassroomInfoID;
		private String Title;
		private String ImageUrl;

		public String getClassroomInfoID() {
			return ClassroomInfoID;
		}

		public String getTitle() {
			return Title;
		}

		public String getImageUrl() {
			return ImageUrl;
		}
	}
}
