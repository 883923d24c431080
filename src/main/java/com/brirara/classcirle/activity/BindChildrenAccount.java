/*
 * Lets a parent bind a child's student account. The button passes the trimmed account and password
 * to bindStudent, which checks that both are non-empty and posts them with the current user's id.
 * On success it opens the child list and closes this screen. The current user must be loaded
 * first, which initData does.
 */
package com.brirara.classcirle.activity;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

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

/**
 * 绑定孩子账号:输入孩子的学生账号和密码,绑定后回到我的孩子列表
 */
public class BindChildrenAccount extends BaseActivity {
	/**
	 * click = true routes taps on this view to widgetClick.
	 */
	@BindView(id = R.id.back, click = true)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.bind_username)
	EditText bind_username;
	@BindView(id = R.id.bind_password)
	EditText bind_password;
	@BindView(id = R.id.bindaccount_btn, click = true)
	View bindaccount_btn;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.children_bindaccount);
	}

	@Override
	public void initData() {
		// Loads the saved user before the framework's own initData, since bindStudent reads
		// user.UserInfoID.
		readUserInfo();
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.bind_children);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bindaccount_btn:
			bindStudent(bind_username.getText().toString().trim(), bind_password.getText().toString().trim());
			break;
		}
	}

	void bindStudent(String username, String password) {
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			ViewInject.toast("请输入孩子的账号和密码");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		params.put("username", username);
		params.put("password", password);
		// The signature covers only the parameters put before it, so it must stay the last one
		// added.
		params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
		new KJHttp().post(Config.HttpUrl + Config.bindstudent, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State 100 shows the server's message and 200 means the account is bound. Any
				// other state leaves the screen unchanged.
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					ViewInject.toast(getString(R.string.bind_success));
					startActivity(new Intent(BindChildrenAccount.this, BindChildMainActivity.class));
					finish();
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A network failure shows a generic error and keeps the input for a retry.
				ViewInject.toast(Config.NETERROR);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are paired with the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
