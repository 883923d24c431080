/*
 * Lets a teacher enter a class-circle name and price and submit them as an application. When the
 * "activity" extra is "CircleChecking", initWidget first fetches the earlier application and fills
 * in both fields. Submit checks the price, signs the parameters into a ciphertext field and posts
 * them; on State 200 it opens TeacherAuthenticateCheckActivity and closes. Back clears the stored
 * login and returns to ClassLoginActivity. initWidget reads isRevise and both requests use config,
 * so initData has to run first.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.CreatedCircleInfoEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 老师认证-》创建班级圈界面
 * 
 */
public class CreateCircleActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView titleText;
	@BindView(id = R.id.et_circle_name)
	EditText etCircleName;
	@BindView(id = R.id.et_circle_price)
	EditText etCirclePrice;
	@BindView(click = true, id = R.id.btn_submit)
	Button btnSubmit;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	/**
	 * Shared by the fetch and the submit requests: a 5000 ms timeout and at most 10 download
	 * tasks.
	 */
	HttpConfig config;
	/**
	 * Taken from the "activity" extra. initWidget calls equals on it, so the intent must carry
	 * that extra.
	 */
	String isRevise;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_create_circle);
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
		super.initData();
		readUserInfo();
		config = new HttpConfig();
		config.TIMEOUT = 5000;
		config.MAX_DOWNLOAD_TASK_SIZE = 10;
		isRevise = getIntent().getStringExtra("activity");

	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleText.setText(R.string.create_circle_title);
		// Only the "CircleChecking" entry prefills the form. Any other value starts with empty
		// fields.
		if (isRevise.equals("CircleChecking")) {
			requestCreatedCircleData();
		}
		/** 返回事件 */
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				// 清除缓存
				PreferenceHelper.write(CreateCircleActivity.this, "first",
						"login_type", Config.LOGIN_TYPE_UNLOGIN);
				PreferenceHelper.write(CreateCircleActivity.this, "first",
						"login_pwd", "");
				PreferenceHelper.write(CreateCircleActivity.this, "first",
						"login_username", "");
				intent.setClass(CreateCircleActivity.this,
						ClassLoginActivity.class);
				// CLEAR_TOP removes the activities above an existing ClassLoginActivity in the
				// task instead of stacking a new screen on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				CreateCircleActivity.this.finish();
			}

		});

		/** 提交点击事件 */
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The empty check comes first so that parseInt below never gets an empty string.
				// Prices under 100 (for example 99) are rejected with a toast, and 100 and above
				// are sent.
				if (etCirclePrice.getText().toString().equals("")) {
					ViewInject.toast("请填写班级圈价格");
				} else if (Integer
						.parseInt(etCirclePrice.getText().toString()) < 100) {
					ViewInject.toast("班级圈价格不能低于100");
				} else {
					KJHttp kjHttp = new KJHttp(config);
					kjHttp.cleanCache();
					HttpParams params = new HttpParams();
					params.put("userinfoid", user.UserInfoID);
					params.put("classleaguename", etCircleName.getText()
							.toString());
					params.put("price", etCirclePrice.getText().toString());

					// The signature covers userinfoid, classleaguename and price only, because
					// ciphertext is added after it is computed. The field order here therefore
					// decides what the server can verify.
					String overHttpParams = CipherUtils.HttpParams2Md(params,
							"CIPHER_KEY_PLACEHOLDER");
					params.put("ciphertext", overHttpParams);
					kjHttp.post(Config.HttpUrl
							+ "v1/classLeague/createclassleague", params,
							new HttpCallBack() {
								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
									ViewInject.toast("网络不给力,请检查网络");
								}

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									HttpParserInfo parserInfo = HttpParserHelper
											.getParserInfo(t);
									// Only 200 moves on. 100 shows the server's message, and other
									// codes do nothing.
									switch (Integer.parseInt(parserInfo.State)) {
									case 200:
										Intent mIntent = new Intent();
										mIntent.setClass(
												CreateCircleActivity.this,
												TeacherAuthenticateCheckActivity.class);
										// Status 1, an empty reason and fixpage "checkCircle" tell
										// the check screen which state to show.
										mIntent.putExtra("status", 1);
										mIntent.putExtra("reason", "");
										mIntent.putExtra("fixpage",
												"checkCircle");
										startActivity(mIntent);
										// Finishing here means pressing back on the check screen
										// does not come back to the filled form.
										finish();
										break;
									case 100:
										ViewInject.toast(parserInfo.ErrorMessage);
										break;
									}
								}
							});
				}
			}
		});

	}

	/**
	 * 通过userId查询是否已提交过创建班级圈的信息，如果提交过，直接显示班级圈信息
	 */
	private void requestCreatedCircleData() {
		// Unlike the submit request, this GET does not clear the cache first.
		KJHttp kjHttp = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		kjHttp.get(Config.HttpUrl
				+ "v1/classLeague/getclassleagueapplystate", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo parserInfo = HttpParserHelper
								.getParserInfo(t);
						switch (Integer.parseInt(parserInfo.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<CreatedCircleInfoEntity>() {
							}.getType();
							CreatedCircleInfoEntity createdCircleInfoEntity = gson
									.fromJson(parserInfo.body, type);

							// Name and price from the earlier application overwrite the empty
							// fields, so the teacher can edit and resubmit them.
							etCircleName.setText(createdCircleInfoEntity
									.getName());
							etCirclePrice.setText(createdCircleInfoEntity
									.getPrice());
							break;
						case 100:
							ViewInject.toast(parserInfo.ErrorMessage);
							break;

						}
					}
				});
	}

}
