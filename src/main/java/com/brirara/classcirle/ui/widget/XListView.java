/*
 * ListView that adds a load-more footer in its constructor and lets callers reset that footer to
 * its normal hint or hide its content. The footer's content, progress bar and hint views are
 * looked up once and kept in fields for those calls.
 */
package com.brirara.classcirle.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.classcirle.R;

/**
 * 带“加载更多”底部的ListView，底部可以隐藏
 */
public class XListView extends ListView {
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// 底部要在setAdapter之前加上
		addFooterView(footerView);
	}

	/**
	 * 停止加载更多，底部恢复为普通状态
	 */
	public void stopLoadMore() {
		// Hiding the progress bar and showing the normal hint text puts the footer back in its
		// idle look.
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		mFooterHintView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部的“加载更多”
	 */
	public void hideMore() {
		// Only the content inside the footer is hidden, so the footer itself stays in the list and
		// is still counted as one.
		mFooterContent.setVisibility(View.GONE);
	}
}
