/*
 * Holds the same district values as Districts, but with package-access fields behind getters and
 * setters, and it is marked Serializable so it can be passed as one object.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

public class DistrictsEntity implements Serializable {
	/**
	 * Fixed at 1; all fields are Strings and ints, so default Java serialization handles them
	 * without extra code.
	 */
	private static final long serialVersionUID = 1L;
	String DistrictName; // 名称
	String PinYin;
	String DistrictGroupName; // 字母分组
	int ParentID;
	int DistrictID;

	public String getDistrictName() {
		return DistrictName;
	}

	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}

	public String getPinYin() {
		return PinYin;
	}

	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}

	public String getDistrictGroupName() {
		return DistrictGroupName;
	}

	public void setDistrictGroupName(String districtGroupName) {
		DistrictGroupName = districtGroupName;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public int getDistrictID() {
		return DistrictID;
	}

	public void setDistrictID(int districtID) {
		DistrictID = districtID;
	}
}
