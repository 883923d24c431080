/*
 * The same binding flow with another layout. That layout must hold the same view ids, since the
 * inherited fields and clicks look them up.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.view.Window;

import com.brirara.classcirle.R;

/**
 * 再绑定一个孩子:同绑定孩子账号,用添加绑定的界面
 */
public class BindChildrenMoreAccount extends BindChildrenAccount {

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bindmoreaccount);
	}
}
