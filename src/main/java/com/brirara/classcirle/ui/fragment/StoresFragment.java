/*
 * Shows a paged list of partner entries from the "v1/partners/getpartners" endpoint, optionally
 * filtered by area and by section. onCreateView builds the views, first renders any body cached in
 * SharedPreferences under "storeData", then requests page 1. Each successful response is cached
 * again and passed to processData, which installs a new adapter on refresh or hands the page to
 * the existing adapter when paging. The area and subject popups report back through the shared
 * handler with codes 1 to 3, which set filter fields (selectWholeCountryTag, areaId, provinceId,
 * mTag, selectGradTag, commonValueID), reset pageIndex to 1 and re-request; requestStoreData reads
 * those fields when building its parameters.
 */
package com.brirara.classcirle.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.MoreSubjectsTwoActivity;
import com.brirara.classcirle.adapter.StoreListAdapter;
import com.brirara.classcirle.bean.ClassificationsForFind;
import com.brirara.classcirle.bean.FileUitle;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.StoreEntity;
import com.brirara.classcirle.bean.Student;
import com.brirara.classcirle.pop.AreaPopupWindow;
import com.brirara.classcirle.pop.GradeSubjectPopupWindowForStore;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

public class StoresFragment extends Fragment {

	protected static final String TAG = "StoresFragment";
	PullToRefreshListView ptrlStore;
	ListView mListView;
	StoreListAdapter storeListAdapter;
	TextView tvArea;
	TextView tvGrad;
	LinearLayout llSelectArea;
	LinearLayout llGradSubject;
	LinearLayout llNoData;
	ImageView ivAreaDrawable;
	ImageView ivSubjectDrawable;

	/**
	 * True means the next processData call replaces the adapter; a pull-up sets it false so the
	 * page goes to the existing adapter instead.
	 */
	boolean isRefresh = true;
	/**
	 * Copied into the adapter on every scroll-state change.
	 */
	boolean isScrolling = false;
	/**
	 * One-based page last requested; a pull-up increments it, and it is rolled back when the
	 * request fails or goes past totalPages.
	 */
	int pageIndex = 1;
	// 总的页数
	int totalPages;
	//投稿列表
	List<StoreEntity.PartnerList> storeList;
	/**
	 * The "setting" preferences, which hold the last successful response body under "storeData".
	 */
	SharedPreferences sp;
	/**
	 * Shared by the subject loader and the request callbacks; null means no dialog is showing, so
	 * each null check keeps a second dialog from stacking on the first.
	 */
	ProgressDialog mProgressDialog;
	HttpConfig config;
	KJBitmap kjBitmap;
	AreaPopupWindow areaWindow;  //选择地区
	GradeSubjectPopupWindowForStore gradeSubjectPopuWindow;  //选择年级科目
	//科目的虚拟ID
	int commonValueID;
	String selectGrad;
	List<Student> StudentAllList;
	List<ClassificationsForFind> list_tmp;
	/**
	 * Set once subject.json has been parsed, so later taps reuse secondClassify instead of
	 * appending the same entries again.
	 */
	boolean isAlreadyRead = false;
	// 选择的地址
	String selectArea = "";
	// 保存的地址
	String areaId = "";
	// 选择年级的标志位
	int selectGradTag;
	// 选择地址的标志位
	int selectWholeCountryTag = 0;
	/**
	 * Flattened second-level classifications that are handed to the subject popup.
	 */
	List<ClassificationsForFind.SecondClassifys> secondClassify;

