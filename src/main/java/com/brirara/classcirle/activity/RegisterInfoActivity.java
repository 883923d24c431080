/*
 * Collects the remaining registration details for a phone number passed in by the calling screen,
 * then posts them to the register endpoint. initWidget wires the buttons and hides the subject and
 * district rows according to the Authentication extra. The district and subject rows launch
 * pickers, and onActivityResult reads the picks back from the area map into the Province, City,
 * Area and Study strings. RegistSubmit checks those strings and the text fields, builds signed
 * parameters and, on a 200 reply, stores the credentials and returns to the login screen. The
 * pickers must have returned before submitting, because the request reads its IDs from the same
 * area map.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.Districts;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.Student;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class RegisterInfoActivity extends BaseActivity {

	/**
	 * Terms checkbox: RegistSubmit refuses to send anything until it is ticked.
	 */
	@BindView(id = R.id.regist_jieshou, click = false)
	CheckBox regist_jieshou;

	// 注册编辑框
	@BindView(id = R.id.perfect_phone_edit, click = false)
	TextView perfect_phone_edit;
	@BindView(id = R.id.perfect_pwd_edit, click = false)
	EditText perfect_pwd_edit;

	// 标题布局
	@BindView(id = R.id.title_text, click = false)
	TextView title_text;
	@BindView(id = R.id.back, click = true)
	ImageView back;
	
	// 服务条款
	@BindView(id = R.id.register_termofservice)
	TextView register_termofservice;
	/**
	 * Display names copied out of area by onActivityResult; RegistSubmit treats an empty value as
	 * "not picked yet".
	 */
	String Phone;
	String Province;
	String City;
	String Area;
	String Study;
	String Subject;
	/**
	 * Role code from the launching Intent, 0 when the extra is absent. Role 1 requires a grade
	 * pick, role 4 skips the district fields, and roles 2 and 4 hide the subject row.
	 */
	int Authentication;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_register_info);
		Authentication = getIntent().getIntExtra("Authentication", 0);
		Phone = getIntent().getStringExtra("Phone");
		// The picker results are read from this map, so it must exist before any result comes
		// back.
		area = new HashMap<String, Object>();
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
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	/**
	 * Checks run in a fixed order, and each failure shows one toast and returns, so the user sees
	 * only the first missing item.
	 */
	void RegistSubmit() {
		if (!regist_jieshou.isChecked()) {
			ViewInject.toast("请勾选协议后,完成注册");
			return;
		}
		if (StringUtils.isEmpty(perfect_pwd_edit.getText().toString())) {
			ViewInject.toast("请填写密码");
			return;
		}
		if (StringUtils.isEmpty(perfect_user_edit.getText().toString())) {
			ViewInject.toast("请填写用户真实姓名");
			return;
		}
		// The dialog is built here but shown only after the request is queued, so the early
		// returns below leave nothing on screen to dismiss.
		final ProgressDialog progressDialog = new ProgressDialog(RegisterInfoActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("注册中...");
		progressDialog.setCancelable(false);
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("phone", Phone);
		// For role 1 the grade ID comes from the Student object stored under "Study". Study only
		// becomes non-empty after the subject picker returns, which is when onActivityResult reads
		// that same object.
		if (Authentication == 1) {
			if (StringUtils.isEmpty(Study)) {
				ViewInject.toast("请填写学段");
				return;
			} else {
				params.put("gradeid", ((Student) area.get("Study")).CommonValueID);
			}
		}
		params.put("password", perfect_pwd_edit.getText().toString());
		if (Authentication != 4) {
			// onActivityResult sets all three names together, so this stands in for checking that
			// the district picker has returned. The IDs sent are then taken from the Districts
			// objects, not from these strings.
			if (StringUtils.isEmpty(Province) && StringUtils.isEmpty(City) && StringUtils.isEmpty(Area)) {
				ViewInject.toast("请填写地区");
				return;
			}
			params.put("provinceid", ((Districts) area.get("Province")).DistrictID);
			params.put("cityid", ((Districts) area.get("City")).DistrictID);
			params.put("districtid", ((Districts) area.get("Area")).DistrictID);
		}
		params.put("realname", perfect_user_edit.getText().toString());
		params.put("roletype", Authentication);
		// The signature covers everything added so far, so it must come after the last ordinary
		// parameter. ciphertext itself is appended afterwards and is not part of it.
		String ciphertext = CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl + "v1/user/register", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Dismissed before parsing, so the spinner goes away whatever state the server
				// reports.
				progressDialog.dismiss();
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State 200 means success, state 100 carries a server message to show, and any
				// other state is ignored after the spinner closes.
				switch (Integer.parseInt(info.State)) {
					case 200:
						Intent it = new Intent(RegisterInfoActivity.this, ClassLoginActivity.class);
						// Phone and password are written to the "first" preferences under the
						// login_username and login_pwd keys. CLEAR_TOP then removes any screens
						// above an existing login activity in the task.
						PreferenceHelper.write(getApplicationContext(), "first", "login_username", Phone);
						PreferenceHelper.write(getApplicationContext(), "first", "login_pwd", perfect_pwd_edit.getText().toString());
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ViewInject.toast("注册成功,重新返回登录界面登录");
						startActivity(it);
						break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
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

	void district_click() {
		Intent it = new Intent(this, SelectAceaActivity.class);
		startActivityForResult(it, 100);
	}

	void perfect_subject_click() {
		Intent it = new Intent(this, SelectSubjectActivity.class);
		it.putExtra("Authentication", Authentication);
		startActivityForResult(it, 200);
	}

	@Override
	public void initWidget() {
		regist_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistSubmit();
			}
		});
		perfect_district_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				district_click();
			}
		});
		perfect_subject_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				perfect_subject_click();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Characters 7 to 10 of the terms text are coloured light blue, because the end index 11
		// is exclusive. If the string resource is shorter than 11 characters, setSpan throws.
		SpannableStringBuilder builder = new SpannableStringBuilder(register_termofservice.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(0, 187, 255));
		builder.setSpan(redSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		register_termofservice.setText(builder);
		title_text.setText(R.string.register_Perfect);
		// While the field has focus, its hint is parked in the view's tag and cleared. On blur it
		// is restored from the tag, which works because focus is gained before it is lost.
		perfect_user_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				// 得到焦点
				if (hasFocus) {
					String hint = textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					// 失去焦点
					String hint = textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});
		register_termofservice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegisterInfoActivity.this, ServiceTermsActivity.class);
				startActivity(it);
			}
		});
		perfect_pwd_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				// 得到焦点
				if (hasFocus) {
					String hint = textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					// 失去焦点
					String hint = textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});
		perfect_phone_edit.setText(Phone);

		// Role 2 hides only the subject row. Role 4 also hides the district row, matching
		// RegistSubmit skipping district IDs for 4. Any other value leaves both rows visible.
		switch (Authentication) {
			case 2:
				perfect_subject_layout.setVisibility(View.GONE);
				break;
			case 4:
				perfect_subject_layout.setVisibility(View.GONE);
				perfect_district_layout.setVisibility(View.GONE);
				break;
		}
		super.initWidget();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the district picker and 200 is the subject picker. The result Intent
		// is not read; the picks are taken from area.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Province = ((Districts) area.get("Province")).DistrictName;
			City = ((Districts) area.get("City")).DistrictName;
			Area = ((Districts) area.get("Area")).DistrictName;
			// When the city name is "县", the city is left out of the label, giving "Province
			// Area" with three-space separators instead of three parts.
			if (City.equals("县")) {
				perfect_district_text.setText(Province + "   " + Area);
			} else {
				perfect_district_text.setText(Province + "   " + City + "   " + Area);
			}
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			// A subject result only updates Study for role 1; other roles ignore the pick.
			if (Authentication == 1) {
				Study = ((Student) area.get("Study")).Name;
				perfect_subject_text.setText(Study);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@BindView(id = R.id.perfect_user_edit, click = false)
	EditText perfect_user_edit;
	@BindView(id = R.id.perfect_district_layout, click = true)
	RelativeLayout perfect_district_layout;
	@BindView(id = R.id.perfect_district_text, click = false)
	TextView perfect_district_text;
	@BindView(id = R.id.perfect_subject_layout, click = true)
	RelativeLayout perfect_subject_layout;
	@BindView(id = R.id.perfect_subject_text, click = false)
	TextView perfect_subject_text;
	@BindView(id = R.id.regist_submit, click = true)
	RelativeLayout regist_submit;
}
