/*
 * Shows one child's learning data for a class circle, in two tabs: a per-task detail list and a
 * summary of counts. On creation it fetches the child's circles to fill the header and to build
 * the circle-picking popup. Tab clicks and popup choices then send the detail or statistics
 * request for the current teacher id. Every response toggles the same views between the empty
 * view, the task list and the statistics block (sztj with circle_r1). The static TeacherId, when
 * nonzero, overrides BindChildDetailActivity.teacherid in both data requests, and lastPosition
 * records which tab is active.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.ChildrenTaskDetailAdapter;
import com.brirara.classcirle.bean.ChildrenTaskDetailData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.LastWeekStatisticsRetData;
import com.brirara.classcirle.bean.StudentClascillesData;
import com.brirara.classcirle.bean.StudingCircleEntity;
import com.brirara.classcirle.pop.ClassCircleNamePopWindow;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ChildrenLearningSituationActivity extends BaseActivity {

	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.kj_count)
	TextView kj_count;// 课件浏览次数
	@BindView(id = R.id.tw_count)
	TextView tw_count;// 提问次数
	@BindView(id = R.id.finishtask_count)
	TextView finishtask_count;// 完成任务次数
	@BindView(id = R.id.accuracy_percent)
	TextView accuracy_percent;// 完成任务正确率

	@BindView(id = R.id.right_text)
	TextView right_text;

	/**
	 * Built from the circle list once it arrives with at least one entry.
	 */
	ClassCircleNamePopWindow mClassCirleNamePopWindow;

	@BindView(id = R.id.childImage)
	ImageView childImage; // 班级圈 图片
	@BindView(id = R.id.child_studyname)
	TextView child_studyname; // 班级圈 名字
	@BindView(id = R.id.children_teacher)
	TextView children_teacher; // 班级圈 老师
	@BindView(id = R.id.children_subject)
	TextView children_subject; // 班级圈 学科

	@BindView(id = R.id.childrentaskdetail_listview)
	ListView childrentaskdetail_listview;
	@BindView(id = R.id.noData)
	RelativeLayout noData;

	@BindView(id = R.id.sztj)
	TextView sztj;
	@BindView(id = R.id.circle_r1)
	RelativeLayout circle_r1;

	@BindView(id = R.id.taskdetail_btn)
	TextView taskdetail_btn;
	@BindView(id = R.id.statistics_btn)
	TextView statistics_btn;
	@BindView(id = R.id.img_select)
	ImageView img_select;
	DisplayMetrics dm;
	int screenWidth;
	/**
	 * Half the screen width in pixels. It is both the selection indicator's width and the x offset
	 * of the second tab; for example, a 1080-pixel-wide screen gives 540.
	 */
	int moveDistance;
	/**
	 * The x offset where the indicator now rests: 0 for the task detail tab and moveDistance for
	 * statistics. getAnim starts its slide from here, and the popup handler uses it to decide
	 * which request to repeat.
	 */
	int lastPosition;

	ChildrenTaskDetailAdapter mDetailAdapter;

	ArrayList<StudentClascillesData> classcillesData;

	/**
	 * 0 means no circle has been picked from the popup, so requests fall back to
	 * BindChildDetailActivity.teacherid. Each opening starts again from 0.
	 */
	public static int TeacherId;

	@Override
	public void setRootView() {
		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.children_studycontent);
		TeacherId = 0;
		// The circle request starts here. Its answer fills the header and creates the popup that
		// the switch-circles button depends on.
		requestStudentCircleInfo();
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
		title_text.setText(R.string.study_info);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.switch_circles);

		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_select.getLayoutParams();
		// Dividing by two lets the indicator cover exactly one of the two side-by-side tabs.
		moveDistance = screenWidth / 2;
		params.width = moveDistance;

		right_text.setOnClickListener(this);
		back.setOnClickListener(this);
		taskdetail_btn.setOnClickListener(this);
		statistics_btn.setOnClickListener(this);

		// Without a teacher id from the binding screen no request is sent, and only the empty view
		// is shown.
		if (BindChildDetailActivity.teacherid != 0) {
			requestchildrenTaskDetail();
		} else {
			noData.setVisibility(View.VISIBLE);
			childrentaskdetail_listview.setVisibility(View.GONE);
			sztj.setVisibility(View.GONE);
			circle_r1.setVisibility(View.GONE);
		}

		// 如果没有班级圈不设置其
		if (BindChildDetailActivity.studingCircleList.size() != 0) {
			// The title comes from ClassCircleNamePopWindow's static field and not from this
			// screen's circle request, which may not have answered yet.
			child_studyname.setText(ClassCircleNamePopWindow.ClassLeagueTitle);
		}

	}

	@Override
	public void initData() {
		readUserInfo();
		super.initData();
	}

	// 任务详情
	public void requestchildrenTaskDetail() {

		HttpConfig config = new HttpConfig();
		// A cache time of 0 keeps each tab switch or circle change from being served an earlier
		// reply.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("studentid", BindChildDetailActivity.studentid);
		// A circle picked from the popup takes priority over the binding screen's teacher id. The
		// key is teacherinfoid here but teacherid in the statistics request.
		if (TeacherId == 0) {
			params.put("teacherinfoid", BindChildDetailActivity.teacherid);
		} else {
			params.put("teacherinfoid", TeacherId);
		}

		kjh.get(Config.HttpUrl
				+ "v1/classleague/getstudentclassleaguetaskstatistics", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State is parsed as an int. 200 carries a JSON array in body, 100 carries
						// a message to toast, and any other state leaves the views as they were.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							// The TypeToken keeps the generic element type, so Gson builds
							// ChildrenTaskDetailData objects and not maps.
							Type type = new TypeToken<ArrayList<ChildrenTaskDetailData>>() {
							}.getType();
							ArrayList<ChildrenTaskDetailData> detailData = gson.fromJson(
									info.body, type);
							// An empty array is treated like the no-data state: the empty view
							// shows and the list is hidden.
							if (detailData.size() > 0) {
								noData.setVisibility(View.GONE);
								childrentaskdetail_listview
										.setVisibility(View.VISIBLE);
								sztj.setVisibility(View.GONE);
								circle_r1.setVisibility(View.GONE);
								// 创建Adapter
								mDetailAdapter = new ChildrenTaskDetailAdapter(
										ChildrenLearningSituationActivity.this, detailData);
								// Each response installs a new adapter that replaces any earlier
								// list contents.
								childrentaskdetail_listview
										.setAdapter(mDetailAdapter);
							} else {
								noData.setVisibility(View.VISIBLE);
								childrentaskdetail_listview
										.setVisibility(View.GONE);
								sztj.setVisibility(View.GONE);
								circle_r1.setVisibility(View.GONE);
							}
							break;

						case 100: // 没有数据
							ViewInject.toast(info.ErrorMessage);
							noData.setVisibility(View.VISIBLE);
							childrentaskdetail_listview.setVisibility(View.GONE);
							sztj.setVisibility(View.GONE);
							circle_r1.setVisibility(View.GONE);
							break;

						default:
							break;
						}

					}

					// On failure the empty view is shown.
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						noData.setVisibility(View.VISIBLE);
						childrentaskdetail_listview.setVisibility(View.GONE);
						sztj.setVisibility(View.GONE);
						circle_r1.setVisibility(View.GONE);
					}

				});

	}

	// 任务统计
	private void requeststudentbehaviorData() {
		HttpParams params = new HttpParams();

		params.put("studentid", BindChildDetailActivity.studentid);
		// This is the same popup-over-binding-screen choice as in the detail request, sent under
		// the key teacherid.
		if (TeacherId == 0) {
			params.put("teacherid", BindChildDetailActivity.teacherid);
		} else {
			params.put("teacherid", TeacherId);
		}

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);

		kjh.get(Config.HttpUrl + "v1/classleague/classleaguestudentbehaviorcount", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							// body here holds a single object, not an array, so the TypeToken
							// names LastWeekStatisticsRetData directly.
							Type type = new TypeToken<LastWeekStatisticsRetData>() {
							}.getType();
							LastWeekStatisticsRetData mLastWeekStatisticsRetData = gson
									.fromJson(info.body, type);
							// When all four figures are zero the reply counts as no data, so a
							// week with no activity shows the empty view instead of a block of
							// zeros.
							if (mLastWeekStatisticsRetData.getViewCoursewareCount() == 0
									&& mLastWeekStatisticsRetData
											.getAskQuestionCount() == 0
									&& mLastWeekStatisticsRetData
											.getFinishTaskCount() == 0
									&& mLastWeekStatisticsRetData
											.getScoreStatistic() == 0) {
								noData.setVisibility(View.VISIBLE);
								sztj.setVisibility(View.GONE);
								circle_r1.setVisibility(View.GONE);
								childrentaskdetail_listview.setVisibility(View.GONE);
							} else {
								noData.setVisibility(View.GONE);
								sztj.setVisibility(View.VISIBLE);
								circle_r1.setVisibility(View.VISIBLE);
								childrentaskdetail_listview.setVisibility(View.GONE);
								// Only the statistics block is left visible. The list is hidden
								// even if an earlier detail response had filled it.
								kj_count.setText(String
										.valueOf(mLastWeekStatisticsRetData
												.getViewCoursewareCount()));
								tw_count.setText(String
										.valueOf(mLastWeekStatisticsRetData
												.getAskQuestionCount()));
								finishtask_count
										.setText(String
												.valueOf(mLastWeekStatisticsRetData
														.getFinishTaskCount()));
								// The score is shown as a percentage by appending "%". For
								// example, a ScoreStatistic of 85 displays as "85%".
								accuracy_percent
										.setText(String
												.valueOf(mLastWeekStatisticsRetData
														.getScoreStatistic())
												+ "%");
							}
							break;

						case 100: // 没有数据
							ViewInject.toast(info.ErrorMessage);
							noData.setVisibility(View.VISIBLE);
							sztj.setVisibility(View.GONE);
							circle_r1.setVisibility(View.GONE);
							childrentaskdetail_listview.setVisibility(View.GONE);
							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// As with the task detail request, a failure here switches to the empty
						// view.
						super.onFailure(errorNo, strMsg);
						noData.setVisibility(View.VISIBLE);
						sztj.setVisibility(View.GONE);
						circle_r1.setVisibility(View.GONE);
						childrentaskdetail_listview.setVisibility(View.GONE);
					}

				});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();

			break;

		case R.id.taskdetail_btn:
			// getAnim reads lastPosition as its start point, so lastPosition is updated only after
			// the animation is built. Otherwise the slide would start and end at the same offset.
			img_select.startAnimation(getAnim(0));
			lastPosition = 0;
			taskdetail_btn.setTextColor(getResources().getColor(
					R.color.selected));
			statistics_btn.setTextColor(getResources().getColor(R.color.date));
			if (BindChildDetailActivity.teacherid != 0) {
				requestchildrenTaskDetail();
			} else {
				noData.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.statistics_btn:
			// On a 1080-pixel screen, coming from the detail tab, this slides the indicator from 0
			// to 540, and lastPosition becomes 540.
			img_select.startAnimation(getAnim(moveDistance));
			taskdetail_btn.setTextColor(getResources().getColor(R.color.date));
			statistics_btn.setTextColor(getResources().getColor(
					R.color.selected));
			lastPosition = moveDistance;
			if (BindChildDetailActivity.teacherid != 0) {
				requeststudentbehaviorData();
			} else {
				noData.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.right_text:
			// The popup is only shown when circles exist. Its handler reports the chosen circle
			// back with what == 2. It exists once this screen's own circle request has answered.
			if (BindChildDetailActivity.studingCircleList.size() != 0) {
				// The popup is null when the circle request failed, has not answered yet, or
				// returned an empty list. In those cases the click does nothing, unless the
				// binding screen's list is also empty and the toast shows instead.
				if (mClassCirleNamePopWindow != null) {
					mClassCirleNamePopWindow.setHandler(handler);
					mClassCirleNamePopWindow.showAsDropDown(
							findViewById(R.id.studycontent_name), 0, 0);
				}
			} else {
				ViewInject.toast(getResources().getString(R.string.no_bjq));
			}
			break;

		}
		super.widgetClick(v);

	}

	// 请求班级圈基本信息
	private void requestStudentCircleInfo() {
		HttpParams params = new HttpParams();

		// The student id is sent under the key userinfoid.
		params.put("userinfoid", BindChildDetailActivity.studentid);

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/classleague/searchstudentclassleagues", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<StudingCircleEntity>() {
							}.getType();
							StudingCircleEntity classcillesData = gson.fromJson(
									info.body, type);
							ArrayList<StudingCircleEntity.StudingCircle> studingCircleList = (ArrayList<StudingCircleEntity.StudingCircle>) classcillesData
									.getClassLeagueList();

							// Only the first circle fills the header. With an empty list the popup
							// is never created and the header stays blank.
							if (studingCircleList.size() > 0) {

								mClassCirleNamePopWindow = new ClassCircleNamePopWindow(
										ChildrenLearningSituationActivity.this, "2", studingCircleList);
								child_studyname
										.setText(studingCircleList.get(0)
												.getClassLeagueTitle());
								children_teacher.setText(getResources()
										.getString(R.string.rk_teacher)
										+ studingCircleList.get(0)
												.getTeacherName());
								// The subject line is the localized prefix followed by grade, a
								// hyphen and subject. For example, grade "3" and subject "Math"
								// give the prefix followed by "3-Math".
								children_subject.setText(getResources()
										.getString(R.string.nj_subject)
										+ studingCircleList.get(0)
												.getTeacherGrade()
										+ "-"
										+ studingCircleList.get(0)
												.getTeacherSubject());

								// KJBitmap loads the first circle's teacher head image from its
								// URL into childImage.
								KJBitmap kjBitmap = new KJBitmap();
								kjBitmap.display(childImage, studingCircleList
										.get(0).getTeacherHeadImageUrl());
							}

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
						// A failed circle request changes no views, so the header stays blank and
						// the popup stays null.
						super.onFailure(errorNo, strMsg);

					}

				});
	}

	/**
	 * Reads the chosen circle from ClassCircleNamePopWindow's static fields, so the popup must
	 * store its choice there before it sends what == 2. The Handler is created on the main thread
	 * with the activity, so its messages run on the main thread and can touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg_city) {
			switch (msg_city.what) {
			// 获得班级圈id
			case 2:
				child_studyname.setText(ClassCircleNamePopWindow.ClassLeagueTitle);
				children_teacher.setText(ClassCircleNamePopWindow.ClassLeagueTeacher);
				children_subject.setText(ClassCircleNamePopWindow.ClassLeagueSubject);
				KJBitmap kjBitmap = new KJBitmap();
				kjBitmap.display(childImage,
						ClassCircleNamePopWindow.teacherImg);
				// Storing the popup's teacher id means later tab switches also query the chosen
				// circle, not the binding screen's teacher.
				TeacherId = ClassCircleNamePopWindow.TeacherID;
				// This refreshes whichever tab is showing: offset 0 is the detail tab, any other
				// offset is statistics. Both branches still require
				// BindChildDetailActivity.teacherid to be nonzero, even though TeacherId is now
				// set.
				if (lastPosition == 0) {
					if (BindChildDetailActivity.teacherid != 0) {
						requestchildrenTaskDetail();
					} else {
						noData.setVisibility(View.VISIBLE);
					}
				} else {
					if (BindChildDetailActivity.teacherid != 0) {
						requeststudentbehaviorData();
					} else {
						noData.setVisibility(View.VISIBLE);
					}
				}

				break;

			}

		}

	};

	private TranslateAnimation getAnim(int destPosition) {
		// Only the x coordinate moves, from lastPosition to destPosition.
		TranslateAnimation anim = new TranslateAnimation(lastPosition,
				destPosition, 0, 0);
		// A zero duration makes the move instant. setFillAfter keeps the indicator drawn at the
		// end point, because the view's laid-out position itself never changes.
		anim.setDuration(0);
		anim.setFillAfter(true);
		return anim;
	}

}
