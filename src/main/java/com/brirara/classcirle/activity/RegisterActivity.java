/*
 * First step of sign-up: the user enters a phone number, requests an SMS code and submits the code
 * for checking before moving on to RegisterInfoActivity. Requesting a code disables the button and
 * starts a one-second Timer. The Timer's ticks reach handler on the main thread, where recLen
 * counts the label down from 60 and re-enables the button at zero. A failed or rejected send
 * request cancels the timer and restores the button at once. The Authentication extra read in
 * setRootView is passed unchanged to the next screen.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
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

/**
 * HandlerLeak is suppressed for the anonymous handler; onDestroy cancels the timer that feeds it.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {
    @BindView(id = R.id.back ,click = true)ImageView back;//返回
    @BindView(id = R.id.title_text ) TextView title_text;//标题
    @BindView(id = R.id.regist_phone_edit ) EditText regist_phone_edit;//电话
    @BindView(id = R.id.register_message_edit ) EditText register_message_edit;//短信验证
    @BindView(id = R.id.register_get_confirmation_btn,click = true ) Button register_get_confirmation_btn;//获取短信验证
    @BindView(id = R.id.register_submit,click = true ) RelativeLayout register_submit;//注册提交
    /**
     * Drives the resend countdown; it is null whenever no countdown runs, and each stop path
     * cancels it and sets it back to null.
     */
    Timer timer = null;
    String messageCode="";
    /**
     * Seconds left before a new code may be requested; reset to 60 whenever the countdown stops.
     */
    int recLen = 60;
    /**
     * Read from the launching intent with default 0 and forwarded to RegisterInfoActivity.
     */
    int Authentication;
    /**
     * Runs on the main thread, so the timer's what 1 ticks can update the button here. Starting
     * from 60, the first tick shows 59 and the 60th tick reaches 0, which restores the label,
     * re-enables the button and stops the timer.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        register_get_confirmation_btn.setText(recLen + "秒后(重发)");
                    } else {
                        recLen = 60;
                        register_get_confirmation_btn.setText(R.string.register_get_confirmation);
                        register_get_confirmation_btn.setClickable(true);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    break;
            }
        }
    };
    @Override
    public void setRootView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_register);
        Authentication=getIntent().getIntExtra("Authentication",0);
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
    @Override
    public void initWidget() {
        title_text.setText(R.string.register);
        super.initWidget();
        // Hides the hint while the field has focus by storing it in the view's tag, then restores
        // it from the tag when focus leaves; the tag is only set on gaining focus.
        regist_phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText textView = (EditText) v;
                if (hasFocus){
                    String hint = textView.getHint().toString();
                    textView.setTag(hint);
                    textView.setHint("");
                }else {
                    String hint = textView.getTag().toString();
                    textView.setHint(hint);
                }
            }
        });
        // Same hint swap as the phone field.
        register_message_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText textView = (EditText) v;
                if (hasFocus){
                    String hint = textView.getHint().toString();
                    textView.setTag(hint);
                    textView.setHint("");
                }else {
                    String hint = textView.getTag().toString();
                    textView.setHint(hint);
                }
            }
        });
        register_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Phone = regist_phone_edit.getText().toString();
                String Code = register_message_edit.getText().toString();
                // Local checks run before any network call: a bad phone number or an empty code
                // stops here with a toast.
                if(!(StringUtils.isPhone(Phone))){
                    ViewInject.toast("手机号不正确");
                    return;
                }
                if (StringUtils.isEmpty(Code)){
                    ViewInject.toast("验证码错误请重试！");
                    return;
                }
                // The server checks the code, and only State 200 moves on, passing the phone and
                // Authentication as extras; this screen is not finished and stays beneath the next
                // one.
                ValidatePhone.ValidatePhoneCode(Config.HttpUrl + "v1/Commons/ValidatePhoneCode", Phone, Code, 0, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        ViewInject.toast("网络不给力,请检查网络");
                    }
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        HttpParserInfo parserInfo = HttpParserHelper.getParserInfo(t);
                        switch (Integer.parseInt(parserInfo.State)) {
                            case 100:
                                ViewInject.toast(parserInfo.ErrorMessage);
                                break;
                            case 200:
                                //验证通过，进入注册信息填写
                                Intent it = new Intent(RegisterActivity.this, RegisterInfoActivity.class);
                                it.putExtra("Phone", Phone);
                                it.putExtra("Authentication", Authentication);
                                startActivity(it);
                                break;
                        }
                    }
                });

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        register_get_confirmation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Phone = regist_phone_edit.getText().toString();
                String Code = register_message_edit.getText().toString();
                if(!(StringUtils.isPhone(Phone))){
                    ViewInject.toast("请正确输入手机号");
                    return;
                }
                // Disabled before the request so repeated taps cannot start a second timer; every
                // stop path re-enables it.
                register_get_confirmation_btn.setClickable(false);
                getmessage(Phone);
            }
        });
    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }
    void getmessage(String Phone){
        KJHttp kjh = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("Phone", Phone);
        params.put("SendType", 0);
        // Signs Phone and SendType before ciphertext is added, so the signature does not cover
        // itself.
        String ciphertext = CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
        //生成MD5签名
        params.put("ciphertext", ciphertext);
        kjh.cleanCache();
        // The countdown starts at once, before the send result is known; with zero delay the first
        // tick is immediate, and later ticks come every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, 1000);

        kjh.post(Config.HttpUrl + "v1/Commons/SendMessage", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("网络不给力,请检查网络");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                recLen = 60;
                register_get_confirmation_btn.setText(R.string.register_get_confirmation);
                register_get_confirmation_btn.setClickable(true);
            }
            @Override
            public void onSuccess(String t) {
                HttpParserInfo info = HttpParserHelper.getParserInfo(t);
                // Only State 200 keeps the countdown running; 100 also shows the server message,
                // and both 100 and any other State reset the timer, the count and the button.
                switch (Integer.parseInt(info.State)) {
                    case 100:
                        //请求成功，但返回错误
                        ViewInject.toast(info.ErrorMessage);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        recLen = 60;
                        register_get_confirmation_btn.setText(R.string.register_get_confirmation);
                        register_get_confirmation_btn.setClickable(true);
                        break;
                    case 200:
                        //请求成功，并返回数据
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        // The body is read as a string map, and only its Code entry is kept.
                        Map<String, String> retMap = gson.fromJson(info.body, new TypeToken<Map<String, String>>(){}.getType());
                        messageCode = retMap.get("Code");
                        break;
                    default:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        recLen = 60;
                        register_get_confirmation_btn.setText(R.string.register_get_confirmation);
                        register_get_confirmation_btn.setClickable(true);
                        break;
                }
                super.onSuccess(t);
            }

        });
    }


    @Override
    protected void onDestroy() {
        // Stops the timer so no ticks reach the handler after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
