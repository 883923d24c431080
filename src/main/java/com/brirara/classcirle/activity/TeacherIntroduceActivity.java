/*
 * Lets a teacher edit and save the self-description text. initWidget fills the field from the
 * "feedbackcontent" extra when "feedbacktype" is "description". Saving posts the trimmed text with
 * a signature. On state 200 it broadcasts the change and closes.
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

public class TeacherIntroduceActivity extends BaseActivity{

	@BindView(id = R.id.right_text)
	TextView right_text;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.teacherdescrip_content)
	EditText teacherdescrip_content;
	@BindView(id = R.id.back)
	ImageView back;
	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacherdescrption);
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
	public void initData() {
		// readUserInfo runs before the base initData, which gives user.UserInfoID a value for the
		// later request.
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
			// Whitespace-only input counts as empty, so only non-blank text is sent.
			if(!teacherdescrip_content.getText().toString().trim().equals("")){
				committeacherDescription();
			}else{
				ViewInject.toast(this.getResources().getString(R.string.empty_content));
			}
			
			break;
			
		default:
			break;
		}
	}
	@Override
	public void initWidget() {
		super.initWidget();
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.save_modify);
		back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		title_text.setText(R.string.setting_maydata_description);
		// The launching intent must carry extras that include "feedbacktype", since both are read
		// without a null check.
		if(getIntent().getExtras().getString("feedbacktype").equals("description")){
			teacherdescrip_content.setText(getIntent().getExtras().getString("feedbackcontent"));
		}
		
	}
	
	
	private void committeacherDescription(){
		new HttpConfig();
		HttpConfig config=new HttpConfig();
		KJHttp kjh=new KJHttp(config);
		HttpParams params=new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		params.put("description", teacherdescrip_content.getText().toString().trim());
		// The signature is computed over userinfoid and description only, before ciphertext itself
		// is added.
		String ciphertext=CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl+"v1/user/updatedescription", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo httpParserInfo=HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(httpParserInfo.State)) {
				case 200:
					ViewInject.toast(TeacherIntroduceActivity.this.getResources().getString(R.string.save_tag_success));
					// Listeners of TEACHERINTRODUCE_CHANGE receive what=1 and the field's text as
					// typed, without the trimming applied to what was sent.
					sendBroadcast(new Intent(Config.TEACHERINTRODUCE_CHANGE).putExtra("what", 1).putExtra("content", teacherdescrip_content.getText().toString()));
					finish();
					break;
				// State 100 shows the server's message and keeps the screen open so the text can
				// be changed and saved again.
				case 100:
					ViewInject.toast(httpParserInfo.ErrorMessage);
					break;
				}
			}
			
		});
	}

}
