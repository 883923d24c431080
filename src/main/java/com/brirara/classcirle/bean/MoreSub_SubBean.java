/*
 * Holds one subject cell. nameSqlId -2 marks a blank filler item, which MoreSubGridAdapter hides.
 */
package com.brirara.classcirle.bean;

/**
 * 更多科目中网格里的一项。sqlId 为 -2 的是补齐一行的空白项。
 */
public class MoreSub_SubBean {
	/**
	 * 名称
	 */
	private String name;

	/**
	 * 编号
	 */
	private String nameId;

	/**
	 * 数据库Id
	 */
	private int nameSqlId;

	/**
	 * Pass -2 as nameSqlId to create a filler item.
	 */
	public MoreSub_SubBean(String name, String nameId, int nameSqlId) {
		super();
		this.name = name;
		this.nameId = nameId;
		this.nameSqlId = nameSqlId;
	}

	public String getName() {
		return name;
	}

	public int getNameSqlId() {
		return nameSqlId;
	}
}
