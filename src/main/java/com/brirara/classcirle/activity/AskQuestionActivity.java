/*
 * Lets a student write a question, attach up to four photos and post it to a study circle. The
 * circle comes either from the launching intent's extras or from a popup that reports the choice
 * back through the handler. Selected images live in the static list Bimp.tempSelectBitmap. The
 * grid adapter shows that list, and the camera result and gallery screens add to it. Submitting
 * picks one of three paths by image count: post the text directly, upload one file then post, or
 * upload several files then post their URLs joined with "|".
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.EditGridAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.StudentClascillesData;
import com.brirara.classcirle.bean.StudingCircleEntity;
import com.brirara.classcirle.pop.MyStudyCircleNamePopWindow;
import com.brirara.classcirle.pop.TakePhotoPopWindow;
import com.brirara.classcirle.utils.Bimp;
import com.brirara.classcirle.utils.ImageItem;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class AskQuestionActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView titleText;

	@BindView(click = true, id = R.id.back)
	ImageView back;

	@BindView(id = R.id.iv_drawable)
	ImageView ivDrawable;

	@BindView(id = R.id.et_ask_content)
	EditText etAskContent;

	@BindView(click = true, id = R.id.btn_submit)
	Button btnSubmit;

	@BindView(id = R.id.gv_question_pic)
	GridView gvQuestionPic;

	@BindView(click = true, id = R.id.ll_select)
	LinearLayout llSelect;

	@BindView(id = R.id.tv_select_circle)
	TextView tvSelectCircle;

	/**
	 * Built in setRootView and refreshed again in onRestart, so images added on other screens
	 * appear when this screen returns.
	 */
	EditGridAdapter mEditGridAdapter;
	// 图片选择popupwindow
	TakePhotoPopWindow takeWindow;
	/**
	 * Set just before the camera is launched and read back in onActivityResult (request 1) to find
	 * the file the camera wrote.
	 */
	private Uri fileUri;
	/**
	 * Shared by the circle lookup and by submission; every callback dismisses it only if it is
	 * non-null.
	 */
	private ProgressDialog mProgressDialog;
	// 班级圈数据模块
	ArrayList<StudentClascillesData> classCircleData;
	String classLeagueSubject;
	String classLeagueTeacher;
	/**
	 * "0" keeps the circle selector usable; any other value locks it in initWidget. If extras
	 * exist but lack this key, it becomes "", which also locks the selector.
	 */
	String relatedtype = "0";
	/**
	 * When left empty, the chosen circle's classLeagueTitle is sent as the question title instead.
	 */
	String title = "";
	/**
	 * Filled from the "teacherId" extra, then overwritten by the first circle in the lookup
	 * response, and again by a popup choice with what 4.
	 */
	int teacherId;
	Bundle bundle;
	String classLeagueTitle;
	String mRelatedid;
	StudingCircleEntity studingCircleData;
	ArrayList<StudingCircleEntity.StudingCircle> studingCircleList;
	Bitmap bitmap;
	MyStudyCircleNamePopWindow mClassCirleNamePopWindow;
	HttpConfig config;
	private static final String TAG = "AskQuestionActivity";

	/**
	 * Receives messages from MyStudyCircleNamePopWindow and copies the selection out of that
	 * class's static fields. What 2 updates only the title, teacher and subject; what 4 also
	 * replaces teacherId. Both recolour the selector to show that a choice was made.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				classLeagueTitle = MyStudyCircleNamePopWindow.ClassLeagueTitle;
				classLeagueTeacher = MyStudyCircleNamePopWindow.ClassLeagueTeacher;
				classLeagueSubject = MyStudyCircleNamePopWindow.ClassLeagueSubject;
				tvSelectCircle.setText(classLeagueTitle);
				tvSelectCircle.setTextColor(Color.parseColor("#ff2d96dd"));
				ivDrawable.setImageResource(R.drawable.select_area_pressed);

				break;
			case 4:
				classLeagueTitle = MyStudyCircleNamePopWindow.ClassLeagueTitle;
				classLeagueTeacher = MyStudyCircleNamePopWindow.ClassLeagueTeacher;
				classLeagueSubject = MyStudyCircleNamePopWindow.ClassLeagueSubject;
				// Integer.parseInt throws NumberFormatException if TeacherID is not a decimal
				// integer.
				teacherId = Integer.parseInt(MyStudyCircleNamePopWindow.TeacherID);
				tvSelectCircle.setText(classLeagueTitle);
				tvSelectCircle.setTextColor(Color.parseColor("#ff2d96dd"));
				ivDrawable.setImageResource(R.drawable.select_area_pressed);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_ask_question);
		bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_addpic);
		// itemsOnClick is an instance field initializer, so it is already assigned by the time
		// this method runs, even though it is declared further down.
		takeWindow = new TakePhotoPopWindow(this, itemsOnClick);
		mEditGridAdapter = new EditGridAdapter(this);
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		// These are static HttpConfig fields, so the 5000 ms timeout and task limit apply to every
		// KJHttp request in the process, not just this screen's.
		HttpConfig.TIMEOUT = 5 * 1000;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;

		classCircleData = new ArrayList<StudentClascillesData>();

		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			teacherId = bundle.getInt("teacherId", 0);
			classLeagueTitle = bundle.getString("classLeagueTitle", "");
			// getString with a default returns "" for a missing key, so these fields are non-null
			// whenever extras were passed.
			relatedtype = bundle.getString("relatedtype", "");
			mRelatedid = bundle.getString("relatedid", "");
			title = bundle.getString("title", "");
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.question);
		// A question tied to a related item keeps the circle that was passed in: the arrow is
		// hidden and the row no longer opens the circle popup.
		if (!relatedtype.equals("0")) {
			ivDrawable.setVisibility(View.GONE);
			tvSelectCircle.setText(classLeagueTitle);
			llSelect.setEnabled(false);
		}

		// Refreshes the adapter from the shared selection before it is attached, so images left
		// over from earlier screens show at once.
		mEditGridAdapter.update();
		gvQuestionPic.setAdapter(mEditGridAdapter);
		gvQuestionPic.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvQuestionPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell just past the last selected image acts as the add slot. With 2 images,
				// positions 0 and 1 open the gallery viewer and position 2 opens the photo popup.
				if (position == Bimp.tempSelectBitmap.size()) {
					// Hides the keyboard first so the bottom-anchored popup is not covered by it.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(findViewById(R.id.main)
							.getWindowToken(), 0);
					takeWindow.showAtLocation((View) findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// Opens the viewer at the tapped image index; "position" "2" tells
					// GalleryActivity which screen launched it.
					Intent intent = new Intent(AskQuestionActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "2");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		llSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestStudentCircleInfo();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitQuestion();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent records this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request 1 is the camera capture started from itemsOnClick. The photo is kept only
			// while fewer than 4 images are selected: with 3 it becomes the fourth, and with 4 it
			// is dropped.
			if (Bimp.tempSelectBitmap.size() < 4 && resultCode == RESULT_OK) {
				ImageItem takePhoto = new ImageItem();
				String path = fileUri.getPath();
				Bitmap imageBitmap = BitmapFactory.decodeFile(path);
				// A file that cannot be decoded adds nothing to the selection.
				if (imageBitmap == null) break;
				FileOutputStream fout;
				try {
					fout = new FileOutputStream(path);
					// Re-encodes the photo as JPEG at quality 20 over the same path to shrink the
					// upload. If writing fails, the stack trace is printed and the original file
					// is still added.
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fout);
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				takePhoto.setImagePath(path);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	protected void onRestart() {
		// Runs before super so the grid reflects images chosen or removed on other screens while
		// this one was stopped.
		mEditGridAdapter.update();
		super.onRestart();
	}

	/**
	 * Fetches the current user's study circles and shows them in a dropdown under the selector
	 * row.
	 */
	private void requestStudentCircleInfo() {
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);

		HttpConfig config = new HttpConfig();

		KJHttp kjh = new KJHttp(config);
		// Clears the cache so the list is fetched fresh each time the row is tapped.
		kjh.cleanCache();

		kjh.get(Config.HttpUrl + "v1/classleague/searchstudentclassleagues",
				params, new HttpCallBack() {

					@Override
					public void onPreStart() {
						super.onPreStart();
						mProgressDialog = ProgressDialog.show(
								AskQuestionActivity.this, null, "请求数据中...");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo mParserInfo = HttpParserHelper
								.getParserInfo(t);
						// State 100 carries an error message to show; state 200 carries the circle
						// list as JSON in body. Other states only close the dialog.
						switch (Integer.parseInt(mParserInfo.State)) {
						case 100:
							ViewInject.toast(mParserInfo.ErrorMessage);
							break;

						case 200:

							Gson gson = new Gson();
							Type type = new TypeToken<StudingCircleEntity>() {
							}.getType();
							studingCircleData = gson.fromJson(
									mParserInfo.body, type);
							studingCircleList = (ArrayList<StudingCircleEntity.StudingCircle>) studingCircleData
									.getClassLeagueList();

							// The first circle becomes the default teacher and title, and both are
							// also saved to preferences, before the user picks anything.
							if (studingCircleList.size() > 0) {
								teacherId = Integer
										.parseInt(studingCircleList.get(0)
												.getTeacherID());
								classLeagueTitle = studingCircleList.get(0)
										.getClassLeagueTitle();
								PreferenceHelper.write(AskQuestionActivity.this,
										"", "teacherId", teacherId);
								PreferenceHelper.write(AskQuestionActivity.this, "",
										"classLeagueTitle", classLeagueTitle);
							}

							// The popup is shown first and given the handler afterwards; its
							// selections arrive in handleMessage as what 2 or 4.
							mClassCirleNamePopWindow = new MyStudyCircleNamePopWindow(
									AskQuestionActivity.this, studingCircleList,
									0);
							mClassCirleNamePopWindow.showAsDropDown(
									findViewById(R.id.ll_select), 0, 0);
							mClassCirleNamePopWindow.setHandler(handler);
							break;
						}

						// Runs after any state, including those that match no case.
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * 上传数据
	 */
	private void sendQuestionData(final String editContent) {
		// No images: the question is posted at once without an upload step.
		if (Bimp.tempSelectBitmap.size() == 0) {
			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;

			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("studentid", user.UserInfoID);
			params.put("teacherid", teacherId);

			// An explicit title from the extras wins; otherwise the selected circle title is used.
			if (title.equals("")) {
				params.put("title", classLeagueTitle);
			} else {
				params.put("title", title);
			}
			params.put("description", etAskContent.getText().toString());
			params.put("relatedtype", relatedtype);
			params.put("relatedid", mRelatedid);
			// The digest is computed from the params already present, so it is put after every
			// other field; anything added later would not be covered by it.
			params.put("ciphertext",
					CipherUtils.HttpParams2Md(params, "YOUR_CIPHER_KEY"));

			kjh.post(Config.HttpUrl + "v1/studentfaq/AskQuestion", params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							HttpParserInfo mParserInfo = HttpParserHelper
									.getParserInfo(t);
							// On 200 the text is cleared and the screen closes. On 100 the error
							// is shown and the user stays on the screen to retry.
							switch (Integer.parseInt(mParserInfo.State)) {
							case 100:
								ViewInject.toast(mParserInfo.ErrorMessage);
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								break;

							case 200:
								etAskContent.setText("");
								ViewInject.toast("提交成功");
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								finish();

								break;
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					});
		} else if (Bimp.tempSelectBitmap.size() == 1) {
			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;

			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			// One image: the file is uploaded first, and the returned URL is then sent as imgpath
			// with the question.
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(Bimp.tempSelectBitmap.get(0)
					.getImagePath());
			params.put("file", new File(stringBuffer.toString()));
			params.put("ciphertext",
					CipherUtils.HttpParams2Md(params, "YOUR_CIPHER_KEY"));
			kjh.post(Config.HttpUrl + "v1/Upload/UploadFileList", params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);

							HttpParserInfo mParserInfo = HttpParserHelper
									.getParserInfo(t);
							// Compares State as a string, so a non-numeric state is handled here
							// instead of throwing as parseInt would.
							if (!"200".equals(mParserInfo.State)) {
								ViewInject.toast(mParserInfo.ErrorMessage);
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								return;
							}
							List<String> imgList = new Gson().fromJson(
									mParserInfo.body,
									new TypeToken<List<String>>() {
									}.getType());
							// Uses the first returned URL; a null or empty list gives "", and then
							// no question post is sent.
							String http_url = (imgList == null || imgList
									.isEmpty()) ? "" : imgList.get(0);

							if (!http_url.equals("")) {
								HttpConfig config = new HttpConfig();
								config.cacheTime = 0;

								KJHttp kjh = new KJHttp(config);
								HttpParams params = new HttpParams();
								params.put("studentid", user.UserInfoID);
								params.put("teacherid", teacherId);

								if (title.equals("")) {
									params.put("title", classLeagueTitle);
								} else {
									params.put("title", title);
								}
								params.put("imgpath", http_url);
								params.put("description", etAskContent
										.getText().toString());
								params.put("relatedtype", relatedtype);
								params.put("relatedid", mRelatedid);
								params.put("ciphertext", CipherUtils
										.HttpParams2Md(params, "YOUR_CIPHER_KEY"));

								kjh.post(Config.HttpUrl
										+ "v1/studentfaq/AskQuestion", params,
										new HttpCallBack() {

											@Override
											public void onSuccess(String t) {
												super.onSuccess(t);
												HttpParserInfo mParserInfo = HttpParserHelper
														.getParserInfo(t);
												switch (Integer
														.parseInt(mParserInfo.State)) {
												// Unlike the text-only path, a state of 100 here
												// still closes the screen after the error toast.
												case 100:
													ViewInject
															.toast(mParserInfo.ErrorMessage);
													if (mProgressDialog != null) {
														mProgressDialog
																.dismiss();
													}
													finish();
													break;

												case 200:
													etAskContent
															.setText("");
													// Removes the only selected image and decrements
													// Bimp.max so the shared selection starts empty next
													// time.
													Bimp.tempSelectBitmap
															.remove(0);
													Bimp.max--;
													mEditGridAdapter
															.notifyDataSetChanged();
													ViewInject.toast("提交成功");
													if (mProgressDialog != null) {
														mProgressDialog
																.dismiss();
													}
													finish();

													break;
												}
											}

											@Override
											public void onFailure(int errorNo,
													String strMsg) {
												super.onFailure(errorNo,
														strMsg);
												if (mProgressDialog != null) {
													mProgressDialog.dismiss();
												}
											}
										});
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					});
		} else {
			// Two to four images: every path is joined with a trailing comma, and that comma is
			// stripped before splitting. Paths a and b give "a,b," then "a,b", which are put as
			// file0=a and file1=b.
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				stringBuffer.append(Bimp.tempSelectBitmap.get(i)
						.getImagePath() + ",");
			}
			HttpConfig config = new HttpConfig();
			config.cacheTime = 0;

			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();

			// The substring and split are recomputed on every iteration and in the body; the
			// results are the same each time.
			for (int i = 0; i < stringBuffer.substring(0,
					stringBuffer.lastIndexOf(",")).split(",").length; i++) {
				params.put("file"
						+ i,
						new File(stringBuffer.substring(0,
								stringBuffer.lastIndexOf(",")).split(",")[i]));
			}

			kjh.post(Config.HttpUrl + "v1/Upload/UploadFileList", params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							HttpParserInfo mParserInfo = HttpParserHelper
									.getParserInfo(t);
							switch (Integer.parseInt(mParserInfo.State)) {
							case 100:
								ViewInject.toast(mParserInfo.ErrorMessage);
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								break;

							case 200:
								Gson gson = new Gson();
								Type type = new TypeToken<List<String>>() {
								}.getType();
								List<String> imgList = gson.fromJson(
										mParserInfo.body, type);

								// imgpath is filled only for 2, 3 or 4 returned URLs, joined with
								// "|": three URLs give "u0|u1|u2". Any other count sends the
								// question without imgpath.
								int imgCountlength = imgList.size();

								HttpConfig config = new HttpConfig();
								config.cacheTime = 0;

								KJHttp kjh = new KJHttp(config);
								HttpParams params = new HttpParams();
								if (imgCountlength == 2) {
									String newimgList = imgList.get(0) + "|"
											+ imgList.get(1);
									params.put("imgpath", newimgList);
								} else if (imgCountlength == 3) {
									String newimgList = imgList.get(0) + "|"
											+ imgList.get(1) + "|"
											+ imgList.get(2);
									params.put("imgpath", newimgList);
								} else if (imgCountlength == 4) {
									String newimgList = imgList.get(0) + "|"
											+ imgList.get(1) + "|"
											+ imgList.get(2) + "|"
											+ imgList.get(3);
									params.put("imgpath", newimgList);
								}
								// The question fields go in after imgpath, and the digest is
								// computed last, so it covers the image paths as well.
								params.put("studentid", user.UserInfoID);
								params.put("teacherid", teacherId);
								params.put("description", etAskContent
										.getText().toString());
								if (title.equals("")) {
									params.put("title", classLeagueTitle);
								} else {
									params.put("title", title);
								}
								params.put("relatedtype", relatedtype);
								params.put("relatedid", mRelatedid);

								params.put("ciphertext", CipherUtils
										.HttpParams2Md(params, "YOUR_CIPHER_KEY"));

								kjh.post(Config.HttpUrl
										+ "v1/studentfaq/AskQuestion", params,
										new HttpCallBack() {

											@Override
											public void onSuccess(String t) {
												super.onSuccess(t);
												HttpParserInfo mParserInfo = HttpParserHelper
														.getParserInfo(t);
												switch (Integer
														.parseInt(mParserInfo.State)) {
												case 100:
													ViewInject
															.toast(mParserInfo.ErrorMessage);
													if (mProgressDialog != null) {
														mProgressDialog
																.dismiss();
													}
													finish();
													break;

												case 200:
													etAskContent
															.setText("");
													// Empties the shared selection and resets Bimp.max
													// to 0, since all the images were sent.
													Bimp.tempSelectBitmap
															.removeAll(Bimp.tempSelectBitmap);
													Bimp.max = 0;
													mEditGridAdapter
															.notifyDataSetChanged();
													ViewInject.toast("提交成功");
													if (mProgressDialog != null) {
														mProgressDialog
																.dismiss();
													}
													finish();
													break;
												}
											}

											@Override
											public void onFailure(int errorNo,
													String strMsg) {
												super.onFailure(errorNo,
														strMsg);
												if (mProgressDialog != null) {
													mProgressDialog.dismiss();
												}
											}
										});
								// A state other than 100 or 200 neither posts the question nor
								// dismisses the dialog.
								break;

							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);

							// Upload failure shows the upload-size-limit message, decrements
							// Bimp.max and clears the typed text, but keeps the selected images.
							ViewInject
									.toast(getResources().getString(
											R.string.limit_upploadsize));
							Bimp.max--;
							mEditGridAdapter.notifyDataSetChanged();
							etAskContent.setText("");
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Checks run in order: a circle must be shown in the selector, then the content must be
	 * non-empty. The third branch is the remaining case, empty content. The progress dialog opens
	 * before sending and is closed by the request callbacks.
	 */
	private void submitQuestion() {
		if (tvSelectCircle.getText().toString().equals("")) {
			ViewInject.toast("请选择一个班级圈");
		} else if (!etAskContent.getText().toString().equals("")) {
			mProgressDialog = ProgressDialog.show(this, null, "提交数据中...");
			sendQuestionData(etAskContent.getText().toString());
		} else if (etAskContent.getText().toString().equals("")) {
			ViewInject.toast("回复内容不能为空");
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// 拍照
			case R.id.take_photo_btns:
				takeWindow.dismiss();

				// Uses ChatMessageActivity's helper to create the target file; a null result shows
				// a storage-permission toast and the camera is not opened.
				File mediaFile = ChatMessageActivity.getOutputMediaFile();
				if (mediaFile == null) {
					ViewInject.toast("无法创建图片文件，请检查存储权限");
					break;
				}
				fileUri = Uri.fromFile(mediaFile);

				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				// Request code 1 is the one onActivityResult handles; the camera writes the full
				// image to fileUri instead of returning it in the intent.
				startActivityForResult(openCameraIntent, 1);
				break;
			// 图库选择
			case R.id.gallery_s:
				takeWindow.dismiss();
				Intent questionIntent = new Intent();
				questionIntent.setClass(AskQuestionActivity.this,
						ImageFile.class);
				// Flag 2 tells ImageFile which screen opened it; images picked there are expected
				// in Bimp.tempSelectBitmap when onRestart refreshes the grid.
				questionIntent.putExtra("flag", 2);
				startActivity(questionIntent);
				break;
			default:
				break;
			}

		}

	};

}
