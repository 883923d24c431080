/*
 * Shows one partner store's detail page: a pull-to-refresh list of circles, topped by a header
 * with the store picture and a grade-subject filter. requestCircleData fetches one page of 20 from
 * the server, filtered by gradId and subjectId, and either restarts the list or adds a page.
 * Filter choices come back through the handler, from the popup it is given, or through
 * onActivityResult. Each choice updates the labels, resets paging and asks for page 1 again. The
 * scroll and touch listeners show the floating rlTop bar once the header has scrolled up past
 * rlHeaderTop.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.CircleListAdapter;
import com.brirara.classcirle.bean.CircleEntity;
import com.brirara.classcirle.bean.ClassificationsForFind;
import com.brirara.classcirle.bean.FileUitle;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.Student;
import com.brirara.classcirle.pop.GradeSubjectPopupWindow;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.classcirle.view.CircleImageView;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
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
 * 合作商家详情
 */
public class StoreDetailsActivity extends BaseActivity {

	@Override
	public void setRootView() {
		// 设置为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before setContentView; Android throws if a window feature
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_store_detail);
		config = new HttpConfig();
		// TIMEOUT and MAX_DOWNLOAD_TASK_SIZE are set through the class, so they are static and
		// apply process-wide, not only to the config built above.
		HttpConfig.TIMEOUT = 5000;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		kjb = new KJBitmap();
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
		// Both lists must exist before the adapter is built on circleList; secondClassify stays
		// empty until initSecondData fills it.
		circleList = new ArrayList<CircleEntity.CircleData>();
		secondClassify = new ArrayList<ClassificationsForFind.SecondClassifys>();
		circleListAdapter = new CircleListAdapter(this, circleList, 1);
		storeHeaderView = View.inflate(this, R.layout.store_header,null);
		// Without extras, storeName, partnerInfoId and partnerpic stay null, and the request sends
		// a null partnerinfoid.
		bundle = getIntent().getExtras();
		if(bundle != null){
			storeName = getIntent().getExtras().getString("storeName");
			partnerInfoId = getIntent().getExtras().getString("partnerinfoid");
			partnerpic =getIntent().getExtras().getString("partnerpic");
		}
		// Page 1 is requested with isRefresh true, so the progress dialog shows and the adapter is
		// reset. gradId and subjectId are still "", so the first load has no filter.
		requestCircleData("1",true);
	}

	@Override
	public void initDataFromThread() {
		super.initDataFromThread();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// 设置标题栏文本为店铺名称
		titleText.setText(storeName);
		// 得到店铺详情列表头部View控件
		rlHeaderTop = (RelativeLayout) storeHeaderView.findViewById(R.id.rl_header_top);
		// The header and the activity layout both use the id tv_grad_subject: tvGradSubject is the
		// header copy, and tvGradSubject1 (bound by annotation) sits in the floating rlTop bar.
		tvGradSubject = (TextView) storeHeaderView.findViewById(R.id.tv_grad_subject);
		ivSelectStatus = (ImageView) storeHeaderView.findViewById(R.id.iv_select_status);
		civStoreImage = (CircleImageView) storeHeaderView.findViewById(R.id.civ_store_image);
		// 加载商铺图片
		kjb.displayWithLoadBitmap(civStoreImage, partnerpic, R.drawable.head_max);
		llSelect = (LinearLayout) storeHeaderView.findViewById(R.id.ll_select);
		// PULL_FROM_END turns on the bottom gesture, which drives onPullUpToRefresh and its
		// next-page loading.
		ptrlvStoreDetail.setMode(Mode.PULL_FROM_END);
		mListView = ptrlvStoreDetail.getRefreshableView();
		mListView.setAdapter(circleListAdapter);
		// The header goes into the list so it scrolls with the items; the scroll and touch
		// listeners measure its getTop to decide when to show rlTop.
		mListView.addHeaderView(storeHeaderView);
		setListener();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dropping the popup reference makes the next readData or rlTop click build a fresh
		// GradeSubjectPopupWindow.
		if (gradeSubjectPopuWindow != null) {
			gradeSubjectPopuWindow = null;
		}
		// 202 is the result checked for the MoreSubjectsActivity launch in handler case 5;
		// requestCode itself is not checked.
		if (resultCode == 202) {
			Bundle bundle = data.getExtras();
			gradId = String.valueOf(bundle.getInt("fristNameId"));
			subjectId = String.valueOf(bundle.getInt("secondNameId"));
			tvGradSubject.setTextColor(getResources().getColor(R.color.selected));
			ivSelectStatus.setImageResource(R.drawable.select_area_pressed);
			judgeChange = 1;
			selectGrad = bundle.getString("fristName");
			selectSubject = bundle.getString("secondName");
			tvGradSubject.setText(selectGrad + "-" + selectSubject);
			// Paging restarts so later pull-ups count from page 1 of the newly filtered results.
			pageIndex = 1;
			requestCircleData("1", true);
		}
	}

	/**
	 * 为View添加事件（监听）
	 */
	private void setListener() {
		// 给pulltoRefresh添加事件
		ptrlvStoreDetail.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				isRefresh = true;
				requestCircleData("1", isRefresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// pageIndex is raised before the bound check. With totalPages 3 and pageIndex 3,
				// it becomes 4, fails the check and goes back to 3. Message 0 then only ends the
				// loading animation.
				pageIndex++;
				final String page = String.valueOf(pageIndex);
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

		// 添加listview的监听事件
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The header's top goes negative as it scrolls off. With getTop -150 and
				// rlHeaderTop 120 tall, top is 150 >= 120, so the bar shows. When judgeChange is
				// 1, the bar's label is synced to the chosen filter.
				int top = -storeHeaderView.getTop();
				if (top >= rlHeaderTop.getHeight()) {
					rlTop.setVisibility(View.VISIBLE);
					if (judgeChange == 1) {
						tvGradSubject1.setText(selectGrad + "-" + selectSubject);
						tvGradSubject1.setTextColor(getResources().getColor(R.color.selected));
						ivSelect.setImageResource(R.drawable.select_area_pressed);
					}
				} else {
					rlTop.setVisibility(View.GONE);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int top = -storeHeaderView.getTop();
				if (top >= rlHeaderTop.getHeight()) {
					rlTop.setVisibility(View.VISIBLE);
					if (judgeChange == 1) {
						tvGradSubject1.setText(selectGrad + "-" + selectSubject);
						tvGradSubject1.setTextColor(getResources().getColor(R.color.selected));
						ivSelect.setImageResource(R.drawable.select_area_pressed);
					}
				} else {
					rlTop.setVisibility(View.GONE);
				}
			}
		});
		// 添加touch事件
		mListView.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The same header check runs on touch, so the bar updates even before a scroll
				// event. Returning false leaves the event to the ListView, so scrolling still
				// works.
				int top = -storeHeaderView.getTop();
				if (top >= rlHeaderTop.getHeight()) {
					rlTop.setVisibility(View.VISIBLE);
					if (judgeChange == 1) {
						tvGradSubject1.setText(selectGrad + "-" + selectSubject);
						tvGradSubject1.setTextColor(getResources().getColor(R.color.selected));
						ivSelect.setImageResource(R.drawable.select_area_pressed);
					}
				} else {
					rlTop.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// 给“选择年级-学科”的内容设置事件
		llSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				readData();
			}
		});
		// 给rlTop设置点击事件
		rlTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (mProgressDialog != null) {
							mProgressDialog = ProgressDialog.show(StoreDetailsActivity.this, null, "请求数据中...");
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						// subject.json is parsed only once per activity; later clicks reuse
						// list_tmp and secondClassify.
						if (isAlreadyRead != true) {
							File json = new File(destDir, "subject.json");
							String ret;
							if (json.isFile()) {
								ret = FileUitle.getFile(json);
							} else {
								ret = FileUitle.getFromAssets(StoreDetailsActivity.this, "subject.json");
							}

							Gson gson = new Gson();
							Type type = new TypeToken<List<ClassificationsForFind>>() {
							}.getType();
							list_tmp = gson.fromJson(ret, type);
							isAlreadyRead = true;
							initSecondData();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mProgressDialog.dismiss();
						// Unlike readData, this path anchors the popup under the floating rl_top
						// bar, because the header is scrolled out of view when that bar is
						// visible.
						if (gradeSubjectPopuWindow == null) {
							gradeSubjectPopuWindow = new GradeSubjectPopupWindow(StoreDetailsActivity.this, "1",
									secondClassify);
							gradeSubjectPopuWindow.setHandler(handler);
							gradeSubjectPopuWindow.showAsDropDown(findViewById(R.id.rl_top), 0, 0);
						} else {
							gradeSubjectPopuWindow.showAsDropDown(findViewById(R.id.rl_top), 0, 0);
						}
					}
				}.execute();
			}
		});
	}

	/**
	 * 获取服务器中的圈子列表信息
	 * 
	 * @param page
	 * @param isRefresh
	 */
	private void requestCircleData(final String page, final boolean isRefresh) {
		// A new KJHttp is made per call, and its cache is cleared first, so a repeat of the same
		// page and filters goes to the network.
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		final HttpParams params = new HttpParams();
		params.put("subjectid", subjectId);
		params.put("sectionid", gradId);
		params.put("pagesize", 20);
		// Empty gradId or subjectId are sent as empty strings rather than left out.
		params.put("partnerinfoid", partnerInfoId);
		params.put("pageindex", page);
		kjh.get(Config.HttpUrl + "v1/classleague/getclassleagues", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				// Only refreshes (page 1) show the blocking dialog; load-more relies on the list's
				// footer animation.
				if (isRefresh) {
					mProgressDialog = ProgressDialog.show(StoreDetailsActivity.this, null, "请求数据中...");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				// The page is undone only if it still matches the current index. If page "4" fails
				// while pageIndex is 4, it drops to 3, and the next pull-up asks for 4 again.
				if (!isRefresh && String.valueOf(pageIndex).equals(page)) {
					pageIndex--;
				}
				ptrlvStoreDetail.onRefreshComplete();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State is parsed as an int. 100 shows the server's ErrorMessage, 200 carries the
				// list, and any other value just falls through to closing the dialog and refresh.
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<CircleEntity>() {
					}.getType();
					CircleEntity circleEntity = gson.fromJson(info.body, type);
					// totalPages comes from the server's pageCount and sets the upper bound
					// checked in onPullUpToRefresh.
					totalPages = Integer.parseInt(circleEntity.getPageCount());
					circleList = circleEntity.getClassLeagues();
					// A refresh resets pageIndex and calls removeList before setmList, then
					// notifyDataSetInvalidated. A next-page load hands the new page to setmList
					// and calls notifyDataSetChanged, so how pages combine is up to the adapter.
					if (isRefresh) {
						pageIndex = 1;
						circleListAdapter.removeList();
						circleListAdapter.setmList(circleList);
						circleListAdapter.notifyDataSetInvalidated();
					} else {
						circleListAdapter.setmList(circleList);
						circleListAdapter.notifyDataSetChanged();
					}
					break;
				}
				// The dialog is dismissed and the pull gesture ended for every State value, so the
				// list is never left in its loading state after a reply.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				ptrlvStoreDetail.onRefreshComplete();
			}
		});
	}

	/**
	 * 初始化pulltorefresh中的数据
	 */
	private void initPullToRefreshData() {
		// The current time goes into the last-updated label of the pull-down header.
		String str = TimeUtil.formatDateTime(System.currentTimeMillis());
		// getLoadingLayoutProxy(true, false) covers only the start (top) loading layout; the
		// (false, true) call below covers only the end (bottom) one.
		ILoadingLayout startLabels = ptrlvStoreDetail.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
		startLabels.setLastUpdatedLabel("最后更新时间:" + str);

		// 设置上拉刷新文本
		ILoadingLayout endLabels = ptrlvStoreDetail.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel("正在加载");// 刷新时
		endLabels.setPullLabel("上拉加载更多");// 上拉时
		endLabels.setReleaseLabel("释放开始加载");// 松开时

	}

	/**
	 * 获取assets资源文件夹下面的json文件
	 * 
	 * @param fileName
	 * @return
	 */
	public String getFromAssets(String fileName) {
		// Lines are joined with no separator, so newlines are lost. Any exception is printed and
		// the text read so far, or "", is returned.
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader is closed in finally so the asset stream is released even after a read
			// error.
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return Result;
	}

	/**
	 * 读取本地的年级、科目数据并显示选择框
	 */
	private void readData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (mProgressDialog != null) {
					mProgressDialog = ProgressDialog.show(StoreDetailsActivity.this, null, "请求数据中...");
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The isAlreadyRead flag guards the parse and initSecondData together. A
				// subject.json under destDir wins over the copy bundled in assets.
				if (isAlreadyRead != true) {
					File json = new File(destDir, "subject.json");
					String ret;
					if (json.isFile()) {
						ret = FileUitle.getFile(json);
					} else {
						ret = FileUitle.getFromAssets(StoreDetailsActivity.this, "subject.json");
					}

					Gson gson = new Gson();
					Type type = new TypeToken<List<ClassificationsForFind>>() {
					}.getType();
					list_tmp = gson.fromJson(ret, type);
					isAlreadyRead = true;
					// initSecondData appends to the field list, so it is only reached here, behind
					// the flag, to keep grades from being added twice.
					initSecondData();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mProgressDialog.dismiss();
				if (gradeSubjectPopuWindow == null) {
					gradeSubjectPopuWindow = new GradeSubjectPopupWindow(StoreDetailsActivity.this, "1",
							secondClassify);
					gradeSubjectPopuWindow.setHandler(handler);
					// The popup is anchored under the header's grade-subject text, the view the
					// user tapped through llSelect.
					gradeSubjectPopuWindow.showAsDropDown(storeHeaderView.findViewById(R.id.tv_grad_subject), 0, 0);
				} else {
					gradeSubjectPopuWindow.showAsDropDown(storeHeaderView.findViewById(R.id.tv_grad_subject), 0, 0);
				}
			}
		}.execute();

	}

	/**
	 * 往secondClassify中添加年级的数据,判断年级显示与否
	 */
	private void initSecondData() {
		// The local secondClassify shadows the field; this.secondClassify is the target list. A
		// grade is kept only when both it and its parent have the bit worth 4 set in showStatus:
		// statuses 5 and 6 give 5&4=4 and 6&4=4, so kept, while 3 gives 0, so dropped.
		for (int i = 0; i < list_tmp.size(); i++) {
			final List<ClassificationsForFind.SecondClassifys> secondClassify = list_tmp.get(i).getSecondClassify();
			for (int k = 0; k < secondClassify.size(); k++) {
				if ((list_tmp.get(i).getShowStatus() & 4) > 0) {
					if ((secondClassify.get(k).getShowStatus() & 4) > 0) {
						this.secondClassify.add(secondClassify.get(k));
					}
				}
			}
		}
	}

	@BindView(id = R.id.ptrlv_store_detail)
	PullToRefreshListView ptrlvStoreDetail;
	@BindView(id = R.id.title_text)
	TextView titleText;
	@BindView(id = R.id.rl_top)
	RelativeLayout rlTop;
	@BindView(id = R.id.iv_select)
	ImageView ivSelect;
	@BindView(id = R.id.tv_grad_subject)
	TextView tvGradSubject1;
	@BindView(id = R.id.back, click = true)
	ImageView back;

	RelativeLayout rlHeaderTop;
	TextView tvGradSubject;
	ImageView ivSelectStatus;
	CircleImageView civStoreImage;
	LinearLayout llSelect;
	HttpConfig config;
	KJBitmap kjb;
	List<CircleEntity.CircleData> circlDataList;
	List<CircleEntity.CircleData> circleList;
	ListView mListView;
	int pageIndex = 1;
	int totalPages;
	/**
	 * Runs on the main thread. The popup gets this handler through setHandler. Code 0 only ends a
	 * refresh; codes 2, 3 and 4 change the filter and reload page 1; code 5 opens
	 * MoreSubjectsActivity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 通知PullToRefrush一次刷新完成
				ptrlvStoreDetail.onRefreshComplete();
				break;
			case 2:// 当有年级和科目数据返回时
				// Grade and subject are read from static fields of GradeSubjectPopupWindow, so
				// they reflect that class's last stored selection.
				selectGrad = GradeSubjectPopupWindow.mSecondClassifys.getSecondClassifyName();
				selectSubject = GradeSubjectPopupWindow.mSubjectClassify.getSubjectName();
				tvGradSubject.setText(selectGrad + "-" + selectSubject);
				tvGradSubject.setTextColor(getResources().getColor(R.color.selected));
				ivSelectStatus.setImageResource(R.drawable.select_area_pressed);
				judgeChange = 1;
				gradId = String.valueOf(GradeSubjectPopupWindow.mSecondClassifys.getSQLId());
				subjectId = String.valueOf(GradeSubjectPopupWindow.mSubjectClassify.getSQLId());
				// Dropping the popup reference means the next open builds a new popup instead of
				// reusing this one.
				if (gradeSubjectPopuWindow != null) {
					gradeSubjectPopuWindow = null;
				}
				requestCircleData("1", true);
				break;
			case 3:
				// 学科item归为初始值
				selectGrad = "学科";
				selectSubject = "";
				tvGradSubject.setText(selectGrad);
				tvGradSubject.setTextColor(getResources().getColor(R.color.circle_details_content));
				judgeChange = 0;
				ivSelectStatus.setImageResource(R.drawable.select_area_normal);
				pageIndex = 1;
				gradId = "";
				subjectId = "";
				if (gradeSubjectPopuWindow != null) {
					gradeSubjectPopuWindow = null;
				}
				requestCircleData("1", true);
				break;
			case 4:
				selectGrad = GradeSubjectPopupWindow.mSecondClassifys.getSecondClassifyName();
				judgeChange = 1;
				// A grade with every subject: only gradId is set, and subjectid is sent empty.
				selectSubject = "全部";
				tvGradSubject.setText(selectGrad + "-" + selectSubject);
				tvGradSubject.setTextColor(getResources().getColor(R.color.selected));
				ivSelectStatus.setImageResource(R.drawable.select_area_pressed);
				pageIndex = 1;
				gradId = String.valueOf(GradeSubjectPopupWindow.mSecondClassifys.getSQLId());
				subjectId = "";
				if (gradeSubjectPopuWindow != null) {
					gradeSubjectPopuWindow = null;
				}
				requestCircleData("1", true);
				break;
			case 5:
				Intent intent = new Intent();
				intent.setClass(StoreDetailsActivity.this, MoreSubjectsActivity.class);
				// Request code 1; the answer is handled in onActivityResult when the result code
				// is 202.
				startActivityForResult(intent, 1);
				break;

			default:
				break;
			}
		}

	};
	CircleListAdapter circleListAdapter;
	String storeName;
	View storeHeaderView;
	String ret;
	List<Student> StudentAllList;
	String classLeagueId;
	String partnerInfoId;
	String partnerpic;
	List<ClassificationsForFind.SecondClassifys> secondClassify;
	List<ClassificationsForFind> list_tmp;
	String subject = "";
	String grad = "";
	String selectGrad = "";
	String selectSubject = "";
	String gradId = "";
	String subjectId = "";
	/**
	 * 1 once a grade or subject has been chosen, 0 after a reset. The scroll and touch listeners
	 * read it to decide whether to copy selectGrad-selectSubject onto the floating bar.
	 */
	int judgeChange = 0;
	/**
	 * Set after the first parse of subject.json so later popup opens skip file reading and grade
	 * filtering.
	 */
	boolean isAlreadyRead = false;
	Bundle bundle;
	boolean isRefresh;
	// 加载框
	ProgressDialog mProgressDialog;
	// 年级、科目选项显示框
	GradeSubjectPopupWindow gradeSubjectPopuWindow;
}
