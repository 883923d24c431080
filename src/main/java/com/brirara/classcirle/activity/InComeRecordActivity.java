/*
 * Shows the signed-in user's account balance and withdrawable amount. setRootView restores the
 * user and sends a GET with their id. The reply envelope is parsed by HttpParserHelper: State 100
 * shows ErrorMessage as a toast, and State 200 decodes the body into InComeRecordData and fills
 * both views.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.InComeRecordData;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class InComeRecordActivity extends BaseActivity {
	@BindView(id=R.id.back)
	ImageView back; 
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(id=R.id.current_money)
	TextView current_money;
	@BindView(id=R.id.can_carry_money)
	TextView can_carry_money;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.incomerecord_activity);
		// The request goes out during setRootView, once the user is read back. Its callback fills
		// the two amount views when it returns.
		readUserInfo();
		requestInComeData();
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void requestInComeData(){
		HttpParams params = new HttpParams();
		// user is the shared BaseActivity user that readUserInfo filled just before this call.
		params.put("userinfoid", user.UserInfoID);

		HttpConfig config = new HttpConfig();
		// A cacheTime of 0 gives no time window for reusing a stored response.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl+"v1/user/getuserinfoaccount",params,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State is parsed as an int. Codes other than 100 and 200 are ignored, and a
				// network failure only calls super, so the amount views keep their layout text.
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);

					break;

				case 200:
					Gson gson = new Gson();  
					Type type = new TypeToken<InComeRecordData>(){}.getType();  
					InComeRecordData myaccountData = gson.fromJson(info.body, type);
					// Each amount is shown as String.valueOf of the returned value with "元"
					// appended.
					current_money.setText(String.valueOf(myaccountData.getAccount())+"元");
					can_carry_money.setText(String.valueOf(myaccountData.getValidAccount())+"元");
					
					break;

				default:
					break;
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	@Override
	public void initData() {
		readUserInfo();
		super.initData();
	}
	@Override
	public void widgetClick(View v) {
		// The base handler runs first, then Back closes the screen.
		super.widgetClick(v);
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		}	
	}
	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(this);
		title_text.setText(R.string.timely_reconciliation);
	}

}
