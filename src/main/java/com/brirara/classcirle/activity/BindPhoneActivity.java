/*
 * Binds a phone number to the logged-in user in two steps. The code button asks the server to text
 * a verification code, and submit posts the number, the code and the user id. On success the
 * returned profile replaces the static user. The user is then sent either to complete the profile,
 * or, once saved through insertUserInfo, to the main screen.
 */
package com.brirara.classcirle.activity;

import java.lang.reflect.Type;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.clrle.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机:登录用户没有手机号时,验证短信后绑定,然后像登录后一样进入
 */
public class BindPhoneActivity extends BaseActivity {
	@BindView(id = R.id.back, click = true)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.bind_phone_edit)
	EditText bind_phone_edit;
	@BindView(id = R.id.bind_get_confirmation_btn, click = true)
	Button bind_get_confirmation_btn;
	@BindView(id = R.id.bind_message_edit)
	EditText bind_message_edit;
	@BindView(id = R.id.bind_submit, click = true)
	View bind_submit;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_bind_phone);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.bindphone);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Read on every click, since both the code request and the submit use the same number.
		String phone = bind_phone_edit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bind_get_confirmation_btn:
			if (!StringUtils.isPhone(phone)) {
				ViewInject.toast("请正确输入手机号");
				return;
			}
			HttpParams params = new HttpParams();
			params.put("Phone", phone);
			// SendType is sent unchanged. ciphertext is computed over the params already put, so
			// it is added last.
			params.put("SendType", 3);
			params.put("ciphertext", CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER"));
			// The button stays unclickable until either callback runs, so only one code request is
			// in flight at a time.
			bind_get_confirmation_btn.setClickable(false);
			new KJHttp().post(Config.HttpUrl + Config.sendmessage, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					bind_get_confirmation_btn.setClickable(true);
					HttpParserInfo info = HttpParserHelper.getParserInfo(t);
					// Only the error state is reported; any other state just makes the button
					// clickable again.
					if (Integer.parseInt(info.State) == 100) ViewInject.toast(info.ErrorMessage);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					bind_get_confirmation_btn.setClickable(true);
					ViewInject.toast(Config.NETERROR);
				}
			});
			break;
		case R.id.bind_submit:
			bindPhone(phone, bind_message_edit.getText().toString().trim());
			break;
		}
	}

	void bindPhone(final String phone, String code) {
		if (!StringUtils.isPhone(phone) || StringUtils.isEmpty(code)) {
			ViewInject.toast("请输入手机号和验证码");
			return;
		}
		HttpParams params = new HttpParams();
		// The static user must already be set by the login that led here.
		params.put("userinfoid", user.UserInfoID);
		params.put("phone", phone);
		params.put("code", code);
		params.put("ciphertext", CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER"));
		new KJHttp().post(Config.HttpUrl + Config.BindUserPhone, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					Type type = new TypeToken<UserInfo>() {
					}.getType();
					// The profile in the response replaces the static user for every activity.
					user = new Gson().fromJson(info.body, type);
					// && binds tighter than ||. An empty RealName always needs completing, while
					// the region and grade fields count only for role 1; a role 2 user with a name
					// but no province goes straight in.
					Intent it = new Intent();
					// 资料不全时先完善资料(同登录的判断),否则进入主界面
					if (StringUtils.isEmpty(user.RealName) || user.RoleType == 1
							&& (StringUtils.isEmpty(user.Province) || StringUtils.isEmpty(user.City)
									|| StringUtils.isEmpty(user.District) || StringUtils.isEmpty(user.Grade))) {
						it.setClass(BindPhoneActivity.this, BindUserInfoActivity.class);
					} else {
						// Only a complete profile is saved to the database, with login state 10.
						// The task is cleared so Back does not return here.
						insertUserInfo(user, 10);
						it.setClass(BindPhoneActivity.this, FragmentMainActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					startActivity(it);
					finish();
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast(Config.NETERROR);
			}
		});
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
}
