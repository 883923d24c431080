/*
 * Sorts PhoneInfo contacts by sort letters, placing a RealName of "@" before others and "#" after
 * them. The first matching check wins.
 */
package com.brirara.classcirle.bean;

import java.util.Comparator;

/**
 * 联系人比较器
 *
 */
public class PhoneComparator implements Comparator<PhoneInfo>
{

	@Override
	public int compare(PhoneInfo lhs, PhoneInfo rhs) {
		if (lhs.RealName.equals("@") || rhs.RealName.equals("#")) {
			return -1;
		} else if (lhs.RealName.equals("#") || rhs.RealName.equals("@")) {
			return 1;
		} else {
			return lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
	}

}
