/*
 * Plain district record with public fields, holding both a ParentID and its own DistrictID.
 */
package com.brirara.classcirle.bean;

/**
 * 地区
 */
public class Districts{
	public String DistrictName; // 名称
	public String PinYin;
	public String DistrictGroupName; // 字母分组
	public int ParentID; 
	public int DistrictID;
}
