/*
 * Login screen. The login button URL-encodes the trimmed user name and passes it, with the trimmed
 * password and the handler, to LoginManage.login. The result comes back as a Message: obj holds a
 * UserInfo and arg1 holds a status code. handleMessage stores that user, saves it through
 * insertUserInfo with 10 or 40, and opens the next screen. On each resume the fields are prefilled
 * from the "first" preference file. The back key ends the whole process, and onDestroy stops the
 * update service.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.LoginManage;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.classcirle.utils.FileConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**登录界面 */
@SuppressLint("HandlerLeak")  
public class ClassLoginActivity extends BaseActivity  {
	@BindView(id=R.id.username)
	private EditText username;
	@BindView(id=R.id.password)
	private EditText password;
	@BindView(id=R.id.aty_login_button)
	private Button aty_login_button;
	@BindView(click=true,id=R.id.aty_app_forget)
	private TextView aty_app_forget;
	@BindView(click=true,id=R.id.aty_app_register)
	private TextView aty_app_register;
	/**
	 * Built in a field initializer on the UI thread, so LoginManage's result is handled on the
	 * main thread. obj is cast to UserInfo before the switch, so it must be a UserInfo or null for
	 * every arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent it  =  new  Intent();
			user  =  (UserInfo) msg.obj;
			switch (msg.arg1) {
			// Codes 0 and 4 take the same path. Each saves the user with 10, opens
			// FragmentMainActivity and finishes, so back does not return to login.
			case 0:
				insertUserInfo(user,10);
				it.setClass(ClassLoginActivity.this, FragmentMainActivity.class); 
				StartActivity(it); 	
				finish();
				break;
			case 4:
				insertUserInfo(user,10);
				it.setClass(ClassLoginActivity.this, FragmentMainActivity.class);
				StartActivity(it);
				finish();
				break;
			case 2:
				// EntryWindow picks the next screen from arg2 and user.Reason. Its map must hold
				// "Intent" and an Integer "Type". A Type of 10 saves the user with 10, and any
				// other value, for example 20, saves with 40. A missing Type fails when unboxed.
				HashMap<String, Object> item = LoginManage.EntryWindow(ClassLoginActivity.this,msg.arg2,user.Reason);
				it = (Intent) item.get("Intent");
				int type = (Integer) item.get("Type");
				if (type==10) {
					insertUserInfo(user,10);
					StartActivity(it);
					finish();
				} else {
					insertUserInfo(user,40);
					StartActivity(it);
					finish();
				}
				break;
			// Codes 1, 5 and 6 open registration or binding screens without saving the user or
			// finishing, so this screen stays beneath them.
			case 1: 
				it.setClass(ClassLoginActivity.this, VipRegisterActivity.class);
				StartActivity(it);
				break;
			case 5:
				it.setClass(ClassLoginActivity.this, BindPhoneActivity.class);
				StartActivity(it);
				break;
			// Case 6 falls through into default, which only breaks.
			case 6:
				it.setClass(ClassLoginActivity.this, BindUserInfoActivity.class);
				StartActivity(it);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_login);

	}
	@Override
	public void initWidget() { 
		super.initWidget();   
		FileConfig.initFiles();
		// Hides the hint while the field has focus by keeping it in the view's tag, then restores
		// it on blur. The field needs a hint when it first gains focus, and focus must come before
		// blur, because both values are read with toString().
		username.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				if (hasFocus) {
					  String hint= textView.getHint().toString();
					   textView.setTag(hint);
					   textView.setHint("");
				} else {
					 String hint= textView.getTag().toString();
					   textView.setHint(hint); 
				}
				
			}
		});
		// Uses the same hint-hiding scheme as the user name field.
		password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v; if (hasFocus) { String hint= textView.getHint().toString();   textView.setTag(hint);   textView.setHint("");} else { String hint= textView.getTag().toString();   textView.setHint(hint);  }
			}
		});
		aty_login_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// If encoding throws, name stays "" and login still runs with an empty name.
				String name="";
				try {
					// Only the user name is URL-encoded, so "a b" becomes "a+b"; the password is
					// sent trimmed but not encoded.
					name=URLEncoder.encode(username.getText().toString().trim(),"UTF-8");
				} catch (UnsupportedEncodingException e) { 
					e.printStackTrace();
				}
				LoginManage.login(ClassLoginActivity.this,handler,name,password.getText().toString().trim());
			}
		});
		aty_app_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it  = new Intent(ClassLoginActivity.this,AuthenticationActivity.class);
				startActivity(it);
			}
		});
		aty_app_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it  = new Intent(ClassLoginActivity.this,RetrievePwdActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Wrapper the handler uses for each navigation.
	 */
	void StartActivity(Intent it){ 
		startActivity(it);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// On back-key down, finish() is followed by System.exit(0), which ends the process, so the
    	// return below is not reached in that case.
    	if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
    		finish();
    		System.exit(0);
    	}
		return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the user record on each resume, before any login result arrives.
		readUserInfo();
		//友盟
		MobclickAgent.onResume(this);
		// Both values come from the "first" preference file. An empty stored value leaves the
		// field as it is, so typed text survives a resume.
		String login_user = PreferenceHelper.readString(getApplicationContext(), "first", "login_username", "");
		String login_pwd = PreferenceHelper.readString(getApplicationContext(), "first", "login_pwd", "");
		if(!StringUtils.isEmpty(login_user)){
			username.setText(login_user);
		}
		if(!StringUtils.isEmpty(login_pwd)){
			password.setText(login_pwd);
		}
	}
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		//退出时停止更新服务
	     Intent intent=new Intent("com.brirara.classcirle.service.UpdateService");
	     // Setting the package makes the service Intent explicit; recent Android versions reject
	     // implicit Intents in stopService.
	     intent.setPackage(getPackageName());
	      stopService(intent);
		super.onDestroy();
	}
	
}
