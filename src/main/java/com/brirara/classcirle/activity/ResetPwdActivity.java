/*
 * Lets the user set a new password for the phone number passed in the "PhoneNum" extra. initWidget
 * wires the back and submit buttons and the hint-hiding focus behaviour. RegistSubmit checks the
 * field, shows a spinner, and posts the phone and password with a signature to the
 * password-recovery endpoint. On a 200 reply it stores the new credentials and returns to the
 * login screen.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class ResetPwdActivity extends BaseActivity {

	/**
	 * Starts empty, but setRootView overwrites it with the extra, which is null if the caller
	 * supplied none.
	 */
	String phone = "";
	@BindView(id = R.id.resetpwd_edit, click = true)
	EditText resetpwd_edit;
	@BindView(id = R.id.resetpwd_submit, click = true)
	RelativeLayout resetpwd_submit;
	@BindView(id = R.id.title_text, click = false)
	TextView title_text;
	@BindView(id = R.id.back, click = true)
	ImageView back;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_reset_pwd);
		phone = getIntent().getStringExtra("PhoneNum");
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
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resetpwd_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistSubmit();
			}
		});
		title_text.setText(R.string.aty_retrieve_resetpwd);
		super.initWidget();

		// On focus the hint moves into the view's tag and is cleared; on blur it is restored from
		// the tag, so the placeholder disappears while typing.
		resetpwd_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				// 得到焦点
				if (hasFocus) {
					String hint = textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					// 失去焦点
					String hint = textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	/**
	 * Only emptiness is checked; the password is sent exactly as typed.
	 */
	void RegistSubmit() {
		if (StringUtils.isEmpty(resetpwd_edit.getText().toString())) {
			ViewInject.toast("请输入新密码");
			return;
		}
		final ProgressDialog progressDialog = new ProgressDialog(ResetPwdActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("提交新密码...");
		progressDialog.setCancelable(false);
		// The spinner is shown before the request is built, since no later check can return early
		// and leave it open.
		progressDialog.show();

		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("phone", phone);
		params.put("password", resetpwd_edit.getText().toString());
		// Signing happens after both phone and password are added, so both are covered; ciphertext
		// is appended last.
		String ciphertext = CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
		params.put("ciphertext", ciphertext);

		kjh.post(Config.HttpUrl + "v1/user/PhoneBackPassword", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State 200 stores the new password and opens the login screen with CLEAR_TOP.
				// State 100 shows the server's message. Other states only close the spinner.
				switch (Integer.parseInt(info.State)) {
					case 200:
						ViewInject.toast("密码修改成功");
						Intent it = new Intent(ResetPwdActivity.this, ClassLoginActivity.class);
						PreferenceHelper.write(getApplicationContext(), "first", "login_username", phone);
						PreferenceHelper.write(getApplicationContext(), "first", "login_pwd", resetpwd_edit.getText().toString());
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
						break;
					case 100:
						ViewInject.toast(info.ErrorMessage);
						break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Every transport failure gives the same generic network toast; errorNo and strMsg
				// are passed only to the superclass.
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				progressDialog.dismiss();
			}
		});
	}

}
