/*
 * Lets a logged-in user complete a profile: a real name, and for role type 1 also a school stage
 * and a province/city/district chosen on separate picker screens. initWidget hides the inputs
 * whose values the user record already holds. The pickers return through onActivityResult, which
 * reads the chosen entries from the shared area map. bind_submit checks only the visible inputs,
 * then posts a signed update; on success the returned record replaces user and skipActivity picks
 * the next screen by role type.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.Districts;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.LoginManage;
import com.brirara.classcirle.bean.Student;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 完善资料
 *
 */
public class BindUserInfoActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.bind_user_edit)
	EditText bind_user_edit;
	@BindView(id = R.id.bind_subject_layout,click=true)
	RelativeLayout bind_subject_layout;
	@BindView(id = R.id.bind_district_layout,click=true)
	RelativeLayout bind_district_layout;
	@BindView(id = R.id.bind_subject_text)
	TextView bind_subject_text;
	@BindView(id = R.id.bind_district_text)
	TextView bind_district_text;
	@BindView(id = R.id.bind_submit,click=true)
	RelativeLayout bind_submit;
	@BindView(id = R.id.back,click=true)
	ImageView back;
	/**
	 * Display names set in onActivityResult; the IDs sent on submit are read from area instead,
	 * not from these strings.
	 */
	String Province,City,Area;
	String Study,Subject;
	String Phone;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_bind_info);
		// area must exist before any picker result is handled, since onActivityResult and
		// bind_submit cast entries out of it by key.
		area = new HashMap<>();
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
		// Each clickable bound view maps to one action; any other id falls through with nothing
		// done.
		switch (v.getId()) {
		case R.id.bind_subject_layout:
			bind_subject_click();
			break;
		case R.id.bind_district_layout:
			bind_click();
			break;
		case R.id.bind_submit:
			bind_submit();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	void bind_submit(){
		// An empty name stops here with a toast, and no request or dialog is created.
		if (StringUtils.isEmpty(bind_user_edit.getText().toString())) {
			ViewInject.toast("请认真填写姓名");
		}else {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("完善资料中...");
			// This dialog can't be canceled by pressing the back key
			progressDialog.setCancelable(false);
			KJHttp kjh = new KJHttp();
			kjh.cleanCache();
			HttpParams params = new HttpParams();
			params.put("realname", bind_user_edit.getText().toString());
			params.put("userinfoid",user.UserInfoID);
			if (user.RoleType==1) {
				// Only visible rows are checked and sent; a hidden row means initWidget found the
				// value already on record, so no ID is added for it.
				if (bind_subject_layout.getVisibility()==View.VISIBLE) {
					if (StringUtils.isEmpty(bind_subject_text.getText().toString())) {
						ViewInject .toast("请认真填写学段");
						// Returning here happens before the dialog is shown, so nothing needs
						// dismissing.
						return;
					}else{
						params.put("gradeid",((Student) area.get("Study")).CommonValueID);
					}
				}
				if (bind_district_layout.getVisibility()==View.VISIBLE) {
					if (StringUtils.isEmpty(bind_district_text.getText().toString())) {
						ViewInject .toast("请认真填写所在地区");
						return;
					}else{
						// All three IDs come from the entries stored under "Province", "City" and
						// "Area" by the last district pick.
						params.put("provinceid",((Districts) area.get("Province")).DistrictID);
						params.put("cityid", ((Districts) area.get("City")).DistrictID);
						params.put("districtid",((Districts) area.get("Area")).DistrictID);
					}
				}
			}
			// The digest covers every parameter put so far, so ciphertext is added only afterwards
			// and is not itself part of the signed set.
			String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_API_SECRET");
			params.put("ciphertext", ciphertext);
			kjh.post(Config.HttpUrl + "v1/User/UpdateUserInfo", params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							progressDialog.dismiss();
							HttpParserInfo info = HttpParserHelper.getParserInfo(t);
							// State 100 shows the server's message and stays here; 200 stores the
							// record and moves on; any other state only closes the dialog, with no
							// message.
							switch (Integer.parseInt(info.State)) {
							case 100:
								ViewInject.toast(info.ErrorMessage);
								break;
							case 200:
								Gson gson = new Gson();
								Type type = new TypeToken<UserInfo>() {}.getType();
								// The server's record replaces user, so skipActivity routes on the
								// updated RoleType rather than the old one.
								user = gson.fromJson(info.body, type);
								skipActivity();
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
			// Shown after the post is queued; both callbacks dismiss it.
			progressDialog.show();
		}
	}
	
	void skipActivity(){
		Intent it=new Intent();
		switch (user.RoleType) {
		case 1:
			// Roles 1 and 4 store the record with 10 and open the main screen in a cleared task,
			// so back does not return here.
			insertUserInfo(user,10);
			it.setClass(this, FragmentMainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			finish();
			break;
		case 2:
			// LoginManage supplies both the intent and a type from the application statuses; type
			// 10 also closes this screen, while any other type is stored as 40 and leaves this
			// screen under the new one.
			int apply=LoginManage.getApply(user.ApplyStatus,user.TeacherApplyStatus);
			HashMap<String, Object> item=LoginManage.EntryWindow(this, apply, user.Reason);
			it=(Intent) item.get("Intent");
			int type=(Integer) item.get("Type");
			if (type==10) {
				insertUserInfo(user,type);
				startActivity(it);
				finish();
			}else {
				insertUserInfo(user,40);
				startActivity(it);
			}
			break;
		case 4:
			insertUserInfo(user,10);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			it.setClass(this, FragmentMainActivity.class);
			startActivity(it);finish();
			break;
		// Any other role type leaves the user on this screen after a successful update.
		default:
			break;
		}
	}
	
	void bind_click() {
		Intent it = new Intent(BindUserInfoActivity.this,
				SelectAceaActivity.class);
		// Request codes 100 (district) and 200 (stage) are matched in onActivityResult.
		startActivityForResult(it, 100);
	}

	void bind_subject_click() {
		Intent it = new Intent(BindUserInfoActivity.this,
				SelectSubjectActivity.class);
		it.putExtra("Authentication", user.RoleType);
		startActivityForResult(it, 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			Province = ((Districts) area.get("Province")).DistrictName;
			City = ((Districts) area.get("City")).DistrictName;
			Area = ((Districts) area.get("Area")).DistrictName;
			// A city named "县" is left out of the label, e.g. province P, city "县", area A shows
			// "P   A" instead of "P   县   A".
			if (City.equals("县")) {
				bind_district_text.setText(Province + "   " + Area);
			} else {
				bind_district_text.setText(Province + "   " + City + "   " + Area);
			}
		}else if (requestCode == 200 && resultCode == Activity.RESULT_OK && user.RoleType==1) {
			Study = ((Student) area.get("Study")).Name;
			bind_subject_text.setText(Study);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWidget() {
		// A grade already on record hides the stage row; the district row is hidden only when
		// province, city and district are all non-empty.
		if (!StringUtils.isEmpty(user.Grade)) {
			bind_subject_layout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(user.Province)&&!StringUtils.isEmpty(user.City)&&!StringUtils.isEmpty(user.District)) {
			bind_district_layout.setVisibility(View.GONE);
		}
		bind_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bind_submit();
			}
		});
		bind_district_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bind_click();
			}
		});
		bind_subject_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bind_subject_click();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setText("完善信息");
		// Roles other than 1 never see either picker, so bind_submit sends only the name and
		// userinfoid for them.
		if(user.RoleType!=1){
			bind_subject_layout.setVisibility(View.GONE);
			bind_district_layout.setVisibility(View.GONE);
		}
		// The hint is moved into the tag on focus and restored from it on blur, so the empty field
		// shows no hint while typing; this relies on gaining focus before losing it.
		bind_user_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				if (hasFocus) {
					String hint=textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				}else{
					String hint=textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});
		super.initWidget();
	}

}
