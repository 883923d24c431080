/*
 * Wraps a list of DistrictsEntity; its toString labels the output "CircleEntity".
 */
package com.brirara.classcirle.bean;

import java.util.List;

/**
 * 区县实体
 */
public class AreaEntity {
	private List<DistrictsEntity> list;

	public List<DistrictsEntity> getList() {
		return list;
	}

	public void setList(List<DistrictsEntity> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "CircleEntity [list=" + list + "]";
	}
}
