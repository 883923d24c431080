package com.brirara.classcirle.pop;

import android.content.Context;

import com.brirara.classcirle.R;

/**
 * 教学中心答疑筛选：全部答疑、待回复答疑、已回复答疑、已解决答疑
 */
public class SelectFaqPopupWindow extends SelectTaskPopupWindow {
	/**
	 * 选中的类型文字，发送what=2之前写入
	 */
	public static String faqType = "";

	public SelectFaqPopupWindow(Context context) {
		super(context, R.layout.faq_select_list, R.id.lv_select_faq, R.id.faq_rela, 2, "全部答疑", "待回复答疑", "已回复答疑", "已解决答疑");
	}

	@Override
	void select(String type) {
		faqType = type;
	}
}