	int provinceId;
	/**
	 * Area level reported by AreaPopupWindow; when it is 1, areaId is sent as districtid,
	 * otherwise as cityid.
	 */
	int mTag;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_store, null);
		// initData must run first because it creates sp, storeList, the adapter and ptrlStore,
		// which the following calls use.
		initData(view);
		initPullToRefreshData();
		setListener(view);
		// Cached data is shown at once, before the network replies; processData is called with
		// isRefresh true, so it installs a fresh adapter.
		String result = sp.getString("storeData", "");
		if (!TextUtils.isEmpty(result)) {
			processData(true, result);
		}
		//http请求数据
		requestStoreData("1", true, "");

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The popup is dropped so that the next subject tap builds a fresh one.
		if (gradeSubjectPopuWindow != null){
			gradeSubjectPopuWindow = null;
		}
		// A non-null result carries secondNameId and secondName, which become the section filter
		// and the label.
		if (data != null){
			Bundle bundle = data.getExtras();
			commonValueID = bundle.getInt("secondNameId");
			// getResources needs the fragment to be attached, hence the guard.
			if (isAdded()){
				tvGrad.setTextColor(getResources().getColor(R.color.selected));
			}
			ivSubjectDrawable.setImageResource(R.drawable.select_area_pressed);
			tvGrad.setText(bundle.getString("secondName"));
			pageIndex = 1;
			selectGradTag = 1;
			requestStoreData("1", true, areaId);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData(View view) {
		//存储的地址
		sp = getActivity().getSharedPreferences("setting", 0);
		storeList = new ArrayList<>();
		secondClassify = new ArrayList<>();
		config = new HttpConfig();
		// These are static fields, so they change the settings for every HttpConfig user, not just
		// this config instance.
		HttpConfig.TIMEOUT = 5000;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;

		//选择区域的地址
		tvArea = (TextView)view.findViewById(R.id.tv_area);
		//选区区域的图标
		ivAreaDrawable = (ImageView)view.findViewById(R.id.iv_area_drawable);
		//选择区域的布局
		llSelectArea = (LinearLayout)view.findViewById(R.id.ll_select_area);
		//选择科目线性布局
		llGradSubject = (LinearLayout)view.findViewById(R.id.ll_grad_subject);
		//选择年级科目
		tvGrad = (TextView)view.findViewById(R.id.tv_grad);
		//空界面
		llNoData = (LinearLayout)view.findViewById(R.id.ll_no_data);
		//选择科目的图标
		ivSubjectDrawable = (ImageView)view.findViewById(R.id.iv_subject_drawable);
		//加载刷新布局
		ptrlStore = (PullToRefreshListView)view.findViewById(R.id.ptrl_store);
		// Only the pull-from-end gesture is enabled, so the list pages by pulling up.
		ptrlStore.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//ListView
		mListView = ptrlStore.getRefreshableView();
		//Adapter
		storeListAdapter = new StoreListAdapter(getActivity(), storeList);
		// The adapter starts on the empty storeList; processData later supplies the data.
		mListView.setAdapter(storeListAdapter);
	}

	/**
	 * 设置事件监听
	 */
	private void setListener(final View view) {
		//滑动监听
		ptrlStore.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is SCROLL_STATE_IDLE; any other state counts as scrolling, and the
				// adapter is updated and redrawn on each change.
				if (scrollState == 0) {
					isScrolling = false;
					storeListAdapter.setScroll(isScrolling);
					storeListAdapter.notifyDataSetChanged();
				}else {
					isScrolling = true;
					storeListAdapter.setScroll(isScrolling);
					storeListAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		//下拉刷新、上拉加载
		ptrlStore.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts at page 1 and replaces the list.
				pageIndex = 1;
				isRefresh = true;
				requestStoreData("1", isRefresh, selectArea);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Example: with totalPages 3 and pageIndex 3, the index becomes 4, which is over
				// 3, so it drops back to 3 and message 0 shows the end-of-list toast. totalPages
				// is 0 until a response arrives, so any earlier pull-up takes this branch.
				pageIndex++;
				String page = pageIndex + "";
				if (pageIndex > totalPages) {
					pageIndex--;
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					requestStoreData(page, isRefresh, selectArea);
				}
			}

		});
		//选择地区
		llSelectArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is created lazily and reused; handler case 1 clears it, so the next
				// tap creates a new one.
				if (areaWindow == null) {
					areaWindow = new AreaPopupWindow(getActivity());
					areaWindow.setHandler(handler);
				}
				areaWindow.showAsDropDown(view.findViewById(R.id.ll_select_area), 0, 0);
			}
		});
		//选择学科
		llGradSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//导入二级年级科目数据
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if(mProgressDialog == null){
							mProgressDialog = ProgressDialog.show(getActivity(), null, "请求数据中...");
						}
					}
					@Override
					protected Void doInBackground(Void... params) {
						if(!isAlreadyRead){
							// A downloaded subject.json in BaseActivity.destDir is preferred;
							// otherwise the copy bundled in assets is read.
							File file = new File(BaseActivity.destDir, "subject.json");
							String str = null;
							if (file.isFile()) {
								str = FileUitle.getFile(file);
							} else {
								str = FileUitle.getFromAssets(getActivity(),"subject.json");
							}

							Gson gson = new Gson();
							Type type = new TypeToken<List<ClassificationsForFind>>() {
							}.getType();
							list_tmp = gson.fromJson(str, type);
							isAlreadyRead = true;
							// Runs on the background thread and appends the filtered entries to
							// secondClassify before onPostExecute passes that list to the popup.
							initSecondData();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						// The popup is built only when none exists; the selection handlers and
						// onActivityResult clear it after a choice.
						if (gradeSubjectPopuWindow == null) {
							gradeSubjectPopuWindow = new GradeSubjectPopupWindowForStore(getActivity(), "1", secondClassify);
							gradeSubjectPopuWindow.setHandler(handler);
							gradeSubjectPopuWindow.showAsDropDown(view.findViewById(R.id.ll_grad_subject), 0, 0);
						} else {
							gradeSubjectPopuWindow.showAsDropDown(view.findViewById(R.id.ll_grad_subject), 0, 0);
						}
					}
				}.execute();
			}
		});
	}


	/**
	 * 请求获取投稿户信息
	 */
	private void requestStoreData(final String page, final boolean isRefresh, String area) {
		final KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		// The area filter comes from the fields set by handler case 1, not from the area argument:
		// provinceid is always sent, plus districtid or cityid depending on mTag.
		if(selectWholeCountryTag != 0){
			params.put("provinceid", provinceId);
			if(mTag == 1){
				params.put("districtid", areaId);
			}else{
				params.put("cityid", areaId);
			}
		}
		params.put("pageindex", page);
		// The page size is fixed at 20; totalPages from the response defines how far pageIndex may
		// go.
		params.put("pagesize", 20);
		// The sectionid is sent only while a grade or subject is selected; case 2 clears the tag
		// to drop it.
		if(selectGradTag == 1) {
			params.put("sectionid", commonValueID);
		}
		kjh.get(Config.HttpUrl + "v1/partners/getpartners", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				//防止重复加载
				if (isRefresh && isAdded()) {
					if (mProgressDialog == null) {
						mProgressDialog = ProgressDialog.show(getActivity(), null, "请求数据中...");
					}
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				if(isRefresh && mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// This undoes the increment from onPullUpToRefresh, so the next pull-up retries
				// the same page.
				if (!isRefresh) {
					pageIndex--;
				}
				//关闭状态
				ptrlStore.onRefreshComplete();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				KJLoger.log(TAG, response);
				HttpParserInfo info = HttpParserHelper.getParserInfo(response);
				// The state code picks the outcome: 100 shows the server's message, 200 caches and
				// renders the body, and any other code goes straight to the cleanup below.
				switch (Integer.parseInt(info.State)) {
					case 100:
						ViewInject.toast(info.ErrorMessage);
						//关闭状态
						ptrlStore.onRefreshComplete();
						break;
					case 200:
						//缓存到本地
						sp.edit().putString("storeData", info.body).commit();
						processData(isRefresh, info.body);
						break;
				}
				// The dialog is dismissed and the refresh indicator closed whatever state came
				// back.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				//关闭状态
				ptrlStore.onRefreshComplete();
			}
		});
	}

	/**
	 * Parses the body into a StoreEntity, updates totalPages and replaces storeList with this
	 * page's partners. If parsing yields null, the previous list and page count are kept.
	 */
	private void processData(boolean isRefresh, String result){
		Gson gson = new Gson();
		//数据解析
		Type type = new TypeToken<StoreEntity>() {
		}.getType();
		StoreEntity storeEntity = gson.fromJson(result, type);
		if(storeEntity != null) {
			totalPages = storeEntity.getPageCount();
			storeList = storeEntity.getPartners();
		}
		// On an empty page the empty view is shown and the adapter removed, so any earlier rows
		// disappear.
		if (storeList.size() > 0) {
			if (isRefresh) {
				storeListAdapter = new StoreListAdapter(getActivity(),storeList);
				mListView.setAdapter(storeListAdapter);
				storeListAdapter.notifyDataSetChanged();
			} else {
				// When paging, the page is handed to the existing adapter through setmList instead
				// of creating a new adapter.
				storeListAdapter.setmList(storeList);
				storeListAdapter.notifyDataSetChanged();
			}
		} else {
			mListView.setEmptyView(llNoData);
			mListView.setAdapter(null);
		}
	}

	/**
	 * Receives message 0 from the pull-up handler and codes 1, 2, 3 and 5 from the popups.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					ViewInject.toast("已经到底啦!");
					ptrlStore.onRefreshComplete();
					break;
				case 1: //选择地区完成
					if (areaWindow != null) {
						areaWindow = null;
					}
					// The popup publishes its choice through static fields of AreaPopupWindow,
					// which are read here after message 1.
					selectArea = AreaPopupWindow.area_context;
					areaId = AreaPopupWindow.areaId;
					provinceId = AreaPopupWindow.provinceID;
					mTag = AreaPopupWindow.tag;
					// "全国" (whole country) turns the area filter off and restores the normal
					// styling; any other area turns it on.
					if (!selectArea.equals("全国")) {
						selectWholeCountryTag = 1;
						tvArea.setText(selectArea);
						tvArea.setTextColor(getResources().getColor(R.color.selected));
						ivAreaDrawable.setImageResource(R.drawable.select_area_pressed);

					} else {
						selectWholeCountryTag = 0;
						tvArea.setText(selectArea);
						tvArea.setTextColor(getResources().getColor(R.color.circle_details_content));
						ivAreaDrawable.setImageResource(R.drawable.select_area_normal);
					}

					//进行数据请求
					pageIndex = 1;
					requestStoreData("1", true, areaId);
					break;
				case 2: // 全部科目选择完成
					//重置选班级的表示
					selectGradTag = 0;
					tvGrad.setText("学科分类");
					if (gradeSubjectPopuWindow != null) {
						gradeSubjectPopuWindow = null;
					}
					tvGrad.setTextColor(getResources().getColor(R.color.circle_details_content));
					ivSubjectDrawable.setImageResource(R.drawable.select_area_normal);
					pageIndex = 1;
					requestStoreData("1", true, areaId);
					break;
				case 3: // 年级选择完成
					//获取选择的年级
					selectGrad = GradeSubjectPopupWindowForStore.mSecondClassifys.getSecondClassifyName();
					tvGrad.setText(selectGrad);
					//网络请求下传的sectionID
					commonValueID = GradeSubjectPopupWindowForStore.mSecondClassifys.getSQLId();
					//选择年级
					tvGrad.setTextColor(getResources().getColor(R.color.selected));
					ivSubjectDrawable.setImageResource(R.drawable.select_area_pressed);
					selectGradTag = 1;
					if (gradeSubjectPopuWindow != null) {
						gradeSubjectPopuWindow = null;
					}
					pageIndex = 1;
					requestStoreData("1", true, areaId);
					break;
				case 5:
					Intent intent = new Intent();
					intent.setClass(getActivity(), MoreSubjectsTwoActivity.class);
					// Started through the parent fragment with request code 2.
					getParentFragment().startActivityForResult(intent, 2);
					break;
			}
		}
	};


	private void initPullToRefreshData() {
		// 上次下拉刷新的时间
		String updateTime = TimeUtil.formatDateTime(System.currentTimeMillis());
		ILoadingLayout startLabels = ptrlStore.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setPullLabel("下拉刷新");// 下拉时
		startLabels.setReleaseLabel("释放开始刷新");// 释放时
		startLabels.setLastUpdatedLabel("最后更新时间:" + updateTime);
		ILoadingLayout endLabels = ptrlStore.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel("正在加载");// 刷新时
		endLabels.setPullLabel("上拉加载更多");// 上拉时
		endLabels.setReleaseLabel("释放开始加载");// 释放时
	}

	/**
	 * 转换为二级年级
	 */
	private void initSecondData() {
		// An entry is kept only when both the first-level item and the entry have bit 2 of
		// showStatus set. For example, a parent with 3 and an entry with 2 are kept, while an
		// entry with 1 is skipped.
		for (int i = 0; i < list_tmp.size(); i++) {
			// This local list shadows the field, so the field is reached through
			// this.secondClassify.
			List<ClassificationsForFind.SecondClassifys> secondClassify = list_tmp.get(i).getSecondClassify();
			for (int k = 0; k < secondClassify.size(); k++) {
				if ((list_tmp.get(i).getShowStatus() & 2) > 0 && (secondClassify.get(k).getShowStatus() & 2) > 0) {
					this.secondClassify.add(secondClassify.get(k));
				}
			}
		}
	}
}
