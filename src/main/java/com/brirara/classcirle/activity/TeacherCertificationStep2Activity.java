/*
 * Collects the second step of teacher certification: how the applicant heard of the service, the
 * store area and recommended store, and full- or part-time type. The step-one values arrive as
 * intent extras in initData. Clicks update fromType and teacherType, and each change re-runs
 * judgeButtonIsClickable to enable or disable the commit button. The area and store pickers report
 * back through onActivityResult. sumitClick posts a signed form; on state 200 it opens the review
 * screen and finishes every activity registered in TeacherAuthActivityList.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.Districts;
import com.brirara.classcirle.bean.TeacherAuthenticateEntity;
import com.brirara.classcirle.utils.TeacherAuthActivityList;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * 老师认证第二步
 */
public class TeacherCertificationStep2Activity extends BaseActivity {
	@BindView(id = R.id.back, click = true)
	ImageView back;
	Bundle bundle;
	@BindView(id = R.id.rb_halftime_teacher, click = true)
	RadioButton rbHalftimeTeacher;
	@BindView(id = R.id.rb_fulltime_teacher, click = true)
	RadioButton rbFulltimeTeacher;
	@BindView(id = R.id.rb_yes, click = true)
	RadioButton rbYes;
	@BindView(id = R.id.rb_no, click = true)
	RadioButton rbNo;
	@BindView(id = R.id.tv_select_province)
	TextView tvSelectProvince;
	@BindView(id = R.id.tv_select_city)
	TextView tvSelectCity;
	@BindView(id = R.id.tv_select_store_area)
	TextView tvSelectStoreArea;
	@BindView(id = R.id.rl_bottom)
	RelativeLayout rlBottom;
	@BindView(id = R.id.tv_select_recommend_store)
	TextView tvSelectRecommendStore;
	@BindView(id = R.id.ll_select_store, click = true)
	LinearLayout llSelectStore;
	@BindView(id = R.id.ll_store_area, click = true)
	LinearLayout llStoreArea;
	@BindView(id = R.id.rl_slect_store)
	RelativeLayout rlSlectStore;
	@BindView(id = R.id.btn_commit, click = true)
	Button btnCommit;
	@BindView(id = R.id.title_text)
	TextView titleText;
	String realName;
	String idCardNumber;
	String educationOrAptitudeImageUrl;
	String idCardImageUrl;
	int gradId;
	int subjectId;
	private int provinceId;
	private int cityId;
	private int districtId;
	String userInfoId;
	/**
	 * Only "1" makes sumitClick send partnerInfoid and teachertype.
	 */
	String fromType = "1";// 1为我知道，2为我不知道
	String teacherType = "1";// 1为全职老师，2为兼职老师
	TeacherAuthenticateEntity teacherAuthenticateEntity;
	/**
	 * Chooses which image field name sumitClick uses, and may be overwritten from the "type"
	 * extra.
	 */
	String role="1";//1为老师，2为助教
	String partnerInfoID;//推荐门店ID
	String partnerInfoName;//推荐门店名称
	String province;//省
	String city;//市
	String district;//区
	private int mSexTag;//男女标识
	HttpConfig config;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_teacher_certificate_setp2);
		//************************记录所有进入老师认证的Activity************************
		TeacherAuthActivityList.teachAuthActivityList.add(this);
		config=new HttpConfig();
		// TIMEOUT and MAX_DOWNLOAD_TASK_SIZE are assigned through the class, so they are static
		// and apply to every HttpConfig in the process, not just to config.
		HttpConfig.TIMEOUT=(1000*5);//设置超时
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE=10;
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
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sumitClick();
			}
		});
		llStoreArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showArea();
				judgeButtonIsClickable();
			}
		});
		rbNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把单选按钮设置为不知道选中的label
				fromType = "2";// 来源类型为2，我不知道
				rlSlectStore.setVisibility(View.GONE);
				rlBottom.setVisibility(View.GONE);
				// 选中不知道后，按钮的背景图片也要进行设置，默认是单选选择了‘我知道’
				btnCommit.setBackground(getResources().getDrawable(
						R.drawable.btn_submit_selector));
				btnCommit.setEnabled(true);
			}
		});
		rbYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把单选按钮设置为我知道选中的label
				fromType = "1";// 来源类型为1，我知道
				rlSlectStore.setVisibility(View.VISIBLE);
				rlBottom.setVisibility(View.VISIBLE);
				// 选中知道后，按钮的背景图片也要进行设置，默认是单选选择了‘我知道’
				judgeButtonIsClickable();
			}
		});
		llSelectStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty province label is the only sign that an area has been picked, so the
				// store picker can filter by the three IDs.
				if(tvSelectProvince.getText().toString().isEmpty()){
					ViewInject.toast("请先选择门店区域");
				}else{
					Intent intent = new Intent();
					intent.putExtra("provinceId", provinceId);
					intent.putExtra("cityId", cityId);
					intent.putExtra("districtId", districtId);
					intent.setClass(TeacherCertificationStep2Activity.this, SelectRecomendStoreActivity.class);
					// The picker must answer with result code 1, not RESULT_OK, for
					// onActivityResult to accept it.
					startActivityForResult(intent, 1);
					// This runs before the picker returns; the check that counts is repeated in
					// onActivityResult.
					judgeButtonIsClickable();
				}
			}
		});
		rbFulltimeTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teacherType = "1";// 选择老师类型，1为全职老师
				judgeButtonIsClickable();
			}
		});
		rbHalftimeTeacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				teacherType = "2";// 老师类型，2为兼职老师
				judgeButtonIsClickable();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		titleText.setText(R.string.teacher_auth);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			realName = bundle.getString("realname");
			idCardNumber = bundle.getString("idcard");
			educationOrAptitudeImageUrl = bundle.getString("educationimageurl");
			idCardImageUrl = bundle.getString("idcardimageurl");
			// Missing grade or subject extras fall back to 0.
			gradId = bundle.getInt("gradeid", 0);
			subjectId = bundle.getInt("subjectid", 0);
			// If the bundle is absent, role keeps its default "1".
			role=bundle.getString("type");//老师助教标识
			mSexTag=bundle.getInt("sexTag");//男女标识
		}
	}

	private void sumitClick() {
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		params.put("realname", realName);
		params.put("gradeid", gradId);
		params.put("subjectid", subjectId);
		params.put("idcard", idCardNumber);
		params.put("idcardimageurl", idCardImageUrl);
		// For role "1" the step-one image goes out as qualificationsimageurl; for any other role
		// the same URL goes out as educationimageurl.
		if(role.equals("1")){
			params.put("qualificationsimageurl", educationOrAptitudeImageUrl);
		}else{
			params.put("educationimageurl", educationOrAptitudeImageUrl);
		}
		if (fromType.equals("1")) {
			params.put("partnerInfoid", partnerInfoID);
			params.put("teachertype", teacherType);
		}
		params.put("fromtype", fromType);
		params.put("role", role);
		params.put("sex", mSexTag);
		//签名验证
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// The signature covers every parameter put so far, so ciphertext is added afterwards and
		// any parameter added after this line would not be signed.
		String ciphertext=CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl + "v1/teacher/teacherauthenticationapply", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Log.d("result", t);
				Type type = new TypeToken<TeacherAuthenticateEntity>() {
				}.getType();
				teacherAuthenticateEntity = gson.fromJson(t, type);
				// State is a numeric string; only 200 and 100 produce feedback, and any other code
				// leaves the screen unchanged.
				switch (Integer.parseInt(teacherAuthenticateEntity.getState())) {
					case 200:
						ViewInject.toast("提交成功");

						Intent intent = new Intent();
						intent.setClass(TeacherCertificationStep2Activity.this, TeacherAuthenticateCheckActivity.class);
						// Status 0 with empty reason and fixpage opens the review page for a
						// freshly submitted application.
						intent.putExtra("status", 0);
						intent.putExtra("reason", "");
						intent.putExtra("fixpage", "");
						startActivity(intent);
						// The list includes this activity, so the form closes too, leaving the
						// review page on top.
						for (Activity acty : TeacherAuthActivityList.teachAuthActivityList) {//提交成功关掉以前所有跟老师认证有关的Activity
							if (acty != null)
								acty.finish();
						}
						break;
					case 100:
						ViewInject.toast(teacherAuthenticateEntity.getErrorMessage());
						break;
				}
			}
		});
	}
	// 选择区域
	private void showArea() {
		// A fresh map is created before each launch; on RESULT_OK onActivityResult reads Districts
		// values from it under the keys "Province", "City" and "Area".
		area = new HashMap<String, Object>();
		Intent intent = new Intent();
		intent.setClass(this, SelectAceaActivity.class);
		this.startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 区域选择回调
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// Each of the three entries supplies both the label shown and the ID later passed to
			// the store picker.
			province= ((Districts) area.get("Province")).DistrictName;//省
			city=((Districts) area.get("City")).DistrictName;//市
			district=((Districts) area.get("Area")).DistrictName;//区
			provinceId = ((Districts) area.get("Province")).DistrictID;
			cityId = ((Districts) area.get("City")).DistrictID;
			districtId = ((Districts) area.get("Area")).DistrictID;
			tvSelectProvince.setVisibility(View.VISIBLE);
			tvSelectProvince.setText(province);
			tvSelectCity.setVisibility(View.VISIBLE);
			tvSelectCity.setText(city);
			tvSelectStoreArea.setVisibility(View.VISIBLE);
			tvSelectStoreArea.setText(district);
			judgeButtonIsClickable();
		}
		// 选择推荐门店回调
		if (requestCode == 1 && resultCode == 1) {
			partnerInfoID = data.getExtras().getString("partnerInfoID");
			partnerInfoName = data.getExtras().getString("partnerInfoName");
			tvSelectRecommendStore.setText(partnerInfoName);
			judgeButtonIsClickable();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据所有控件的文本值来判断是否显示提交按钮
	 *
	 * @return
	 */
	public boolean whetherOrNotComplete() {
		if (rbYes.isChecked() || rbNo.isChecked()) {
			if (!tvSelectProvince.getText().toString().isEmpty()) {
				if (!tvSelectRecommendStore.getText().toString().isEmpty()) {
					if (rbFulltimeTeacher.isChecked() || rbHalftimeTeacher.isChecked()) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * 判断按钮是否可以点击
	 */
	private void judgeButtonIsClickable() {
		// The drawable and the enabled flag are always set together, so the button's look matches
		// whether it can be pressed.
		if (whetherOrNotComplete()) {
			// 设置按钮为选中状态
			btnCommit.setBackground(getResources().getDrawable(
					R.drawable.btn_submit_selector));
			btnCommit.setEnabled(true);
		} else {
			btnCommit.setBackground(getResources().getDrawable(
					R.drawable.teacher_auth_unfinished));
			btnCommit.setEnabled(false);
		}
	}
}
