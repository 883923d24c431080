/*
 * Second step of VIP registration: shows the phone passed from the first step and collects a real
 * name, a study stage and a region. The subject and region pickers are started for results 200 and
 * 100. On return, the chosen Student and Districts objects are read from area under "Study",
 * "Province", "City" and "Area". RegistSubmit checks these fields, posts them signed with the
 * user's VIP card number, and on state 200 stores the returned UserInfo and restarts into
 * FragmentMainActivity in a fresh task.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.Districts;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.Student;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class VipRegisterInfoActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView title_text;

	@BindView(id = R.id.vip_perfect_phone_edit)
	TextView vip_perfect_phone_edit;
	@BindView(id = R.id.vip_perfect_user_edit)
	TextView vip_perfect_user_edit;
	@BindView(id = R.id.vip_perfect_subject_text)
	TextView vip_perfect_subject_text;
	@BindView(id = R.id.vip_perfect_district_text)
	TextView vip_perfect_district_text;
	@BindView(click = true, id = R.id.vip_perfect_subject_layout)
	RelativeLayout vip_perfect_subject_layout;
	@BindView(click = true, id = R.id.vip_perfect_district_layout)
	RelativeLayout vip_perfect_district_layout;
	@BindView(click = true, id = R.id.vip_regist_submit)
	RelativeLayout vip_regist_submit;
	@BindView(click = true, id = R.id.back)
	ImageView back;

	String Subject;// 科目
	/**
	 * Study, Area, City and Province hold display names set in onActivityResult. RegistSubmit uses
	 * them only to check that a choice was made; the ids it sends come from area.
	 */
	String Study;
	String Area;
	String City;
	String Province;
	String Phone;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.aty_vip_register_info);
		 // Replaces area with an empty map each time the screen is created, and the picker results
		 // are read from it later.
		 area=new HashMap<>();
		Phone=getIntent().getStringExtra("Phone");
	}

	@Override
	public void onResume() {
		super.onResume();
		readUserInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	/**
	 * Checks the name, then the stage, then the region. Any failed check toasts and returns before
	 * the dialog is shown, so nothing is posted.
	 */
	void RegistSubmit() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progressDialog.setMessage("注册中...");// 设置提示消息
		progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("phone", Phone);
		if (StringUtils.isEmpty(vip_perfect_user_edit.getText().toString())) {
			ViewInject.toast("请认真填写姓名");
			return;
		} else {
			params.put("realname", vip_perfect_user_edit.getText().toString());
		}
		if (StringUtils.isEmpty(Study)) {
			ViewInject.toast("请填写学段");
			return;
		} else {
			params.put("gradeid", ((Student) area.get("Study")).CommonValueID);
		}
		// This rejects only when all three region names are empty, then reads all three Districts
		// entries from area for their ids.
		if (StringUtils.isEmpty(this.Province)&&StringUtils.isEmpty(this.City)&&StringUtils.isEmpty(this.Area)) {
			ViewInject.toast("请填写地区");
			return;
		} else {
			params.put("provinceid", ((Districts) area.get("Province")).DistrictID);
			params.put("cityid", ((Districts) area.get("City")).DistrictID);
			params.put("districtid", ((Districts) area.get("Area")).DistrictID);
			params.put("vipcardnumber", user.VIPCardNumber);
		}
		// Signs every collected parameter before "ciphertext" itself is added.
		String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_CIPHER_KEY");
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl + "v1/user/vipuserInfoperfect", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Both callbacks dismiss the dialog; it is shown after the post is queued,
						// and because it can't be cancelled it blocks the screen until a reply
						// arrives.
						progressDialog.dismiss();
						HttpParserInfo httpParserInfo = HttpParserHelper
								.getParserInfo(t);

						switch (Integer.parseInt(httpParserInfo.State)) {
						case 100:
							ViewInject.toast(httpParserInfo.ErrorMessage);
							break;
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<UserInfo>() {
							}.getType();
							// This local user shadows the inherited user field, so the new
							// registration is what gets stored.
							UserInfo user = gson.fromJson(httpParserInfo.body,
									type);
							insertUserInfo(user, 10);
							Intent it = new Intent(VipRegisterInfoActivity.this,
									FragmentMainActivity.class);
							// NEW_TASK with CLEAR_TASK empties the back stack, so Back can't
							// return to the registration screens.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(it);
							VipRegisterInfoActivity.this.finish();
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
						progressDialog.dismiss();
					}
				});
		progressDialog.show();
	}

	/**
	 * @return 读取assets下面的文件内容
	 */
	public String getFromAssets(String fileName) {
		// Lines are joined with no separator, so "a\nb" becomes "ab". If opening or reading
		// throws, the exception is printed and the text read so far is returned, which is "" when
		// open fails.
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Result;
	}

	void district_click() {
		Intent it = new Intent(VipRegisterInfoActivity.this, SelectAceaActivity.class);
		// Request code 100 tells onActivityResult to read the region entries.
		startActivityForResult(it, 100);
	}

	void perfect_subject_click() {
		Intent it = new Intent(VipRegisterInfoActivity.this,SelectSubjectActivity.class);
		// Passes Authentication 1 to the subject picker; its result comes back under request code
		// 200.
		it.putExtra("Authentication", 1);
		startActivityForResult(it, 200);
	}

	@Override
	public void initWidget() {
		title_text.setText(R.string.vip_register_Perfect);
		vip_perfect_phone_edit.setText(Phone);
		super.initWidget();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VipRegisterInfoActivity.this.finish();
			}
		});
		vip_perfect_subject_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				perfect_subject_click();
			}
		});
		vip_perfect_district_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				district_click();
			}
		});
		vip_regist_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistSubmit();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are used only when the picker returns RESULT_OK, so a cancelled pick keeps the
		// earlier choice.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Province = ((Districts) area.get("Province")).DistrictName;
			City = ((Districts) area.get("City")).DistrictName;
			Area = ((Districts) area.get("Area")).DistrictName;
			// When the city name is "县" it is left out. For example, Province "P" and Area "A"
			// show as "P   A", not "P   县   A".
			if(City.equals("县")){
				vip_perfect_district_text.setText(Province+"   "+Area);
			}
			else{
				vip_perfect_district_text.setText(Province+"   "+City +"   "+Area);
			}
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			Study = ((Student) area.get("Study")).Name;
			vip_perfect_subject_text.setText(Study);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
