/*
 * Holds one second-level classify entry under a MoreSubBodySubBean: code, id, name, rank, show
 * status and numeric id. Its SubjectClassify list holds the MoreSubSubBean leaves. Accessors store
 * and return fields unchanged.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class MoreSubSecondBean 
{
	private String Code;
	private String Id;
	private String SecondClassifyName;
	private int Rank;
	
	private int SQLId;
	private int ShowStatus;
	/**
	 * The list is stored as given and null stays null, so code that walks the tree must check it.
	 */
	private List<MoreSubSubBean> SubjectClassify;
	
	
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		this.Code = code;
	}
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public int getRank() {
		return Rank;
	}
	public void setRank(int rank) {
		this.Rank = rank;
	}
	public int getSQLId() {
		return SQLId;
	}
	public void setSQLId(int sQLId) {
		this.SQLId = sQLId;
	}
	
	
	public String getSecondClassifyName() {
		return SecondClassifyName;
	}
	public void setSecondClassifyName(String secondClassifyName) {
		SecondClassifyName = secondClassifyName;
	}
	public int getShowStatus() {
		return ShowStatus;
	}
	public void setShowStatus(int showStatus) {
		this.ShowStatus = showStatus;
	}
	public List<MoreSubSubBean> getSubjectClassify() {
		return SubjectClassify;
	}
	public void setSubjectClassify(List<MoreSubSubBean> subjectClassify) {
		this.SubjectClassify = subjectClassify;
	}
	/**
	 * Includes SubjectClassify, so printing one node prints its whole subtree.
	 */
	@Override
	public String toString() {
		return "MoreSubSecondBean [Code=" + Code + ", Id=" + Id
				+ ", SecondClassifyName=" + SecondClassifyName + ", Rank="
				+ Rank + ", SQLId=" + SQLId + ", ShowStatus=" + ShowStatus
				+ ", SubjectClassify=" + SubjectClassify + "]";
	}
	
	
	
}
