/*
 * Shows and edits the signed-in user's profile, using one of three layouts chosen by role type 1,
 * 2 or 4 (the student, teacher and parent layouts). On start it loads the stored user, fetches
 * extended profile data from the server and, for role 2, the teacher's tag list, then fills the
 * matching views. Taps on rows open pickers, popups or other activities; their results come back
 * through onActivityResult, itemsOnClick or a registered broadcast receiver, and each posts a
 * signed update and refreshes the screen when the reply state is 200. An avatar change takes two
 * requests in order: the image file is uploaded first, then the URL cut from that reply is saved
 * as the user's photo. After area, grade, photo and real-name changes, the shared user object and
 * the local db are also updated.
 */
package com.brirara.classcirle.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.Districts;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.MyInfo;
import com.brirara.classcirle.bean.Student;
import com.brirara.classcirle.bean.TeacherTagInfo;
import com.brirara.classcirle.pop.SelectSexPopupWindow;
import com.brirara.classcirle.utils.Bimp;
import com.brirara.classcirle.utils.PicUtil;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * Every server reply is parsed through HttpParserHelper. State 100 shows the server's error
 * message as a toast, state 200 is success, and any other state is ignored with no feedback.
 */
public class PersonalInfoActivity extends BaseActivity {

	// 标题
	@BindView(id = R.id.title_text)
	TextView title_text;
	// 后退按钮
	@BindView(id = R.id.back)
	ImageView back;

	// 选择生日控件
	DatePickerDialog.OnDateSetListener dateListener;
	// 获取一个Calendar对象的实例
	Calendar calendar;
	// 生日日期
	@BindView(id = R.id.birthday_layout)
	RelativeLayout birthday_layout;
	@BindView(id = R.id.birthday)
	TextView birthday;

	// student
	// 性别
	SelectSexPopupWindow sexPopupWindow;
	@BindView(id = R.id.student_sex_layout)
	RelativeLayout student_sex_layout;
	@BindView(id = R.id.student_sexinfo)
	TextView student_sexinfo;
	// 姓名
	@BindView(id = R.id.studentreal_name_layout)
	RelativeLayout studentreal_name_layout;
	@BindView(id = R.id.studentreal_name_text)
	TextView studentreal_name_text;

	@BindView(id = R.id.me_student_area)
	RelativeLayout me_student_area;
	@BindView(id = R.id.student_area_info)
	TextView student_area_info;

	// 学科年级
	@BindView(id = R.id.me_subject)
	RelativeLayout me_subject;
	@BindView(id = R.id.subject_info)
	TextView subject_info;

	// teacher
	@BindView(id = R.id.me_teacher_area)
	RelativeLayout me_teacher_area;
	@BindView(id = R.id.teacher_area_info)
	TextView teacher_area_info;
	// 性别
	@BindView(id = R.id.teacher_sex_layout)
	RelativeLayout teacher_sex_layout;
	@BindView(id = R.id.teacher_sexinfo)
	TextView teacher_sexinfo;
	// 姓名
	@BindView(id = R.id.teacherreal_name_layout)
	RelativeLayout teacherreal_name_layout;
	@BindView(id = R.id.teacherreal_name_text)
	TextView teacherreal_name_text;

	// 我的介绍
	@BindView(id = R.id.me_introduce)
	RelativeLayout me_introduce;
	@BindView(id = R.id.introduce_content)
	TextView introduce_content;

	// 教师类型
	@BindView(id = R.id.teachertype_content)
	TextView teachertype_content;
	// 机构名
	@BindView(id = R.id.shop_name)
	TextView shop_name;
	// 教师介绍
	@BindView(id = R.id.me_teacherintroduce)
	RelativeLayout me_teacherintroduce;
	@BindView(id = R.id.description_content)
	TextView description_content;

	@BindView(id = R.id.me_teachersuperioy)
	RelativeLayout me_teachersuperioy;
	@BindView(id = R.id.mysuperiority_content)
	TextView mysuperiority_content;

	@BindView(id = R.id.teacher_headphoto)
	ImageView teacher_headphoto;
	@BindView(id = R.id.teacher_postcard_layout)
	RelativeLayout teacher_postcard_layout;
	@BindView(id = R.id.teacher_mp)
	ImageView teacher_mp;
	@BindView(id = R.id.teacher_nike_name)
	TextView teacher_nick_name;

