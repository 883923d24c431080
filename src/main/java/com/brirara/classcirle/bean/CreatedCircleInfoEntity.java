package com.brirara.classcirle.bean;

/**
 * 已提交审核的班级圈：名称和价格
 */
public class CreatedCircleInfoEntity {
	private String Name;
	/**
	 * A String, because it goes to EditText.setText; an int would be taken as a resource id.
	 */
	private String Price;

	public String getName() {
		return Name;
	}

	public String getPrice() {
		return Price;
	}
}
