/*
 * Shows a teacher's list of frequently asked questions. initData reads the teacher id, the join
 * status and the class group id from the launching intent and loads the signed-in user. initWidget
 * then sets the title and click handlers and starts askFaqsListData. That request fetches the list
 * over HTTP behind a progress dialog. On a 200 state it decodes the body into
 * AnswerQuestionListRetData and builds a TeacherQuestionListAdapter, passing it the user's role,
 * the join status and both user ids.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.TeacherQuestionListAdapter;
import com.brirara.classcirle.bean.AnswerQuestionListRetData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class CircleAnswerQuestionActivity extends BaseActivity {

	@BindView(id = R.id.title_text)
	TextView titleText;
	@BindView(id = R.id.lv_question)
	ListView lvQuestion;
	@BindView(id = R.id.ll_no_data)
	LinearLayout llNoData;
	@BindView(id = R.id.back, click = true)
	ImageView back;
	/**
	 * A new adapter is created on each successful non-empty response rather than an existing one
	 * being reused.
	 */
	TeacherQuestionListAdapter myTeacherQuestionListAdapter;
	private Bundle bundle;
	/**
	 * Opened in onPreStart and dismissed in both onSuccess and onFailure, so every finished
	 * request closes it.
	 */
	ProgressDialog mProgressDialog;
	String teacherId;
	// 是否加入了班群和改班群的加入类型
	int mIsJoinClass;
	// 报名
	TextView rightText;
	// 需要班群id
	String mClassLeagueId;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_answer_question);
		rightText = (TextView) findViewById(R.id.right_text);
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
		// 获取当前登陆用户信息
		readUserInfo();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			teacherId = bundle.getString("teacherId");
			mIsJoinClass = bundle.getInt("isJoinClass");
			// Falls back to "0" when the extra is absent; without any bundle, teacherId stays null
			// and mIsJoinClass stays 0.
			mClassLeagueId = bundle.getString("classLeagueId", "0");
		}
		// Role types 2 and 4 skip the join-status check; for other users the sign-up text is set
		// only when the join status is 3.
		if (user.RoleType == 2 || user.RoleType == 4) {
			rightText.setVisibility(View.GONE);
		} else {
			if (mIsJoinClass == 3) {
				rightText.setVisibility(View.GONE);
				rightText.setText("报名");
			} else {
				rightText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleText.setText(R.string.faq_head);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Hands the class group id to the sign-up screen under the extra key classLeagueID.
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(CircleAnswerQuestionActivity.this,
						StudentApplyActivity.class);
				intent.putExtra("classLeagueID", mClassLeagueId);
				startActivity(intent);
			}
		});
		askFaqsListData();
	}

	public void askFaqsListData() {
		HttpParams params = new HttpParams();
		// The same teacher id is sent under both parameter names.
		params.put("userinfoid", teacherId);
		params.put("teacheruserinfoid", teacherId);
		HttpConfig config = new HttpConfig();
		// This request gets its own config with a cache time of zero instead of using a default
		// KJHttp instance.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/teacherfaq/getteacherfaqs", params,
				new HttpCallBack() {
					@Override
					public void onPreStart() {
						super.onPreStart();
						mProgressDialog = ProgressDialog.show(
								CircleAnswerQuestionActivity.this, null,
								"请求数据中...");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State arrives as a string and must be numeric, or parseInt throws. 200
						// fills the list, 100 shows the server's error message, and any other
						// state only closes the dialog.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<AnswerQuestionListRetData>() {
							}.getType();
							AnswerQuestionListRetData teacherQuestionsList = gson
									.fromJson(info.body, type);
							// With a count of zero, the adapter is removed and llNoData is shown
							// as the list's empty view.
							if (teacherQuestionsList.getCount() > 0) {
								myTeacherQuestionListAdapter = new TeacherQuestionListAdapter(
										CircleAnswerQuestionActivity.this,
										teacherQuestionsList.getFAQs());
								myTeacherQuestionListAdapter.setData(
										user.RoleType, mIsJoinClass,
										user.UserInfoID, teacherId);
								lvQuestion
										.setAdapter(myTeacherQuestionListAdapter);
							} else {
								lvQuestion.setEmptyView(llNoData);
								lvQuestion.setAdapter(null);
							}
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// On failure the dialog is closed, but the list is left as it was and no
						// message is shown.
						super.onFailure(errorNo, strMsg);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
				});
	}
}