	// 用户头像
	@BindView(id = R.id.student_headphoto)
	ImageView student_headphoto;
	// 我的名片
	@BindView(id = R.id.student_postcard_layout)
	RelativeLayout student_postcard_layout;
	// 二维码
	@BindView(id = R.id.student_mp)
	ImageView student_mp;
	// 用户昵称
	@BindView(id = R.id.student_nike_name)
	TextView student_nike_name;

	// 用户头像
	@BindView(id = R.id.parent_headphoto)
	ImageView parent_headphoto;
	// 家长性别
	@BindView(id = R.id.parent_sex_layout)
	RelativeLayout parent_sex_layout;
	@BindView(id = R.id.parent_sexinfo)
	TextView paretn_sexinfo;
	@BindView(id = R.id.parentreal_name_layout)
	RelativeLayout parentreal_name_layout;
	@BindView(id = R.id.parentreal_name_text)
	TextView parentreal_name_text;
	// 我的名片
	@BindView(id = R.id.parent_postcard_layout)
	RelativeLayout parent_postcard_layout;
	// 二维码
	@BindView(id = R.id.parent_mp)
	ImageView parent_mp;
	// 用户昵称
	@BindView(id = R.id.parent_nike_name)
	TextView parent_nick_name;

	// 选择相片
	private PicUtil picUtil;

	/**
	 * District names copied from the area picker result in onActivityResult before the area update
	 * is posted.
	 */
	String Province, City, Area;
	/**
	 * Uri of the last picture handled in onActivityResult. It is either a file Uri built from
	 * PicUtil.picPath or the Uri returned by the gallery.
	 */
	Uri uri;
	KJBitmap kjb = new KJBitmap();
	/**
	 * Picture decoded from that Uri. An upload starts only when decoding gives a non-null bitmap.
	 */
	Bitmap bitmap = null;

	/**
	 * Comma-separated tag ids rebuilt by requestTeacherSuperiorityData and handed to
	 * TeacherSuperiorityActivity under "mytag_id". It is created in initWidget, and each
	 * successful tag reply clears and refills it.
	 */
	StringBuffer sb1;

