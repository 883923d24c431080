/*
 * Lets a user confirm a phone number by SMS code before resetting the password. The send-code
 * button checks the number, disables itself and calls getmessage. That method posts a signed
 * SendMessage request and starts a one-second Timer whose ticks reach handler as what=1 messages.
 * handler counts recLen down on the button and, at zero, restores the label, cancels the timer and
 * re-enables the button; failed or State 100 send responses do the same reset. The submit button
 * sends the phone and code to ValidatePhoneCode and, on State 200, opens ResetPwdActivity with the
 * number under "PhoneNum".
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class RetrievePwdActivity extends BaseActivity {

	int Authentication;
	@BindView(id = R.id.regist_phone_edit)
	EditText regist_phone_edit;
	@BindView(id = R.id.register_message_edit)
	EditText register_message_edit;
	@BindView(click = true, id = R.id.register_get_confirmation_btn)
	Button register_get_confirmation_btn;
	@BindView(click = true, id = R.id.register_submit)
	RelativeLayout register_submit;
	Timer timer = null;
	String messageCode = "";
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	/**
	 * Seconds left in the resend countdown; 60 is both the starting and the reset value.
	 */
	int recLen = 60;

	/**
	 * Created while the activity is constructed on the main thread, so ticks posted from the Timer
	 * thread are handled there and can touch the button.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The timer fires once with no delay, so the first tick takes 60 to 59 right away;
				// the 60th tick reaches 0 and takes the reset branch.
				recLen--;
				if (recLen > 0) {
					register_get_confirmation_btn.setText(recLen + "秒后(重发)");
				} else {
					// Reset to 60 here so the next send starts a full countdown.
					recLen = 60;
					register_get_confirmation_btn
							.setText(R.string.register_get_confirmation);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					register_get_confirmation_btn.setClickable(true);
				}
				break;
			}
		}
	};

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_register);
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
		register_get_confirmation_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Phone = regist_phone_edit.getText().toString();
				// An invalid number only shows a toast and leaves the button clickable.
				if (!StringUtils.isPhone(Phone)) {
					ViewInject.toast("请正确输入手机号");
				} else {
					// Disabled before the request so repeated taps cannot start a second timer; it
					// is re-enabled when the countdown ends or a send callback resets it.
					register_get_confirmation_btn.setClickable(false);
					getmessage(Phone);
				}
			}
		});
		register_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String Phone = regist_phone_edit.getText().toString();
				String Code = register_message_edit.getText().toString();
				// Checked locally first, so no network call is made for a malformed number or an
				// empty code.
				if (!StringUtils.isPhone(Phone) || StringUtils.isEmpty(Code)) {
					ViewInject.toast("手机号或者验证码出现问题，请认真检查是否输入正确");
					return;
				}
				ValidatePhone.ValidatePhoneCode(Config.HttpUrl
						+ "v1/Commons/ValidatePhoneCode",
						Phone, Code, 1, new HttpCallBack() {
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								ViewInject
										.toast("网络不给力,请检查网络");
							};

							public void onSuccess(String t) {
								super.onSuccess(t);
								HttpParserInfo info = HttpParserHelper
										.getParserInfo(t);
								// State 200 moves on to the reset screen, 100 shows the server's
								// error text, and any other state is ignored.
								switch (Integer.parseInt(info.State)) {
								case 200:
									Intent it = new Intent(
											RetrievePwdActivity.this,
											ResetPwdActivity.class);
									it.putExtra("PhoneNum", Phone);
									startActivity(it);
									break;
								case 100:
									ViewInject.toast(info.ErrorMessage);
									break;
								default:
									break;
								}
							};
						});

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText(R.string.aty_retrieve_pwd);
		// The hint is cleared while the field has focus and kept in the view's tag, then restored
		// from the tag when focus leaves; the same logic is repeated for the code field below.
		regist_phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				if (hasFocus) {
					String hint = textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					String hint = textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});

		register_message_edit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						EditText textView = (EditText) v;
						if (hasFocus) {
							String hint = textView.getHint().toString();
							textView.setTag(hint);
							textView.setHint("");
						} else {
							String hint = textView.getTag().toString();
							textView.setHint(hint);
						}
					}
				});
	}

	/**
	 * Expects the caller to have disabled the send button already, because this method only
	 * re-enables it on failure paths.
	 */
	void getmessage(String Phone) {
		final KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("Phone", Phone);
		params.put("SendType", 1);
		// The digest covers only Phone and SendType, because the ciphertext entry is added after
		// it is computed.
		String ciphertext = CipherUtils.HttpParams2Md(params,
				"<MD5_VERIFY_TOKEN>");
		params.put("ciphertext", ciphertext);
		// A daemon Timer, so its thread does not keep the process alive. It starts before the post
		// so the countdown runs whatever the response time.
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// No initial delay, then a tick every 1000 ms until cancelled.
		timer.schedule(task, 0, 1000);
		kjh.post(Config.HttpUrl + "v1/Commons/SendMessage",
				params, new HttpCallBack() {

					// 网络请求发生异常时，这个异常的回调方法会被调用
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
						// Undoes the countdown in the same way as the handler's zero branch, so
						// the user can retry at once.
						recLen = 60;
						register_get_confirmation_btn
								.setText(R.string.register_get_confirmation);
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						register_get_confirmation_btn.setClickable(true);
					}

					@Override
					public void onSuccess(String t) {
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new GsonBuilder()
									.enableComplexMapKeySerialization().create();
							Map<String, String> retMap = gson.fromJson(
									info.body,
									new TypeToken<Map<String, String>>() {
									}.getType());
							// Keeps the "Code" value from the response body in messageCode.
							messageCode = retMap.get("Code");
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							recLen = 60;
							register_get_confirmation_btn
									.setText(R.string.register_get_confirmation);
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							register_get_confirmation_btn.setClickable(true);
							break;
						default:
							// Other states only re-enable the button; the timer keeps ticking
							// until recLen reaches zero.
							register_get_confirmation_btn.setClickable(true);
							break;
						}
						super.onSuccess(t);
					}

				});
	}

	@Override
	protected void onDestroy() {

		// Cancelled here so no ticks reach handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

}
