/*
 * Runs the first step of a teacher or student certification form: the user enters a real name, an
 * ID number, a sex and a grade-subject pair, then adds an ID-card photo and a qualification photo.
 * Each photo comes from the camera or the gallery, is scaled and saved as a JPEG, shown, and
 * uploaded. A successful upload replaces the stored local path with the server URL. In
 * resubmission mode ("CircleChecking") the earlier submission is fetched and prefilled. The Next
 * button first has the server check the ID number, then validates the fields and passes everything
 * to the step-2 screen in a Bundle.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.Classifications;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.TeacherInfo;
import com.brirara.classcirle.pop.SelectSexPopupWindow;
import com.brirara.classcirle.pop.TakePhotoPopWindow;
import com.brirara.classcirle.utils.FileUploadUtil;
import com.brirara.classcirle.utils.TeacherAuthActivityList;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

public class TeacherCertificationStep1Activity extends BaseActivity {
	protected static final String TAG = "TeacherCertificationStep1Activity";

	@BindView(id = R.id.main)
	RelativeLayout main;
	@BindView(id = R.id.title_text)
	TextView titleText;
	@BindView(click = true, id = R.id.back)
	ImageView back;

	@BindView(click = true, id = R.id.btn_teacher)
	Button btnTeacher;

	@BindView(click = true, id = R.id.btn_student)
	Button btnStudent;

	@BindView(id = R.id.tv_aptitude)
	TextView tvAptitude;

	@BindView(id = R.id.tv_aptitude_introduce)
	TextView tvAptitudeIntroduce;

	@BindView(click = true, id = R.id.iv_add_idcard_bg)
	ImageView ivAddIdcardBg;

	@BindView(click = true, id = R.id.iv_add_aptitude_bg)
	ImageView ivAddAptitudeBg;

	@BindView(click = true, id = R.id.iv_upload_card)
	ImageView ivUploadCard;

	@BindView(click = true, id = R.id.iv_upload_aptitude)
	ImageView ivUploadAptitude;

	@BindView(click = true, id = R.id.et_real_name)
	EditText etRealName;

	@BindView(click = true, id = R.id.et_card_number)
	EditText etCardNumber;

	@BindView(click = true, id = R.id.btn_next)
	Button btnNext;

	@BindView(id = R.id.iv_idcard_tag)
	ImageView ivIdcardTag;

	@BindView(id = R.id.iv_aptitude_tag)
	ImageView ivAptitudeTag;

	@BindView(click = true, id = R.id.ll_grade_level)
	LinearLayout llGradeLevel;

	@BindView(id = R.id.tv_select_grad)
	TextView tvSelectGrad;

	@BindView(click = true, id = R.id.iv_show_idcard_image)
	ImageView ivShowIdcardImage;

	@BindView(click = true, id = R.id.iv_show_aptitude)
	ImageView ivShowAptitude;

	@BindView(click = true, id = R.id.ll_select_sex)
	LinearLayout llSelectSex;

	@BindView(id = R.id.tv_select_sex)
	TextView tvSelectSex;

	String type = "1";// 选择类型，1老师，2学生 默认是老师
	KJBitmap kjBitmap;
	HttpConfig config;
	/**
	 * Set by the two upload buttons just before the photo popup opens; read when the camera or
	 * gallery result returns to choose which slot gets the image.
	 */
	String tag = "0";// 0为身份证，1为资格证
	TakePhotoPopWindow takeWindow;
	SelectSexPopupWindow sexPopupWindow;
	Intent intent;
	String http_url;
	String filename;
	String userName;
	/**
	 * Screen height in pixels, used as the target height when captured or picked images are
	 * scaled.
	 */
	float ScreenH;
	float ScreenW;
	boolean isComplete;
	ProgressDialog mProgressDialog;
	boolean idCardNumberCheck;
	Bitmap bitmap = null;
	/**
	 * These four fields hold values from the earlier submission, filled by getTeacherInfo and
	 * reused by selectTeacher to restore or clear the form.
	 */
	private String getImagePath;
	private String getRealName;
	private String getIdCardPath;
	private String getEduPath;
	String checkGrade;
	String checkSubject;
	int checkGradeId;
	int checkSubjectId;
	String study;
	int studyId;
	String subject;
	int subjectId;
	int sexTag;
	/**
	 * Empty means no ID-card image. It holds the local file path right after capture and is
	 * replaced by the server URL once the upload succeeds; validation only tests it for emptiness.
	 */
	String idCardPath = "";
	String eduPath = "";
	/**
	 * Keeps the local file path even after idCardPath becomes a URL, so the preview screen can
	 * still open the local file.
	 */
	String locationIDCard;
	String locationEdu;
	String status;
	/**
	 * Taken from the "activity" intent extra; the value "CircleChecking" switches the screen into
	 * resubmission mode.
	 */
	String statusActivity;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_teacher_certificate_setp1);
		TeacherAuthActivityList.teachAuthActivityList.add(this);
		kjBitmap = new KJBitmap();
		// This config (5000 ms timeout) is used by getTeacherInfo and checkIdCardNumber; upload
		// builds its KJHttp without it.
		config = new HttpConfig();
		// 设置连接超时
		config.TIMEOUT = 5000;
		// 设置最大并发下载数
		config.MAX_DOWNLOAD_TASK_SIZE = 10;

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		setupUI(main);
		// initWidget calls equals on statusActivity, so this must run first and the starting
		// intent must carry the "activity" extra.
		statusActivity = getIntent().getStringExtra("activity");

	}

	InputMethodManager imm;

	@Override
	public void initWidget() {
		super.initWidget();

		
		titleText.setText(R.string.teacher_auth);

		Display display = getWindowManager().getDefaultDisplay();
		// The size comes from the deprecated Display getters, in pixels.
		ScreenW = display.getWidth();
		ScreenH = display.getHeight();
		// 设置默认用户名
		etRealName.setText(user.RealName);
		// Resubmission: load the earlier submission asynchronously and prefill the form when it
		// arrives.
		if (statusActivity.equals("CircleChecking")) {
			getTeacherInfo();
		}

		btnTeacher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTeacher();
			}
		});
		btnStudent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectStudent();
			}
		});
		// tag "0" routes the returning photo to the ID-card slot; uploadAptitude does the same
		// with "1".
		ivUploadCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = "0";
				takeWindow = new TakePhotoPopWindow(TeacherCertificationStep1Activity.this, itemsOnClick);
				takeWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		ivUploadAptitude.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadAptitude();
			}
		});
		// Next does not validate locally first: checkIdCardNumber asks the server, and only a
		// State 200 reply leads to btnNextClick and validateInfo.
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 校验身份证号后进入下一个界面
				checkIdCardNumber(etCardNumber.getText().toString());
			}
		});
		ivShowIdcardImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View filename) {
				// The preview opens only once an image exists. It gets the server URL if the
				// upload finished, otherwise the local file, and is started with request code 1.
				if (!idCardPath.equals("")) {
					intent = new Intent(TeacherCertificationStep1Activity.this, TeacherAuthShowOrDeletePic.class);
					if (isUrlPath(idCardPath)) {
						intent.putExtra("path", idCardPath);
					} else {
						intent.putExtra("path", locationIDCard);
					}
					Log.i(TAG, "path=" + idCardPath);
					Log.i(TAG, "path=" + locationIDCard);
					intent.putExtra("whereStatus", "card");
					startActivityForResult(intent, 1);

				}
			}
		});
		ivShowAptitude.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!eduPath.equals("")) {
					intent = new Intent(TeacherCertificationStep1Activity.this, TeacherAuthShowOrDeletePic.class);
					if (isUrlPath(eduPath)) {
						intent.putExtra("path", eduPath);
					} else {
						intent.putExtra("path", locationEdu);
					}
					intent.putExtra("whereStatus", "edu");
					startActivityForResult(intent, 1);
				}
			}
		});
		llGradeLevel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// area is reset to an empty map before the selector opens; the request-4 result
				// branch reads its "Second" and "Subject" entries.
				area = new HashMap<String, Object>();
				Intent intent = new Intent();
				intent.setClass(TeacherCertificationStep1Activity.this, SelectClassIfIcationActivity.class);
				startActivityForResult(intent, 4);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only edits to the ID number re-check completeness here. The other fields re-check in
		// their own result or click handlers, and each of these paths only ever enables the
		// button.
		etCardNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (whetherOrNotComplete()) {
					btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
					btnNext.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		llSelectSex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexPopupWindow = new SelectSexPopupWindow(TeacherCertificationStep1Activity.this, SexItemsOnClick);
				sexPopupWindow.showAtLocation((View) findViewById(R.id.ll_select_sex), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

	}

	/**
	 * 上传证件照
	 */
	private void uploadAptitude() {
		// "1" sends the returning photo to the qualification slot.
		tag = "1";
		takeWindow = new TakePhotoPopWindow(TeacherCertificationStep1Activity.this, itemsOnClick);
		takeWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Called only from the success path of checkIdCardNumber. The Bundle uses the keys the step-2
	 * screen reads; "realname" is put twice, and the later trimmed value replaces the first.
	 */
	private void btnNextClick() {
		if (validateInfo()) {
			Intent intent = new Intent(TeacherCertificationStep1Activity.this, TeacherCertificationStep2Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("realname", etRealName.getText().toString());
			bundle.putString("type", type);
			bundle.putString("idcard", etCardNumber.getText().toString());
			bundle.putString("educationimageurl", eduPath);
			bundle.putString("idcardimageurl", idCardPath);
			bundle.putInt("gradeid", studyId);
			bundle.putInt("subjectid", subjectId);
			bundle.putString("realname", etRealName.getText().toString().trim());
			bundle.putInt("sexTag", sexTag);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 选择学生角色
	 */
	private void selectStudent() {
		// Only switches the labels and type to "2"; photos and text already entered are kept.
		type = "2";
		btnTeacher.setBackgroundResource(R.drawable.left_normal);
		btnStudent.setBackgroundResource(R.drawable.right_press);
		btnTeacher.setTextColor(getResources().getColor(R.color.text_color));
		btnStudent.setTextColor(getResources().getColor(R.color.white));
		tvAptitude.setText("学历证明照");
		tvAptitudeIntroduce.setText("为学历证明照或学生证照。");
	}

	/**
	 * 选择老师角色
	 */
	private void selectTeacher() {
		// Besides restyling, this resets the form. In resubmission mode, a non-empty getImagePath
		// (the earlier submission was a student one) clears the fields and photos; otherwise the
		// earlier teacher data is restored. Outside resubmission, the name, ID number and any
		// chosen photos are always cleared.
		type = "1";
		btnTeacher.setBackgroundResource(R.drawable.left_press);
		btnStudent.setBackgroundResource(R.drawable.right_normal);
		btnTeacher.setTextColor(getResources().getColor(R.color.white));
		btnStudent.setTextColor(getResources().getColor(R.color.text_color));
		tvAptitude.setText("资质证明照");
		tvAptitudeIntroduce.setText("职称证书照或者教师资格证照。");
		if (statusActivity.equals("CircleChecking")) {
			if (!"".equals(getImagePath)) {
				etRealName.setText("");
				etCardNumber.setText("");
				idCardPath = "";
				ivShowIdcardImage.setVisibility(View.GONE);
				ivUploadCard.setVisibility(View.VISIBLE);
				ivAddIdcardBg.setVisibility(View.VISIBLE);

				eduPath = "";
				ivShowAptitude.setVisibility(View.GONE);
				ivAddAptitudeBg.setVisibility(View.VISIBLE);
				ivUploadAptitude.setVisibility(View.VISIBLE);
			} else {
				etRealName.setText(getRealName);
				idCardPath = getIdCardPath;
				ivShowIdcardImage.setVisibility(View.VISIBLE);
				ivUploadCard.setVisibility(View.GONE);
				ivAddIdcardBg.setVisibility(View.GONE);
				kjBitmap.displayWithLoadBitmap(ivShowIdcardImage, idCardPath, R.drawable.ic_launcher);

				eduPath = getEduPath;
				ivShowAptitude.setVisibility(View.VISIBLE);
				ivAddAptitudeBg.setVisibility(View.GONE);
				ivUploadAptitude.setVisibility(View.GONE);
				kjBitmap.displayWithLoadBitmap(ivShowAptitude, eduPath, R.drawable.ic_launcher);

			}
		}else {
			etRealName.setText("");
			etCardNumber.setText("");
			if (!"".equals(idCardPath)) {
				idCardPath = "";
				ivShowIdcardImage.setVisibility(View.GONE);
				ivUploadCard.setVisibility(View.VISIBLE);
				ivAddIdcardBg.setVisibility(View.VISIBLE);

			}
			if (!"".equals(eduPath)) {
				eduPath = "";
				ivShowAptitude.setVisibility(View.GONE);
				ivAddAptitudeBg.setVisibility(View.VISIBLE);
				ivUploadAptitude.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码不等于取消时候
		// 启动相机
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The camera branch does nothing unless external storage is mounted.
			String sdState = Environment.getExternalStorageState();
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				DateFormat df = new DateFormat();
				String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// The "data" extra is the camera's small thumbnail bitmap, not a full-size file.
				bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream fout = null;
				File file = new File("/sdcard/pintu/");
				// 创建文件夹
				file.mkdirs();
				filename = file.getPath() + "/" + name;
				try {
					fout = new FileOutputStream(filename);
					// The unscaled thumbnail is written to the file at JPEG quality 70 before
					// scaling, so only the on-screen bitmap is scaled.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
					// 按屏幕高度等比放大或缩小
					float bitW = bitmap.getWidth();
					float bitH = bitmap.getHeight();
					// Both factors reduce to ScreenH / bitH, so the image keeps its aspect ratio.
					// For a 480x640 bitmap and ScreenH 1280: sx = (1280*480/640)/480 = 2, sy =
					// 1280/640 = 2, giving 960x1280.
					float sx = (ScreenH * bitW / bitH) / bitW;
					float sy = ScreenH / bitH;
					Matrix matrix = new Matrix();
					matrix.postScale(sx, sy); // 长和宽放大缩小的比例
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) bitW, (int) bitH, matrix, true);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fout != null) {
							fout.flush();
							fout.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// tag decides the slot. The local path is stored both as the current path and as
				// the local copy, and upload then replaces the current path with the server URL.
				if (tag.equals("0")) {
					ivUploadCard.setVisibility(View.GONE);
					ivAddIdcardBg.setVisibility(View.GONE);
					ivShowIdcardImage.setVisibility(View.VISIBLE);
					ivShowIdcardImage.setImageBitmap(bitmap);
					idCardPath = filename;
					locationIDCard = filename;
					// 上传图片
					upload(filename, 0);
				} else {
					ivUploadAptitude.setVisibility(View.GONE);
					ivAddAptitudeBg.setVisibility(View.GONE);
					ivShowAptitude.setVisibility(View.VISIBLE);
					ivShowAptitude.setImageBitmap(bitmap);
					eduPath = filename;
					locationEdu = filename;
					upload(filename, 1);
				}
			}
		}
		// 启动相册
		else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			ContentResolver resolver = getContentResolver();
			// 照片的原始资源地址
			Uri originalUri = data.getData();
			System.out.println("uri=" + originalUri);
			DateFormat df = new DateFormat();
			String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File file = new File("/sdcard/pintu/");
			// 创建文件夹
			file.mkdirs();
			filename = file.getPath() + "/" + name;
			// 获取后写入到文件
			FileOutputStream fos = null;
			// If the stream cannot be opened, fos stays null and the exception is only printed.
			try {
				fos = new FileOutputStream(filename);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// 使用ContentProvider通过URI获取原始图片，缩放后写入到手机
			Bitmap photo;
			try {
				bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				// 按屏幕高度等比放大或缩小
				float bitW = bitmap.getWidth();
				float bitH = bitmap.getHeight();
				float sx = (ScreenH * bitW / bitH) / bitW;
				float sy = ScreenH / bitH;
				Matrix matrix = new Matrix();
				matrix.postScale(sx, sy); // 长和宽放大缩小的比例
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) bitW, (int) bitH, matrix, true);

				photo = bitmap;
				photo.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				if (null != bitmap) {
					if (tag.equals("0")) {
						ivUploadCard.setVisibility(View.GONE);
						ivAddIdcardBg.setVisibility(View.GONE);
						ivShowIdcardImage.setVisibility(View.VISIBLE);
						ivShowIdcardImage.setImageBitmap(bitmap);
						// Only the ID-card slot re-checks completeness here; the qualification
						// slot stores the result in isComplete without touching the button. upload
						// re-checks both after a successful upload.
						if (whetherOrNotComplete()) {
							btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
							btnNext.setEnabled(true);
						}
						idCardPath = filename;
						locationIDCard = filename;
						// 上传图片
						upload(filename, 0);
					} else {
						ivUploadAptitude.setVisibility(View.GONE);
						ivAddAptitudeBg.setVisibility(View.GONE);
						ivShowAptitude.setVisibility(View.VISIBLE);
						ivShowAptitude.setImageBitmap(bitmap);
						isComplete = whetherOrNotComplete();

						eduPath = filename;
						locationEdu = filename;

						// 上传图片
						upload(filename, 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// 从删除界面回调回来
		else if (6 == resultCode) {
			String tag = data.getStringExtra("deleTag");
			if (tag.equals("card")) {
				idCardPath = data.getStringExtra("path");
				// deleteSDimage empties the path for the slot, so the check below always restores
				// the upload buttons.
				deleteSDimage(idCardPath, "1");
				if (idCardPath.equals("")) {
					ivUploadCard.setVisibility(View.VISIBLE);
					ivAddIdcardBg.setVisibility(View.VISIBLE);
					ivShowIdcardImage.setVisibility(View.GONE);
				}
			} else {
				eduPath = data.getStringExtra("path");
				deleteSDimage(eduPath, "2");
				if (eduPath.equals("")) {
					ivUploadAptitude.setVisibility(View.VISIBLE);
					ivAddAptitudeBg.setVisibility(View.VISIBLE);
					ivShowAptitude.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// 获取选择的学段学科
			study = ((Classifications) area.get("Second")).SecondClassifyName;
			studyId = ((Classifications) area.get("Second")).SQLId;
			subject = ((Classifications) area.get("Subject")).SubjectName;
			subjectId = ((Classifications) area.get("Subject")).SQLId;
			tvSelectGrad.setText(study + "-" + subject);
			if (whetherOrNotComplete()) {
				btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
				btnNext.setEnabled(true);
			}
		}
	}

	/**
	 * Uploads on a plain background thread and posts the returned URL back to the UI thread.
	 * location 1 sets idCardPath and 2 sets eduPath, unlike upload's 0 and 1. An empty or null
	 * result changes nothing.
	 */
	public void uploadFileAsync(final String fileLocal, final int location) {
		new Thread() {
			public void run() {
				final FileUploadUtil fileUploadUtil = new FileUploadUtil();
				final String webPath = fileUploadUtil.uploadFile(fileLocal);
				Log.i(TAG, "webPath==" + webPath);
				if (webPath != null && !webPath.trim().equals("")) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (location == 1) {
								idCardPath = webPath;
							} else if (location == 2) {
								eduPath = webPath;
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 清空对应图片的路径
	 * 
	 * @param filePath
	 *            删除界面传回来的图片文件路径
	 * @param whereTag
	 *            1为身份证，其他为资格证
	 */
	public void deleteSDimage(String filePath, String whereTag) {
		// Only whereTag is read: "1" clears the ID-card path and any other value clears the
		// qualification path.
		if (whereTag.equals("1")) {
			idCardPath = "";
		} else {
			eduPath = "";
		}
	}

	/**
	 * 验证界面所有信息是否非空
	 * 
	 * @return
	 */
	private boolean validateInfo() {
		// Checks run in order (name, ID number format, ID photo, qualification photo) and stop at
		// the first failure with a toast. The two type branches differ only in the toast text.
		boolean flag = false;
		// 真实姓名
		if (etRealName.getText().toString().equals("")) {
			Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Accepts 15 or 18 characters: digits with a final digit or letter. For example
			// "12345678901234567X" matches the second group, while "1234567890123456XX" fails
			// because its 17th character is a letter.
			Pattern p = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			Matcher m;
			if (!etCardNumber.getText().toString().equals("")) {
				m = p.matcher(etCardNumber.getText().toString());
				if (!m.matches()) {
					ViewInject.toast("身份证号不合法，请输入正确的身份证号");
				} else {
					if (type.equals("1")) {
						if ("".equals(idCardPath)) {
							ViewInject.toast("请上传身份证照片");
						} else {
							if ("".equals(eduPath)) {
								ViewInject.toast("请上传职称证书照或者教师资格证照");
							} else {
								flag = true;
							}
						}
					} else {
						if ("".equals(idCardPath)) {
							ViewInject.toast("请上传身份证照片");
						} else {
							if ("".equals(eduPath)) {
								ViewInject.toast("请上传学历证明照或学生证照");
							} else {
								flag = true;
							}
						}
					}
				}
			} else {// 身份证不能为空
				ViewInject.toast("身份证号不能为空");
			}
		}
		return flag;
	}

	/**
	 * 如果是老师再次提交审核 需要获取用户信息
	 */
	private void getTeacherInfo() {
		// Asks for the current user's authentication state, with a progress dialog shown in
		// onPreStart.
		HttpParams params = new HttpParams();
		params.put("UserInfoID", user.UserInfoID);
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/teacher/getTeacherauthenticationstate", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				mProgressDialog = ProgressDialog.show(TeacherCertificationStep1Activity.this, null, "请求数据中...");
			};

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (t != null) {
					HttpParserInfo info = HttpParserHelper.getParserInfo(t);
					// State 100 shows the server's error text and 200 fills the form; other states
					// are ignored. Every path through onSuccess dismisses the dialog, and
					// onFailure does too.
					switch (Integer.parseInt(info.State)) {
					case 100:
						ViewInject.toast(info.ErrorMessage);
						break;
					case 200:
						Gson gson = new Gson();
						Type type1 = new TypeToken<TeacherInfo>() {
						}.getType();
						TeacherInfo teacherInfo = gson.fromJson(info.body, type1);
						getRealName = teacherInfo.getRealName();
						getImagePath = teacherInfo.getEducationImageUrl();
						getIdCardPath = teacherInfo.getIDCardImageUrl();
						getEduPath = teacherInfo.getQualificationsImageUrl();
						checkGrade = teacherInfo.getGrade();
						checkSubject = teacherInfo.getSubject();
						studyId = teacherInfo.getGradeId();
						subjectId = teacherInfo.getSubjectId();

						etCardNumber.setText(teacherInfo.getIDCard());
						tvSelectGrad.setText(checkGrade + "-" + checkSubject);
					    
						if (teacherInfo.getSex()==1) {
							tvSelectSex.setText("男");
							sexTag = 1;
						}else {
							tvSelectSex.setText("女");
							sexTag = 0;
						}
						
						// The server's FromType is set first but is always overwritten below. A
						// non-empty education image means a student submission (type "2");
						// otherwise it is a teacher submission (type "1").
						type = String.valueOf(teacherInfo.getFromType());
						if (!getImagePath.equals("")) {
							type = "2";
							btnTeacher.setBackgroundResource(R.drawable.left_normal);
							btnStudent.setBackgroundResource(R.drawable.right_press);
							btnTeacher.setTextColor(getResources().getColor(R.color.text_color));
							btnStudent.setTextColor(getResources().getColor(R.color.white));

							tvAptitudeIntroduce.setText("学历证明照可为学历证明照或学生证照。");
							etRealName.setText(getRealName);
							// 教育证图片
							ivAddAptitudeBg.setVisibility(View.GONE);
							ivUploadAptitude.setVisibility(View.GONE);
							ivShowAptitude.setVisibility(View.VISIBLE);
							eduPath = getImagePath;
							kjBitmap.displayWithLoadBitmap(ivShowAptitude, eduPath, R.drawable.head_max);

							// 身份证图片
							if (!getIdCardPath.equals("")) {
								ivAddIdcardBg.setVisibility(View.GONE);
								ivUploadCard.setVisibility(View.GONE);
								ivShowIdcardImage.setVisibility(View.VISIBLE);

								idCardPath = getIdCardPath;
								kjBitmap.displayWithLoadBitmap(ivShowIdcardImage, getIdCardPath, R.drawable.head_max);

							}
						} else {
							type = "1";
							btnTeacher.setBackgroundResource(R.drawable.left_press);
							btnStudent.setBackgroundResource(R.drawable.right_normal);
							btnTeacher.setTextColor(getResources().getColor(R.color.white));
							btnStudent.setTextColor(getResources().getColor(R.color.text_color));

							tvAptitudeIntroduce.setText("资质证明照可为职称证书照或者教师资格证照。");
							etRealName.setText(getRealName);
							// 身份证图片
							if (!getIdCardPath.equals("")) {
								ivUploadCard.setVisibility(View.GONE);
								ivAddIdcardBg.setVisibility(View.GONE);
								ivShowIdcardImage.setVisibility(View.VISIBLE);
								idCardPath = getIdCardPath;
								kjBitmap.displayWithLoadBitmap(ivShowIdcardImage, getIdCardPath, R.drawable.ic_launcher);
							}
							// 资质证书
							if (!getEduPath.equals("")) {
								ivAddAptitudeBg.setVisibility(View.GONE);
								ivUploadAptitude.setVisibility(View.GONE);
								ivShowAptitude.setVisibility(View.VISIBLE);
								eduPath = getEduPath;
								kjBitmap.displayWithLoadBitmap(ivShowAptitude, getEduPath, R.drawable.ic_launcher);
							}
						}
						// 点击事件
						btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
						btnNext.setEnabled(true);
						break;
					default:
						break;
					}
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Tells an uploaded server URL from a local file path by checking whether the first four
	 * characters are "http"; an empty path returns false.
	 */
	public boolean isUrlPath(String path) {
		if (path.equals("")) {
			return false;
		}
		String type = path.substring(0, 4);
		if (type.equals("http")) {
			return true;
		}
		return false;
	}

	// 判断信息是否全部填写完成
	public boolean whetherOrNotComplete() {
		boolean flag = false;
		// Placeholder texts in the sex and grade views count as not filled. Both type branches
		// require both photo paths, so the result is the same for teacher and student.
		if (!etRealName.getText().toString().equals("") && !tvSelectSex.getText().toString().equals("请选择性别")&&!tvSelectGrad.getText().toString().equals("请选择学段学科")
						&& !etCardNumber.getText().toString().equals("")) {
			if (type.equals("1")) {
				if (!"".equals(idCardPath) && !"".equals(eduPath)) {
					flag = true;
				}
			} else {
				if (!"".equals(idCardPath) && !"".equals(eduPath)) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Walks the view tree from the given root recursively. Every view that is not an EditText gets
	 * a touch listener that hides the keyboard; the listener returns false so the touch still
	 * reaches the view.
	 */
	public void setupUI(View view) {
		// 输入框除外
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(TeacherCertificationStep1Activity.this);
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	public void hideSoftKeyboard(Activity activity) {
		// This takes the window token from getCurrentFocus and does nothing when no view in the
		// activity holds focus.
		View focused = activity.getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/**
	 * Posts the file as "file_data" and shows a dialog while sending. tag 0 stores the reply's URL
	 * as idCardPath and tag 1 as eduPath, then the matching check icon is shown. Any State other
	 * than 200 keeps the local path.
	 */
	private void upload(String fileName, final int tag) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		// 上传文件
		HttpParams params = new HttpParams();
		params.put("file_data", new File(fileName));
		kjh.post(Config.HttpUrl + "v1/Upload/UploadFileList", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				mProgressDialog = ProgressDialog.show(TeacherCertificationStep1Activity.this, null, "图片上传中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				if (Integer.parseInt(info.State) != 200) {
					ViewInject.toast(info.ErrorMessage);
					mProgressDialog.dismiss();
					return;
				}
				if (tag == 0) {
					idCardPath = t.substring(t.indexOf("h"), t.lastIndexOf("]") - 1);
					if (whetherOrNotComplete()) {
						btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
						btnNext.setEnabled(true);
					}
					ivIdcardTag.setVisibility(View.VISIBLE);
				} else if (tag == 1) {
					eduPath = t.substring(t.indexOf("h"), t.lastIndexOf("]") - 1);
					if (whetherOrNotComplete()) {
						btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
						btnNext.setEnabled(true);
					}
					ivAptitudeTag.setVisibility(View.VISIBLE);
				}
				mProgressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				mProgressDialog.dismiss();
				ViewInject.toast("网络不给力,请检查网络");
			}
		});
	}

	/**
	 * Shared handler for the photo popup. The take-photo button starts the camera with request 1,
	 * and the gallery button starts an image pick with request 2. The popup is dismissed first in
	 * every case.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		Intent it;

		public void onClick(View v) {
			takeWindow.dismiss();
			switch (v.getId()) {
			case R.id.take_photo_btns:// 拍照
				it = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(it, 1);
				break;
			case R.id.gallery_s:// 相册
				Intent cameraIntent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
				cameraIntent.setType("image/*");
				startActivityForResult(cameraIntent, 2);
				break;
			default:
				break;
			}
		}
	};

	String[] arraysex = { "男", "女", "取消" };
	/**
	 * Records the chosen sex as sexTag (1 for male, 0 for female), which is sent to step 2. Cancel
	 * only closes the popup.
	 */
	private View.OnClickListener SexItemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.male_btn:
				tvSelectSex.setText("男");
				sexTag = 1;
				sexPopupWindow.dismiss();
				if (whetherOrNotComplete()) {
					btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
					btnNext.setEnabled(true);
				}
				break;
			case R.id.fmale_btn:
				tvSelectSex.setText("女");
				sexTag = 0;
				sexPopupWindow.dismiss();
				if (whetherOrNotComplete()) {
					btnNext.setBackground(getResources().getDrawable(R.drawable.btn_submit_selector));
					btnNext.setEnabled(true);
				}
				break;
			case R.id.cancel_sex:
				sexPopupWindow.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends the ID number and user ID, signed with a digest of those two params; the signature is
	 * added after it is computed, so it does not cover itself. Only State 200 goes on to
	 * btnNextClick. State 100 or a network failure sets idCardNumberCheck to false and shows a
	 * toast.
	 */
	public void checkIdCardNumber(final String idCard) {
		HttpParams params = new HttpParams();
		params.put("idcard", idCard);
		params.put("userinfoid", user.UserInfoID);

		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();

		String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_SIGN_KEY");
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl + "v1/commons/checkidcard", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				idCardNumberCheck = false;
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					idCardNumberCheck = false;
					break;
				case 200:
					idCardNumberCheck = true;
					btnNextClick();
					break;
				default:
					break;
				}
			}
		});
	}
}
