/*
 * Lets the user edit a personal profile text and save it to the server. initWidget pre-fills the
 * edit box from the launching intent, and widgetClick checks connectivity and blank input before
 * calling updateprofile. updateprofile posts the trimmed text with a signature built over the
 * parameters. On a 200 state it toasts, broadcasts the new text and closes the screen; on a 100
 * state it shows the server's error message.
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
import com.brirara.classcirle.utils.NetWorkTool;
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
 * 类介绍: 修改学生和老师个性签名；
 */
public class PersonalIntroduceActivity extends BaseActivity {

    @BindView(id = R.id.profile_content)
    EditText profile_content;
    
    @BindView(id = R.id.back)
    ImageView back;
    
    @BindView(id = R.id.title_text)
    TextView title_text;
    
    @BindView(id = R.id.right_text)
    TextView right_text;
    
    @Override
    public void setRootView() {
        // Both window calls come before setContentView, because Android only accepts
        // requestWindowFeature before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settingfeedbackactivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired across the two lifecycle methods so
        // analytics can time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initData() {
        // Loads the user before the base setup; updateprofile later reads user.UserInfoID for the
        // userinfoid parameter.
        readUserInfo();
        super.initData();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.right_text:
                // Connectivity is checked before the content, so offline users see the network
                // message even when the box is empty.
                if (!NetWorkTool.isNetworkConnected(PersonalIntroduceActivity.this)) {
                    ViewInject.toast(getResources().getString(R.string.network_statues));
                    return;
                }
                // The text is trimmed first, so whitespace-only input such as "   " becomes "" and
                // is rejected like an empty box.
                if ((profile_content.getText().toString().trim()).equals("")) {
                    ViewInject.toast(getResources().getString(R.string.empty_content));
                    return;
                }
                updateprofile();
                break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_text.setText(R.string.setting_maydata_profile);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.save_modify);
        back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        // The launching intent must carry extras with a "feedbacktype" string. The box is
        // pre-filled from "feedbackcontent" only when that value is "profile".
        if (getIntent().getExtras().getString("feedbacktype").equals("profile")) {
            profile_content.setText(getIntent().getExtras().getString("feedbackcontent"));
        }
    }
    
    private void updateprofile() {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("userinfoid", user.UserInfoID);
        params.put("profile", profile_content.getText().toString().trim());
        // The signature covers only the parameters added so far and is then appended as
        // "ciphertext", so any parameter added after this line is not signed.
        String md = CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER");
        params.put("ciphertext", md);
        kjh.post(Config.HttpUrl+"v1/user/updateprofile", params, new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                HttpParserInfo hpInfo = HttpParserHelper.getParserInfo(json);
                // State must be a numeric string. Only 200 and 100 lead to visible feedback; any
                // other value leaves the screen open and silent.
                switch (Integer.parseInt(hpInfo.State)) {
                    case 200:

                        ViewInject.toast(getResources().getString(R.string.save_tag_success));
                        // The broadcast uses what=2 and sends the untrimmed box text, while the
                        // server received the trimmed text.
                        sendBroadcast(new Intent(Config.TEACHERINTRODUCE_CHANGE).putExtra("what", 2).putExtra("personal_content", profile_content.getText().toString()));
                        finish();
                        break;
                    case 100:
                        ViewInject.toast(hpInfo.ErrorMessage);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Failures only reach the base callback, so the screen stays open with the text
                // intact.
                super.onFailure(errorNo, strMsg);
            }
        });
    }

}
