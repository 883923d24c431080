/*
 * Shows the outcome of a teacher-certification or class-circle review and sends the user on to the
 * next screen. initData reads the review status, the rejection reason and a fixpage mode from the
 * intent. initWidget uses them to fill the title, status image, messages and action button. The
 * button's label links the two steps: changeButtonContent sets it, and the click handler picks the
 * next screen by comparing against the same literal strings. Back logs the user out by blanking
 * the stored login preferences and opens the login screen.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class TeacherAuthenticateCheckActivity extends BaseActivity {
	@BindView(id = R.id.tv_show_auth_info)
	TextView tvShowAuthInfo;
	@BindView(click = true, id = R.id.btn_change)
	Button btnChange;
	@BindView(id = R.id.tv_show_reason)
	TextView tvShowReason;
	@BindView(id = R.id.iv_show_status)
	ImageView ivShowStatus;
	@BindView(id = R.id.fl_prompt)
	FrameLayout flPrompt;
	@BindView(id = R.id.tv_respect)
	TextView tvRespect;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView titleText;
	String titleName;
	String reason;
	String userName;
	int status;
	Intent intent;
	String fixPage;

	@Override
	public void setRootView() {
		// 设置竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取界面
		this.setContentView(R.layout.aty_teacher_auth_check);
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
	public void initData() {
		super.initData();
		//接收 认证审核的值
		status = getIntent().getIntExtra("status", 0);
		// The intent must carry extras; a missing reason becomes the empty string.
		reason = getIntent().getExtras().getString("reason", "");
		fixPage = getIntent().getStringExtra("fixpage");

	}

	@SuppressWarnings("deprecation")
	@Override
	public void initWidget() {
		super.initWidget();
		// For statuses 0, 1 and 2, changeButtonContent replaces this title with its own text.
		titleText.setText(titleName);
		// 审核状态:0待审核,1审核通过,2审核不通过
		// 根据状态显示内容
		changeButtonContent(status);

		btnChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branches match the exact labels set in changeButtonContent; if a label
				// changes in one place and not the other, a click does nothing.
				if (btnChange.getText().toString().equals("我知道了")) {
					// 通过
					if (fixPage.equals("success")) {// 如果是通过进入首页FragmentMainActivity
						intent = new Intent(TeacherAuthenticateCheckActivity.this, FragmentMainActivity.class);
					} else {// 如果是班级圈跳转到 创建圈子页面
						intent = new Intent(TeacherAuthenticateCheckActivity.this, CreateCircleActivity.class);
						intent.putExtra("activity", "CircleCheck");
						intent.putExtra("userName", userName);
					}
					startActivity(intent);
					finish();
				} else if (btnChange.getText().toString().equals("退出登录")) {
					// 班级圈退出登录
					Intent schoolIntent = new Intent(TeacherAuthenticateCheckActivity.this, AppStart.class);
					// 清除目标活动之上的所有活动
					schoolIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(schoolIntent);

					finish();
				} else if (btnChange.getText().toString().equals("马上修改")) {
					// "teacher" reopens step 1 of certification; every other value, including
					// "error", opens circle creation.
					if (fixPage.equals("teacher")) {// 如果是教师认证跳转到 认证第一步页面
						Intent changeIntent = new Intent(TeacherAuthenticateCheckActivity.this, TeacherCertificationStep1Activity.class);
						changeIntent.putExtra("activity", "CircleChecking");
						startActivity(changeIntent);
					} else {// 如果是班级圈跳转到 创建圈子页面
						Intent changeIntent = new Intent(TeacherAuthenticateCheckActivity.this, CreateCircleActivity.class);
						changeIntent.putExtra("activity", "CircleChecking");
						changeIntent.putExtra("userName", userName);
						startActivity(changeIntent);
					}
					finish();
				}
			}
		});
		//返回到登录页面
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent schoolIntent = new Intent();
				// Resets the login type and blanks the saved password and username in the "first"
				// preferences, so no automatic login follows.
				PreferenceHelper.write(TeacherAuthenticateCheckActivity.this, "first", "login_type", Config.LOGIN_TYPE_UNLOGIN);
				PreferenceHelper.write(TeacherAuthenticateCheckActivity.this, "first", "login_pwd", "");
				PreferenceHelper.write(TeacherAuthenticateCheckActivity.this, "first", "login_username", "");
				
				schoolIntent.setClass(TeacherAuthenticateCheckActivity.this, ClassLoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
				// ClassLoginActivity in the task, so back cannot return to this screen.
				schoolIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(schoolIntent);
				finish();
			}
		});
	}

	/**
	 * 根据审核状态 更改界面内容
	 * 
	 * @param tag 审核状态
	 */
	private void changeButtonContent(int tag) {
		// 待审核
		if (tag == 0) {
			// Pending review hides the action button, so the user can leave only through back.
			titleText.setText("教师认证");
			ivShowStatus.setImageDrawable(getResources().getDrawable(R.drawable.teacher_auth_checking));

			tvRespect.setText("尊敬的老师");
			tvShowAuthInfo.setText("您的信息已提交，我们将在24小时内完成审核，请您耐心等待。");
			btnChange.setVisibility(View.GONE);
			// 审核通过
		} else if (tag == 1) {
			titleText.setText("教师认证");
			ivShowStatus.setImageDrawable(getResources().getDrawable(R.drawable.teacher_auth_pass));
			// For status 1, fixpage chooses one of four views: "success", "checkCircle", "error",
			// or any other value as a plain teacher approval. For example, status 1 with fixpage
			// "error" shows the rejection view with the reason.
			if (fixPage.equals("success")) {// 如果是通过进入首页FragmentMainActivity
				tvRespect.setText("尊敬的老师");
				tvShowAuthInfo.setText("恭喜您，您的班级圈已创建成功，赶快去网站www.classsite.example设置您的课程,即可开班招收学生了。");

				btnChange.setBackgroundResource(R.drawable.teacher_auth_pass_selector);
				btnChange.setText("我知道了");
			} else if (fixPage.equals("checkCircle")) {
				// 班级圈审核
				titleText.setText("班级圈");
				ivShowStatus.setImageDrawable(getResources().getDrawable(R.drawable.teacher_auth_checking));
				tvRespect.setText("尊敬的老师");
				tvShowAuthInfo.setText("您的信息已提交，我们将在第一时间完成审核，请您耐心等待。");

				btnChange.setText("退出登录");
				btnChange.setVisibility(View.GONE);
			} else if (fixPage.equals("error")) {
				titleText.setText("班级圈");
				flPrompt.setVisibility(View.VISIBLE);
				tvShowReason.setText("未通过的原因如下：" + reason);
				ivShowStatus.setImageDrawable(getResources().getDrawable(R.drawable.teacher_auth_not_pass));

				tvRespect.setText("尊敬的老师");
				tvShowAuthInfo.setText("您提交的信息未审核通过，请及时修改。");

				btnChange.setBackground(getResources().getDrawable(R.drawable.teacher_auth_not_pass_selector));
				btnChange.setText("马上修改");
			} else {
				tvRespect.setText("尊敬的老师");
				tvShowAuthInfo.setText("恭喜您，您的认证审核已通过，您现在可以创建班级圈和定价。");

				btnChange.setBackgroundResource(R.drawable.teacher_auth_pass_selector);
				btnChange.setText("我知道了");
			}
			// 审核未通过
		} else if (tag == 2) {
			// 老师认证
			titleText.setText("教师认证");
			// Only status 2 reaches this branch; any other status value, such as 3, leaves the
			// layout at its defaults.
			flPrompt.setVisibility(View.VISIBLE);
			tvShowReason.setText("未通过的原因如下：" + reason);
			ivShowStatus.setImageDrawable(getResources().getDrawable(R.drawable.teacher_auth_not_pass));

			tvRespect.setText("尊敬的老师");
			tvShowAuthInfo.setText("您提交的信息未审核通过，请及时修改。");
			btnChange.setBackground(getResources().getDrawable(R.drawable.teacher_auth_not_pass_selector));
			btnChange.setText("马上修改");
		}
	}

}