	@Override
	public void setRootView() {
		// Locks the screen to portrait, so rotation does not recreate the activity and re-run the
		// network calls started here.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fresh map that the area and subject branches of onActivityResult read back under the
		// keys Province, City, Area and Study.
		area = new HashMap<String, Object>();

		// Taken once here, so the birthday dialog always opens on the date the activity was
		// created, not on the saved birthday.
		calendar = Calendar.getInstance();

		// Must run before user.RoleType is read below, because the role decides which layout and
		// which requests apply.
		readUserInfo();
		// For a role other than 1, 2 or 4, no layout is set and no profile request is sent, but
		// the receiver below is still registered.
		if (user.RoleType == 1) {
			setContentView(R.layout.my_studentdata);
			getUserInfoData(user.RoleType);
		} else if (user.RoleType == 2) {
			setContentView(R.layout.my_teacherdata);
			// Only teachers have the tag list. The reply fills the superiority text and sb1
			// whenever it arrives, independent of the profile reply.
			requestTeacherSuperiorityData();
			getUserInfoData(user.RoleType);
		} else if (user.RoleType == 4) {
			setContentView(R.layout.my_parentdata);
			getUserInfoData(user.RoleType);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.TEACHERINTRODUCE_CHANGE);
		// Lets the edit screens push changed texts back here while this activity stays open. The
		// registration is undone in onDestroy.
		registerReceiver(editTagListReceiver, intentFilter);
	}
	@Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call below so the analytics agent can time this page.
        MobclickAgent.onResume(this);
    }

    /** 页面中统计方法 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void initData() {
		// Reloads the stored user before the base class initialises data, so user holds current
		// values when initWidget reads them.
		readUserInfo();
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Each role has its own view ids, and initWidget sets listeners only on the current role's
		// views, so only that role's cases can fire.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// parent
		case R.id.parent_headphoto:
			// The picture picker is anchored to the root view of the parent layout. The chosen
			// image comes back to onActivityResult with request code 2 or 22.
			picUtil.showPicturePicker(this.findViewById(R.id.parent_root));
			break;
		case R.id.parentreal_name_layout:
			Intent mit2 = new Intent(PersonalInfoActivity.this, ModifyRealNameActivity.class);
			// The current text is passed along so the edit screen starts with it. A saved change
			// returns through the broadcast receiver with what = 3.
			mit2.putExtra("feedbacktype", "realnamedesc");
			mit2.putExtra("feedbackcontent", parentreal_name_text.getText());
			startActivity(mit2);
			break;
		case R.id.parent_sex_layout:
			// A new popup is built on each tap, and sexPopupWindow always points at the latest one
			// so itemsOnClick can dismiss it.
			sexPopupWindow = new SelectSexPopupWindow(this, itemsOnClick);
			sexPopupWindow.showAtLocation((View) this.findViewById(R.id.parent_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.parent_postcard_layout:
			Intent qintent2 = new Intent(PersonalInfoActivity.this, QcodeActivity.class);
			startActivity(qintent2);
			break;

		// student
		// 图像
		case R.id.student_headphoto:
			picUtil.showPicturePicker(this.findViewById(R.id.student_root));
			break;
		case R.id.studentreal_name_layout:
			Intent mit = new Intent(PersonalInfoActivity.this, ModifyRealNameActivity.class);
			mit.putExtra("feedbacktype", "realnamedesc");
			mit.putExtra("feedbackcontent", studentreal_name_text.getText());
			startActivity(mit);
			break;
		case R.id.student_sex_layout:
			sexPopupWindow = new SelectSexPopupWindow(this, itemsOnClick);
			sexPopupWindow.showAtLocation((View) this.findViewById(R.id.student_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.birthday_layout:
			showDatePicker();
			break;
		case R.id.student_postcard_layout:
			Intent qintent = new Intent(PersonalInfoActivity.this, QcodeActivity.class);
			startActivity(qintent);
			break;
		case R.id.me_subject:
			Intent it = new Intent(PersonalInfoActivity.this, SelectSubjectActivity.class);
			// Passes the role type so the subject screen can tailor its choices. Request code 4
			// routes the result to the grade update in onActivityResult.
			it.putExtra("Authentication", user.RoleType);
			this.startActivityForResult(it, 4);

			break;
		case R.id.me_student_area:
			Intent intent = new Intent(PersonalInfoActivity.this, SelectAceaActivity.class);
			// Request code 100 routes the result to the area update in onActivityResult. Students
			// and teachers share this code.
			startActivityForResult(intent, 100);

			break;

		// teacher
		case R.id.teacher_headphoto:
			picUtil.showPicturePicker(this.findViewById(R.id.teacher_root));
			break;
		case R.id.teacher_sex_layout:
			sexPopupWindow = new SelectSexPopupWindow(this, itemsOnClick);
			sexPopupWindow.showAtLocation((View) this.findViewById(R.id.teacher_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.teacher_postcard_layout:

			Intent qintent1 = new Intent(PersonalInfoActivity.this, QcodeActivity.class);
			startActivity(qintent1);
			break;
		case R.id.me_teacher_area:
			Intent inte = new Intent(PersonalInfoActivity.this, SelectAceaActivity.class);
			startActivityForResult(inte, 100);

			break;
		case R.id.me_introduce:
			Intent itent = new Intent(PersonalInfoActivity.this, PersonalIntroduceActivity.class);
			itent.putExtra("feedbacktype", "profile");
			// The personal introduction is edited elsewhere, and the new text comes back through
			// the receiver with what = 2.
			itent.putExtra("feedbackcontent", introduce_content.getText().toString());
			startActivity(itent);
			break;
		case R.id.me_teacherintroduce:
			Intent i = new Intent(PersonalInfoActivity.this, TeacherIntroduceActivity.class);
			i.putExtra("feedbacktype", "description");
			// The teacher description comes back through the receiver with what = 1.
			i.putExtra("feedbackcontent", description_content.getText());
			startActivity(i);
			break;
		case R.id.me_teachersuperioy:
			Intent mintent = new Intent(PersonalInfoActivity.this, TeacherSuperiorityActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mysuperiority", mysuperiority_content.getText().toString());
			// Hands over the current tag ids, for example "7,9,12", so the superiority screen can
			// mark the tags already chosen.
			bundle.putString("mytag_id", sb1.toString());
			mintent.putExtras(bundle);
			startActivity(mintent);
			break;

		default:
			break;
		}

	}

	/**
	 * Opens a date dialog. The chosen birthday is sent to the server only if it is not later than
	 * today.
	 */
	private void showDatePicker() {
		dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Today's date is read again on each pick, so the check stays correct even if the
				// dialog was opened on an earlier day.
				Calendar c = Calendar.getInstance();
				int myear = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int mday = c.get(Calendar.DAY_OF_MONTH);
				// Three checks compare year, then month, then day. If today is month index 4, day
				// 10, picking month index 4, day 11 of this year fails only the third check and
				// shows the error toast.
				if (year > myear) {
					ViewInject.toast(getResources().getString(R.string.wrong_birthday));
				} else if (year == myear && monthOfYear + 1 > month + 1) {
					ViewInject.toast(getResources().getString(R.string.wrong_birthday));
				} else if (year == myear && monthOfYear == month && dayOfMonth > mday) {
					ViewInject.toast(getResources().getString(R.string.wrong_birthday));
				} else {
					HttpConfig config = new HttpConfig();
					config.cacheTime = 0;
					KJHttp kjh = new KJHttp(config);
					HttpParams params = new HttpParams();
					params.put("userinfoid", user.UserInfoID);
					// The month index is 0-based, so 1 is added. Numbers are not zero padded:
					// month index 0, day 5 gives a value ending in -1-5.
					params.put("birthdaytime", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					// The signature is computed from the parameters already added, so it must be
					// put after them.
					params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
					kjh.post(Config.HttpUrl + "v1/User/UpdateUserInfo", params, new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							HttpParserInfo info = HttpParserHelper.getParserInfo(t);
							switch (Integer.parseInt(info.State)) {
							case 100:// 失败
								ViewInject.toast(info.ErrorMessage);
								break;
							case 200:// 成功
								ViewInject.toast(
										PersonalInfoActivity.this.getResources().getString(R.string.modify_pwd_success));
								// Reloads the profile so the birthday text shows the value the
								// server now holds.
								getUserInfoData(user.RoleType);
								break;
							}

						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
						}
					});
				}
			}
		};
		// The dialog starts from the date captured in setRootView. DatePickerDialog also takes a
		// 0-based month.
		DatePickerDialog dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.my_data);
		back.setOnClickListener(this);
		// The picture helper needs this activity as its host, and as the target of its results.
		picUtil = new PicUtil(this, this);
		if (user.RoleType == 1) {
			me_student_area.setOnClickListener(this);
			me_subject.setOnClickListener(this);
			student_sex_layout.setOnClickListener(this);
			birthday_layout.setOnClickListener(this);
			student_headphoto.setOnClickListener(this);
			// Shows the locally stored subject at once, until the profile reply replaces it with
			// the server's grade.
			subject_info.setText(user.Subject);
		} else if (user.RoleType == 2) {
			teacher_sex_layout.setOnClickListener(this);
			me_teacher_area.setOnClickListener(this);
			me_teachersuperioy.setOnClickListener(this);
			me_introduce.setOnClickListener(this);
			me_teacherintroduce.setOnClickListener(this);
			teacher_headphoto.setOnClickListener(this);
		} else if (user.RoleType == 4) {
			parent_sex_layout.setOnClickListener(this);
			parent_headphoto.setOnClickListener(this);
		}
		if (user.RoleType == 1) {
			student_postcard_layout.setOnClickListener(this);
		} else if (user.RoleType == 2) {
			teacher_postcard_layout.setOnClickListener(this);
		} else if (user.RoleType == 4) {
			parent_postcard_layout.setOnClickListener(this);
		}
		if (user.RoleType == 1) {
			studentreal_name_layout.setOnClickListener(this);
		} else if (user.RoleType == 2) {
			teacherreal_name_layout.setOnClickListener(this);
		} else if (user.RoleType == 4) {
			parentreal_name_layout.setOnClickListener(this);
		}
		sb1 = new StringBuffer();
		// Local sex value 1 shows male, and any other value shows female. The profile reply may
		// later overwrite this.
		if (user.getSex() == 1) {
			if (user.RoleType == 1) {
				student_sexinfo.setText(getResources().getString(R.string.male));
			} else if (user.RoleType == 2) {
				teacher_sexinfo.setText(getResources().getString(R.string.male));
			} else if (user.RoleType == 4) {
				paretn_sexinfo.setText(getResources().getString(R.string.male));
			}

		} else {
			if (user.RoleType == 1) {
				student_sexinfo.setText(getResources().getString(R.string.fmale));
			} else if (user.RoleType == 2) {
				teacher_sexinfo.setText(getResources().getString(R.string.fmale));
			} else if (user.RoleType == 4) {
				paretn_sexinfo.setText(getResources().getString(R.string.fmale));
			}
		}
		// The avatar is loaded asynchronously from the photo URL stored for the user.
		if (user.RoleType == 1) {
			kjb.display(student_headphoto, user.Photo);
		} else if (user.RoleType == 2) {
			kjb.display(teacher_headphoto, user.Photo);
		} else if (user.RoleType == 4) {
			kjb.display(parent_headphoto, user.Photo);
		}
		// The card code image is built from a string holding the role type and user id. If
		// encoding fails, the exception is only logged and the image stays empty.
		try {
			if (user.RoleType == 1) {
				student_mp.setImageBitmap(Bimp.cretaeBitmap(String.format("http://card.example?role=%d&uid=%d", user.RoleType, user.UserInfoID)));
			} else if (user.RoleType == 2) {
				teacher_mp.setImageBitmap(Bimp.cretaeBitmap(String.format("http://card.example?role=%d&uid=%d", user.RoleType, user.UserInfoID)));
			} else if (user.RoleType == 4) {
				parent_mp.setImageBitmap(Bimp.cretaeBitmap(String.format("http://card.example?role=%d&uid=%d", user.RoleType, user.UserInfoID)));
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the teacher's tags. It joins their names with "、" for display and their ids with ","
	 * into sb1.
	 */
	private void requestTeacherSuperiorityData() {
		new HttpConfig();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("teacherinfoid", user.UserInfoID);

		kjh.get(Config.HttpUrl + "v1/teacher/getteachertags", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<TeacherTagInfo>>() {
					}.getType();
					// For tags A(7), B(9) and C(12), the loop below gives the text "A、B、C" and the
					// ids "7,9,12". The separator is skipped after the last item.
					ArrayList<TeacherTagInfo> teacherTagInfo = gson.fromJson(info.body, type);
					// An empty list leaves both the displayed text and sb1 as they were.
					if (teacherTagInfo.size() > 0) {
						StringBuffer sb = new StringBuffer();
						// Clears ids from any earlier reply, since the receiver's what = 4 case
						// calls this method again after tags are edited.
						sb1.setLength(0);
						for (int i = 0; i < teacherTagInfo.size(); i++) {
							if (i == teacherTagInfo.size() - 1) {
								sb.append(teacherTagInfo.get(i).getTagName());
								sb1.append(teacherTagInfo.get(i).getTagInfoID());
							} else {
								sb.append(teacherTagInfo.get(i).getTagName() + "、");
								sb1.append(teacherTagInfo.get(i).getTagInfoID() + ",");
							}
						}
						mysuperiority_content.setText(sb.toString());
					}
					break;
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});

	}

	/**
	 * Fetches the extended profile and fills the views for the given role. It is called at start
	 * and again after each successful update to show the server's values.
	 */
	private void getUserInfoData(final int idtype) {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);

		kjh.get(Config.HttpUrl + "v1/user/getextensionuserinfo", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<MyInfo>() {
					}.getType();
					MyInfo myInfo = gson.fromJson(info.body, type);
					// idtype picks which role's text fields are filled, while the sex block below
					// branches on user.RoleType. Both receive the same value at every call site
					// shown.
					if (idtype == 1) {
						// 学生
						birthday.setText(TimeUtil.getDay(myInfo.getBirthday()));
						subject_info.setText(myInfo.getGrade());// 学科，年级
						// The area is shown only when province, city and district are all
						// non-empty. Otherwise any earlier text stays.
						if (!myInfo.getProvince().equals("") && !myInfo.getCity().equals("")
								&& !myInfo.getDistrict().equals("")) {
							String City = myInfo.getCity();
							// Placeholder city names "县" and "市辖区" are dropped. Other names get a
							// leading dash, so province P, city "市辖区" and district D show as
							// "P-D".
							if (City.equals("县") || City.equals("市辖区")) {
								City = "";
							} else {
								City = "-" + City;
							}
							String District = myInfo.getDistrict();
							if (District.equals("市辖区")) {
								District = "";
							} else {
								District = "-" + District;
							}
							student_area_info.setText(myInfo.getProvince() + City + District);// 地区
						}

						student_nike_name.setText(myInfo.getUserName());
						studentreal_name_text.setText(myInfo.getRealName());
					} else if (idtype == 2) {
						// 老师
						introduce_content.setText(myInfo.getProfile());// 我的介绍
						description_content.setText(myInfo.getDescription());// 教师介绍
						shop_name.setText(myInfo.getPartnerName());// 机构名称
						if (myInfo.getTeacherType() == 1) {
							teachertype_content.setText(getResources().getString(R.string.qz));
						} else if (myInfo.getTeacherType() == 2) {
							teachertype_content.setText(getResources().getString(R.string.jz));
						} else if (myInfo.getTeacherType() == 3) {
							teachertype_content.setText(getResources().getString(R.string.zyzc));
						}

						// Teachers always get all three parts joined with dashes, with no
						// placeholder filtering.
						if (!myInfo.getProvince().equals("") && !myInfo.getCity().equals("")
								&& !myInfo.getDistrict().equals("")) {
							teacher_area_info.setText(myInfo.getProvince() + "-" + myInfo.getCity() + "-"
									+ myInfo.getDistrict());// 地区
						}

						teacher_nick_name.setText(myInfo.getUserName());
						teacherreal_name_text.setText(myInfo.getRealName());
					} else if (idtype == 4) {
						parentreal_name_text.setText(myInfo.getRealName());
						parent_nick_name.setText(myInfo.getUserName());
					}
					// Server sex 1 shows male and 0 shows female. Any other value leaves the
					// current text unchanged.
					if (myInfo.getSex() == 1) {
						if (user.RoleType == 1) {
							student_sexinfo.setText(getResources().getString(R.string.male));
						} else if (user.RoleType == 2) {
							teacher_sexinfo.setText(getResources().getString(R.string.male));
						} else if (user.RoleType == 4) {
							paretn_sexinfo.setText(getResources().getString(R.string.male));
						}

					} else if (myInfo.getSex() == 0) {

						if (user.RoleType == 1) {
							student_sexinfo.setText(getResources().getString(R.string.fmale));
						} else if (user.RoleType == 2) {
							teacher_sexinfo.setText(getResources().getString(R.string.fmale));
						} else if (user.RoleType == 4) {
							paretn_sexinfo.setText(getResources().getString(R.string.fmale));
						}
					}
					break;
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});

	}

	/**
	 * Handles the buttons of the sex popup. Male posts sex 1, female posts sex 0, and cancel only
	 * closes the popup.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;
			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			switch (v.getId()) {
			case R.id.male_btn:
				params.put("userinfoid", user.UserInfoID);
				params.put("sex", 1);
				params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
				kjh.post(Config.HttpUrl + "v1/user/updatesex", params, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 100:// 失败
							ViewInject.toast(info.ErrorMessage);
							// The popup is closed on error, on success and on network failure, so
							// it does not stay open after any of these replies.
							sexPopupWindow.dismiss();
							break;
						case 200:// 成功
							ViewInject.toast(
									PersonalInfoActivity.this.getResources().getString(R.string.modify_pwd_success));
							getUserInfoData(user.RoleType);
							sexPopupWindow.dismiss();
							break;
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						sexPopupWindow.dismiss();
					}
				});
				break;
			case R.id.fmale_btn:
				params.put("userinfoid", user.UserInfoID);
				params.put("sex", 0);
				params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
				kjh.post(Config.HttpUrl + "v1/user/updatesex", params, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 100:// 失败
							ViewInject.toast(info.ErrorMessage);
							sexPopupWindow.dismiss();
							break;
						case 200:// 成功
							ViewInject.toast(
									PersonalInfoActivity.this.getResources().getString(R.string.modify_pwd_success));
							getUserInfoData(user.RoleType);
							sexPopupWindow.dismiss();
							break;
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						sexPopupWindow.dismiss();
					}
				});
				break;
			case R.id.cancel_sex:
				sexPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Area result. The code reads Districts objects from the area map under Province, City and
		// Area, and sends their ids.
		if (requestCode == 100 && resultCode == RESULT_OK) {

			// A key still holding an empty string is skipped when copying names, so only filled
			// levels update the name fields.
			if (!area.get("Province").equals("")) {
				Province = ((Districts) area.get("Province")).DistrictName;
			}
			if (!area.get("City").equals("")) {
				City = ((Districts) area.get("City")).DistrictName;
			}
			if (!area.get("Area").equals("")) {
				Area = ((Districts) area.get("Area")).DistrictName;
			}

			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;
			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("userinfoid", user.UserInfoID);
			params.put("provinceid", ((Districts) area.get("Province")).DistrictID);
			params.put("cityid", ((Districts) area.get("City")).DistrictID);
			params.put("districtid", ((Districts) area.get("Area")).DistrictID);
			params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
			kjh.post(Config.HttpUrl + "v1/User/UpdateUserInfo", params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					HttpParserInfo info = HttpParserHelper.getParserInfo(t);
					switch (Integer.parseInt(info.State)) {
					case 100:// 失败
						ViewInject.toast(info.ErrorMessage);
						break;
					case 200:// 成功
						ViewInject.toast(
								PersonalInfoActivity.this.getResources().getString(R.string.modify_pwd_success));
						// Saves the new district ids on the user and in the local db before
						// reloading, so other screens read the same ids.
						user.Province = String.valueOf(((Districts) area.get("Province")).DistrictID);
						user.City = String.valueOf(((Districts) area.get("City")).DistrictID);
						user.District = String.valueOf(((Districts) area.get("Area")).DistrictID);
						db.update(user, "UserInfoID=" + user.UserInfoID);
						getUserInfoData(user.RoleType);
						break;
					}

				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
			});
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// Subject result. The chosen Student entry from the area map gives the grade id to
			// send and the name to store locally.
			int valueid = ((Student) area.get("Study")).CommonValueID;
			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;
			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("userinfoid", user.UserInfoID);
			params.put("gradeid", valueid);
			params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
			kjh.post(Config.HttpUrl + "v1/User/UpdateUserInfo", params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					HttpParserInfo info = HttpParserHelper.getParserInfo(t);
					switch (Integer.parseInt(info.State)) {
					case 100:// 失败
						ViewInject.toast(info.ErrorMessage);
						break;
					case 200:// 成功
						ViewInject.toast(
								PersonalInfoActivity.this.getResources().getString(R.string.modify_pwd_success));
						user.Grade = String.valueOf(((Student) area.get("Study")).Name);
						db.update(user, "UserInfoID=" + user.UserInfoID);
						getUserInfoData(user.RoleType);
						break;
					}

				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
			});
		} else {
			switch (requestCode) {
			// Camera result. The photo saved at picPath is cropped to 300x300, and the crop comes
			// back with request code 3.
			case 2:
				if (PicUtil.picPath != null) {
					uri = Uri.parse("file://" + PicUtil.picPath);
					picUtil.cropImage(uri, 300, 300, 3);
				}
				break;
			// 发送照片
			case 3:
				try {
					// Crop result. The cropped image is expected at picPath, the same path the
					// camera wrote.
					uri = Uri.parse("file://" + PicUtil.picPath);
					ContentResolver resolver = getContentResolver();
					bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
					if (bitmap != null) {

						HttpConfig config = new HttpConfig();
						config.cacheTime = 0;
						KJHttp kjh = new KJHttp(config);
						HttpParams params = new HttpParams();
						// The image file is sent as a multipart field and included in the
						// signature like any other parameter.
						params.put("file", new File(PicUtil.picPath));
						params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
						kjh.post(Config.HttpUrl + "v1/Upload/UploadFileList", params, new HttpCallBack() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								HttpParserInfo info = HttpParserHelper.getParserInfo(t);
								switch (Integer.parseInt(info.State)) {
								case 100:
									ViewInject.toast(info.ErrorMessage);
									break;
								case 200:
									// The uploaded file's URL is cut from the raw reply: the text
									// from its first 'h' up to the character just before its last
									// ']', which drops a closing quote placed there.
									final String takpicimg_url = t.substring(t.indexOf("h"), t.lastIndexOf("]") - 1);
									HttpConfig config = new HttpConfig();
									config.cacheTime = 0;
									KJHttp kjh = new KJHttp(config);
									HttpParams params = new HttpParams();
									// Second request: the user's photo field is set to the
									// uploaded URL. Only after this succeeds is the URL stored and
									// shown.
									params.put("userinfoid", user.UserInfoID);
									params.put("photo", takpicimg_url);
									params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
									kjh.post(Config.HttpUrl + "v1/User/UpdateUserInfo", params, new HttpCallBack() {

										@Override
										public void onSuccess(String t) {
											HttpParserInfo info = HttpParserHelper.getParserInfo(t);
											switch (Integer.parseInt(info.State)) {
											case 100:
												ViewInject.toast(info.ErrorMessage);
												break;
											case 200:
												ViewInject.toast(PersonalInfoActivity.this.getResources()
														.getString(R.string.modify_pwd_success));

												user.Photo = takpicimg_url;
												db.update(user, "UserInfoID=" + user.UserInfoID);
												// Redraws the avatar of the current role's layout
												// from the new URL.
												if (user.RoleType == 1) {
													kjb.display(student_headphoto, user.Photo);
												} else if (user.RoleType == 2) {
													kjb.display(teacher_headphoto, user.Photo);
												} else if (user.RoleType == 4) {
													kjb.display(parent_headphoto, user.Photo);
												}
												break;
											}
										}

										@Override
										public void onFailure(int errorNo, String strMsg) {

										}
									});

									break;
								}
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Gallery result. If the result carries no Uri, the file at picPath is used instead.
			case 22:
				if (PicUtil.picPath != null) {
					try {
						if (data == null || data.getData() == null) {
							uri = Uri.parse("file://" + PicUtil.picPath);
						} else {
							uri = data.getData();
						}
						ContentResolver resolver = getContentResolver();
						// A null path means the picture has no local file. The block below writes
						// it out so there is a file to upload.
						String imgPath = getRealFilePath(this, uri);
						bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
						// A picture with no file path of its own is written to picPath for the upload.
						if (imgPath == null && bitmap != null) {
							imgPath = PicUtil.picPath;
							FileOutputStream fout = new FileOutputStream(imgPath);
							// JPEG at quality 100, to keep the uploaded image as close to the
							// decoded bitmap as JPEG allows.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
							fout.close();
						}
						if (bitmap != null) {
							HttpConfig config = new HttpConfig();
							config.cacheTime = 0;
							KJHttp kjh = new KJHttp(config);
							HttpParams params = new HttpParams();
							params.put("file", new File(imgPath));
							params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
							kjh.post(Config.HttpUrl + "v1/Upload/UploadFileList", params, new HttpCallBack() {

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									HttpParserInfo info = HttpParserHelper.getParserInfo(t);
									// Leaves early on any state other than 200, and shows the
									// server message only for state 100.
									if (Integer.parseInt(info.State) != 200) {
										if (Integer.parseInt(info.State) == 100) {
											ViewInject.toast(info.ErrorMessage);
										}
										return;
									}
									// Same URL cutting as in the crop branch: from the first 'h'
									// of the reply to just before the character preceding its last
									// ']'.
									final String img_url = t.substring(t.indexOf("h"), t.lastIndexOf("]") - 1);
									HttpConfig config = new HttpConfig();
									KJHttp kjh = new KJHttp(config);

									// Set after the client is built from this config. It is read
									// again when the post below runs.
									config.cacheTime = 0;
									HttpParams params = new HttpParams();
									params.put("userinfoid", user.UserInfoID);
									params.put("photo", img_url);
									params.put("ciphertext", CipherUtils.HttpParams2Md(params, "CIPHER_KEY_PLACEHOLDER"));
									kjh.post(Config.HttpUrl + "v1/User/UpdateUserInfo", params, new HttpCallBack() {

										@Override
										public void onSuccess(String t) {
											HttpParserInfo userinfo = HttpParserHelper.getParserInfo(t);
											switch (Integer.parseInt(userinfo.State)) {
											case 100:
												ViewInject.toast(userinfo.ErrorMessage);
												break;
											case 200:
												ViewInject.toast(PersonalInfoActivity.this.getResources()
														.getString(R.string.modify_pwd_success));
												user.Photo = img_url;
												db.update(user, "UserInfoID=" + user.UserInfoID);
												if (user.RoleType == 1) {
													kjb.display(student_headphoto, user.Photo);
												} else if (user.RoleType == 2) {
													kjb.display(teacher_headphoto, user.Photo);
												} else if (user.RoleType == 4) {
													kjb.display(parent_headphoto, user.Photo);
												}
												break;
											}
										}

										@Override
										public void onFailure(int errorNo, String strMsg) {
										}
									});
								}

								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			default:
				break;

			}

		}

		// Runs after every branch, including those that started uploads, so the base class also
		// sees each result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns a picture Uri into a file path. It returns null for a null Uri, for schemes other than
	 * file and content, or when the content query gives no row or no data column.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		// A Uri with no scheme is treated as a plain path.
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Asks the content provider for the image's data column and reads it from the first
			// row only.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { ImageColumns.DATA }, null, null,
					null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Receives edits made on other screens. The "what" extra selects the case: 1 is the teacher
	 * description, 2 is the personal introduction, 3 is the real name and 4 is changed tags. Any
	 * other value is ignored.
	 */
	private BroadcastReceiver editTagListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				description_content.setText(intent.getExtras().getString("content"));
				break;
			case 2:
				introduce_content.setText(intent.getExtras().getString("personal_content"));
				break;
			case 3:
				if (user.RoleType == 1) {
					studentreal_name_text.setText(intent.getExtras().getString("realname_content"));
				} else if (user.RoleType == 2) {
					teacherreal_name_text.setText(intent.getExtras().getString("realname_content"));
				} else if (user.RoleType == 4) {
					parentreal_name_text.setText(intent.getExtras().getString("realname_content"));
				}
				// The real name, unlike the text-only cases 1 and 2, is also saved to the user and
				// the local db.
				user.RealName = intent.getExtras().getString("realname_content");
				db.update(user, "UserInfoID=" + user.UserInfoID);
				break;
			case 4:
				// Tags are fetched again rather than taken from the broadcast, so both the display
				// text and sb1 come from the server.
				requestTeacherSuperiorityData();
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in setRootView. The receiver is removed before the
		// base class tears down.
		unregisterReceiver(editTagListReceiver);
		super.onDestroy();
	}
}
