/*
 * Sorts FriendInfo entries by sort letters, placing a RealName of "@" before others and "#" after
 * them. The first matching check wins.
 */
package com.brirara.classcirle.bean;

import java.util.Comparator;

/**
 * 朋友比较的比较器
 *
 */
public class PinyinComparator implements Comparator<FriendInfo>{

	@Override
	public int compare(FriendInfo lhs, FriendInfo rhs) {
		if (lhs.RealName.equals("@") || rhs.RealName.equals("#")) {
			return -1;
		} else if (lhs.RealName.equals("#") || rhs.RealName.equals("@")) {
			return 1;
		} else {
			return lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
	}

}
