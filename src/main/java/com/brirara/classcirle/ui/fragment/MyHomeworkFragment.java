/*
 * Shows a paged list of homework tasks fetched from the server, filled through
 * MyHomeworkListAdapter and refreshed by pulls on either edge. A pull-down reloads page 1 and
 * clears the adapter first. A pull-up advances pageIndex and requests that page, or posts an
 * end-of-list message to the handler once pageIndex exceeds totalPages. Requests share one
 * HttpConfig built in onCreateView. Each completion path, whether success, failure or the handler,
 * stops the indicator and sets the pull mode back to BOTH.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.MyHomeworkListAdapter;
import com.brirara.classcirle.bean.HomeworkEntity;
import com.brirara.classcirle.bean.HomeworkEntity.Homework;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 描述:学习中心我的课程作业页面的Fragment
 */
public class MyHomeworkFragment extends Fragment {

	protected static final String TAG = "MyHomeworkFragment";
	/**
	 * Built in onCreateView and handed to every KJHttp created by requestHomeworkList.
	 */
	HttpConfig config ;
	ListView mListView;

	PullToRefreshListView ptrlHomework;

	boolean isRefresh;

	MyHomeworkListAdapter myHomeworkListAdapter;
	List<Homework> myHomeworkList;
	int totalPages;
	/**
	 * Defaults to 0 and is set to 1 just before the first request.
	 */
	int pageIndex;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		config = new HttpConfig(); 
		// These two fields are assigned through the class name, so they are static and apply to
		// every HttpConfig in the process, not just config.
		HttpConfig.TIMEOUT = 5000; 
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10; 
		View view = View.inflate(getActivity(), R.layout.frag_myhomework, null);
		myHomeworkList = new ArrayList<Homework>();

		ptrlHomework = (PullToRefreshListView) view
				.findViewById(R.id.ptrl_homework);

		mListView = ptrlHomework.getRefreshableView();
		// The adapter is given myHomeworkList; later responses reach it only through removeList
		// and setmList.
		myHomeworkListAdapter = new MyHomeworkListAdapter(getActivity(), myHomeworkList, 6);
		mListView.setAdapter(myHomeworkListAdapter);

		ptrlHomework
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 向下拉刷新最新数据
						pageIndex = 1;
						isRefresh = true;
						// Only the top edge stays active until a callback restores BOTH.
						ptrlHomework.setMode(Mode.PULL_FROM_START);
						requestHomeworkList("1", isRefresh);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多
						isRefresh = false;
						pageIndex++;
						ptrlHomework.setMode(Mode.PULL_FROM_END);
						String page = String.valueOf(pageIndex);
						// totalPages comes from the last successful response. Before any response
						// it is 0, so the first pull-up (pageIndex 2) takes the end branch. With
						// totalPages 2, pull-ups request page 2, and then 3 > 2 shows the end
						// toast.
						if (pageIndex > totalPages) {
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							requestHomeworkList(page,
									isRefresh);
						}
					}
				});
		// The refresh listener fires only on user pulls, so the first page is requested here
		// directly.
		pageIndex = 1;
		requestHomeworkList("1", true);
		return view;
	}

	/**
	 * 方法作用：数据请求
	 * 
	 * @param page
	 * @param isRefresh
	 */
	protected void requestHomeworkList(final String page,
			final boolean isRefresh) {
		// A new KJHttp per call, each configured with the shared config.
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("studentinfoid", "6");
		params.put("teacheruserinfoid", "9");
		// This endpoint takes a pageindex parameter and no page size; the two id values are fixed.
		params.put("pageindex", page);
		kjh.get(Config.HttpUrl + "v1/studenttask/getstudenttasklist", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u68c0\u67e5\u7f51\u7edc");
						ptrlHomework.onRefreshComplete();
						ptrlHomework.setMode(Mode.BOTH);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.i(TAG, result);
						HttpParserInfo info = HttpParserHelper
								.getParserInfo(result);
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<HomeworkEntity>() {
							}.getType();
							HomeworkEntity homeworkEntity = gson.fromJson(
									info.body, type);
							// A local list; the myHomeworkList field is never reassigned.
							List<Homework> homeworkList = homeworkEntity
									.getTaskInfo();
							// Updated on each success, so the pull-up limit follows the server's
							// latest count.
							totalPages = Integer.parseInt(homeworkEntity.getPageCount());
							if (isRefresh) {
								// 清空原先数据
								myHomeworkListAdapter.removeList();
								// 添加新加入的数据
								myHomeworkListAdapter.setmList(homeworkList);
								myHomeworkListAdapter.notifyDataSetChanged();
							} else {
								// Load-more passes the new page to the adapter without calling
								// removeList first.
								myHomeworkListAdapter.setmList(homeworkList);
								myHomeworkListAdapter.notifyDataSetChanged();
							}
							break;
						// Other state codes fall through with no change to the list, but still
						// reach the reset below.
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}
						// Reached for every parsed state, so a pull never stays stuck in its
						// refreshing state.
						ptrlHomework.onRefreshComplete();
						ptrlHomework.setMode(Mode.BOTH);
					}
				});
	}

	/**
	 * Sets the header and footer labels; the timestamp comes from TimeUtil instead of a local
	 * formatter.
	 */
	private void initPullToRefreshData() {
		String updateTime = TimeUtil.formatDateTime(System.currentTimeMillis());
		ILoadingLayout startLabels = ptrlHomework.getLoadingLayoutProxy(true,
				false);
		startLabels.setRefreshingLabel("\u6b63\u5728\u5237\u65b0");
		startLabels.setPullLabel("\u4e0b\u62c9\u5237\u65b0");
		startLabels.setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u5237\u65b0");
		startLabels.setLastUpdatedLabel("\u6700\u540e\u66f4\u65b0\u65f6\u95f4:" + updateTime);

		ILoadingLayout endLabels = ptrlHomework.getLoadingLayoutProxy(false,
				true);
		endLabels.setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d");
		endLabels.setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
		endLabels.setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u52a0\u8f7d");
	}

	/**
	 * what 0 is the end-of-list signal from onPullUpToRefresh; it shows a toast and resets the
	 * pull view like the HTTP callbacks do.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("\u5df2\u7ecf\u5230\u5e95\u5566!");
				ptrlHomework.onRefreshComplete();
				ptrlHomework.setMode(Mode.BOTH);
				break;
			}
		}
	};

}
