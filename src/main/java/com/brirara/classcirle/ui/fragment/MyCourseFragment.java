/*
 * Shows a paged list of classrooms fetched from the server, filled through MyCourseListAdapter and
 * refreshed by pulls on either edge of a PullToRefreshListView. A pull-down resets pageIndex to 1
 * and reloads. A pull-up advances pageIndex and requests that page, or posts an end-of-list
 * message to the handler once pageIndex passes totalPages. Every path narrows the pull mode to one
 * edge while it waits, then restores Mode.BOTH in the HTTP callbacks or the handler. The list's
 * scroll state is forwarded to the adapter on every change.
 */
package com.brirara.classcirle.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.adapter.MyCourseListAdapter;
import com.brirara.classcirle.bean.CourseEntity;
import com.brirara.classcirle.bean.CourseEntity.CourseData;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 描述:学习中心我的课程页面的Fragment
 */
public class MyCourseFragment extends Fragment {
	protected static final String TAG = "MyCourseFragment";

	ListView mListView;

	PullToRefreshListView ptrlMycourse;
	/**
	 * Two-digit month and day followed by 24-hour time; used only for the last-updated label.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Set by whichever pull started the request and handed to requestCircleCourseData, so the
	 * callback knows whether to clear the adapter first.
	 */
	boolean isRefresh;

	View studyCenterHeader;

	MyCourseListAdapter myCourseListAdapter;
	List<CourseData> myCourseList;

	/**
	 * Page count from the most recent successful response; stays 0 until one arrives.
	 */
	int totalPages;
	/**
	 * Last page requested; starts at 1 because onCreateView loads page 1 straight away.
	 */
	int pageIndex = 1;

	boolean isScrolling = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.frag_mycourse, null);
		// The list must exist before initData passes it to the adapter constructor.
		myCourseList = new ArrayList<CourseData>();
		// findViews must run first, because initData and setListener both dereference
		// ptrlMycourse. setListener follows initData because its scroll callback uses
		// myCourseListAdapter.
		findViews(view);
		initData();
		setListener();
		// The first load is treated as a refresh, so the adapter is cleared before it is filled.
		requestCircleCourseData("1", true);
		return view;
	}

	/**
	 * 方法作用：数据初始化
	 */
	private void initData() {
		// 拿到头布局
		studyCenterHeader = View.inflate(getActivity(),
				R.layout.aty_study_center_header, null);

		// BOTH lets either edge start a pull; each pull handler narrows this until a completion
		// path sets BOTH again.
		ptrlMycourse.setMode(Mode.BOTH);
		mListView = ptrlMycourse.getRefreshableView();

		myCourseListAdapter = new MyCourseListAdapter(getActivity(), myCourseList, 1, BaseActivity.user.RoleType);
		mListView.setAdapter(myCourseListAdapter);
		initPullToRefreshData();

		ptrlMycourse.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 向下拉刷新最新数据
				pageIndex = 1;
				isRefresh = true;
				// Only the top edge stays active until the response or failure callback restores
				// BOTH.
				ptrlMycourse.setMode(Mode.PULL_FROM_START);
				requestCircleCourseData("1", isRefresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				isRefresh = false;
				// The index is advanced before the limit check. With totalPages 3 and pageIndex 3,
				// it becomes 4, 4 > 3, and no request is sent.
				pageIndex ++;
				ptrlMycourse.setMode(Mode.PULL_FROM_END);
				String page = String.valueOf(pageIndex);
				if(pageIndex>totalPages){
					// Ending through the handler runs the end toast and the pull-view reset in a
					// later message-loop pass instead of inside this callback.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					requestCircleCourseData(page, isRefresh);
				}
				
			}

		});

	}

	/**
	 * 方法作用：设置下拉和上拉的提示文字
	 */
	private void initPullToRefreshData() {
		// Captured once at setup, so the last-updated label keeps this time across later
		// refreshes.
		String updateTime = formatDateTime(System.currentTimeMillis());
		// (true, false) addresses the header loading layout; the (false, true) call below
		// addresses the footer.
		ILoadingLayout startLabels = ptrlMycourse.getLoadingLayoutProxy(true,
				false);
		startLabels.setRefreshingLabel("\u6b63\u5728\u5237\u65b0");
		startLabels.setPullLabel("\u4e0b\u62c9\u5237\u65b0");
		startLabels.setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u5237\u65b0");
		startLabels.setLastUpdatedLabel("\u6700\u540e\u66f4\u65b0\u65f6\u95f4:" + updateTime);

		ILoadingLayout endLabels = ptrlMycourse.getLoadingLayoutProxy(false,
				true);
		endLabels.setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d");
		endLabels.setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
		endLabels.setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u52a0\u8f7d");
	}

	/**
	 * 方法作用：findViewById
	 * 
	 * @param view
	 */
	private void findViews(View view) {
		ptrlMycourse = (PullToRefreshListView) view
				.findViewById(R.id.ptrl_mycourse);
	}

	/**
	 * 方法作用：设置滑动事件的监听
	 */
	private void setListener() {
		ptrlMycourse.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// In the moving branch, the flag is set before the adapter receives it.
				// On the first move away from idle, that value is true.
				if (scrollState == SCROLL_STATE_IDLE) {//停止滑动
					isScrolling = false;
					myCourseListAdapter.setScroll(isScrolling);
				} else {//正在滑动
					isScrolling = true;
					myCourseListAdapter.setScroll(isScrolling);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 方法作用：向服务器端请求圈子课堂的数据
	 * 
	 * @param page
	 */
	protected void requestCircleCourseData(String page, final boolean isRefersh) {
		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		// Only the page string varies between calls; the other query values are fixed, with 20
		// rows per page.
		params.put("teacherinfoid", "4");
		params.put("page", page);
		params.put("pagesize", 20);
		kjh.get(Config.HttpUrl + "v1/classleague/getclassrooms", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u68c0\u67e5\u7f51\u7edc");
						// The indicator is stopped and both edges re-enabled, as in the success
						// path.
						ptrlMycourse.onRefreshComplete();
						ptrlMycourse.setMode(Mode.BOTH);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.i(TAG, result);
						HttpParserInfo info = HttpParserHelper
								.getParserInfo(result);
						// State is parsed as an int. Codes other than 200 and 100 change nothing,
						// but still reach the reset below.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<CourseEntity>() {
							}.getType();
							CourseEntity courseEntity = gson.fromJson(
									info.body, type);
							// The field now points at this page's list, not the list the adapter
							// was built with.
							myCourseList = courseEntity.getClassroomList();
							// Refreshed on every success, so the pull-up limit follows the
							// server's latest count.
							totalPages = Integer.parseInt(courseEntity.getPageCount());
							// A refresh calls removeList before setmList; a load-more skips the
							// clear.
							if(isRefersh){
								myCourseListAdapter.removeList();
								myCourseListAdapter.setmList(myCourseList);
								myCourseListAdapter.notifyDataSetChanged();
							}else{
								myCourseListAdapter.setmList(myCourseList);
								myCourseListAdapter.notifyDataSetChanged();
							}
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}
						// Runs for every parsed state, so the indicator always stops and both
						// edges work again.
						ptrlMycourse.onRefreshComplete();
						ptrlMycourse.setMode(Mode.BOTH);
					}
				});
	}
	private String formatDateTime(long time) {
		// A time of 0 yields an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	/**
	 * what 0 is the end-of-list signal from onPullUpToRefresh; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("\u5df2\u7ecf\u5230\u5e95\u5566!");
				ptrlMycourse.onRefreshComplete();
				ptrlMycourse.setMode(Mode.BOTH);
				break;
			}
		}
	};
}
