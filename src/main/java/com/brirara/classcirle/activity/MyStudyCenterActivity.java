/*
 * Shows a student's study center: a profile header sits above a pull-to-refresh list that switches
 * between three tabs, courses, homework and questions, and each tab is filled by its own paged
 * HTTP request and its own adapter. The int judgeUI holds the active tab (0, 1 or 2) and decides
 * which request runs after a pull, a status pick or a circle pick. pageIndex and totalPages are
 * shared by all tabs, which is why every tab switch and filter change resets pageIndex to 1.
 * Circle and status popups report a choice by sending a message to handler, which reads the picked
 * values from static fields of the popup classes and reloads the list. Once the header scrolls out
 * of view, a sticky copy of the tab and filter bar (rlSelect) is shown and kept in step by
 * myStudyCenterTopClick.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.MyCourseListAdapter;
import com.brirara.classcirle.adapter.MyHomeworkListAdapter;
import com.brirara.classcirle.adapter.MyQuestionListAdapter;
import com.brirara.classcirle.bean.CourseEntity;
import com.brirara.classcirle.bean.HomeworkEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.StudentDoubtListEntity;
import com.brirara.classcirle.bean.StudingCircleEntity;
import com.brirara.classcirle.pop.MyStudyCircleNamePopWindow;
import com.brirara.classcirle.pop.SelectHomeworkPopForStu;
import com.brirara.classcirle.pop.SelectQuestionPopupWindowForStu;
import com.brirara.classcirle.pop.StudyCircleNamePopForHomework;
import com.brirara.classcirle.pop.StudyCircleNamePopForQuestion;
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

/**
 * 我的学习中心
 * 
 */
public class MyStudyCenterActivity extends BaseActivity {
	String classLeagueSubject;
	String classLeagueTeacher;
	int index;
	/**
	 * Set by the pull listener: true for a pull-down (page 1 replaces the list), false for a
	 * pull-up (next page). Handler case 1 passes it on to the homework request it starts.
	 */
	boolean isRefresh;
	/**
	 * Empty-state view: shown when a response reports a count of zero, and hidden whenever a tab
	 * is selected so an old empty state never shows over a freshly switched list.
	 */
	@BindView(id = R.id.ll_no_data)
	LinearLayout llNoData;

	@BindView(id = R.id.iv_circle_drawable)
	ImageView ivCircleDrawableInStudyCenter;

	@BindView(click = true, id = R.id.tv_mycourse)
	TextView tvMycourseInStudyCenter;
	@BindView(click = true, id = R.id.tv_homework)
	TextView tvHomeworkInStudyCenter;
	@BindView(click = true, id = R.id.tv_question)
	TextView tvQuestionInStudyCener;
	/**
	 * One of these three indicators is visible at a time, the one for judgeUI, as set in
	 * myStudyCenterTopClick.
	 */
	@BindView(id = R.id.iv_course_select)
	ImageView ivCourseSelect;
	@BindView(id = R.id.iv_homework_select)
	ImageView ivHomeworkSelect;
	@BindView(id = R.id.iv_question_select)
	ImageView ivQuestionSelect;
	@BindView(id = R.id.tv_select_circle)
	TextView tvSelectCircleInStudyCenter;

	@BindView(click = true, id = R.id.ll_circle_instudy)
	LinearLayout llCircleInStudyCenter;

	@BindView(click = true, id = R.id.ll_type)
	LinearLayout llType;
	@BindView(id = R.id.iv_type)
	ImageView ivTypeDrawableInStudyCenter;
	@BindView(id = R.id.tv_type)
	TextView tvTypeInStudyCenter;

	/**
	 * Sticky tab and filter bar, shown only while the header has scrolled up by at least rlTop's
	 * height.
	 */
	@BindView(id = R.id.rl_select)
	RelativeLayout rlSelect;

	@BindView(click = true, id = R.id.back)
	ImageView back;

