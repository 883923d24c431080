/*
 * Shows one class circle, whose id arrives in the launching intent's extras, and lets the user
 * collect it, open its course, homework, Q&A, sign-up and evaluation screens, or start a
 * consultation with the teacher. Each onResume fetches the detail JSON with KJHttp and fills the
 * header, summary, trial-lesson list and sign-up label, then posts a message to the handler, which
 * chains a second request for the first two evaluations. The progress dialog opened by the detail
 * request is dismissed when that request fails or returns a non-200 state, or when the evaluation
 * request fails or returns 100 or 200. Teacher tags are laid out once into wrapping horizontal
 * rows when the window first gains focus. The collect icon's view tag holds its drawable id and
 * serves as the collected state for the toggle request.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.ClassCircleEvaluationAdapter;
import com.brirara.classcirle.adapter.TryListeningCourseAdapter;
import com.brirara.classcirle.bean.CircleDetailsEntity;
import com.brirara.classcirle.bean.CircleEvaluateEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.Room;
import com.brirara.classcirle.view.CircleImageView;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * @describe：班级圈详情
 */
public class CircleDetailsActivity extends BaseActivity {
	protected static final String TAG = "CircleDetailsActivity";
	@BindView(id = R.id.civ_header_portrait)
	CircleImageView civHeaderPortrait;//头像
	@BindView(id = R.id.tv_teacher_name)
	TextView tvName; //老师姓名

	@BindView(id = R.id.tv_grad_subject)
	TextView tvGradSubject;//年纪（科目）
	@BindView(id = R.id.tv_address)
	TextView tvAddress; //地区
	@BindView(id = R.id.tv_store_name)
	TextView tvStoreName; // 门店名称
	@BindView(click = true, id = R.id.ll_course)
	LinearLayout llCourse;  //课程介绍
	@BindView(click = true, id = R.id.ll_homework)
	LinearLayout llHomework; //作业
	@BindView(click = true, id = R.id.ll_answer)
	LinearLayout llAnswer; //答疑
	@BindView(click = true, id = R.id.ll_circle_evaluation)
	LinearLayout llCircleEvaluation; //班级圈评价
	@BindView(id = R.id.tv_introduct_detail)
	TextView tvIntroductDetail;
	@BindView(id = R.id.tv_teachername)
	TextView tvTeacherName;
	@BindView(id = R.id.tv_title)
	TextView tvTitle;
	@BindView(id = R.id.civ_header)
	CircleImageView civHeader;
	@BindView(id = R.id.iv_header1)
	CircleImageView ivHeader1;
	@BindView(id = R.id.iv_header2)
	CircleImageView ivHeader2;
	@BindView(id = R.id.tv_name1)
	TextView tvName1;
	@BindView(id = R.id.tv_name2)
	TextView tvName2;
	@BindView(id = R.id.tv_content1)
	TextView tvContent1;
	@BindView(id = R.id.tv_content2)
	TextView tvContent2;
	@BindView(id = R.id.container)
	LinearLayout container;
	@BindView(id = R.id.tv_circle_charcter_detail)
	TextView tvCircleCharcterDetail;
	@BindView(id = R.id.tv_evaluation_detail)
	TextView tvEvaluationDetail;
	@BindView(id = R.id.tv_feedback_rate)
	TextView tvFeedbackRate;
	@BindView(id = R.id.tv_score1)
	TextView tvScore1;
	@BindView(id = R.id.tv_score2)
	TextView tvScore2;
	TryListeningCourseAdapter tryListeningCourseAdapter;
	/**
	 * Not bound by annotation; it is looked up by hand in setRootView right after the layout is
	 * inflated.
	 */
	ListView lvListeningCourse;

	@BindView(id = R.id.iv4)
	ImageView iv4;
	@BindView(id = R.id.view5)
	View iv5;
	@BindView(id = R.id.ll_content1)
	LinearLayout llContent1;
	@BindView(id = R.id.ll_content2)
	LinearLayout llContent2;

