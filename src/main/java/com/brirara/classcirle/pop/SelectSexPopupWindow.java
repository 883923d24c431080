/*
 * Shows a full-screen popup with a translucent dark background that slides in with the AnimBottom
 * style, offering male, female and cancel buttons. The caller's listener receives clicks on all
 * three buttons. A click on the ll_sextop area closes the window.
 */
package com.brirara.classcirle.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brirara.classcirle.R;

public class SelectSexPopupWindow extends PopupWindow {

	private Button btn_male;
	private Button btn_cancel;
	private Button btn_fmale;
	private LinearLayout llTop;

	private View mMenuView;

	@SuppressLint("InflateParams") 
	public SelectSexPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_sex_dialog, null);
		btn_male = (Button) mMenuView.findViewById(R.id.male_btn);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_sex);
		btn_fmale = (Button) mMenuView.findViewById(R.id.fmale_btn);
		llTop = (LinearLayout) mMenuView.findViewById(R.id.ll_sextop);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		// Tapping the area above the buttons closes the popup.
		llTop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		btn_male.setOnClickListener(itemsOnClick);
		btn_fmale.setOnClickListener(itemsOnClick);
		// A view holds one click listener, so this replaces the dismiss listener set on cancel
		// above. Closing on cancel now depends on itemsOnClick.
		btn_cancel.setOnClickListener(itemsOnClick);
		// 设置SelectSexPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectSexPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectSexPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectSexPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectSexPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置SelectSexPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

}
