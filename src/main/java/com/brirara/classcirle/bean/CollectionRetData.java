/*
 * Bundles a count with a list of CollectionData entries; Count is set separately and is not tied
 * to the list's size.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionRetData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Count;
	private ArrayList<CollectionData> ClassLeagues;

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public ArrayList<CollectionData> getClassLeagues() {
		return ClassLeagues;
	}

	public void setClassLeagues(ArrayList<CollectionData> classLeagues) {
		ClassLeagues = classLeagues;
	}
}
