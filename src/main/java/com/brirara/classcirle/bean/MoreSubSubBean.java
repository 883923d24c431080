/*
 * Leaf of the classify tree: one subject under a MoreSubSecondBean. It holds name, code and id
 * strings and five int fields, among them rank, show status and numeric id. It has no children,
 * and accessors pass values through unchecked.
 */
package com.brirara.classcirle.bean;

public class MoreSubSubBean
{
	
	/**
	 * CatalogLevelType and IsPoints are plain ints with no range enforced here, so any value
	 * supplied is kept.
	 */
	private int CatalogLevelType;
	private int IsPoints;
	private int Rank;
	private int SQLId;
	private int ShowStatus;
	private String Code;
	private String Id;
	private String SubjectName;
	public int getCatalogLevelType() {
		return CatalogLevelType;
	}
	public void setCatalogLevelType(int catalogLevelType) {
		this.CatalogLevelType = catalogLevelType;
	}
	public int getIsPoints() {
		return IsPoints;
	}
	public void setIsPoints(int isPoints) {
		this.IsPoints = isPoints;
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
	public int getShowStatus() {
		return ShowStatus;
	}
	public void setShowStatus(int showStatus) {
		this.ShowStatus = showStatus;
	}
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
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String subjectName) {
		this.SubjectName = subjectName;
	}
	/**
	 * Lists all eight fields in declaration order.
	 */
	@Override
	public String toString() {
		return "MoreSubSubBean [CatalogLevelType=" + CatalogLevelType
				+ ", IsPoints=" + IsPoints + ", Rank=" + Rank + ", SQLId="
				+ SQLId + ", ShowStatus=" + ShowStatus + ", Code=" + Code
				+ ", Id=" + Id + ", SubjectName=" + SubjectName + "]";
	}
	
	
	
}
