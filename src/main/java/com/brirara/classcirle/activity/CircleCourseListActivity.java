/*
 * Lists a teacher's classrooms page by page with pull-to-refresh. initData reads the teacher id
 * and role from the intent and asks for page 1. initWidget binds a MyCourseListAdapter to the
 * inner ListView and wires a pull-up to load the next page. requestCircleCourseData fetches one
 * page of 20 and either resets the adapter (refresh) or hands it the new page (load more). The
 * listener and the callback share pageIndex and totalPages, which keep paging within the server's
 * page count, and a handler message stops the footer spinner when no pages remain.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.MyCourseListAdapter;
import com.brirara.classcirle.bean.CourseEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class CircleCourseListActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView titleText;

	ProgressDialog mProgressDialog;

	@BindView(id = R.id.ptrlv_courselist)
	PullToRefreshListView ptrlvCourselist;

	MyCourseListAdapter courseListAdapter;

	@BindView(id = R.id.back, click = true)
	ImageView back;

	@BindView(id = R.id.iv_apply, click = true)
	ImageView ivApply;
	@BindView(id = R.id.ll_no_data)
	LinearLayout llNoData;

	ListView mListView;

	/**
	 * Starts empty so the adapter has a list to bind before any data arrives; each response then
	 * replaces it with that response's page.
	 */
	List<CourseEntity.CourseData> courseList;

	/**
	 * TAG.
	 */
	protected static final String TAG = "CircleCourseListActivity";

	String teacherId;

	int mRoleType;

	/**
	 * True for a first-page load and false for loading more; it decides whether the adapter is
	 * cleared and whether the blocking dialog appears.
	 */
	boolean isRefresh = true;

	/**
	 * One-based number of the last page requested. It is rolled back when the next page does not
	 * exist or fails to load.
	 */
	int pageIndex = 1;

	/**
	 * Page count from the last successful response; it stays 0 until one arrives.
	 */
	int totalPages;
	Bundle bundle;

	String classLeagueTitle = "";

	int userInfoId;

	/**
	 * Message 0 marks the end of the list. It shows a toast and ends the pull-up indicator, which
	 * would otherwise keep spinning because no request is made.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已经到底啦!");
				ptrlvCourselist.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_courselist);
		courseList = new ArrayList<CourseEntity.CourseData>();
	}

	@Override
	public void initData() {
		super.initData();
		// 获取当前登陆用户信息
		readUserInfo();
		titleText.setText(R.string.find_course);
		initPullToRefreshData();

		bundle = getIntent().getExtras();
		if (bundle != null) {
			teacherId = bundle.getString("teacherId");
			// Role and user id default to 0 when the extras lack them.
			mRoleType = bundle.getInt("RoleType", 0);
			userInfoId = bundle.getInt("userInfoId", 0);
		}

		requestCircleCourseData("1", true);
	}

	// MobclickAgent monitor page
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mListView = ptrlvCourselist.getRefreshableView();
		// Only pulling from the end of the list is enabled, so the load-more gesture is the one
		// users can make.
		ptrlvCourselist.setMode(Mode.PULL_FROM_END);
		courseListAdapter = new MyCourseListAdapter(this, courseList, 0,
				mRoleType);
		mListView.setAdapter(courseListAdapter);

		ptrlvCourselist
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新
						pageIndex = 1;
						isRefresh = true;
						requestCircleCourseData("1", isRefresh);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多
						isRefresh = false;
						// Example: with totalPages 3 and pageIndex 3, the pull raises it to 4.
						// That exceeds 3, so it drops back to 3 and the end message is posted
						// instead of a request.
						pageIndex++;
						String page = String.valueOf(pageIndex);
						if (pageIndex > totalPages) {
							pageIndex--;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							requestCircleCourseData(page, isRefresh);
						}
					}
				});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * isRefersh is final so the anonymous callback can still read it once the response comes back.
	 */
	protected void requestCircleCourseData(String page, final boolean isRefersh) {
		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		params.put("teacherinfoid", teacherId);
		params.put("pageindex", page);
		params.put("pagesize", 20);
		kjh.get(Config.HttpUrl + "v1/classleague/getclassrooms", params,
				new HttpCallBack() {
					@Override
					public void onPreStart() {
						super.onPreStart();
						// The dialog appears only for refreshes; loading more relies on the list
						// footer's indicator.
						if (isRefersh) {
							mProgressDialog = ProgressDialog.show(
									CircleCourseListActivity.this, null,
									"请求数据中...");
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
						// Undoes the increment made in onPullUpToRefresh so the next pull asks for
						// the same page again; e.g. a failed page 2 leaves pageIndex at 1.
						if (!isRefersh) {
							pageIndex--;
						}
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						ptrlvCourselist.onRefreshComplete();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i(TAG, t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<CourseEntity>() {
							}.getType();
							CourseEntity courseEntity = gson.fromJson(info.body, type);
							// Holds only this response's page, not every row already shown.
							courseList = courseEntity.getClassroomList();
							// pageCount arrives as a string and must parse as an integer, or
							// parseInt throws.
							totalPages = Integer.parseInt(courseEntity.getPageCount());
							if (courseList.size() > 0 ) {
								// A refresh clears the adapter and gives it the teacher id and
								// title before the new page; loading more passes the page without
								// clearing.
								if (isRefersh) {
									courseListAdapter.removeList();
									courseListAdapter.setData(teacherId,
											classLeagueTitle);
									courseListAdapter.setmList(courseList);
									courseListAdapter.notifyDataSetChanged();
								} else {
									courseListAdapter.setmList(courseList);
									courseListAdapter.notifyDataSetChanged();
								}

							} else {
								// An empty page detaches the adapter and shows llNoData, including
								// when a load-more returns nothing.
								mListView.setEmptyView(llNoData);
								mListView.setAdapter(null);
							}
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							ptrlvCourselist.onRefreshComplete();
							break;
						}
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						// Runs after every state, including states other than 200 and 100, so the
						// pull indicator always stops.
						ptrlvCourselist.onRefreshComplete();
					}
				});
	}

	private void initPullToRefreshData() {
		// 刷新控件设置
		String str = TimeUtil.formatDateTime(System.currentTimeMillis());
		// The flags (true, false) pick the header labels, and (false, true) below picks the footer
		// labels.
		ILoadingLayout startLabels = ptrlvCourselist.getLoadingLayoutProxy(
				true, false);
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("释放开始刷新");
		startLabels.setLastUpdatedLabel("最后更新时间:" + str);

		ILoadingLayout endLabels = ptrlvCourselist.getLoadingLayoutProxy(false,
				true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}

}
