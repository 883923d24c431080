/*
 * Orders LearningDynamicData items by the value TimeUtil.getCompleteDate gives for each item's
 * dynamic time.
 */
package com.brirara.classcirle.bean;

import com.brirara.classcirle.utils.TimeUtil;

import java.util.Comparator;

public class DateComparator implements Comparator<LearningDynamicData> {
	@Override
	public int compare(LearningDynamicData learningDynamicData,
			LearningDynamicData another) {
		// The arguments are swapped, with another compared before the first, so sorting yields
		// descending order of those values.
		return TimeUtil.getCompleteDate(another.getDynamicTime()).compareTo(
				TimeUtil.getCompleteDate(learningDynamicData.getDynamicTime()));
	}
}
