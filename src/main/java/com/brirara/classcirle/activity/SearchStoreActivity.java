/*
 * Runs a store search screen. Pressing the keyboard's search action requests page 1 of partner
 * stores for the typed keyword. Pulling up at the end of the list requests the next page, until
 * the page count from the last response is reached. Each response is parsed with Gson into a
 * StoreEntity, and its partner list goes to SearchStoreListAdapter. The keyword, current page,
 * total pages and the refresh flag are fields shared by the listeners and the HTTP callbacks. The
 * listeners use storeListAdapter and imm, which initData creates.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.SearchStoreListAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.StoreEntity;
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

public class SearchStoreActivity extends BaseActivity {
	protected static final String TAG = "SearchStoreActivity";
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.ptrlv_show_search_store)
	PullToRefreshListView ptrlvShowSearchStore;
	@BindView(id = R.id.tv_cancel)
	TextView tvCancel;
	@BindView(id = R.id.et_input_key)
	EditText etInputKey;
	@BindView(id = R.id.tv_store_number)
	TextView tvStoreNumber;
	private ProgressDialog mProgressDialog;
	ListView mListView;
	boolean isScrolling = false;
	SearchStoreListAdapter storeListAdapter;
	HttpConfig config;
	/**
	 * 1-based page that was last requested. Load-more increments it before the request and takes
	 * it back if the request fails or would pass totalPages.
	 */
	int pageIndex;
	/**
	 * Page count from the last successful response. It stays 0 until then, so a pull-up before any
	 * search gives pageIndex 1 > 0, which is stepped back, and the "already at the bottom" toast
	 * is shown.
	 */
	int totalPages;
	List<StoreEntity.PartnerList> storeList;
	/**
	 * True for a fresh search, false for load-more. The request callbacks read requestStoreData's
	 * parameter of the same name, not this field.
	 */
	boolean isRefresh = true;
	/**
	 * Holds the URL-encoded form of the trimmed input, which is what gets sent as the keyword
	 * parameter.
	 */
	String keyWord = "";
	InputMethodManager imm;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_search_store);
	}

	// 这里添加友盟统计的代码以及界面的生命周期，做时长统计
	@Override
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
		// 软键盘
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		config = new HttpConfig();
		// The timeout is 5000 ms. TIMEOUT and MAX_DOWNLOAD_TASK_SIZE are static, so they apply to
		// every HttpConfig, not only to config.
		HttpConfig.TIMEOUT = 1000 * 5;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		storeList = new ArrayList<StoreEntity.PartnerList>();
		config = new HttpConfig();
		HttpConfig.TIMEOUT = 1000 * 5;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		// With PULL_FROM_END only the pull-up gesture is offered, so new searches start from the
		// keyboard search action rather than from pulling down.
		ptrlvShowSearchStore.setMode(Mode.PULL_FROM_END);
		mListView = ptrlvShowSearchStore.getRefreshableView();
		storeListAdapter = new SearchStoreListAdapter(this, storeList);
		mListView.setAdapter(storeListAdapter);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setListener();
	}

	private void setListener() {
		ptrlvShowSearchStore
				.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// When scrolling stops, the adapter is told and every visible row is
						// rebound, so rows drawn during the fling get their full content.
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							isScrolling = false;
							storeListAdapter.setScroll(isScrolling);
							storeListAdapter.notifyDataSetChanged();
						} else {
							storeListAdapter.setScroll(isScrolling);
							isScrolling = true;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}
				});
		ptrlvShowSearchStore
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down restarts at page 1 and replaces the list instead of
						// appending.
						pageIndex = 1;
						isRefresh = true;
						requestStoreData(1, isRefresh);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						pageIndex++;
						ptrlvShowSearchStore.setMode(Mode.PULL_FROM_END);
						// Example: pageIndex 3 and totalPages 3. The pull makes it 4, which is
						// past the last page, so it goes back to 3, no request is made, and
						// message 0 ends the refresh.
						if (pageIndex > totalPages) {
							pageIndex--;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							requestStoreData(pageIndex, isRefresh);
						}
					}
				});
		etInputKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The adapter gets the raw trimmed text, while the field keeps the encoded form.
				// For example, "a b" is stored as "a+b".
				keyWord = etInputKey.getText().toString().trim();
				storeListAdapter.setKeyWord(keyWord);
				try {
					keyWord = URLEncoder.encode(keyWord, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		etInputKey.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(etInputKey.getWindowToken(), 0);
					pageIndex = 1;
					requestStoreData(1, true);
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(etInputKey.getWindowToken(), 0);
				finish();
			}
		});
	}

	private void requestStoreData(int page, final boolean isRefresh) {
		// Each request uses a new KJHttp built on the shared config. Pages are 20 items, and the
		// page index is 1-based.
		imm.hideSoftInputFromWindow(etInputKey.getWindowToken(), 0);
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("keyword", keyWord);
		params.put("pageindex", page);
		params.put("pagesize", 20);
		kjh.get(Config.HttpUrl + "v1/partners/getpartners", params,
				new HttpCallBack() {

					@Override
					public void onPreStart() {
						super.onPreStart();
						// The blocking progress dialog appears only for fresh searches. Load-more
						// relies on the list footer's own indicator.
						if (isRefresh)
							mProgressDialog = ProgressDialog.show(
									SearchStoreActivity.this, null, "请求数据中...");
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
						// A failed load-more undoes the increment, so the next pull asks for the
						// same page again. The pull-to-refresh state is always reset so the footer
						// does not stay spinning.
						if (!isRefresh) {
							pageIndex--;
						}
						ptrlvShowSearchStore.onRefreshComplete();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						KJLoger.log(TAG, t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State must be a decimal string. 200 is handled as success and 100 shows
						// the server's ErrorMessage. Any other value changes nothing, but the
						// dialog and refresh state are still cleared below.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<StoreEntity>() {
							}.getType();
							StoreEntity storeEntity = (StoreEntity) gson
									.fromJson(info.body, type);
							// totalPages is refreshed from every successful response, so the
							// load-more bound follows the latest server count.
							totalPages = storeEntity.getPageCount();
							storeList = storeEntity.getPartners();
							if (storeList.size() > 0) {
								tvStoreNumber.setVisibility(View.VISIBLE);
								tvStoreNumber.setText("找到"
										+ storeEntity.getCount() + "条相关门店");
								// A fresh search clears the adapter with removeList before handing
								// over the page. Load-more hands over the page without clearing.
								if (isRefresh) {
									storeListAdapter.removeList();
									storeListAdapter.setmList(storeList);
									storeListAdapter
											.notifyDataSetInvalidated();
								} else {
									storeListAdapter.setmList(storeList);
									storeListAdapter.notifyDataSetChanged();
								}
							} else {
								// An empty page shows a count of 0 and clears the list, whether it
								// came from a search or from load-more.
								tvStoreNumber.setVisibility(View.VISIBLE);
								tvStoreNumber.setText("找到" + 0 + "条相关门店");
								storeListAdapter.removeList();
								storeListAdapter.notifyDataSetChanged();
							}

							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						default:
							break;
						}
						// The dialog is dismissed on both paths. After a load-more,
						// mProgressDialog may still hold the last search's dialog.
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						ptrlvShowSearchStore.onRefreshComplete();
					}

				});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已经到底啦!");
				ptrlvShowSearchStore.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化下拉刷新
	 */
	private void initPullToRefreshData() {
		// 设置标签
		String time = TimeUtil
				.formatDateTime(System.currentTimeMillis());
		// The (true, false) proxy covers only the header layout and (false, true) only the footer.
		// The timestamp is captured once, when this method runs.
		ILoadingLayout startLabels = ptrlvShowSearchStore
				.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("释放开始刷新");
		startLabels.setLastUpdatedLabel("最后更新时间:" + time);
		// 定义底部标签
		ILoadingLayout endLabels = ptrlvShowSearchStore
				.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}
}
