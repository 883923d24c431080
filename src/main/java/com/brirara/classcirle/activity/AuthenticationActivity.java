/*
 * Screen where the user picks which kind of account to certify. Each of the three panels opens
 * RegisterActivity with its own role number, and the back arrow closes the screen. Views are bound
 * through KJFrame's @BindView annotations, and the click handlers are attached in initWidget.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;

/**
 * 认证信息选择
 */
public class AuthenticationActivity extends BaseActivity {

	@BindView(id = R.id.back, click = true)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.authentication_teach, click = true)
	FrameLayout authentication_teach;
	@BindView(id = R.id.authentication_parent, click = true)
	FrameLayout authentication_parent;
	@BindView(id = R.id.authentication_studen, click = true)
	FrameLayout authentication_studen;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_authentication);
	}

	@Override
	public void widgetClick(View v) {
		// Only delegates to the base class; the real handlers are the listeners set in initWidget.
		super.widgetClick(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		title_text.setText(R.string.select_authentication);
		authentication_teach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipActivity(2);
			}
		});

		authentication_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipActivity(4);
			}
		});

		authentication_studen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipActivity(1);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Called only after all four listeners have been attached.
		super.initWidget();
	}

	/**
	 * 跳转方法
	 */
	void SkipActivity(int role) {
		// This screen is not finished, so returning from registration comes back here. The role
		// travels as an int extra under the key Authentication.
		Intent it = new Intent(this, RegisterActivity.class);
		it.putExtra("Authentication", role);
		startActivity(it);
	}
}