	/**
	 * Opens the ask-question screen, but only after requestStudentCircleForQuestion confirms the
	 * student belongs to at least one circle.
	 */
	@BindView(click = true, id = R.id.right_text)
	TextView rightText;
	@BindView(id = R.id.title_text)
	TextView titleText;
	/**
	 * One dialog shared by every request in this class; most requests replace it with a new one in
	 * onPreStart and dismiss whichever is current when they finish.
	 */
	ProgressDialog mProgressDialog;
	KJBitmap kjb;
	protected static final String TAG = "MyStudyCenterActivity";
	/**
	 * Backing lists for the three adapters; each successful response assigns the new page's list
	 * to the matching field.
	 */
	List<CourseEntity.CourseData> myCourseList;
	List<HomeworkEntity.Homework> myHomeworkList;
	ArrayList<StudentDoubtListEntity.DoubtData> myDoubtList;
	ArrayList<StudingCircleEntity.StudingCircle> studingCircleList;
	MyCourseListAdapter myCourseListAdapter;
	MyHomeworkListAdapter myHomeworkListAdapter;
	MyQuestionListAdapter myQuestionListAdapter;
	@BindView(id = R.id.ptrl_my_study_center)
	PullToRefreshListView ptrlMyStudyCenter;
	/**
	 * Inner ListView of the pull-to-refresh wrapper; its adapter is swapped when the tab changes,
	 * while the header view stays attached.
	 */
	ListView mListView;
	// 头部布局
	View studyCenterHeader;
	ImageView ivCirlceDrawable;
	/**
	 * Sliding tab underline in the header; initWidget sets its width to a third of the screen and
	 * getAnim moves it.
	 */
	ImageView ivTransform;
	RelativeLayout rlTop;
	DisplayMetrics dm;
	int screenWidth;
	/**
	 * Width of one tab, a third of screenWidth. For a 1080 px wide screen it is 360, so the
	 * underline rests at 0, 360 or 720 for tabs 0, 1 and 2.
	 */
	int moveDistance;
	LinearLayout llSelectCircle;
	TextView tvSelectCircle;
	LinearLayout llHomeworkQuestion;
	TextView tvMyCourse;
	TextView tvHomework;
	TextView tvQuestion;
	TextView tvType;
	ImageView ivTypeDrawable;
	LinearLayout llSelectType;
	LinearLayout llSelect;
	TextView tvGrad;
	TextView tvName;
	CircleImageView civHeader;
	/**
	 * 1-based page of the active tab. A pull-up increments it before asking, and the failure
	 * callbacks decrement it again so a retry asks for the same page.
	 */
	int pageIndex = 1;
	/**
	 * Page count from the most recent successful response of whichever tab made it; a pull-up that
	 * would pass it is stopped without a request.
	 */
	int totalPages;
	/**
	 * Circle label shown in the header and copied to the sticky bar; selectHomework and
	 * selectQuestion set it to the all-circles label.
	 */
	String classLeagueTitle = "";
	/**
	 * Active tab: 0 courses, 1 homework, 2 questions. Every listener and the handler branch on it.
	 */
	int judgeUI = 0;
	/**
	 * X offset where the underline last came to rest; it is the start point of the next animation
	 * built by getAnim.
	 */
	int lastPosition;
	/**
	 * Circle popups are rebuilt on each successful requestStudentCircleInfo; which one is built
	 * depends on judgeUI at that moment.
	 */
	MyStudyCircleNamePopWindow mClassCirleNamePopWindow;
	SelectHomeworkPopForStu selectTaskPopuWindow;
	SelectQuestionPopupWindowForStu selectFaqPopupWindow;
	StudingCircleEntity studingCircleData;
	/**
	 * Circle filter sent as classleagueid by requestQuestionList, which reads this field rather
	 * than taking a parameter, so callers must set it before asking. Reset to empty on the
	 * homework and question tabs.
	 */
	String classLeagueId = "";
	/**
	 * Teacher id and title of the first circle in the first successful circle response; the course
	 * tab listeners restore them so returning to courses shows the default circle again.
	 */
	private String firstTeacherId = "";
	private String firstClassLeagueTitle = "";
	/**
	 * Current teacher filter passed to course and homework requests; set from a popup pick, reset
	 * to firstTeacherId by the course tabs and to empty by selectHomework and selectQuestion.
	 */
	private String teacherId = "";
	/**
	 * Status labels of the homework and question filters, also copied into the sticky bar, where
	 * the all-status label decides between muted and highlighted styling.
	 */
	String taskType = "";
	String faqType = "";
	// 用于标记作业状态
	int taskTypeTag = 2;
	// 用于标记问题状态
	int faqTypeTag = 0;
	// 作业圈发布作业弹出popwindow
	StudyCircleNamePopForHomework studyCircleNamePopForHomework;
	// 用于判断是否第一次进入设置圈首
	boolean isFirstRequestCircle = false;
	// 问题圈发布问题弹出popwindow
	StudyCircleNamePopForQuestion studyCircleNamePopForQuestion;
	/**
	 * Shared client settings used only by requestHomeworkList; requestStudentCircleInfo and
	 * requestStudentCircleForQuestion build their own local HttpConfig.
	 */
	HttpConfig config;
	/**
	 * False until the first successful circle response. Popups are built on every success but
	 * shown only when this is already true, so the startup request builds them without opening
	 * one.
	 */
	boolean isTag = false;
	int showPopTag = 0;// 0-表示头布局弹出；1-标示顶布局弹出

	/**
	 * Runs before initData; the KJBitmap is created here because initWidget uses it to load the
	 * avatar.
	 */
	@Override
	public void setRootView() {
		// Fixes the screen to portrait and removes the title bar; both calls come before
		// setContentView.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_study_center);
		kjb = new KJBitmap();
	}

	/**
	 * Reports the page to Umeng analytics so it is counted as a visible session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Closes the Umeng analytics session opened in onResume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	/**
	 * Builds lists, adapters, popups and header view lookups, then starts the circle request.
	 * initWidget relies on this having run first, since it uses the header views found here.
	 */
	public void initData() {
		super.initData();
		// user is read by the adapters below and by every request, so it has to be loaded first.
		readUserInfo();
		studyCenterHeader = View.inflate(this, R.layout.aty_study_center_header, null);
		myCourseList = new ArrayList<CourseEntity.CourseData>();
		myHomeworkList = new ArrayList<HomeworkEntity.Homework>();
		myDoubtList = new ArrayList<StudentDoubtListEntity.DoubtData>();
		studingCircleList = new ArrayList<StudingCircleEntity.StudingCircle>();
		selectTaskPopuWindow = new SelectHomeworkPopForStu(MyStudyCenterActivity.this);
		selectFaqPopupWindow = new SelectQuestionPopupWindowForStu(MyStudyCenterActivity.this);
		config = new HttpConfig();
		// TIMEOUT and MAX_DOWNLOAD_TASK_SIZE are static fields, so the values are set process-wide
		// rather than stored in config.
		HttpConfig.TIMEOUT = 5000;// 毫秒
    	HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		// 获取手机的分辨率宽度
		dm = new DisplayMetrics();
		// This replaces the DisplayMetrics created on the line above; only the screen width is
		// kept.
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// All three adapters wrap the list fields created above; the course adapter goes on the
		// list first because the page opens on the course tab.
		myCourseListAdapter = new MyCourseListAdapter(MyStudyCenterActivity.this, myCourseList, 1, user.RoleType);
		myHomeworkListAdapter = new MyHomeworkListAdapter(MyStudyCenterActivity.this, myHomeworkList, user.UserInfoID);
		myQuestionListAdapter = new MyQuestionListAdapter(MyStudyCenterActivity.this, myDoubtList);

		// Only the bottom edge can be pulled, which loads the next page through onPullUpToRefresh.
		ptrlMyStudyCenter.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = ptrlMyStudyCenter.getRefreshableView();
		mListView.setAdapter(myCourseListAdapter);
		// The header scrolls with the list as its first row; its top edge is what the scroll and
		// touch listeners measure to decide on the sticky bar.
		mListView.addHeaderView(studyCenterHeader);
		tvMyCourse = (TextView) studyCenterHeader.findViewById(R.id.tv_mycourse);
		tvHomework = (TextView) studyCenterHeader.findViewById(R.id.tv_homework);
		tvQuestion = (TextView) studyCenterHeader.findViewById(R.id.tv_question);
		ivTransform = (ImageView) studyCenterHeader.findViewById(R.id.iv_transform);
		rlTop = (RelativeLayout) studyCenterHeader.findViewById(R.id.rl_top);
		llSelectCircle = (LinearLayout) studyCenterHeader.findViewById(R.id.ll_selectcircle);
		tvSelectCircle = (TextView) studyCenterHeader.findViewById(R.id.tv_select_circle);
		ivCirlceDrawable = (ImageView) studyCenterHeader.findViewById(R.id.iv_circle_drawable);
		llSelectType = (LinearLayout) studyCenterHeader.findViewById(R.id.ll_selecttype);
		tvType = (TextView) studyCenterHeader.findViewById(R.id.tv_type);
		ivTypeDrawable = (ImageView) studyCenterHeader.findViewById(R.id.iv_type_drawable);
		tvName = (TextView) studyCenterHeader.findViewById(R.id.tv_name);
		tvGrad = (TextView) studyCenterHeader.findViewById(R.id.tv_grad);
		civHeader = (CircleImageView) studyCenterHeader.findViewById(R.id.civ_header);
		llSelect = (LinearLayout) studyCenterHeader.findViewById(R.id.ll_select);
		llHomeworkQuestion = (LinearLayout) studyCenterHeader.findViewById(R.id.ll_homework_question);
		// 请求学生圈相关数据
		requestStudentCircleInfo();

	}

