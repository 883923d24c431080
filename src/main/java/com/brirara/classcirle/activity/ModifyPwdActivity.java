/*
 * Lets the signed-in user change their password. The right title text submits the old, new and
 * confirmation passwords, and the back icon hides the keyboard and closes the screen. save checks
 * that the new and confirmation fields match, adds a CipherUtils.HttpParams2Md signature and posts
 * the parameters. A 200 state closes the screen; a 100 state shows the server's message.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
 *@description 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{
	
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.right_text)
	TextView rigth_text;
	@BindView(id=R.id.oldpwd_edittext)
	EditText oldPwdEditText;
	@BindView(id=R.id.newpwd_edittext)
	EditText newPwdEditText;
	@BindView(id=R.id.confirmpwd_edittext)
	EditText confirmPwdEditText;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_pwd);
	}

	/**
	 * Resume and pause are reported to MobclickAgent so each visit of this page is counted.
	 */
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
		title_text.setText(R.string.modify_pwd);
		// The right text acts as the save button and is wired to this listener, like the back
		// icon.
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setText(R.string.save_modify);
		back.setOnClickListener(this);
		rigth_text.setOnClickListener(this);
		super.initWidget();
	}
	
	@Override
	public void initData() {
		// readUserInfo fills the inherited user field, and save sends user.UserInfoID from it.
		this.readUserInfo();
		super.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The soft keyboard is hidden through the root layout's window token before finish.
			InputMethodManager imm1 = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(findViewById(R.id.modify_layout).getWindowToken(), 0);
			finish();
			break;
		case R.id.right_text:
			// All three fields must be non-empty; text is not trimmed, so a lone space passes this
			// check and is sent as typed.
			if(!oldPwdEditText.getText().toString().equals("") && !newPwdEditText.getText().toString().equals("") &&
					!confirmPwdEditText.getText().toString().equals("")){
				save();
			}else {
				ViewInject.toast(getResources().getString(R.string.input_modifypwd));
			}
			break;
		}
	}
	
	private void save(){
		HttpConfig config=new HttpConfig();
		// A cacheTime of 0 keeps the update response out of the client cache.
		config.cacheTime=0;
		KJHttp kjh=new KJHttp(config);
		HttpParams params=new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		params.put("oldpassword", oldPwdEditText.getText().toString());
		params.put("newpassword", newPwdEditText.getText().toString());
		// The mismatch check runs after the parameters are built but before any request, so a
		// mismatch shows a toast and nothing is sent; when the fields match, newpassword is put
		// again with the same text.
		if(confirmPwdEditText.getText().toString().equals(newPwdEditText.getText().toString())){
			params.put("newpassword", confirmPwdEditText.getText().toString());
		}else {
			ViewInject.toast("新密码和确认密码不一致");
			return;
		}
		// The digest covers only the parameters put so far, so ciphertext must be added after it
		// and any new parameter must be put before this line.
		String ciphertext=CipherUtils.HttpParams2Md(params, "YOUR_SIGN_SALT");
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl+"v1/user/updatepassword", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info=HttpParserHelper.getParserInfo(t);
				// State is parsed as an integer and only 200 and 100 are handled; any other state
				// leaves the screen as it is, with no message.
				switch (Integer.parseInt(info.State)) {
				case 200:
					ViewInject.toast(getResources().getString(R.string.modify_pwd_success));
					//关闭软键盘
					InputMethodManager imm1 = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(findViewById(R.id.modify_layout).getWindowToken(), 0);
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
