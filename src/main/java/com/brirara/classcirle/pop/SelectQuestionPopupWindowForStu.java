package com.brirara.classcirle.pop;

import android.content.Context;

import com.brirara.classcirle.R;

/**
 * 学习中心答疑状态筛选：全部、待回复、已回复、已解决（沿用教学中心的faq_select_list布局）
 */
public class SelectQuestionPopupWindowForStu extends SelectTaskPopupWindow {
	/**
	 * 选中的类型文字，发送what=2之前写入
	 */
	public static String faqType = "";

	public SelectQuestionPopupWindowForStu(Context context) {
		super(context, R.layout.faq_select_list, R.id.lv_select_faq, R.id.faq_rela, 2, "全部", "待回复", "已回复", "已解决");
	}

	@Override
	void select(String type) {
		faqType = type;
	}
}
