package com.brirara.classcirle.bean;

import java.util.List;

/**
 * A classroom's lessons for one student. IsJoinClassLeague is "1" when the student has joined
 * the circle; PageCount is a String and is parsed by the caller.
 */
public class CourseDetailEntity {
	private String ClassroomInfoID;
	private String ClassLeagueId;
	private String IsJoinClassLeague;
	private String PageCount;
	private List<CourseTitle> Items;

	public String getClassroomInfoID() {
		return ClassroomInfoID;
	}

	public String getClassLeagueId() {
		return ClassLeagueId;
	}

	public String getIsJoinClassLeague() {
		return IsJoinClassLeague;
	}

	public String getPageCount() {
		return PageCount;
	}

	public List<CourseTitle> getItems() {
		return Items;
	}

	/**
	 * 一节课：视频资源和课后作业
	 */
	public class CourseTitle {
		private String Title;
		/**
		 * Parsed as an int by the list; 0 or less means the lesson has no video.
		 */
		private String ResourceID;
		private String ResourceStatus;
		/**
		 * 0 未看完，1 已看完
		 */
		private int LookVideoType;
		/**
		 * 0 plays ResourceFilePath, anything else plays the Polyv video BaoLiVideoId.
		 */
		private int VideoType;
		private String ResourceFilePath;
		private String BaoLiVideoId;
		/**
		 * "" when the lesson has no homework.
		 */
		private String TaskInfoID;
		private String TaskInfoStatus;
		/**
		 * -1 未做，0 待批改，其它 已批改
		 */
		private String StudyStatus;

		public String getTitle() {
			return Title;
		}

		public String getResourceID() {
			return ResourceID;
		}

		public String getResourceStatus() {
			return ResourceStatus;
		}

		public int getLookVideoType() {
			return LookVideoType;
		}

		public int getVideoType() {
			return VideoType;
		}

		public String getResourceFilePath() {
			return ResourceFilePath;
		}

		public String getBaoLiVideoId() {
			return BaoLiVideoId;
		}

		public String getTaskInfoID() {
			return TaskInfoID;
		}

		public String getTaskInfoStatus() {
			return TaskInfoStatus;
		}

		public String getStudyStatus() {
			return StudyStatus;
		}
	}
}
