/*
 * Describes one child student: id, name, head image URL, latest learning dynamic text, the count
 * of learning classes and leagues, and a read flag. It is Serializable, and the kjframe database
 * @Id annotation marks indexId as its key. Fields are public, and the getters and setters pass
 * values straight through.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

public class MyChildrenData implements Serializable
{
	/**
	 * A fixed version id keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
    //局部id
	@Id
	public int indexId;
	
	public int StudentID;
	public String StudentName;
	public String StudentHeadImageUrl;
	
	//学生学习动态微博
	public String RecentLearningDynamic;
	
	//学习班和联赛数量
	public int LearningClassLeagueCount;
	
	/**
	 * A new object starts with isread false. Its getter is named isIsread after the field.
	 */
	public boolean isread;

	/**
	 * 
	 * @return	获取学生id
	 */
	public int getStudentID() {
		return StudentID;
	}
	

	/**
	 * 
	 * @param	设置学生id
	 */
	public void setStudentID(int studentID) {
		this.StudentID = studentID;
	}
	

	/**
	 * 
	 * @return	获取学生的姓名
	 */
	public String getStudentName() {
		return StudentName;
	}
	

	/**
	 * 
	 * @param	设置学生的姓名
	 */
	public void setStudentName(String studentName) {
		this.StudentName = studentName;
	}
	

	/**
	 * 
	 * @return	获取学生的头像的Url路径
	 */
	public String getStudentHeadImageUrl() {
		return StudentHeadImageUrl;
	}
	

	/**
	 * 
	 * @param	设置学生的头像的Url路径
	 */
	public void setStudentHeadImageUrl(String studentHeadImageUrl) {
		this.StudentHeadImageUrl = studentHeadImageUrl;
	}
	

	/**
	 * 
	 * @return	获取学生的自己的动态最新的证微博
	 */
	public String getRecentLearningDynamic() {
		return RecentLearningDynamic;
	}
	

	/**
	 * 
	 * @param	设置学生的自己的动态最新的证微博
	 */
	public void setRecentLearningDynamic(String recentLearningDynamic) {
		this.RecentLearningDynamic = recentLearningDynamic;
	}
	

	/**
	 * 
	 * @return	获取学生创建的学习班和联赛个数
	 */
	public int getLearningClassLeagueCount() {
		return LearningClassLeagueCount;
	}
	

	/**
	 * 
	 * @param	设置学生创建的学习班和联赛个数
	 */
	public void setLearningClassLeagueCount(int learningClassLeagueCount) {
		this.LearningClassLeagueCount = learningClassLeagueCount;
	}
	
	/**
	 * 获取索引
	 * @return
	 */
	public int getIndexId() {
		return indexId;
	}


	/**
	 * 设置索引
	 * @param indexId
	 */
	public void setIndexId(int indexId) 
	{
		this.indexId = indexId;
	}


	/**
	 * 获取已读状态
	 * @return
	 */
	public boolean isIsread() {
		return isread;
	}


	/**
	 * 设置已读状态
	 * @param isread
	 */
	public void setIsread(boolean isread) 
	{
		this.isread = isread;
	}


	

	
}
