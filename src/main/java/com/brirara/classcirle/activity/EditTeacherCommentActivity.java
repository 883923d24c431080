/*
 * Lets a teacher write a comment on one student's task. initWidget reads the "tid" and "sid"
 * extras and sends back and save clicks to widgetClick. Save with empty text shows a hint;
 * otherwise it posts the signed remark. On State 200 it shows a toast, finishes and broadcasts
 * TEACHECOMMENT_CHANGE with the new text for any receiver registered for that action.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * 修改老师点评
 * 
 *
 */
public class EditTeacherCommentActivity extends BaseActivity {

	@BindView(id = R.id.right_text)
	TextView right_text;
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;

	@BindView(id = R.id.edit_comment)
	EditText edit_comment;
	String taskId;
	int studentId;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_teachercomment);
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
		title_text.setText(R.string.teacher_comment);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.save_modify);
		// getExtras is used without a null check, so the starting intent must carry extras with
		// "tid" and "sid".
		taskId = getIntent().getExtras().getString("tid");
		studentId = getIntent().getExtras().getInt("sid");

		// The activity itself is the listener for both views, and widgetClick picks the action by
		// view id.
		right_text.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void initData() {
		readUserInfo();
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			// Empty text is stopped here, so the server never receives an empty remark.
			if (edit_comment.getText().toString().equals("")) {
				Toast.makeText(EditTeacherCommentActivity.this,
						getResources().getString(R.string.input_teachercomment_hint),
						Toast.LENGTH_SHORT).show();
			} else {
				sendTeacherCommentData(studentId, taskId);
			}
			break;
		}
		super.widgetClick(v);
	}

	/**
	 * 提交老师点评
	 */
	private void sendTeacherCommentData(int sid, String tid) {
		HttpParams params = new HttpParams();

		params.put("studentid", sid);
		params.put("taskinfoid", tid);
		params.put("remark", edit_comment.getText().toString());
		// The signature is computed over studentid, taskinfoid and remark before ciphertext is
		// added, so ciphertext is not part of what it covers.
		String overHttpParams = CipherUtils.HttpParams2Md(params,
				"CIPHER_KEY_PLACEHOLDER");
		params.put("ciphertext", overHttpParams);

		HttpConfig config = new HttpConfig();
		// cacheTime 0 keeps KJHttp from storing the POST response.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.post(Config.HttpUrl
				+ "v1/teacherremarkhomework/remarkhomework", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo parserInfo = HttpParserHelper
								.getParserInfo(t);
						switch (Integer.parseInt(parserInfo.State)) {
						case 200:
							ViewInject
									.toast(EditTeacherCommentActivity.this.getResources()
											.getString(R.string.send_faq_success));
							// finish only schedules the close, so edit_comment can still be read
							// for the broadcast on the next line.
							finish();
							// Extras what "1" and comment_content carry the saved text, so a
							// listening screen can show it without asking the server again.
							sendBroadcast(new Intent(Config.TEACHECOMMENT_CHANGE)
									.putExtra("what", "1")
									.putExtra("comment_content",
											edit_comment.getText().toString()));
							break;
						case 100:
							ViewInject.toast(parserInfo.ErrorMessage);
							break;

						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");

					}
				});

	}
}
