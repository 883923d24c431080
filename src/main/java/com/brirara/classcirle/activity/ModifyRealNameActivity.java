/*
 * Edits the user's real name and posts it with the user id and a signature. The screen can open
 * prefilled from its launching intent, the delete icon clears the field, and the right title text
 * sends the name. On a 200 state it broadcasts the new name under Config.TEACHERINTRODUCE_CHANGE
 * and closes; a 100 state shows the server's message.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/*
 * 更改真实姓名
 */
public class ModifyRealNameActivity extends BaseActivity {

	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.right_text)
	TextView right_text;
	@BindView(id = R.id.edit_realname)
	EditText edit_realname;
	@BindView(id = R.id.delete_realname)
	ImageView delete_realname;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_realname);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.real_name);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.save_modify);
		right_text.setOnClickListener(this);
		back.setOnClickListener(this);
		delete_realname.setOnClickListener(this);

		// The launching intent must carry extras with a feedbacktype string, or this line throws;
		// the field is filled from feedbackcontent only when that string equals realnamedesc.
		if (getIntent().getExtras().getString("feedbacktype")
				.equals("realnamedesc")) {
			edit_realname.setText(getIntent().getExtras().getString(
					"feedbackcontent"));
		}
	}

	@Override
	public void initData() {
		// readUserInfo fills the inherited user field whose UserInfoID modifyRealName sends.
		this.readUserInfo();
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.delete_realname:
			edit_realname.setText("");
			break;

		case R.id.right_text:
			modifyRealName();
			break;
		}

	}

	private void modifyRealName() {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		// The name is sent as typed with no empty check, so a cleared field posts an empty
		// realname.
		params.put("realname", edit_realname.getText().toString());
		// The signature is computed over userinfoid and realname before ciphertext itself is put.
		params.put("ciphertext", CipherUtils.HttpParams2Md(params, "YOUR_SIGN_SALT"));
		kjh.post(Config.HttpUrl + "v1/User/UpdateUserInfo", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 200:
							// The success toast reuses the modify_pwd_success string.
							ViewInject
									.toast(getResources()
											.getString(
													R.string.modify_pwd_success));
							// The broadcast carries what=3 and the name read from the field when
							// the response arrives, not when it was sent, so edits made while
							// waiting are what listeners receive.
							sendBroadcast(new Intent(
									Config.TEACHERINTRODUCE_CHANGE)
									.putExtra("what", 3).putExtra(
											"realname_content",
											edit_realname.getText().toString()));
							finish();
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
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