	@BindView(click = true, id = R.id.iv_back)
	ImageView ivBack;
	@BindView(click = true, id = R.id.iv_collect)
	ImageView ivCollect;

	@BindView(click = true, id = R.id.ll_apply)
	LinearLayout llApply;
	@BindView(id = R.id.tv_apply)
	TextView tvApply;
	@BindView(click = true, id = R.id.Consultation)
    RelativeLayout Consultation;
	/**
	 * Starts empty and is replaced by the server's trial-lesson list whenever the detail response
	 * carries one.
	 */
	List<CircleDetailsEntity.ListeningCourse> auditionVedios;
	/**
	 * Created by the first detail request only; later requests see a non-null reference and do not
	 * show it again.
	 */
	ProgressDialog mProgressDialog;
	ClassCircleEvaluationAdapter classCircleEvaluationAdapter;
	KJBitmap kjBitmap;
	HttpConfig config;
	/**
	 * Guards the tag layout in onWindowFocusChanged so tag rows are built only once per activity
	 * instance.
	 */
	boolean isFristTime = true;
	@BindView(id =  R.id.ll_bottom)
	LinearLayout llBottom;
	/**
	 * Pixel values: itemMargins is the right margin of each tag and is also subtracted from the
	 * remaining row width after each tag; lineMargins is the top margin of every row after the
	 * first.
	 */
	final int itemMargins = 20; 	//item间横向最小间隔
	final int lineMargins = 10; 	//行间距
	/**
	 * Starts empty and is replaced by the server's tag list when the detail response arrives; the
	 * row layout only runs if this list is non-empty at the moment of first focus.
	 */
	List<CircleDetailsEntity.TeacherAdvantageTags> teacherTags;
	private Bundle bundle;
	/**
	 * Read from the "classleagueid" extra; stays null when the intent carries no extras and is
	 * then sent as is in both requests that use it.
	 */
	private String classLeagueId;
	String teacherId;
	private CircleDetailsEntity circleDetailsEntity;
	ScrollView scvDetails;
	/**
	 * Lets the detail callback scroll the page to the top only the first time the trial-lesson
	 * list is filled, so later refreshes keep the user's position.
	 */
	private boolean isFirstIn=false;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires requestWindowFeature to run before setContentView, so this order must
		// be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classdetails);
		lvListeningCourse = (ListView) findViewById(R.id.lv_listening_course);
		scvDetails=(ScrollView) findViewById(R.id.scv_details);
		kjBitmap = new KJBitmap();
		config = new HttpConfig();
		// The 5000 ms timeout and the limit of ten download tasks apply to every KJHttp built from
		// this config: the detail, collect and evaluation requests.
		config.TIMEOUT = 5 * 1000; // 单位:毫秒
		config.MAX_DOWNLOAD_TASK_SIZE = 10;
		List<String> courses = new ArrayList<String>();
		teacherTags = new ArrayList<CircleDetailsEntity.TeacherAdvantageTags>();
		auditionVedios = new ArrayList<CircleDetailsEntity.ListeningCourse>();
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		// The user object read just above supplies UserInfoID, RoleType and RealName to the
		// requests and click handlers below.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			classLeagueId = bundle.getString("classleagueid");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the page is fetched again each time the activity returns to the
		// foreground, not only at creation.
		requestCircleDeatilsData();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus is the point where container already has a measured width; the flag plus the
		// non-empty check mean the rows are built at most once, from whatever tags are loaded by
		// then.
		if (hasFocus && isFristTime && teacherTags.size() > 0) {
			isFristTime = false;
			// Usable row width is the container's measured width minus its left and right padding.
			int lineWidth = container.getMeasuredWidth() - container.getPaddingRight() - container.getPaddingLeft();
			LayoutInflater layoutInflater = getLayoutInflater();
			Paint paint = new Paint();
			TextView tvTemp = (TextView) layoutInflater.inflate(R.layout.item_textview, null);
			// 为了计算每个TextView宽度
			int measuredTextViewWidth = tvTemp.getCompoundPaddingLeft() + tvTemp.getCompoundPaddingRight();
			LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lineLayoutParams.setMargins(0, 0, itemMargins, 0);
			// The Paint uses the template item's text size, so measureText matches how the
			// inflated items will draw their text.
			paint.setTextSize(tvTemp.getTextSize());

			LinearLayout llTemp = new LinearLayout(this);
			LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llTemp.setLayoutParams(llLayoutParams);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			// The first row is created and attached before the loop so the first tag always has a
			// row to go into; it has no top margin.
			container.addView(llTemp);

			LinearLayout.LayoutParams llLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Rows after the first get lineMargins as their top margin, spacing them vertically.
			llLayoutParams2.setMargins(0, lineMargins, 0, 0);
			int surplusWidth = lineWidth;//每行剩余宽度

			for (int i = 0; i < teacherTags.size(); i++) {
				String item = teacherTags.get(i).getTagName();
				float textWidth = paint.measureText(item);
				float itemWidth = textWidth + measuredTextViewWidth;
				// Strictly greater: a tag that exactly fills the remaining width starts a new row.
				if (surplusWidth > itemWidth) {
					addItemView(layoutInflater, llTemp, lineLayoutParams, item);
				} else { // 换行
					//当前行最后一个TextView,在末尾不需要横向间隔
					resetTextViewMarginsRight(llTemp);
					// 换行
					llTemp = new LinearLayout(this);
					llTemp.setLayoutParams(llLayoutParams2);
					llTemp.setOrientation(LinearLayout.HORIZONTAL);

					addItemView(layoutInflater, llTemp, lineLayoutParams, item);

					container.addView(llTemp);
					surplusWidth = lineWidth;
				}
				// Example: with lineWidth 600 and a 100 px tag, 600 > 100 so it is added and
				// surplusWidth becomes (int)(600 - 100 + 0.5) - 20 = 480; a following 500 px tag
				// fails 480 > 500, goes to a new row, the width resets to 600 and then drops to
				// 600 - 500 - 20 = 80.
				surplusWidth = (int) (surplusWidth - itemWidth + 0.5F) - itemMargins;
			}
			// The loop only trims earlier rows when it wraps, so the final row's trailing margin
			// is dropped here.
			resetTextViewMarginsRight(llTemp);
		}
	}

	/**
	 * 请求班级圈详情数据
	 */
	private void requestCircleDeatilsData() {
		HttpParams params = new HttpParams();
		params.put("classleagueid", classLeagueId);
		params.put("userinfoid", user.UserInfoID);
		KJHttp kjh = new KJHttp(config);
		// Clearing the cache before the call keeps the response from being served from KJHttp's
		// cache.
		kjh.cleanCache();
		kjh.get(Config.HttpUrl + "v1/classleague/getclassleaguedetail", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(CircleDetailsActivity.this, null, "请求数据中...");
				}
			}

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
				Log.i("CircleDetailsActivity", t.toString());
				// The raw response is split into State, ErrorMessage and the JSON body parsed
				// below.
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State must be numeric or parseInt throws. 100 shows the server message, and every
				// code other than 200 dismisses the progress dialog.
				switch (Integer.parseInt(info.State)) {
					case 100:
						ViewInject.toast( info.ErrorMessage);
					default:
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						break;
					case 200:
						Gson gson = new Gson();
						Type type = new TypeToken<CircleDetailsEntity>() {
						}.getType();
						circleDetailsEntity = gson.fromJson(info.body, type);
						Message message = new Message();
						message.what = 0;
						// Posting to the handler starts the evaluation request after this callback
						// returns; the progress dialog stays open until that request answers.
						handler.sendMessage(message);// 请求评价数据
						tvTitle.setText(circleDetailsEntity.getClassLeagueTitle());
						tvTitle.setText(circleDetailsEntity.getClassLeagueTitle());
						kjBitmap.displayWithLoadBitmap(civHeaderPortrait, circleDetailsEntity.getTeacherHeadImageUrl(), R.drawable.head_max);
						kjBitmap.displayWithLoadBitmap(civHeader, circleDetailsEntity.getTeacherHeadImageUrl(), R.drawable.head_max);
						// An empty URL skips loading and sets the placeholder drawable directly on
						// both portraits.
						if ("".equals(circleDetailsEntity.getTeacherHeadImageUrl())) {
							civHeaderPortrait.setImageResource(R.drawable.head_max);
							civHeader.setImageResource(R.drawable.head_max);
						} else {
							kjBitmap.displayWithLoadBitmap(civHeaderPortrait, circleDetailsEntity.getTeacherHeadImageUrl(), R.drawable.head_max);
							kjBitmap.displayWithLoadBitmap(civHeader, circleDetailsEntity.getTeacherHeadImageUrl(), R.drawable.head_max);
						}
						// The "name(grade-subject)" form is used only when both grade and subject
						// are non-empty; otherwise only the name is shown.
						if (!circleDetailsEntity.getTeacherGrade().equals("")&&
								!circleDetailsEntity.getTeacherSubject().equals("")){
							tvTeacherName.setText(circleDetailsEntity.getTeacherName()+"("+circleDetailsEntity.getTeacherGrade()
									+"-"+circleDetailsEntity.getTeacherSubject()+")");
							// The id is turned into a String to match the teacher id; when the
							// viewer is this teacher the bottom bar is hidden, and this check only
							// runs in the grade-and-subject branch.
							if(circleDetailsEntity.getTeacherID().equals(String.valueOf(user.UserInfoID))){
								llBottom.setVisibility(View.GONE);
							}
						}else {
							tvTeacherName.setText(circleDetailsEntity.getTeacherName());
						}

						tvName.setText(circleDetailsEntity.getTeacherName());
						tvCircleCharcterDetail.setText(circleDetailsEntity.getSummary());
						if (!circleDetailsEntity.getTeacherGrade().equals("")&&
								!circleDetailsEntity.getTeacherSubject().equals("")){
							tvGradSubject.setText("(" + circleDetailsEntity.getTeacherGrade() + "-" +
									circleDetailsEntity.getTeacherSubject() + ")");
						}else {
							tvGradSubject.setVisibility(View.GONE);
						}
						// Shown as "province-district" with no check for empty parts.
						tvAddress.setText(circleDetailsEntity.getProvince() + "-" + circleDetailsEntity.getDistrict());
						tvStoreName.setText(circleDetailsEntity.getPartnerName());
						tvIntroductDetail.setText(circleDetailsEntity.getTeacherDescription());
						teacherTags = circleDetailsEntity.getTeacherTags();

						// A state of "1" means collected; the drawable id is also stored as the
						// view tag, which submitCollectClassCircle reads to choose collect or
						// cancel.
						if (circleDetailsEntity.getIsCollection().equals("1")) {//1 已收藏
							ivCollect.setImageResource(R.drawable.class_details_collected);
							ivCollect.setTag(R.drawable.class_details_collected);
						} else {
							ivCollect.setImageResource(R.drawable.class_details_collect);
							ivCollect.setTag(R.drawable.class_details_collect);
						}
						if (circleDetailsEntity.getAuditionVedios() != null){
							auditionVedios = circleDetailsEntity.getAuditionVedios();
							tryListeningCourseAdapter = new TryListeningCourseAdapter(CircleDetailsActivity.this, auditionVedios);
							lvListeningCourse.setAdapter(tryListeningCourseAdapter);
							// The list sits inside scvDetails, so its height is set to the sum of
							// its rows to show every lesson without its own scrolling.
							setListViewHeightBasedOnChildren(lvListeningCourse);
							if(!isFirstIn){
							scvDetails.smoothScrollTo(0, 0);
							isFirstIn=true;
							}
						}
						// A value of 1 means the user already belongs to this circle, and the
						// button label changes accordingly.
						if (circleDetailsEntity.getIsInClassLeague() == 1) {
							tvApply.setText("续报");
						} else {
							tvApply.setText("立即报名");
						}
						break;
				}
			}
		});
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Role 2 loses sign-up, iv4 and the collect icon; role 4 loses sign-up and iv4 but keeps
		// collecting.
		if (user.RoleType == 2){
			llApply.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			ivCollect.setVisibility(View.GONE);
		}
		if (user.RoleType == 4){
			llApply.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
		}
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ivCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					submitCollectClassCircle();
			}
		});
		llCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click handler does nothing until the detail response has been parsed into
				// circleDetailsEntity.
				if (circleDetailsEntity != null ) {
					Intent intent = new Intent();
					intent.putExtra("teacherId", circleDetailsEntity.getTeacherID());
					intent.setClass(CircleDetailsActivity.this, CircleCourseListActivity.class);
					if (user.RoleType == 1){
						intent.putExtra("RoleType",user.RoleType);
						intent.putExtra("userInfoId",0);
					}
					// Because this if/else runs after the role-1 block, the net result is that
					// userInfoId is the user's id only for role 2 and 0 for every other role.
					if (user.RoleType == 2){
						intent.putExtra("RoleType",user.RoleType);
						intent.putExtra("userInfoId",user.UserInfoID);
					}else {
						intent.putExtra("RoleType",user.RoleType);
						intent.putExtra("userInfoId",0);
					}
					startActivity(intent);
				}
			}
		});
		llHomework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (circleDetailsEntity != null ) {
					Intent intent = new Intent();
					intent.setClass(CircleDetailsActivity.this, CircleHomeworkListActivity.class);
					intent.putExtra("teacherId",circleDetailsEntity.getTeacherID());
					intent.putExtra("isJoinClass",circleDetailsEntity.getIsInClassLeague());
					intent.putExtra("classLeagueId",circleDetailsEntity.getClassLeagueID());
					startActivity(intent);
				}
			}
		});
		llAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (circleDetailsEntity != null ) {
					Intent intent = new Intent();
					intent.setClass(CircleDetailsActivity.this, CircleAnswerQuestionActivity.class);
					intent.putExtra("teacherId",circleDetailsEntity.getTeacherID());
					intent.putExtra("isJoinClass",circleDetailsEntity.getIsInClassLeague());
					intent.putExtra("classLeagueId",circleDetailsEntity.getClassLeagueID());
					startActivity(intent);
				}
			}
		});
		llApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (circleDetailsEntity != null ) {
					Intent intent = new Intent();
					intent.setClass(CircleDetailsActivity.this, StudentApplyActivity.class);
					intent.putExtra("classLeagueID", circleDetailsEntity.getClassLeagueID());
					startActivity(intent);
				}
			}
		});
		llCircleEvaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (circleDetailsEntity != null ) {
					Intent intent = new Intent();
					intent.setClass(CircleDetailsActivity.this, CircleEvaluationActivity.class);
					intent.putExtra("classLeagueID", circleDetailsEntity.getClassLeagueID());
					startActivity(intent);
				}
			}
		});
		Consultation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (circleDetailsEntity != null ) {
					// The teacher id must parse as an int, or this tap throws
					// NumberFormatException.
					Room.Consultation(CircleDetailsActivity.this,
							Integer.parseInt(circleDetailsEntity.getTeacherID()),
							circleDetailsEntity.getTeacherHeadImageUrl(),
							circleDetailsEntity.getTeacherName(),
							user.RealName);
				}
			}
		});
	}

	/**
	 * 班级圈收藏事件
	 */
	private void submitCollectClassCircle() {
		// The tag is a boxed Integer, so the resource id is boxed to compare with equals; before
		// the detail response sets a tag neither branch matches and nothing is sent. Type "2"
		// cancels, "1" collects.
		if (Integer.valueOf(R.drawable.class_details_collected).equals(ivCollect.getTag())) {
			collectOrCancelClassCircle("2");
		} else if (Integer.valueOf(R.drawable.class_details_collect).equals(ivCollect.getTag())) {
			collectOrCancelClassCircle("1");

		}
	}

	private void collectOrCancelClassCircle(final String type) {
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		params.put("classleagueid", classLeagueId);
		params.put("type", type);
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// The digest is computed over userinfoid, classleagueid and type before ciphertext is
		// added, so the signature does not cover itself.
		String ciphertext = CipherUtils.HttpParams2Md(params,"SIGN_SECRET_PLACEHOLDER");
		params.put("ciphertext",ciphertext);
		kjh.post(Config.HttpUrl + "v1/classleague/studentcollectclassleague", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("CircleDetailsActivity", t.toString());
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State 100 shows the server message; any state other than 100 or 200 is ignored
				// without feedback.
				switch (Integer.parseInt(info.State)) {
					case 100:
						ViewInject.toast(info.ErrorMessage);
						break;
					case 200:
						// The icon and tag are swapped only after the server confirms, so the
						// displayed state follows the last successful request.
						if (type.equals("1")) {
							ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.class_details_collected));
							ivCollect.setTag(R.drawable.class_details_collected);
							ViewInject.toast("收藏成功");
						}else if (type.equals("2")){
							ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.class_details_collect));
							ivCollect.setTag(R.drawable.class_details_collect);
							ViewInject.toast("取消收藏成功");
						}
						break;
				}
			}
		});
	}

	/**
	 * Requests one page of type-0 evaluations with a page size of 2, matching the two fixed
	 * preview slots filled below.
	 */
	private void requestEvaluationData(final String page, final boolean isRefersh, String classleagueid) {
		HttpParams params = new HttpParams();
		params.put("classleagueid", classleagueid);
		params.put("evaluationtype", 0);
		params.put("pageindex", page);
		params.put("pagesize", 2);
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		kjh.get(Config.HttpUrl + "v1/order/getclassleagueevaluations", params, new HttpCallBack() {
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
				Log.i("CircleDetailsActivity", t.toString());
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
					case 100:
						ViewInject.toast(info.ErrorMessage);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						break;
					case 200:
						Gson gson = new Gson();
						Type type = new TypeToken<CircleEvaluateEntity>() {
						}.getType();
						final CircleEvaluateEntity circleEvaluation = gson.fromJson(info.body, type);
						if (circleEvaluation != null) {
							tvEvaluationDetail.setText("全部评价(" + circleEvaluation.getAllCount() + ")");
							float allCount = circleEvaluation.getAllCount();
							float activeCount = circleEvaluation.getActiveCount();
							String activeCount1="";
							// Example: 7 good out of 9 gives floor(77.7) = 77, shown as "77%"; a
							// total of zero shows "100%" instead of dividing by zero.
							if (allCount != 0) {
								activeCount1 = String.valueOf((int) Math.floor((activeCount / allCount) * 100)) + "%";
							} else {
								activeCount1 = "100%";
							}
							tvFeedbackRate.setText("(好评率" + activeCount1 + ")");
							List<CircleEvaluateEntity.EvaluationData> evaluationData = circleEvaluation.getEvaluations();
							// Zero, one or two entries choose which preview slots are visible; the
							// page size of 2 keeps the count within these cases.
							if (evaluationData.size() == 0){
								llContent1.setVisibility(View.GONE);
								llContent2.setVisibility(View.GONE);
							}else if (evaluationData.size() == 1){
								iv5.setVisibility(View.VISIBLE);
								llContent1.setVisibility(View.VISIBLE);
								llContent2.setVisibility(View.GONE);
								kjBitmap.displayWithLoadBitmap(ivHeader1,
										evaluationData.get(0).getStudentHeadImageUrl(), R.drawable.ic_launcher);
								tvName1.setText(evaluationData.get(0).getStudentName());
								tvContent1.setText(evaluationData.get(0).getContent());
								// Scores must parse as ints: 4 or more is labelled good, 3 middle,
								// below 3 poor; for example "3" fails the first test and gets the
								// middle label.
								if (Integer.parseInt(evaluationData.get(0).getScore()) >= 4) {
									tvScore1.setText("(好评-" + evaluationData.get(0).getScore() + "分)");
								}else if (Integer.parseInt(evaluationData.get(0).getScore()) >= 3){
									tvScore1.setText("(中评-" + evaluationData.get(0).getScore() + "分)");
								}else if (Integer.parseInt(evaluationData.get(0).getScore()) < 3){
									tvScore1.setText("(差评-" + evaluationData.get(0).getScore() + "分)");
								}
							}else if (evaluationData.size() == 2){
								iv5.setVisibility(View.VISIBLE);
								llContent1.setVisibility(View.VISIBLE);
								llContent2.setVisibility(View.VISIBLE);
								kjBitmap.displayWithLoadBitmap(ivHeader1,
										evaluationData.get(0).getStudentHeadImageUrl(), R.drawable.ic_launcher);
								tvName1.setText(evaluationData.get(0).getStudentName());
								tvContent1.setText(evaluationData.get(0).getContent());
								kjBitmap.displayWithLoadBitmap(ivHeader2,
										evaluationData.get(1).getStudentHeadImageUrl(), R.drawable.ic_launcher);
								tvName2.setText(evaluationData.get(1).getStudentName());
								tvContent2.setText(evaluationData.get(1).getContent());
								if (Integer.parseInt(evaluationData.get(0).getScore()) >= 4) {
									tvScore1.setText("(好评-" + evaluationData.get(0).getScore() + "分)");
								}else if (Integer.parseInt(evaluationData.get(0).getScore()) >= 3){
									tvScore1.setText("(中评-" + evaluationData.get(0).getScore() + "分)");
								}else if (Integer.parseInt(evaluationData.get(0).getScore()) < 3){
									tvScore1.setText("(差评-" + evaluationData.get(0).getScore() + "分)");
								}
								if (Integer.parseInt(evaluationData.get(1).getScore()) >= 4) {
									tvScore2.setText("(好评-" + evaluationData.get(1).getScore() + "分)");
								}else if (Integer.parseInt(evaluationData.get(1).getScore()) >= 3){
									tvScore2.setText("(中评-" + evaluationData.get(1).getScore() + "分)");
								}else if (Integer.parseInt(evaluationData.get(1).getScore()) < 3){
									tvScore2.setText("(差评-" + evaluationData.get(1).getScore() + "分)");
								}
							}
						} else {
							// A null parse result still fills the header with a count of 0 and a
							// 100% rate.
							tvEvaluationDetail.setText("全部评价(0)");
							tvFeedbackRate.setText("(好评率100%)");
						}

						// The dialog shown by the detail request stays up until this chained
						// evaluation request answers.
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						break;
				}
			}
		});
	}

	/**
	 * 更新当前行的最后一个TextView的marginRight为0
	 */
	private void resetTextViewMarginsRight(ViewGroup llLine) {
		int count = llLine.getChildCount();
		TextView tvTemp;
		// The last child is assumed to be a TextView.
		tvTemp = (TextView) llLine.getChildAt(count - 1);
		// A fresh params object is needed because every tag shares the same lineLayoutParams
		// instance; changing that one would remove the margin from all tags, while a new
		// WRAP_CONTENT pair with no margins affects only the last tag.
		tvTemp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addItemView(LayoutInflater layoutInflater, ViewGroup llLine, ViewGroup.LayoutParams lineLayoutParams,
	                         String item1) {
		// Inflated without a parent, so sizing and margins come from the params passed to addView,
		// not from the item layout's root.
		TextView tvItem = (TextView) layoutInflater.inflate(R.layout.item_textview, null);
		tvItem.setText(item1);
		llLine.addView(tvItem, lineLayoutParams);
	}
	/**
	 * Created with the default constructor during activity construction, so it is bound to the
	 * main thread's looper; message 0 requests page 1 of the evaluations using the id from the
	 * parsed detail entity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					requestEvaluationData("1", true, circleDetailsEntity.getClassLeagueID());
					break;
			}
		}
	};
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
			// height without any width constraint.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 * (3 - 1) = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
