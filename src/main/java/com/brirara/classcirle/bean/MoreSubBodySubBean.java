/*
 * Holds one first-level classify entry: code, name, ids, image path, rank and show status. Its
 * SecondClassify list holds the MoreSubSecondBean entries beneath it. With MoreSubSecondBean and
 * MoreSubSubBean it forms a three-level tree reached from MoreSubBean2.Body.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class MoreSubBodySubBean 
{
	/**
	 * Field names keep their capitalized spelling. A JSON mapper that matches keys by field name,
	 * as Gson does by default, needs the same spelling, so renaming a field loses its value.
	 */
	private String Code;
	private String FirstClassifyName;
	private String Id;
	private String ImgPath;
	private int Rank;
	private int SQLId;
	private int ShowStatus;
	private List<MoreSubSecondBean> SecondClassify;
	
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		this.Code = code;
	}
	public String getFirstClassifyName() {
		return FirstClassifyName;
	}
	public void setFirstClassifyName(String firstClassifyName) {
		FirstClassifyName = firstClassifyName;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public String getImgPath() {
		return ImgPath;
	}
	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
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
	public List<MoreSubSecondBean> getSecondClassify() {
		return SecondClassify;
	}
	public void setSecondClassify(List<MoreSubSecondBean> secondClassify) {
		this.SecondClassify = secondClassify;
	}
	@Override
	public String toString() {
		return "MoreSubBodySubBean [Code=" + Code + ", FirstClassifyName="
				+ FirstClassifyName + ", Id=" + Id + ", Rank=" + Rank
				+ ", SQLId=" + SQLId + ", ShowStatus=" + ShowStatus
				+ ", SecondClassify=" + SecondClassify + "]";
	}
	
}
