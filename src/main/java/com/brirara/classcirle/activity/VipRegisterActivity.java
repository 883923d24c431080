/*
 * First step of VIP registration: the user enters a phone number, asks for an SMS code and submits
 * it for server checking. Asking for a code disables the button and posts a signed SendMessage
 * request. On state 200 a daemon Timer posts message 1 every second to the handler, which counts
 * recLen down and re-enables the button at zero. Each failure path cancels the timer, resets
 * recLen to 60 and restores the button. Submitting calls ValidatePhone.ValidatePhoneCode, and on
 * state 200 it opens VipRegisterInfoActivity with the phone.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.ValidatePhone;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint("HandlerLeak")
public class VipRegisterActivity extends BaseActivity{
	@BindView(id=R.id.vip_regist_phone_edit)
	EditText vip_regist_phone_edit;
	@BindView(id=R.id.vip_register_message_edit)
	EditText vip_register_message_edit;
	@BindView(click=true,id=R.id.vip_register_get_confirmation_btn)
	Button vip_register_get_confirmation_btn;
	@BindView(click=true,id=R.id.vip_register_submit)
	RelativeLayout vip_register_submit;		//注册提交
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(click=true,id=R.id.back)
	ImageView back;
	
	/**
	 * Null whenever no countdown is running; every stop path cancels it and sets it back to null,
	 * so a later request can start a fresh one.
	 */
	Timer timer=null;
	/**
	 * Holds the "Code" value from the body of a successful SendMessage response.
	 */
	String messageCode="";
	/**
	 * Seconds left before the code button can be used again; every stop path puts it back to 60
	 * for the next countdown.
	 */
	int recLen = 60;  
	int Authentication;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.aty_vip_register);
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
		title_text.setText(R.string.vip_register_phone);
		super.initWidget();
		// On focus the hint is moved into the view's tag and cleared, and on blur it comes back
		// from the tag. This depends on focus being gained before it is lost, because the tag is
		// only set on gain.
		vip_regist_phone_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView=(EditText)v;
				if (hasFocus) {
					String hint=textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				}
				else {
					String hint=textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});
		vip_register_message_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView=(EditText)v;
				if (hasFocus) {
					String hint=textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				}
				else {
					String hint=textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});
		vip_register_get_confirmation_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Phone=vip_regist_phone_edit.getText().toString();
				String Code=vip_register_message_edit.getText().toString();
				if(!StringUtils.isPhone(Phone)){
					ViewInject.toast("请正确输入手机号");
				}
				else{
					// The button is disabled before the request so repeated taps can't start
					// parallel sends. Only a failure, a non-200 state or the end of the countdown
					// enables it again.
					vip_register_get_confirmation_btn.setClickable(false);
					getmessage(Phone);
				}
			}
		});
		vip_register_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String Phone=vip_regist_phone_edit.getText().toString();
				final String Code=vip_register_message_edit.getText().toString();
				if(!StringUtils.isPhone(Phone)){
					ViewInject.toast("手机号不正确");
				}else if(StringUtils.isEmpty(Code)){
					ViewInject.toast("验证码错误请重试！");
				}
				else{
					//网络请求,验证 验证码
					ValidatePhone.ValidatePhoneCode(Config.HttpUrl+"v1/Commons/ValidatePhoneCode", Phone,
							Code, 2, new HttpCallBack() {
								
								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
									ViewInject.toast("提交失败，请检查网络后重试");
								}
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									HttpParserInfo httpParserInfo=HttpParserHelper.getParserInfo(t);
									// State is parsed as an int, so a non-numeric State throws
									// here, and states other than 100 and 200 do nothing.
									switch (Integer.parseInt(httpParserInfo.State)) {
									case 100://失败
										ViewInject.toast(httpParserInfo.ErrorMessage);
										break;
									case 200://成功
										Intent it=new Intent(VipRegisterActivity.this, VipRegisterInfoActivity.class);
										it.putExtra("Phone", Phone);
										startActivity(it);
										break;
									default:
										break;
									}
								}
					});
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				VipRegisterActivity.this.finish();
			}
		});
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}
	/**
	 * 请求发送短信验证码
	 */
	void getmessage(final String Phone){
		KJHttp kjh=new KJHttp();
		HttpParams params=new HttpParams();
		params.put("Phone",Phone);
		params.put("SendType",2);
		// The signature is computed over Phone and SendType before "ciphertext" is added, so it
		// never covers itself.
		String ciphertext=CipherUtils.HttpParams2Md(params, "YOUR_CIPHER_KEY");
		params.put("ciphertext", ciphertext);
		// Clears KJHttp's cache before posting, so the request is not answered from the cache.
		kjh.cleanCache();
		kjh.post(Config.HttpUrl+"v1/Commons/SendMessage", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(errorNo+"==========="+strMsg);
				if(timer!=null){
					timer.cancel();
					timer=null;
				};
				// A network failure takes the button back to its idle state, so the user can retry
				// at once.
				recLen=60;
				vip_register_get_confirmation_btn.setText(R.string.register_get_confirmation);
				vip_register_get_confirmation_btn.setClickable(true);
			}
			@Override
			public void onSuccess(String t) {
				HttpParserInfo httpParserInfo=HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(httpParserInfo.State)) {
				case 100://失败
					ViewInject.toast(httpParserInfo.ErrorMessage);
					if(timer!=null){
						timer.cancel();
						timer=null;
					};
					recLen=60;
					vip_register_get_confirmation_btn.setText(R.string.register_get_confirmation);
					vip_register_get_confirmation_btn.setClickable(true);
					break;
				case 200://成功
					Gson gson=new GsonBuilder().enableComplexMapKeySerialization().create();
					// The body is read as a flat string-to-string map, and the code is taken from
					// its "Code" key.
					Map<String, String> retMap=gson.fromJson(httpParserInfo.body, new TypeToken<Map<String, String>>() {}.getType());
					messageCode=retMap.get("Code");
					// Timer(true) runs on a daemon thread. With delay 0 and period 1000 the first
					// tick comes at once: recLen goes 60→59 immediately, reaches 1 at the 59th
					// tick and hits 0 on the 60th, about 59 seconds after start.
					timer = new Timer(true);
					timer.schedule(new TimerTask(){
							@Override
							public void run() {  
								// TimerTask runs off the main thread, so the tick goes through the
								// handler to change the button on the UI thread.
								Message message = new Message();  
								message.what = 1;  
								handler.sendMessage(message);  
							}  
						}, 0, 1000);
					break;
				// Any other state only makes the button clickable again; no countdown was started
				// and the text is unchanged.
				default:vip_register_get_confirmation_btn.setClickable(true);
						break;
				}
				super.onSuccess(t);
			}
		});
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on that
	 * thread's looper. Message 1 is the only case it handles.
	 */
	final Handler handler = new Handler(){  
	      public void handleMessage(Message msg) {  
	           super.handleMessage(msg);  
	            switch(msg.what){  
	              case 1:  
	                recLen--;  
	                if(recLen>0){
	                    vip_register_get_confirmation_btn.setText(recLen+"秒后(重发)");  
	                }  
	                else{  
	                    // The reset, timer cancel and re-enable happen together, so the next send
	                    // starts again from 60.
	                    recLen=60;  
	                    vip_register_get_confirmation_btn.setText(R.string.register_get_confirmation);  
	                    if(timer!=null){
	                    	timer.cancel();
	                    	timer=null;
	                    }
	                    vip_register_get_confirmation_btn.setClickable(true);
	                }   
	                break;  
	              }  
	           }  
	       };  
	@Override
	protected void onDestroy() {
		// Cancels the countdown so the timer thread stops posting ticks to a destroyed screen.
		if(timer!=null){
        	timer.cancel();
        	timer=null;
        }
		super.onDestroy();
	}
}
