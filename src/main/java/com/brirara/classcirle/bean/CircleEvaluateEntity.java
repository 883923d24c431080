/*
 * Holds evaluation results: total pages, an overall count, counts split into negative, active and
 * medium groups, and the list of EvaluationData entries, each with the student, score, text and
 * update time. Values are stored as given; no count is checked against the list or against the
 * other counts.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class CircleEvaluateEntity {
	int TotalPages;
	/**
	 * AllCount is set on its own and is not derived from the three group counts or from the list
	 * size.
	 */
	int AllCount;
	int NegativeCount;
	int ActiveCount;
	int MediumCount;
	/**
	 * Null until setEvaluations is called.
	 */
	List<EvaluationData> Evaluations;

	public int getTotalPages() {
		return TotalPages;
	}

	public void setTotalPages(int totalPages) {
		TotalPages = totalPages;
	}

	public int getAllCount() {
		return AllCount;
	}

	public void setAllCount(int allCount) {
		AllCount = allCount;
	}

	public int getNegativeCount() {
		return NegativeCount;
	}

	public void setNegativeCount(int negativeCount) {
		NegativeCount = negativeCount;
	}

	public int getActiveCount() {
		return ActiveCount;
	}

	public void setActiveCount(int activeCount) {
		ActiveCount = activeCount;
	}

	public int getMediumCount() {
		return MediumCount;
	}

	public void setMediumCount(int mediumCount) {
		MediumCount = mediumCount;
	}

	public List<EvaluationData> getEvaluations() {
		return Evaluations;
	}

	public void setEvaluations(List<EvaluationData> evaluations) {
		Evaluations = evaluations;
	}

	/**
	 * One evaluation. It is an inner class, so it is created through a CircleEvaluateEntity
	 * instance; Score is a String, so numeric use requires parsing.
	 */
	public class EvaluationData {
		String OrderEvaluationID;
		String StudentID;
		String StudentName;
		String StudentHeadImageUrl;
		String Score;
		String Content;
		String UpdateTime;

		public String getOrderEvaluationID() {
			return OrderEvaluationID;
		}

		public void setOrderEvaluationID(String orderEvaluationID) {
			OrderEvaluationID = orderEvaluationID;
		}

		public String getStudentID() {
			return StudentID;
		}

		public void setStudentID(String studentID) {
			StudentID = studentID;
		}

		public String getStudentName() {
			return StudentName;
		}

		public void setStudentName(String studentName) {
			StudentName = studentName;
		}

		public String getStudentHeadImageUrl() {
			return StudentHeadImageUrl;
		}

		public void setStudentHeadImageUrl(String studentHeadImageUrl) {
			StudentHeadImageUrl = studentHeadImageUrl;
		}

		public String getScore() {
			return Score;
		}

		public void setScore(String score) {
			Score = score;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}

		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}
	}
}