	/**
	 * Fills the header profile, sizes the tab underline, attaches listeners and sets the footer
	 * labels.
	 */
	public void initWidget() {
		super.initWidget();
		titleText.setText(R.string.my_student_centet);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.question);
		// The status filter applies only to homework and questions, so it starts hidden on the
		// course tab.
		llSelectType.setVisibility(View.GONE);// 开始不显示
		tvName.setText(user.RealName);
		tvGrad.setText(user.Grade);
		kjb.displayWithLoadBitmap(civHeader, user.Photo, R.drawable.ic_launcher);
		// 获取移动小图标的宽度
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTransform.getLayoutParams();
		// Example: a screen 1080 px wide gives an underline 360 px wide.
		moveDistance = screenWidth / 3;
		layoutParams.width = moveDistance;

		setListener();

		initPullToRefreshData();
		// 向标准的老师发布问题
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestStudentCircleForQuestion();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyStudyCenterActivity.this.finish();
			}
		});
		// Sticky-bar course tab: restores the first circle's teacher and title, switches tabs if
		// needed and reloads page 1. It reloads even when the course tab is already active.
		tvMycourseInStudyCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				teacherId = firstTeacherId;// 初始化教师ID
				if (judgeUI != 0) {
					selectCourse();
				}
				if (!firstClassLeagueTitle.equals("")) {
					classLeagueTitle = firstClassLeagueTitle;
					tvSelectCircle.setText(classLeagueTitle);
					tvSelectCircle.setTextColor(Color.parseColor("#2d96dd"));
					ivCirlceDrawable.setImageResource(R.drawable.select_area_pressed);
				}
				requestCircleCourseData("1", true, String.valueOf(firstTeacherId));
			}
		});
		// Switches to homework only when another tab is active, so tapping the active tab again
		// does nothing.
		tvHomeworkInStudyCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (judgeUI != 1) {
					selectHomework();
				}

			}
		});
		tvQuestionInStudyCener.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (judgeUI != 2) {
					selectQuestion();
				}

			}
		});
		// showPopTag 1 anchors the circle popup under the sticky bar; the popup opens only after
		// the circle list has been fetched again.
		llCircleInStudyCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopTag = 1;
				requestStudentCircleInfo();
			}
		});
		// On the homework tab this opens the homework status popup, on any other tab the question
		// status popup; the control is visible only on tabs 1 and 2.
		llType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (judgeUI == 1) {
					selectTaskPopuWindow.setHandler(handler);
					selectTaskPopuWindow.showAsDropDown(findViewById(R.id.ll_type), 0, 0);
				} else {
					selectFaqPopupWindow.setHandler(handler);
					selectFaqPopupWindow.showAsDropDown(findViewById(R.id.ll_type), 0, 0);
				}
			}
		});

	}

	/**
	 * Wires the pull listener, the header tab and filter controls, and the touch and scroll checks
	 * that show or hide the sticky bar.
	 */
	private void setListener() {
		ptrlMyStudyCenter.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts at page 1 and replaces the current list.
				pageIndex = 1;
				isRefresh = true;
				if (judgeUI == 0) {
					requestCircleCourseData("1", true, String.valueOf(teacherId));
				} else if (judgeUI == 1)
					requestHomeworkList("1", true, String.valueOf(teacherId), 2);
				else if (judgeUI == 2) {
					requestQuestionList("1", true, faqTypeTag);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pageIndex 3 and totalPages 3, the count becomes 4, which is past
				// the end, so it is put back to 3 and message 0 shows the end toast and stops the
				// spinner without a request.
				isRefresh = false;
				pageIndex++;
				String page = String.valueOf(pageIndex);
				if (pageIndex > totalPages) {
					pageIndex--;
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					if (judgeUI == 0) {
						requestCircleCourseData(page, isRefresh, String.valueOf(teacherId));
					} else if (judgeUI == 1) {
						requestHomeworkList(page, isRefresh, String.valueOf(teacherId), taskTypeTag);
					} else if (judgeUI == 2) {
						requestQuestionList(page, isRefresh, faqTypeTag);
					}
				}

			}
		});
		// Header course tab; it does the same work as the sticky bar's course tab.
		tvMyCourse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				teacherId = firstTeacherId;// 初始化教师ID
				if (judgeUI != 0) {
					selectCourse();
				}
				// Same as the sticky bar's course tab.
				if (!firstClassLeagueTitle.equals("")) {
					classLeagueTitle = firstClassLeagueTitle;
					tvSelectCircle.setText(classLeagueTitle);
					tvSelectCircle.setTextColor(Color.parseColor("#2d96dd"));
					ivCirlceDrawable.setImageResource(R.drawable.select_area_pressed);
				}
				requestCircleCourseData("1", true, String.valueOf(firstTeacherId));
			}
		});
		tvHomework.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (judgeUI != 1) {
					selectHomework();
				}

			}
		});
		tvQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (judgeUI != 2) {
					selectQuestion();
				}

			}
		});
		// showPopTag 0 anchors the circle popup under the header's own selector.
		llSelectCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopTag = 0;
				requestStudentCircleInfo();
			}
		});
		// Header copy of the status selector; picks the popup by tab exactly as llType does.
		llSelectType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (judgeUI == 1) {
					selectTaskPopuWindow.setHandler(handler);
					selectTaskPopuWindow.showAsDropDown(findViewById(R.id.ll_selecttype), 0, 0);
				} else {
					selectFaqPopupWindow.setHandler(handler);
					selectFaqPopupWindow.showAsDropDown(findViewById(R.id.ll_selecttype), 0, 0);
				}
			}
		});
		// Sticky-bar check on touch. -getTop() is how far the header has scrolled above the list's
		// top; with rlTop 300 px tall and the header at -320, 320 >= 300 shows the bar. Returning
		// false leaves the touch to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = -studyCenterHeader.getTop();
				if (top >= rlTop.getHeight()) {
					rlSelect.setVisibility(View.VISIBLE);
					myStudyCenterTopClick();
				} else {
					rlSelect.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// Repeats the sticky-bar check on scroll state changes. Image loading is stopped while the
		// list moves and resumed once it comes to rest.
		ptrlMyStudyCenter.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int top = -studyCenterHeader.getTop();
					if (top >= rlTop.getHeight()) {
						rlSelect.setVisibility(View.VISIBLE);
						myStudyCenterTopClick();
					} else {
						rlSelect.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().resume();
				} else {
					int top = -studyCenterHeader.getTop();
					if (top >= rlTop.getHeight()) {
						rlSelect.setVisibility(View.VISIBLE);
						myStudyCenterTopClick();
					} else {
						rlSelect.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().stop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Also runs the check on every scroll callback, so myStudyCenterTopClick is called
				// often while the bar is visible; it only sets view properties.
				int top = -studyCenterHeader.getTop();
				if (top >= rlTop.getHeight()) {
					rlSelect.setVisibility(View.VISIBLE);
					myStudyCenterTopClick();
				} else {
					rlSelect.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Message codes: 0 end of list, 1 homework status picked, 2 question status picked, 3 to 6
	 * circle picked in one of the circle popups. The picked value is read from static fields of
	 * the popup class, so the handler depends on those fields holding the latest pick when the
	 * message arrives.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 到底啦
			case 0:
				ViewInject.toast("已经到底啦!");
				ptrlMyStudyCenter.onRefreshComplete();
				break;
			// 作业类型（全部、待批改）
			case 1:
				// Every filter change starts again from page 1.
				pageIndex = 1;
				taskType = SelectHomeworkPopForStu.taskType;
				// The all label is stored as the all-status label, which myStudyCenterTopClick and
				// the sticky bar compare against to pick muted styling.
				if (!taskType.equals("全部")) {
					tvType.setTextColor(Color.parseColor("#ff2d96dd"));
					tvType.setText(taskType);
					ivTypeDrawable.setImageResource(R.drawable.select_area_pressed);
				} else {
					taskType = "全部状态";
					tvType.setTextColor(getResources().getColor(R.color.circle_details_content));
					tvType.setText(taskType);
					ivTypeDrawable.setImageResource(R.drawable.select_area_normal);
				}
				// Status to tag: the pending-correction label gives 0, the corrected label gives
				// 1, anything else gives 2, and requestHomeworkList sends no iscorrected parameter
				// for 2.
				if (judgeUI == 1) {
					myHomeworkListAdapter.removeList();
					if (taskType.equals("待批改")) {
						taskTypeTag = 0;
						requestHomeworkList("1", isRefresh, teacherId, taskTypeTag);
					} else if (taskType.equals("已批改")) {
						taskTypeTag = 1;
						requestHomeworkList("1", isRefresh, teacherId, taskTypeTag);
					} else {
						taskTypeTag = 2;
						requestHomeworkList("1", isRefresh, teacherId, taskTypeTag);
					}
				} else if (judgeUI == 2) {
					myQuestionListAdapter.removeList();
					if (taskType.equals("待批改")) {
						taskTypeTag = 0;
						requestHomeworkList("1", isRefresh, String.valueOf(teacherId), taskTypeTag);
					} else if (taskType.equals("已批改")) {
						taskTypeTag = 1;
						requestHomeworkList("1", isRefresh, String.valueOf(teacherId), taskTypeTag);
					} else {
						taskTypeTag = 2;
						requestHomeworkList("1", isRefresh, String.valueOf(teacherId), taskTypeTag);
					}
					requestQuestionList("1", true, 0);

				}
				break;
			// 问题类别
			case 2:
				pageIndex = 1;
				faqType = SelectQuestionPopupWindowForStu.faqType;
				// As for homework, the all label becomes the all-status label, which then falls
				// into the last branch below.
				if (!faqType.equals("全部")) {
					tvType.setText(faqType);
					tvType.setTextColor(Color.parseColor("#ff2d96dd"));
					ivTypeDrawable.setImageResource(R.drawable.select_area_pressed);
				} else {
					faqType = "全部状态";
					tvType.setText(faqType);
					tvType.setTextColor(getResources().getColor(R.color.circle_details_content));
					ivTypeDrawable.setImageResource(R.drawable.select_area_normal);
				}
				// Status to isreply: awaiting-reply 2, replied 1, solved 3, anything else 0, which
				// requestQuestionList leaves out of the request.
				if (faqType.equals("待回复")) {
					faqTypeTag = 2;
					requestQuestionList("1", true, faqTypeTag);
				} else if (faqType.equals("已回复")) {
					faqTypeTag = 1;
					requestQuestionList("1", true, faqTypeTag);
				} else if (faqType.equals("已解决")) {
					faqTypeTag = 3;
					requestQuestionList("1", true, faqTypeTag);
				} else {
					faqTypeTag = 0;
					requestQuestionList("1", true, faqTypeTag);
				}
				break;
			// 问题圈的选择
			case 3:
				pageIndex = 1;
				// Copies the class-circle popup's pick. An empty title leaves the circle labels as
				// they were.
				classLeagueTitle = MyStudyCircleNamePopWindow.ClassLeagueTitle;
				classLeagueTeacher = MyStudyCircleNamePopWindow.ClassLeagueTeacher;
				classLeagueSubject = MyStudyCircleNamePopWindow.ClassLeagueSubject;
				classLeagueId = MyStudyCircleNamePopWindow.ClassLeagueId;
				if (!classLeagueTitle.equals("")) {
					if (!classLeagueTitle.equals("全部班级圈")) {
						tvSelectCircle.setText(classLeagueTitle);
						tvSelectCircle.setTextColor(Color.parseColor("#ff2d96dd"));
						ivCirlceDrawable.setImageResource(R.drawable.select_area_pressed);
					} else {
						tvSelectCircle.setText(classLeagueTitle);
						tvSelectCircle.setTextColor(getResources().getColor(R.color.circle_details_content));
						ivCirlceDrawable.setImageResource(R.drawable.select_area_normal);
					}
				}
				// Only the question tab reloads here, because classLeagueId is a question filter.
				if (judgeUI == 2) {
					pageIndex = 1;
					requestQuestionList("1", true, faqTypeTag);
				}
				break;
			// 课堂圈的选择
			case 4:
				pageIndex = 1;
				// Unlike case 3 this takes the teacher id, which filters courses and homework, and
				// reloads whichever of those two tabs is active.
				classLeagueTitle = MyStudyCircleNamePopWindow.ClassLeagueTitle;
				classLeagueTeacher = MyStudyCircleNamePopWindow.ClassLeagueTeacher;
				classLeagueSubject = MyStudyCircleNamePopWindow.ClassLeagueSubject;
				teacherId = MyStudyCircleNamePopWindow.TeacherID;
				if (!classLeagueTitle.equals("")) {
					tvSelectCircle.setText(classLeagueTitle);
					tvSelectCircle.setTextColor(Color.parseColor("#ff2d96dd"));
					ivCirlceDrawable.setImageResource(R.drawable.select_area_pressed);
				}
				if (judgeUI == 0) {
					requestCircleCourseData("1", true, String.valueOf(teacherId));
				} else if (judgeUI == 1) {
					requestHomeworkList("1", true, String.valueOf(teacherId), taskTypeTag);
				}
				break;
			// 作业圈发布作业圈的选择
			case 5:
				pageIndex = 1;
				// Pick from the homework circle popup; the all-circles label is styled muted, any
				// other title highlighted.
				classLeagueTitle = StudyCircleNamePopForHomework.ClassLeagueTitle;
				classLeagueTeacher = StudyCircleNamePopForHomework.ClassLeagueTeacher;
				classLeagueSubject = StudyCircleNamePopForHomework.ClassLeagueSubject;
				teacherId = StudyCircleNamePopForHomework.TeacherID;
				if (!classLeagueTitle.equals("")) {
					if (classLeagueTitle.equals("全部班级圈")) {
						tvSelectCircle.setText(classLeagueTitle);
						tvSelectCircle.setTextColor(getResources().getColor(R.color.circle_details_content));
						ivCirlceDrawable.setImageResource(R.drawable.select_area_normal);

					} else {
						tvSelectCircle.setText(classLeagueTitle);
						tvSelectCircle.setTextColor(Color.parseColor("#ff2d96dd"));
						ivCirlceDrawable.setImageResource(R.drawable.select_area_pressed);
					}
				}
				if (judgeUI == 0) {
					requestCircleCourseData("1", true, String.valueOf(teacherId));
				} else if (judgeUI == 1) {
					requestHomeworkList("1", true, String.valueOf(teacherId), taskTypeTag);
				}
				break;
			// 问题圈发布问题圈选择点击效果
			case 6:
				pageIndex = 1;
				// Pick from the question circle popup; it sets classLeagueId and reloads only if
				// the question tab is active.
				classLeagueTitle = StudyCircleNamePopForQuestion.ClassLeagueTitle;
				classLeagueTeacher = StudyCircleNamePopForQuestion.ClassLeagueTeacher;
				classLeagueSubject = StudyCircleNamePopForQuestion.ClassLeagueSubject;
				classLeagueId = StudyCircleNamePopForQuestion.ClassLeagueId;
				if (!classLeagueTitle.equals("")) {
					if (classLeagueTitle.equals("全部班级圈")) {
						tvSelectCircle.setText(classLeagueTitle);
						tvSelectCircle.setTextColor(getResources().getColor(R.color.circle_details_content));
						ivCirlceDrawable.setImageResource(R.drawable.select_area_normal);
					} else {
						tvSelectCircle.setText(classLeagueTitle);
						tvSelectCircle.setTextColor(Color.parseColor("#ff2d96dd"));
						ivCirlceDrawable.setImageResource(R.drawable.select_area_pressed);
					}
				}
				if (judgeUI == 2) {
					requestQuestionList("1", true, faqTypeTag);
				}
				break;
			}
		};
	};

	// 选择了作业
	private void selectHomework() {
		// Switching to homework clears the list and resets the circle, status and teacher filters,
		// then loads page 1 unfiltered.
		llNoData.setVisibility(View.GONE);
		judgeUI = 1;
		pageIndex = 1;// 页码重置为1
		myHomeworkListAdapter.removeList();// 清空列表
		classLeagueTitle = "全部班级圈";
		tvSelectCircle.setText(classLeagueTitle);
		tvSelectCircle.setTextColor(Color.parseColor("#666666"));
		ivCirlceDrawable.setImageResource(R.drawable.select_area_normal);
		// 设置类型的圈首为全部状态
		taskType = "全部状态";
		tvType.setText(taskType);
		tvType.setTextColor(Color.parseColor("#666666"));
		ivTypeDrawable.setImageResource(R.drawable.select_area_normal);
		llSelectType.setVisibility(View.VISIBLE);
		tvMyCourse.setTextColor(Color.parseColor("#999999"));
		tvHomework.setTextColor(Color.parseColor("#2d96dd"));
		tvQuestion.setTextColor(Color.parseColor("#999999"));
		mListView.setAdapter(myHomeworkListAdapter);
		taskTypeTag = 2;// 清空作业状态
		teacherId = "";// 清空教师ID
		classLeagueId = "";
		// getAnim reads lastPosition as its start, so lastPosition is updated only after the
		// animation is built; otherwise the underline would jump instead of sliding.
		ivTransform.startAnimation(getAnim(moveDistance));
		lastPosition = moveDistance;
		// Tag 2 sends no iscorrected parameter, and the empty teacher id matches the reset on the
		// line before.
		requestHomeworkList("1", true, "", taskTypeTag);
	}

	// 选择问题
	private void selectQuestion() {
		// Same reset as selectHomework, but for the question list and its isreply filter.
		llNoData.setVisibility(View.GONE);
		judgeUI = 2;
		pageIndex = 1;
		myQuestionListAdapter.removeList();
		classLeagueTitle = "全部班级圈";
		tvSelectCircle.setText(classLeagueTitle);
		tvSelectCircle.setTextColor(Color.parseColor("#666666"));
		ivCirlceDrawable.setImageResource(R.drawable.select_area_normal);
		// 设置类型的圈首为全部状态
		faqType = "全部状态";
		tvType.setText(faqType);
		tvType.setTextColor(Color.parseColor("#666666"));
		ivTypeDrawable.setImageResource(R.drawable.select_area_normal);
		llSelectType.setVisibility(View.VISIBLE);
		tvMyCourse.setTextColor(Color.parseColor("#999999"));
		tvHomework.setTextColor(Color.parseColor("#999999"));
		tvQuestion.setTextColor(Color.parseColor("#2d96dd"));
		mListView.setAdapter(myQuestionListAdapter);
		faqTypeTag = 0;// 清空问题状态
		teacherId = "";// 清空教师ID
		classLeagueId = "";
		// Example: on a 1080 px screen this slides from lastPosition to 720, the third tab's slot.
		ivTransform.startAnimation(getAnim(moveDistance * 2));
		lastPosition = moveDistance * 2;
		requestQuestionList("1", true, faqTypeTag);
	}

	// 选择了课堂
	private void selectCourse() {
		// Only changes tabs and styles; it neither clears the list nor sends a request, so both
		// callers follow it with requestCircleCourseData.
		llNoData.setVisibility(View.GONE);
		judgeUI = 0;
		pageIndex = 1;
		llSelectType.setVisibility(View.GONE);
		tvMyCourse.setTextColor(Color.parseColor("#2d96dd"));
		tvHomework.setTextColor(Color.parseColor("#999999"));
		tvQuestion.setTextColor(Color.parseColor("#999999"));
		mListView.setAdapter(myCourseListAdapter);
		ivTransform.startAnimation(getAnim(0));
		lastPosition = 0;
	}

	/**
	 * 获取课堂列表
	 * 
	 * @param page
	 * @param isRefersh
	 * @param teacherId
	 */
	protected void requestCircleCourseData(String page, final boolean isRefersh, final String teacherId) {
		// Fetches one page of 20 courses for the given teacher. isRefersh true replaces the
		// adapter's list; false hands the page to setmList without clearing first.
		KJHttp kjh = new KJHttp();
		final HttpParams params = new HttpParams();
		// 接口参数
		params.put("userinfoid", user.UserInfoID);
		params.put("teacherinfoid", teacherId);
		params.put("pageindex", page);// 当前编号
		params.put("pagesize", 20);// 每页数
		kjh.get(Config.HttpUrl + "v1/classleague/getclassrooms", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				// The dialog is created here only when none exists yet.
				if (mProgressDialog == null)
					mProgressDialog = ProgressDialog.show(MyStudyCenterActivity.this, null, "请求数据中...");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				// Rolls back a pull-up's increment: if a pull-up moved pageIndex from 2 to 3 and
				// the call fails, it goes back to 2 so the next pull asks for page 3 again.
				if (!isRefersh && pageIndex > 1)
					pageIndex--;
				ptrlMyStudyCenter.onRefreshComplete();
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State 200 carries a body to parse and 100 carries an error message for a toast;
				// for any other code only the spinner is stopped.
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<CourseEntity>() {
					}.getType();
					CourseEntity courseEntity = gson.fromJson(info.body, type);
					myCourseList = courseEntity.getClassroomList();
					// Page count arrives as a string and is parsed into totalPages, which the next
					// pull-up checks.
					totalPages = Integer.parseInt(courseEntity.getPageCount());
					if (isRefersh) {
						myCourseListAdapter.removeList();
						// On a refresh the adapter also gets the teacher id and circle title of
						// this request before the new list.
						myCourseListAdapter.setData(teacherId, classLeagueTitle);
						myCourseListAdapter.setmList(myCourseList);
						myCourseListAdapter.notifyDataSetInvalidated();
					} else {
						myCourseListAdapter.setmList(myCourseList);
						myCourseListAdapter.notifyDataSetChanged();
					}
					// Count arrives as a string; exactly "0" shows the empty-state view.
					if (courseEntity.getCount().equals("0")) {
						llNoData.setVisibility(View.VISIBLE);
					} else
						llNoData.setVisibility(View.GONE);
					break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				}
				ptrlMyStudyCenter.onRefreshComplete();

			}
		});

	}

	/**
	 * 获取作业列表
	 * 
	 * @param page
	 * @param isRefresh
	 * @param teacherId
	 * @param isCorrect
	 */

	protected void requestHomeworkList(String page, final boolean isRefresh, final String teacherId, int isCorrect) {
		// Fetches one homework page for the given teacher. Unlike the course request it sends no
		// page size and uses the shared config.
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		// 接口参数
		params.put("studentinfoid", user.UserInfoID);
		params.put("teacheruserinfoid", teacherId);
		params.put("pageindex", page);// 当前编号
		// Tag 2 means no status filter, so the iscorrected parameter is left out; 0 and 1 are sent
		// as is.
		if (isCorrect != 2) {
			params.put("iscorrected", isCorrect);
		}
		kjh.get(Config.HttpUrl + "v1/studenttask/getstudenttasklist", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
				// A new dialog is shown for every homework request, pull-ups included.
				mProgressDialog = ProgressDialog.show(MyStudyCenterActivity.this, null, "请求数据中...");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				if (!isRefresh && pageIndex > 1)
					pageIndex--;

				ptrlMyStudyCenter.onRefreshComplete();
				if (mProgressDialog != null)
					mProgressDialog.dismiss();

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<HomeworkEntity>() {
					}.getType();
					HomeworkEntity homeworkEntity = gson.fromJson(info.body, type);
					Log.i(TAG, "info.body=" + info.body);
					List<HomeworkEntity.Homework> homeworkList = homeworkEntity.getTaskInfo();
					// totalPages now reflects the homework list, replacing any course or question
					// page count.
					totalPages = Integer.parseInt(homeworkEntity.getPageCount());

					if (isRefresh) {
						myHomeworkListAdapter.removeList();
						myHomeworkListAdapter.setmList(homeworkList);
						myHomeworkListAdapter.notifyDataSetChanged();
					} else {
						myHomeworkListAdapter.setmList(homeworkList);
						myHomeworkListAdapter.notifyDataSetChanged();
					}
					if (homeworkEntity.getCount().equals("0")) {
						llNoData.setVisibility(View.VISIBLE);
					} else
						llNoData.setVisibility(View.GONE);

					break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				}
				// Success and server-error paths both close the dialog and the spinner here.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				ptrlMyStudyCenter.onRefreshComplete();

			}
		});
	}

	/**
	 * 获取问题列表
	 * 
	 * @param page
	 * @param isRefresh
	 * @param isReply
	 */

	protected void requestQuestionList(String page, final boolean isRefresh, int isReply) {
		// Fetches one question page. The circle filter comes from the classLeagueId field, not
		// from a parameter, and the student's id is sent twice under two names.
		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		// 接口参数
		params.put("pageindex", page);// 当前编号
		params.put("userinfoid", user.UserInfoID);
		params.put("studentid", user.UserInfoID);
		params.put("classleagueid", classLeagueId);
		// isReply 0 means no reply-status filter, so the parameter is left out.
		if (isReply != 0) {
			params.put("isreply", isReply);
		}
		kjh.get(Config.HttpUrl + "v1/studentfaq/SearchStudentFAQs", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
				// The dialog is shown only for page-1 loads; a pull-up relies on the footer
				// spinner alone.
				if (isRefresh)
					mProgressDialog = ProgressDialog.show(MyStudyCenterActivity.this, null, "请求数据中...");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				if (!isRefresh && pageIndex > 1)
					pageIndex--;
				ptrlMyStudyCenter.onRefreshComplete();
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<StudentDoubtListEntity>() {
					}.getType();
					StudentDoubtListEntity studentDoubtListEntity = gson.fromJson(info.body, type);
					// Here page count and count come back as ints, unlike the string fields of the
					// course and homework entities.
					totalPages = studentDoubtListEntity.getPageCount();
					Log.i(TAG, info.body);
					myDoubtList = studentDoubtListEntity.getFAQs();
					if (isRefresh) {
						myQuestionListAdapter.removeList();
						myQuestionListAdapter.setmList(myDoubtList);
						myQuestionListAdapter.notifyDataSetChanged();
					} else {
						myQuestionListAdapter.setmList(myDoubtList);
						myQuestionListAdapter.notifyDataSetChanged();
					}
					// 问题总数为0时显示空白界面
					if (studentDoubtListEntity.getCount() > 0) {
						llNoData.setVisibility(View.GONE);
					} else
						llNoData.setVisibility(View.VISIBLE);
					break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				ptrlMyStudyCenter.onRefreshComplete();

			}
		});
	}

	/**
	 * 获取学生班级圈的信息
	 * 
	 */
	private void requestStudentCircleInfo() {
		// Loads the student's circles. The first success sets the default circle and loads
		// courses; every success rebuilds the popup for the current tab, which then opens if isTag
		// is set.
		HttpParams params = new HttpParams();
		// 接口参数
		params.put("userinfoid", user.UserInfoID);
		// This local config shadows the field of the same name and sets cacheTime to 0 for this
		// request only.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/classleague/searchstudentclassleagues", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();

				mProgressDialog = ProgressDialog.show(MyStudyCenterActivity.this, null, "请求数据中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				Log.i(TAG, t);
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<StudingCircleEntity>() {
					}.getType();
					studingCircleData = gson.fromJson(info.body, type);
					Log.i(TAG, info.body);
					studingCircleList = (ArrayList<StudingCircleEntity.StudingCircle>) studingCircleData
							.getClassLeagueList();
					if (studingCircleList.size() > 0) {
						// Only the first success makes the first circle the current filter, records
						// firstTeacherId and firstClassLeagueTitle and loads the course list. Later
						// calls, made when a circle selector is tapped, rebuild the popups.
						// 给出班级圈问题的首位
						if (!isFirstRequestCircle) {
							classLeagueId = String.valueOf(studingCircleList.get(0).getClassLeagueID());
							classLeagueTitle = studingCircleList.get(0).getClassLeagueTitle();
							teacherId = studingCircleList.get(0).getTeacherID();
							// 给出课程的首位ID
							firstTeacherId = teacherId;
							// 给出圈题的首位
							firstClassLeagueTitle = classLeagueTitle;
							isFirstRequestCircle = true;
							requestCircleCourseData("1", true, String.valueOf(teacherId));
							tvSelectCircle.setText(classLeagueTitle);
							tvSelectCircle.setTextColor(getResources().getColor(R.color.selected));
							ivCirlceDrawable.setImageResource(R.drawable.select_area_pressed);
						}
					} else {
						// A student with no circles still gets a course request, with teacher id
						// "0".
						requestCircleCourseData("1", true, "0");
					}
					// Tabs 0 and 1 use the class-circle or homework popup, built with last
					// argument 0; tab 2 uses the question popup with 1.
					if (judgeUI == 0 || judgeUI == 1) {// 课堂
						if (judgeUI == 0) {
							mClassCirleNamePopWindow = new MyStudyCircleNamePopWindow(MyStudyCenterActivity.this,
									studingCircleList, 0);
							if (isTag) {
								// showPopTag picks the anchor: 0 under the header selector, 1
								// under the sticky bar's selector.
								if (showPopTag == 0) {
									if (mClassCirleNamePopWindow != null)
										mClassCirleNamePopWindow.showAsDropDown(findViewById(R.id.ll_selectcircle), 0,
												0);
								} else {
									if (mClassCirleNamePopWindow != null)
										mClassCirleNamePopWindow.showAsDropDown(findViewById(R.id.ll_circle_instudy), 0,
												0);
								}
							}
						} else {
							// 作业圈弹框
							studyCircleNamePopForHomework = new StudyCircleNamePopForHomework(MyStudyCenterActivity.this,
									studingCircleList, 0);
							if (isTag) {
								if (showPopTag == 0) {
									if (mClassCirleNamePopWindow != null)
										studyCircleNamePopForHomework.showAsDropDown(findViewById(R.id.ll_selectcircle),
												0, 0);
								} else {
									if (mClassCirleNamePopWindow != null)
										studyCircleNamePopForHomework.showAsDropDown(
												findViewById(R.id.ll_circle_instudy), 0, 0);
								}
							}
						}
						// From here on a rebuilt popup is shown as soon as it is created, since
						// later calls come from taps on a circle selector.
						isTag = true;
					} else {
						studyCircleNamePopForQuestion = new StudyCircleNamePopForQuestion(MyStudyCenterActivity.this,
								studingCircleList, 1);
						if (isTag) {
							if (showPopTag == 0) {
								if (studyCircleNamePopForQuestion != null)
									studyCircleNamePopForQuestion.showAsDropDown(findViewById(R.id.ll_selectcircle), 0, 0);
							} else {
								if (studyCircleNamePopForQuestion != null)
									studyCircleNamePopForQuestion.showAsDropDown(findViewById(R.id.ll_circle_instudy), 0, 0);
							}
						}
						isTag = true;
					}
					// 课堂圈、问题圈
					if (mClassCirleNamePopWindow != null) {

						// Each popup built so far gets the handler, including ones built while
						// another tab was active, so a pick in any of them reaches handleMessage.
						mClassCirleNamePopWindow.setHandler(handler);
					}
					// 作业圈的选择
					if (studyCircleNamePopForHomework != null) {
						studyCircleNamePopForHomework.setHandler(handler);
					}
					// 问题圈选择
					if (studyCircleNamePopForQuestion != null) {
						studyCircleNamePopForQuestion.setHandler(handler);
					}
					break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A failed circle request changes no filter or list state; it only reports and
				// closes the dialog.
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

			}
		});
	}

	/**
	 * 发布问题的时候通过学生有所在的班级
	 * */
	private void requestStudentCircleForQuestion() {
		// Uses the same circle endpoint as requestStudentCircleInfo, but only to check membership
		// before opening the ask-question screen; the popups are not touched.
		HttpParams params = new HttpParams();
		// 接口参数
		params.put("userinfoid", user.UserInfoID);
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/classleague/searchstudentclassleagues", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();

				mProgressDialog = ProgressDialog.show(MyStudyCenterActivity.this, null, "请求数据中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				Log.i(TAG, t);
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<StudingCircleEntity>() {
					}.getType();
					studingCircleData = gson.fromJson(info.body, type);
					Log.i(TAG, info.body);
					// This overwrites the shared studingCircleData and studingCircleList fields
					// that requestStudentCircleInfo also fills.
					studingCircleList = (ArrayList<StudingCircleEntity.StudingCircle>) studingCircleData
							.getClassLeagueList();
					if (studingCircleList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(MyStudyCenterActivity.this, AskQuestionActivity.class);
						// The ask-question screen is opened with fixed extras: "0" for both
						// related fields and an empty title.
						intent.putExtra("relatedtype", "0");
						intent.putExtra("relatedid", "0");
						intent.putExtra("title", "");
						startActivity(intent);

					} else {
						ViewInject.toast("你还没有加入班级圈，赶快报名吧！");
					}
					break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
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
		});
	}

	/**
	 * *改变顶部显示的数据
	 */
	private void myStudyCenterTopClick() {
		// Copies the header's state into the sticky bar: the active tab's color and indicator, the
		// circle title, and for tabs 1 and 2 the status label, styled by whether it is the
		// all-circles or all-status label.
		if (judgeUI == 0) {
			tvMycourseInStudyCenter.setTextColor(getResources().getColor(R.color.selected));
			tvHomeworkInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));
			tvQuestionInStudyCener.setTextColor(getResources().getColor(R.color.dark_gray));
			ivCourseSelect.setVisibility(View.VISIBLE);
			ivHomeworkSelect.setVisibility(View.GONE);
			ivQuestionSelect.setVisibility(View.GONE);
			tvSelectCircleInStudyCenter.setText(classLeagueTitle);
			// Courses have no status filter, so the sticky status selector is hidden on tab 0.
			llType.setVisibility(View.GONE);
			if (!tvSelectCircleInStudyCenter.getText().toString().equals("全部班级圈")) {
				tvSelectCircleInStudyCenter.setTextColor(getResources().getColor(R.color.selected));
				ivCircleDrawableInStudyCenter.setImageResource(R.drawable.select_area_pressed);
			}
		} else if (judgeUI == 1) {
			tvMycourseInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));
			tvHomeworkInStudyCenter.setTextColor(getResources().getColor(R.color.selected));
			tvQuestionInStudyCener.setTextColor(getResources().getColor(R.color.dark_gray));
			ivCourseSelect.setVisibility(View.GONE);
			ivHomeworkSelect.setVisibility(View.VISIBLE);
			ivQuestionSelect.setVisibility(View.GONE);
			tvSelectCircleInStudyCenter.setText(classLeagueTitle);
			llType.setVisibility(View.VISIBLE);
			// The sticky status label is copied from taskType on tab 1 and from faqType on tab 2,
			// so the two filters keep separate labels.
			tvTypeInStudyCenter.setText(taskType);
			// 圈类型的状态处理
			if (!tvSelectCircleInStudyCenter.getText().toString().equals("全部班级圈")) {
				tvSelectCircleInStudyCenter.setTextColor(getResources().getColor(R.color.selected));
				ivCircleDrawableInStudyCenter.setImageResource(R.drawable.select_area_pressed);
			} else {
				tvSelectCircleInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));
				ivCircleDrawableInStudyCenter.setImageResource(R.drawable.select_area_normal);
			}
			if (!tvTypeInStudyCenter.getText().toString().equals("全部状态")) {
				tvTypeInStudyCenter.setTextColor(Color.parseColor("#ff2d96dd"));
				ivTypeDrawableInStudyCenter.setImageResource(R.drawable.select_area_pressed);
			} else {
				tvTypeInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));

				ivTypeDrawableInStudyCenter.setImageResource(R.drawable.select_area_normal);
			}
		} else if (judgeUI == 2) {
			tvMycourseInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));
			tvHomeworkInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));
			tvQuestionInStudyCener.setTextColor(getResources().getColor(R.color.selected));
			ivCourseSelect.setVisibility(View.GONE);
			ivHomeworkSelect.setVisibility(View.GONE);
			ivQuestionSelect.setVisibility(View.VISIBLE);
			tvSelectCircleInStudyCenter.setText(classLeagueTitle);
			llType.setVisibility(View.VISIBLE);
			tvTypeInStudyCenter.setText(faqType);
			// 圈类型的状态处理
			if (!tvSelectCircleInStudyCenter.getText().toString().equals("全部班级圈")) {
				tvSelectCircleInStudyCenter.setTextColor(getResources().getColor(R.color.selected));
				ivCircleDrawableInStudyCenter.setImageResource(R.drawable.select_area_pressed);
			} else {
				tvSelectCircleInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));
				ivCircleDrawableInStudyCenter.setImageResource(R.drawable.select_area_normal);
			}
			if (!tvTypeInStudyCenter.getText().toString().equals("全部状态")) {
				tvTypeInStudyCenter.setTextColor(getResources().getColor(R.color.selected));
				ivTypeDrawableInStudyCenter.setImageResource(R.drawable.select_area_pressed);
			} else {
				tvTypeInStudyCenter.setTextColor(getResources().getColor(R.color.dark_gray));
				ivTypeDrawableInStudyCenter.setImageResource(R.drawable.select_area_normal);
			}
		}
	}

	private TranslateAnimation getAnim(int destPosition) {
		// Moves along x only, from lastPosition to destPosition. Example: from 360 to 720 slides
		// the underline from the homework slot to the question slot.
		TranslateAnimation anim = new TranslateAnimation(lastPosition, destPosition, 0, 0);
		anim.setDuration(200);
		// fillAfter keeps the underline at the end point; without it the view would snap back to
		// its layout position, which never changes.
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Called from initWidget; only the bottom loading layout gets labels, matching the
	 * pull-from-end mode set in initData.
	 */
	private void initPullToRefreshData() {
		// 设置刷新ListView尾部显示的标签
		ILoadingLayout endLabels = ptrlMyStudyCenter.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel("正在加载");// 正在加载
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setReleaseLabel("释放开始加载");// 释放开始加载
	}

}
