/*
 * One page of a homework task list: paging counters (Count, PageCount, PageSize, PageIndex), each
 * held as a String, plus the list of Homework entries on that page. Unlike HomeWorkDetailEntity,
 * neither this class nor Homework implements Serializable.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class HomeworkEntity {
	String Count;
	String PageCount;
	String PageSize;
	String PageIndex;
	/**
	 * TaskInfo is null until set, because no default list is created here.
	 */
	List<Homework> TaskInfo;

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}

	public List<Homework> getTaskInfo() {
		return TaskInfo;
	}

	public void setTaskInfo(List<Homework> taskInfo) {
		TaskInfo = taskInfo;
	}

	/**
	 * A non-static inner class, so each Homework is tied to an enclosing HomeworkEntity.
	 */
	public class Homework {
		/**
		 * teacherInfoID is the only field here that starts in lower case. Its setter therefore
		 * needs "this." to tell the field from the parameter of the same name.
		 */
		String teacherInfoID; 
		String TaskInfoID;
		String AddTime;
		String ClassLeagueName;
		String CorrectedStatus;
		String TaskTitle;
		String UserTaskStudyID;
		String PlanItemTitle;

		public String getPlanItemTitle() {
			return PlanItemTitle;
		}

		public void setPlanItemTitle(String planItemTitle) {
			PlanItemTitle = planItemTitle;
		}

		public String getUserTaskStudyID() {
			return UserTaskStudyID;
		}

		public void setUserTaskStudyID(String userTaskStudyID) {
			UserTaskStudyID = userTaskStudyID;
		}

		public String getTaskTitle() {
			return TaskTitle;
		}

		public void setTaskTitle(String taskTitle) {
			TaskTitle = taskTitle;
		}

		public String getCorrectedStatus() {
			return CorrectedStatus;
		}

		public void setCorrectedStatus(String correctedStatus) {
			CorrectedStatus = correctedStatus;
		}

		public String getClassLeagueName() {
			return ClassLeagueName;
		}

		public void setClassLeagueName(String classLeagueName) {
			ClassLeagueName = classLeagueName;
		}

		public String getAddTime() {
			return AddTime;
		}

		public void setAddTime(String addTime) {
			AddTime = addTime;
		}

		public String getTaskInfoID() {
			return TaskInfoID;
		}

		public void setTaskInfoID(String taskInfoID) {
			TaskInfoID = taskInfoID;
		}

		public String getTeacherInfoID() {
			return teacherInfoID;
		}

		public void setTeacherInfoID(String teacherInfoID) {
			this.teacherInfoID = teacherInfoID;
		}

	}

}
