/*
 * Sets up a pull-to-refresh list with both edges enabled and custom header and footer labels. A
 * single refresh listener tells the edges apart by which loading view is shown, then toasts and
 * ends the refresh at once without fetching anything. Separately, requestHomeworkList fetches one
 * page of classrooms, five rows per page, and stores the page's list and page count in fields,
 * leaving the list view untouched. After a parsed response it calls setLastUpdateTime, which
 * formats the current time.
 */
package com.brirara.classcirle.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.MyHomeworkListAdapter;
import com.brirara.classcirle.bean.CourseEntity;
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
 * 描述:问答模块页面
 */
public class MyQuestionFragment extends Fragment {

	ListView mListView;

	PullToRefreshListView ptrlQuestion;

	boolean isRefresh;
	/**
	 * Two-digit month and day followed by 24-hour time, used by formatDateTime.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	MyHomeworkListAdapter myHomeworkListAdapter;

	/**
	 * Raw List types; the element type is set only by whatever list is assigned.
	 */
	List myHomeworkQuestionList;
	List myCourseList;

	int pageIndex;
	int totalPages;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.frag_myquestion, null);
		myHomeworkQuestionList = new ArrayList();

		ptrlQuestion = (PullToRefreshListView) view
				.findViewById(R.id.ptrl_question);

		// BOTH allows pulls from either edge; the listener below fires for both.
		ptrlQuestion.setMode(Mode.BOTH);
		mListView = ptrlQuestion.getRefreshableView();
		mListView.setAdapter(myHomeworkListAdapter);

		ILoadingLayout startLabels = ptrlQuestion.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("\u60a8\u53ef\u52b2\u62c9,\u62c9...");
		startLabels.setRefreshingLabel("\u597d\u52d2,\u6b63\u5728\u5237\u65b0...");
		startLabels.setReleaseLabel("\u60a8\u6562\u653e\u624b,\u6211\u6562\u5237\u65b0...");

		ILoadingLayout endLabels = ptrlQuestion.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("\u60a8\u53ef\u52b2\u626f,\u626f...");
		endLabels.setRefreshingLabel("\u597d\u52d2,\u6b63\u5728\u52a0\u8f7d...");
		endLabels.setReleaseLabel("\u60a8\u6562\u653e\u624b,\u6211\u6562\u52a0\u8f7d...");
		
		// OnRefreshListener gives one callback for both edges, so isShownHeader and isShownFooter
		// are checked to tell which edge was pulled.
		ptrlQuestion
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新 上拉加载
						if (refreshView.isShownHeader()) {
							ViewInject.toast("\u6211\u53bb\u8fd9\u662f\u4e0b\u62c9,\u4f60\u8d76\u7d27\u677e\u5f00\u6211\uff0c\u6211\u8981\u5237\u65b0");
							// The refresh ends immediately after the toast; no request is made on
							// this path.
							ptrlQuestion.onRefreshComplete();
						}

						if (refreshView.isShownFooter()) {
							ViewInject.toast("\u6211\u53bb\u8fd9\u662f\u4e0a\u62c9,\u4f60\u8d76\u7d27\u677e\u5f00\u6211\uff0c\u6211\u8981\u52a0\u8f7d");
							ptrlQuestion.onRefreshComplete();

						}
					}
				});
		return view;
	}

	/**
	 * 方法作用：请求课程列表
	 */
	protected void requestHomeworkList(String page, boolean isRefresh) {
		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		params.put("teacherinfoid", "4");
		params.put("page", page);
		// Five rows per page; the page string is the only argument that varies.
		params.put("pagesize", 5);
		kjh.get(Config.HttpUrl + "v1/classleague/getclassrooms", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// A failure neither updates the fields nor calls setLastUpdateTime.
						ViewInject.toast("\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u68c0\u67e5\u7f51\u7edc");
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						HttpParserInfo info = HttpParserHelper
								.getParserInfo(result);
						// State is parsed as an int. Any code other than 200 or 100 leaves the
						// fields unchanged but still reaches setLastUpdateTime.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<CourseEntity>() {
							}.getType();
							CourseEntity courseEntity = gson.fromJson(
									info.body, type);
							// The page is kept only in myCourseList and totalPages; the adapter
							// and list view are not touched here.
							myCourseList = courseEntity.getClassroomList();
							totalPages = Integer.parseInt(courseEntity.getPageCount());
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}
						setLastUpdateTime();
					}
				});
	}

	private void setLastUpdateTime() {
		formatDateTime(System.currentTimeMillis());
	}

	/**
	 * A time of 0 returns an empty string; any other value is formatted with mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
