/*
 * Searches circles by keyword and shows the matches page by page in a pull-to-refresh list that is
 * set to pull from the end only. Typing updates keyWord and the adapter's key word. The IME search
 * action or a pull-up calls requestCircleData, which GETs getclassleagues with keyword, pageindex
 * and pagesize 20. The callback then replaces the adapter's data or hands it the next page.
 * pageIndex and totalPages are shared by the listeners and the callback to track paging. Pulling
 * past the last page posts message 0, and handler then shows an "already at the bottom" toast and
 * ends the refresh.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.SearchCircleListAdapter;
import com.brirara.classcirle.bean.CircleEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 
 * @describe 搜索圈子
 */
public class SearchCircleActivity extends BaseActivity{

	protected static final String TAG = "SearchCircleActivity";

	@BindView(id = R.id.et_input_key)
	EditText etSearch;
	@BindView(click = true,id = R.id.tv_cancel)
	TextView tvCancel;
	@BindView(id = R.id.ptrlv_show_search_circle)
	PullToRefreshListView ptrlvShowSearchCircle;
	@BindView(click = true,id = R.id.back)
	ImageView back;
	@BindView(id = R.id.tv_circle_number)
	TextView tvCircleNumber;

	InputMethodManager imm;
	String keyWord = "";
	/**
	 * isRefresh true means a first-page request that clears the list and shows a progress dialog;
	 * false means a next-page request.
	 */
	boolean isScrolling = false, isRefresh = true;
	/**
	 * totalPages stays 0 until a search succeeds, so a pull-up before then makes pageIndex 2,
	 * finds 2 > 0, drops it back to 1 and only shows the bottom toast.
	 */
	int pageIndex = 1, totalPages;
	HttpConfig config;
	ProgressDialog mProgressDialog;
	/**
	 * Message 0 is posted by the pull-up listener when there are no more pages; other codes are
	 * ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已经到底啦!");
				ptrlvShowSearchCircle.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	SearchCircleListAdapter circleListAdapter;
	List<CircleEntity.CircleData> circleList;
	ListView mListView;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_search_circle);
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
	public void initData() {
		super.initData();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		config = new HttpConfig();
		// TIMEOUT and MAX_DOWNLOAD_TASK_SIZE are static fields of HttpConfig, so these values
		// apply to the class as a whole rather than to config alone.
		HttpConfig.TIMEOUT = 5000;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		circleList = new ArrayList<CircleEntity.CircleData>();
		// Only the bottom edge can be pulled, so pulling loads more results and the first page
		// comes from the search action.
		ptrlvShowSearchCircle.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = ptrlvShowSearchCircle.getRefreshableView();
		circleListAdapter = new SearchCircleListAdapter(SearchCircleActivity.this,
				circleList, 0);
		mListView.setAdapter(circleListAdapter);
		initPullToRefreshData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setListener();
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void setListener() {
		ptrlvShowSearchCircle.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// When scrolling stops, the flag is cleared and the list is redrawn. On any other
				// state the adapter first gets the previous value and then the flag is set, so the
				// first movement passes false and a following fling passes true.
				if (scrollState == SCROLL_STATE_IDLE) {
					isScrolling = false;
					circleListAdapter.setScroll(isScrolling);
					circleListAdapter.notifyDataSetChanged();
				} else {
					circleListAdapter.setScroll(isScrolling);
					isScrolling = true;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		ptrlvShowSearchCircle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						isRefresh = true;
						requestCircleData("1", isRefresh);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Worked case with totalPages 3: from pageIndex 2 it requests "3"; from 3
						// it goes to 4, fails the check, returns to 3 and posts the bottom message
						// instead of a request.
						isRefresh = false;
						pageIndex++;
						String page = String.valueOf(pageIndex);
						if (pageIndex > totalPages) {
							pageIndex--;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							requestCircleData(page, isRefresh);
						}
					}
				});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The adapter gets the trimmed plain text, while keyWord itself is URL-encoded for
				// the request. UTF-8 is always supported in Java, so the catch block is not
				// expected to run.
				keyWord = etSearch.getText().toString().trim();
				circleListAdapter.setKeyWord(keyWord);
				try {
					keyWord = URLEncoder.encode(keyWord, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Returns false so the editor still performs its default handling of the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					pageIndex = 1;
					requestCircleData("1", true);
				}
				return false;
			}
		});
	}

	/** 向服务器请求数据 */
	private void requestCircleData(String page, final boolean isRefresh) {
		// The keyboard is hidden for every request, including load-more pulls.
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("keyword", keyWord);
		params.put("pageindex", page);
		params.put("pagesize", 20);
		kjh.get(Config.HttpUrl
				+ "v1/classleague/getclassleagues", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				// The blocking dialog is shown only for first-page requests; load-more relies on
				// the list footer instead.
				if (isRefresh) {
					mProgressDialog = ProgressDialog.show(SearchCircleActivity.this, null, "请求数据中...");
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				// A failed load-more undoes the increment, so the next pull asks for the same page
				// again.
				if (!isRefresh) {
					pageIndex--;
				}
				ptrlvShowSearchCircle.onRefreshComplete();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.log(TAG, t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<CircleEntity>() {
					}.getType();
					CircleEntity circleEntity = (CircleEntity) gson.fromJson(info.body, type);
					// The page count from the response bounds later pull-ups.
					totalPages = Integer.parseInt(circleEntity.getPageCount());
					// A refresh clears the adapter with removeList before setmList; a next-page
					// response calls only setmList with the new page.
					circleList = circleEntity.getClassLeagues();
					if (circleList.size() > 0) {
						tvCircleNumber.setVisibility(View.VISIBLE);
						tvCircleNumber.setText("找到" +circleEntity.getCount()+ "条相关圈子");
						if (isRefresh) {
							circleListAdapter.removeList();
							circleListAdapter.setmList(circleList);
							circleListAdapter.notifyDataSetChanged();
						} else {
							circleListAdapter.setmList(circleList);
							circleListAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty page shows a zero count and clears the adapter, even when it
						// answers a load-more request.
						tvCircleNumber.setVisibility(View.VISIBLE);
						tvCircleNumber.setText("找到0条相关圈子");
						circleListAdapter.removeList();
						circleListAdapter.notifyDataSetChanged();
					}
					break;
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				default:
					break;
				}
				// The dialog is dismissed and the refresh ended after every state, including 100
				// and unknown ones.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				ptrlvShowSearchCircle.onRefreshComplete();
			}
		});
	}

	private void initPullToRefreshData() {
		// The last-updated time is formatted once here, so the header label keeps the time the
		// screen opened.
		String str = TimeUtil.formatDateTime(System.currentTimeMillis());
		ILoadingLayout startLabels = ptrlvShowSearchCircle
				.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("释放开始刷新");
		startLabels.setLastUpdatedLabel("最后更新时间:" + str);

		// The end-edge labels are the ones shown while pulling up to load the next page.
		ILoadingLayout endLabels = ptrlvShowSearchCircle.getLoadingLayoutProxy(
				false, true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}

}
