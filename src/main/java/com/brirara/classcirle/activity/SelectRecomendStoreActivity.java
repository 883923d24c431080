/*
 * Lists partner stores for the province, city and district passed in the launching intent, page by
 * page, and returns the tapped store's ID and name to the caller with result code 1. initData
 * loads page 1. Pulling down reloads page 1, and pulling up asks for pageIndex + 1 until the
 * server's page count is passed. requestStoreData is the only network path: it sends the request,
 * hands each page to the adapter, and on failure or a parsed response ends the refresh animation
 * and restores Mode.BOTH. pageIndex, totalPages and the shared adapter are the state these
 * callbacks keep in step.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.SelectRecomendStoreAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.StoreEntity;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SelectRecomendStoreActivity extends BaseActivity {
	@BindView(id = R.id.title_text)
	TextView titleText;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(id = R.id.ptrlv_store)
	PullToRefreshListView ptrlvStore;
	HttpConfig config;
	List<StoreEntity.PartnerList> storeList;
	SelectRecomendStoreAdapter selectRecomendStoreAdapter;
	ListView mListView;
	private int provinceId;
	private int cityId;
	private int districtId;
	/**
	 * Page last requested, starting at 1. onPullUpToRefresh raises it before asking, and a failed
	 * load-more lowers it again.
	 */
	int pageIndex = 1;
	/**
	 * Page count from the latest successful response. It stays 0 until one arrives, so before that
	 * every pull-up reports the end of the list.
	 */
	int totalPages;
	boolean isScrolling;
	boolean isRefresh;
	/**
	 * Message 0 means there are no more pages: it shows the toast, stops the pull-up animation and
	 * re-enables both pull directions. Sending it through the handler runs this on a later turn of
	 * the main looper, after the refresh callback has returned.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已经到底啦!");
				ptrlvStore.onRefreshComplete();
				ptrlvStore.setMode(Mode.BOTH);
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
		setContentView(R.layout.aty_select_store);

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
		// One HttpConfig is reused for every KJHttp client this screen creates. The two
		// assignments below set static fields, so they apply to the whole process and not just to
		// this config.
		config = new HttpConfig();
		HttpConfig.TIMEOUT = 5000;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		storeList = new ArrayList<StoreEntity.PartnerList>();
		titleText.setText(R.string.select_recomend_store);
		// getExtras() must be non-null, so the caller has to pass extras. A key that is absent
		// reads as 0.
		provinceId = getIntent().getExtras().getInt("provinceId");
		cityId = getIntent().getExtras().getInt("cityId");
		districtId = getIntent().getExtras().getInt("districtId");
		mListView = ptrlvStore.getRefreshableView();
		ptrlvStore.setMode(Mode.BOTH);
		selectRecomendStoreAdapter = new SelectRecomendStoreAdapter(this,
				storeList);
		mListView.setAdapter(selectRecomendStoreAdapter);
		// isRefresh true makes the first page replace the adapter's contents rather than be added
		// to them.
		requestStoreData("1", true);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setListener();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SelectRecomendStoreActivity.this.finish();
			}
		});
	}

	private void setListener() {
		ptrlvStore
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts from page 1. The mode is narrowed to the start
						// so a pull-up cannot begin while this load runs.
						pageIndex = 1;
						ptrlvStore.setMode(Mode.PULL_FROM_START);
						requestStoreData("1", true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with totalPages 3 and pageIndex 3, pageIndex becomes 4, which
						// is past the end, so it drops back to 3 and message 0 is sent. With
						// pageIndex 2 it becomes 3 and page 3 is requested.
						isRefresh = false;
						pageIndex += 1;
						ptrlvStore.setMode(Mode.PULL_FROM_END);
						String page = String.valueOf(pageIndex);
						if (pageIndex > totalPages) {
							pageIndex -= 1;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							requestStoreData(page, isRefresh);
						}
					}
				});
		ptrlvStore.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told whether the list is moving. Once it stops,
				// notifyDataSetChanged rebinds the visible rows with the flag cleared.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					isScrolling = false;
					selectRecomendStoreAdapter.setScroll(isScrolling);
					selectRecomendStoreAdapter.notifyDataSetChanged();
				} else {
					isScrolling = true;
					selectRecomendStoreAdapter.setScroll(isScrolling);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The pull-to-refresh header counts as position 0, so the row's index in the
				// adapter's list, which holds every page loaded, is position - 1.
				intent.putExtra("partnerInfoID", selectRecomendStoreAdapter.mList.get(position - 1)
						.getPartnerInfoID());
				intent.putExtra("partnerInfoName", selectRecomendStoreAdapter.mList.get(position - 1)
						.getPartnerInfoName());
				SelectRecomendStoreActivity.this.setResult(1, intent);
				SelectRecomendStoreActivity.this.finish();
			}
		});
	}

	/**
	 * page is the 1-based page to fetch, 20 stores per page. isRefresh chooses between replacing
	 * the adapter's rows and adding to them, and on failure it decides whether pageIndex is rolled
	 * back.
	 */
	private void requestStoreData(String page, final boolean isRefresh) {
		HttpParams params = new HttpParams();
		params.put("districtid", districtId);
		params.put("cityid", cityId);
		params.put("provinceid", provinceId);
		params.put("pageindex", page);
		params.put("pagesize", 20);
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/partners/getpartners", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
						// A failed load-more undoes the increment from onPullUpToRefresh, so the
						// next pull-up asks for the same page again. A refresh leaves pageIndex at
						// 1.
						if (!isRefresh) {
							pageIndex -= 1;
						}
						ptrlvStore.onRefreshComplete();
						ptrlvStore.setMode(Mode.BOTH);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State must parse as an integer. 100 carries a server message to show,
						// 200 carries the page in body, and any other value changes nothing but
						// still ends the refresh below.
						switch (Integer.parseInt(info.State)) {
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<StoreEntity>() {
							}.getType();
							StoreEntity storeEntity = gson.fromJson(info.body,
									type);
							// totalPages is updated from every page, so a change in the server's
							// count takes effect on the next pull-up.
							totalPages = storeEntity.getPageCount();
							storeList = storeEntity.getPartners();
							if (storeList.size() > 0) {
								if (isRefresh) {
									// The adapter is attached again because an empty result below
									// detaches it. removeList runs before setmList so the new
									// first page is not mixed with rows already shown.
									mListView.setAdapter(selectRecomendStoreAdapter);
									selectRecomendStoreAdapter.removeList();
									selectRecomendStoreAdapter.setmList(
											storeList);
									selectRecomendStoreAdapter
											.notifyDataSetChanged();
								} else {
									selectRecomendStoreAdapter
											.setmList(storeList);
									selectRecomendStoreAdapter
											.notifyDataSetChanged();
								}
							} else {
								// An empty page shows the ll_empty view in place of the list and
								// detaches the adapter.
								mListView.setEmptyView(findViewById(R.id.ll_empty));
								mListView.setAdapter(null);
							}
							break;
						default:
							break;
						}
						// Runs after every parsed response, whatever its State, so the pull
						// indicator is cleared and both directions are enabled again.
						ptrlvStore.onRefreshComplete();
						ptrlvStore.setMode(Mode.BOTH);
					}
				});

	}
}
