package com.brirara.classcirle.pop;

import android.content.Context;

import com.brirara.classcirle.R;

/**
 * 学习中心作业状态筛选：全部、待批改、已批改（沿用教学中心的task_select_list布局）
 */
public class SelectHomeworkPopForStu extends SelectTaskPopupWindow {
	/**
	 * 选中的类型文字，发送what=1之前写入
	 */
	public static String taskType = "";

	public SelectHomeworkPopForStu(Context context) {
		super(context, R.layout.task_select_list, R.id.lv_select_task, R.id.task_rela, 1, "全部", "待批改", "已批改");
	}

	@Override
	void select(String type) {
		taskType = type;
	}
}
