/*
 * Holds one block of a grouped resource listing. It has a big group (title, local image id, image
 * address and numeric id), a middle selection bar (name, string id and numeric id), and the
 * MoreSub_SubBean entries under it. Getters and setters store and return fields without checks.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class MoreSubBean 
{
	/**
	 * 当前Bean资源图片的id
	 */
	private int imgId;
	
	/**
	 * 当前大的集合标题
	 */
	private String bigType;
	
	/**
	 * 当前大的item条目Id
	 */
	private int bigTypeSqlId;
	
	/**
	 * 当前资源的图片地址
	 */
	private String imageUrl;
	
	/**
	 * 当前中间的选择条名称
	 */
	private String betweenType;
	
	/**
	 * 当前中间的选择条ID
	 */
	private String betweenTypeId;
	
	/**
	 * 当前中间的选择条Id
	 */
	private int betweenTypeSqlId;
	
	/**
	 * 当前集合的资源
	 */
	private List<MoreSub_SubBean>itemType;
	
	 
	/**
	 * Leaves the strings and the list null and the ints 0 until setters fill them.
	 */
	public MoreSubBean() {}

	/**
	 * Arguments follow field order. Three of them are ints (imgId, bigTypeSqlId and
	 * betweenTypeSqlId), so mixing those up still compiles.
	 */
	public MoreSubBean(int imgId, String bigType, int bigTypeSqlId,
			String imageUrl, String betweenType, String betweenTypeId,int betweenTypeSqlId,
			List<MoreSub_SubBean> itemType)
	{
		super();
		this.imgId = imgId;
		this.bigType = bigType;
		this.bigTypeSqlId = bigTypeSqlId;
		this.imageUrl = imageUrl;
		this.betweenType = betweenType;
		this.betweenTypeId = betweenTypeId;
		this.betweenTypeSqlId = betweenTypeSqlId;
		this.itemType = itemType;
	}
	
	
	
	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	public int getBigTypeSqlId() {
		return bigTypeSqlId;
	}

	public void setBigTypeSqlId(int bigTypeSqlId) {
		this.bigTypeSqlId = bigTypeSqlId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBetweenType() {
		return betweenType;
	}

	public void setBetweenType(String betweenType) {
		this.betweenType = betweenType;
	}

	public String getBetweenTypeId() {
		return betweenTypeId;
	}

	public void setBetweenTypeId(String betweenTypeId) {
		this.betweenTypeId = betweenTypeId;
	}

	public int getBetweenTypeSqlId() {
		return betweenTypeSqlId;
	}

	public void setBetweenTypeSqlId(int betweenTypeSqlId) {
		this.betweenTypeSqlId = betweenTypeSqlId;
	}

	public List<MoreSub_SubBean> getItemType() {
		return itemType;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through this bean.
	 */
	public void setItemType(List<MoreSub_SubBean> itemType) {
		this.itemType = itemType;
	}

	/**
	 * Prints every field, including each itemType element through its own toString.
	 */
	@Override
	public String toString() {
		return "MoreSubBean [imgId=" + imgId + ", bigType=" + bigType
				+ ", bigTypeSqlId=" + bigTypeSqlId + ", imageUrl=" + imageUrl
				+ ", betweenType=" + betweenType + ", betweenTypeId="
				+ betweenTypeId + ", betweenTypeSqlId=" + betweenTypeSqlId
				+ ", itemType=" + itemType + "]";
	}

	
}
