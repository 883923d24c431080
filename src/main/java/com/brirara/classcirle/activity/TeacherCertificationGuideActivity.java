/*
 * The first screen of the teacher-certification flow. It adds itself to a static list of
 * certification activities. The start button opens step 1 with the extra activity set to "right".
 * Back logs the user out by blanking the stored credentials and returns to the login screen,
 * clearing the activities above it.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.utils.TeacherAuthActivityList;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 教师认证页面 引导页面
 * 
 */
public class TeacherCertificationGuideActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView titleText;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(click = true, id = R.id.btn_start)
	Button btnStart;

	@Override
	public void setRootView() {
		// 设置竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取界面
		this.setContentView(R.layout.aty_teacher_certificate_guide);
		// Stores this instance in the static list teachAuthActivityList; this class never removes
		// it.
		TeacherAuthActivityList.teachAuthActivityList.add(this);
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
		super.initWidget();
		titleText.setText(R.string.teacher_auth);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent backintent = new Intent();
				// Blanks the saved login type, password and username so that the login screen does
				// not sign the user back in.
				PreferenceHelper.write(TeacherCertificationGuideActivity.this, "first", "login_type", Config.LOGIN_TYPE_UNLOGIN);
				PreferenceHelper.write(TeacherCertificationGuideActivity.this, "first", "login_pwd", "");
				PreferenceHelper.write(TeacherCertificationGuideActivity.this, "first", "login_username", "");
				
				backintent.setClass(TeacherCertificationGuideActivity.this, ClassLoginActivity.class);
				backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(backintent);
				finish();
			}
		});
		btnStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// This screen does not finish itself here, so returning from step 1 brings the
				// user back to this guide.
				intent.setClass(TeacherCertificationGuideActivity.this, TeacherCertificationStep1Activity.class);
				intent.putExtra("activity", "right");
				startActivity(intent);
			}
		});
	}
}
