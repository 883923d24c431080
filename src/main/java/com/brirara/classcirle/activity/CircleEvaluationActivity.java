/*
 * Shows the evaluations for one class league as a paged list, filtered by four tabs: all, good,
 * medium and bad (evaluationtype 0 to 3). Each tab click or pull-up calls requestEvaluationData,
 * which sends a GET for one page of 20 rows, parses the JSON reply and either builds a new adapter
 * (page 1) or hands the new page to the existing one. The fields pageIndex, totalPages,
 * evaluationtype and isFirst are shared between the tab handlers, the pull-up listener and the
 * HTTP callback. An indicator image slides under the chosen tab, moving a quarter of the screen
 * width per tab.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.ClassCircleEvaluationAdapter;
import com.brirara.classcirle.bean.CircleEvaluateEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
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

/**
 * @Description:班级圈评论
 */
public class CircleEvaluationActivity extends BaseActivity {

	protected static final String TAG = "CircleEvaluationActivity";

	@BindView(id = R.id.ptrlv_evaluation)
	PullToRefreshListView ptrlvEvaluation;
	@BindView(id = R.id.iv_transform)
	ImageView ivTransform;
	@BindView(id = R.id.tv_all_evaluation)
	TextView tvAllEvaluation;
	@BindView(id = R.id.tv_all_number)
	TextView tvAllNumber;
	@BindView(id = R.id.tv_good_evaluation)
	TextView tvGoodEvaluation;
	@BindView(id = R.id.tv_good_number)
	TextView tvGoodNumber;
	@BindView(id = R.id.tv_medium_evaluation)
	TextView tvMediumEvaluation;
	@BindView(id = R.id.tv_medium_number)
	TextView tvMediumNumber;
	@BindView(id = R.id.tv_bad_evaluation)
	TextView tvBadEvaluation;
	@BindView(id = R.id.tv_bad_number)
	TextView tvBdNumber;
	@BindView(id = R.id.ll_no_data)
	LinearLayout llNoData;

	@BindView(id = R.id.title_text)
	TextView titleText;

	@BindView(click = true, id = R.id.back)
	ImageView back;

	/**
	 * Holds no settings of its own; the timeout and task limit below are static fields set on the
	 * HttpConfig class.
	 */
	HttpConfig config;

	ListView mListView;
	ClassCircleEvaluationAdapter classCircleEvaluationAdapter;
	List<CircleEvaluateEntity.EvaluationData> evaluationData;

	/**
	 * Read from the launching intent and sent as the classleagueid parameter on every request.
	 */
	String classLeagueID;
	/**
	 * One-based number of the last page requested; it is reset to 1 on each tab change and rolled
	 * back when a pull-up fails or runs past the end.
	 */
	int pageIndex = 1;

	/**
	 * Page count for the current tab, recomputed from each successful response; pull-up stops once
	 * pageIndex would exceed it.
	 */
	int totalPages;
	boolean isRefresh = true;
	boolean isScrolling = false;
	// 0.全部评论 1.好评 2.中评 3.差评
	int evaluationtype = 0;

	@BindView(click = true, id = R.id.ll_all_evaluation)
	LinearLayout llAllEvaluation;
	@BindView(click = true, id = R.id.ll_good_evaluation)
	LinearLayout llGoodEvaluation;
	@BindView(click = true, id = R.id.ll_medium_evaluation)
	LinearLayout llMediumEvaluation;
	@BindView(click = true, id = R.id.ll_bad_evaluation)
	LinearLayout llBadEvaluation;

	private ProgressDialog mProgressDialog;

	// 动画
	int lastPosition;
	DisplayMetrics dm;
	int screenWidth;
	/**
	 * Width of one tab in pixels, a quarter of the screen width, and also the step the indicator
	 * moves per tab.
	 */
	int moveDistance;
	/**
	 * The four count labels are filled from the first successful response only; later responses
	 * leave them unchanged.
	 */
	private boolean isFirst = true;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires requestWindowFeature to be called before setContentView, so these two
		// lines must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_circle_evaluation);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to Umeng analytics so its session is tracked.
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

		config = new HttpConfig();
		// 5秒的请求超时
		HttpConfig.TIMEOUT = 5000;
		// 最多10个下载任务
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;

		// The launching intent must carry a "classLeagueID" string extra; if it has no extras at
		// all, getExtras() returns null and this line throws.
		classLeagueID = getIntent().getExtras().getString("classLeagueID");

		evaluationData = new ArrayList<CircleEvaluateEntity.EvaluationData>();

		// Only the pull-up gesture at the bottom of the list is enabled, so it drives loading of
		// the next page.
		ptrlvEvaluation.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mListView = ptrlvEvaluation.getRefreshableView();

		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// initWidget later divides this width by 4 to size the tab indicator.
		screenWidth = dm.widthPixels;

		// Loads page 1 of the default "all" tab with a progress dialog.
		requestEvaluationData("1", true);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		titleText.setText(R.string.find_evaluation);

		// Sets the indicator's width to one tab so it covers exactly one of the four columns; for
		// example, a 1080 px wide screen gives 270 px.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ivTransform.getLayoutParams();
		moveDistance = screenWidth / 4;
		params.width = moveDistance;
		setListener();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each tab handler first updates the selection state and resets pageIndex, then reloads
		// page 1 as a refresh so that a new adapter replaces the old list.
		llAllEvaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAllEvaluation();
				requestEvaluationData("1", true);
			}
		});

		llGoodEvaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectGoodEvaluation();
				requestEvaluationData("1", true);
			}
		});

		llMediumEvaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectMediumEvaluation();
				requestEvaluationData("1", true);
			}
		});

		llBadEvaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectBadEvaluation();
				requestEvaluationData("1", true);

			}
		});

	}

	/**
	 * 全部评论
	 */
	private void selectAllEvaluation() {
		llNoData.setVisibility(View.GONE);
		evaluationtype = 0;
		// getAnim reads lastPosition as its starting point, so lastPosition is updated only after
		// the animation has been created.
		ivTransform.startAnimation(getAnim(0));
		lastPosition = 0;
		pageIndex = 1;
		tvAllEvaluation.setTextColor(getResources().getColor(R.color.selected));
		tvAllNumber.setTextColor(getResources().getColor(R.color.selected));
		tvGoodNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvGoodEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvMediumNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvMediumEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvBdNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvBadEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
	}

	/**
	 * 好评
	 */
	private void selectGoodEvaluation() {
		llNoData.setVisibility(View.GONE);
		evaluationtype = 1;
		// With moveDistance 270, moving from "bad" to "good" slides the indicator from 810 to 270.
		ivTransform.startAnimation(getAnim(moveDistance));
		lastPosition = moveDistance;
		pageIndex = 1;
		tvAllEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvAllNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvGoodNumber.setTextColor(getResources().getColor(R.color.selected));
		tvGoodEvaluation.setTextColor(getResources().getColor(R.color.selected));
		tvMediumNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvMediumEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvBdNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvBadEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
	}

	/**
	 * 中评
	 */
	private void selectMediumEvaluation() {
		llNoData.setVisibility(View.GONE);
		evaluationtype = 2;
		ivTransform.startAnimation(getAnim(moveDistance * 2));
		lastPosition = moveDistance * 2;
		pageIndex = 1;
		tvAllEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvAllNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvGoodNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvGoodEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvMediumNumber.setTextColor(getResources().getColor(R.color.selected));
		tvMediumEvaluation.setTextColor(getResources().getColor(R.color.selected));
		tvBdNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvBadEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
	}

	/**
	 * 差评
	 */
	private void selectBadEvaluation() {
		llNoData.setVisibility(View.GONE);
		evaluationtype = 3;
		ivTransform.startAnimation(getAnim(moveDistance * 3));
		lastPosition = moveDistance * 3;
		pageIndex = 1;
		tvAllEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvAllNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvGoodNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvGoodEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvMediumNumber.setTextColor(getResources().getColor(R.color.dark_gray));
		tvMediumEvaluation.setTextColor(getResources().getColor(R.color.dark_gray));
		tvBdNumber.setTextColor(getResources().getColor(R.color.selected));
		tvBadEvaluation.setTextColor(getResources().getColor(R.color.selected));
	}

	/**
	 * page is the one-based page number as a string, and isRefersh selects between building a new
	 * adapter with a progress dialog and feeding the existing adapter without one.
	 */
	private void requestEvaluationData(final String page, final boolean isRefersh) {
		HttpParams params = new HttpParams();
		params.put("classleagueid", classLeagueID);
		// Sends the tab's current code, so the server filters rows the same way the totalPages
		// branch below counts them.
		params.put("evaluationtype", evaluationtype);
		params.put("pageindex", page);
		params.put("pagesize", 20);
		
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		kjh.get(Config.HttpUrl + "v1/order/getclassleagueevaluations", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
				if (isRefersh) {
					// The dialog is kept in a field so both onSuccess and onFailure can dismiss
					// it.
					mProgressDialog = ProgressDialog.show(CircleEvaluationActivity.this, null, "请求数据中...");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				// Undoes the increment made in onPullUpToRefresh; for example, a failed request
				// for "3" sets pageIndex back to 2, so the next pull-up asks for page 3 again.
				if (!isRefersh)
					pageIndex = Integer.parseInt(page) - 1;
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				// Ends the pull-to-refresh spinner whether or not a page was loaded.
				ptrlvEvaluation.onRefreshComplete();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i(TAG, t.toString());
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State 100 carries a server error message and 200 carries a body; any other
				// numeric state only closes the dialog. A State that is not a number makes
				// parseInt throw.
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<CircleEvaluateEntity>() {
					}.getType();
					CircleEvaluateEntity circleEvaluation = gson.fromJson(info.body, type);
					if (circleEvaluation != null) {
						if (evaluationtype == 0) {
							// Page count is the total divided by 20, rounded up, and 20 must match
							// the pagesize sent with the request. For example, 45 comments give 3
							// pages, 39 give 2 and 40 give 2.
							totalPages = (circleEvaluation.getAllCount() + 19) / 20;
						} else if (evaluationtype == 1) {
							totalPages = (circleEvaluation.getActiveCount() + 19) / 20;
						} else if (evaluationtype == 2) {
							totalPages = (circleEvaluation.getMediumCount() + 19) / 20;
						} else {
							totalPages = (circleEvaluation.getNegativeCount() + 19) / 20;
						}
						// The tab counts come from the same response on every request, so filling
						// them once is enough to label all four tabs.
						if (isFirst) {
							tvAllNumber.setText("(" + circleEvaluation.getAllCount() + ")");
							tvGoodNumber.setText("(" + circleEvaluation.getActiveCount() + ")");
							tvMediumNumber.setText("(" + circleEvaluation.getMediumCount() + ")");
							tvBdNumber.setText("(" + circleEvaluation.getNegativeCount() + ")");
							isFirst = false;
						}
					}

					// An unparsable or empty body skips the list update, but the dialog and
					// spinner are still closed below.
					if (circleEvaluation == null)
						break;
					// Holds only the rows of the page just returned, not the rows of earlier
					// pages.
					evaluationData = circleEvaluation.getEvaluations();
					if (evaluationtype == 0) {
						if (circleEvaluation.getAllCount() > 0) {
							if (isRefersh) {
								classCircleEvaluationAdapter = new ClassCircleEvaluationAdapter(
										CircleEvaluationActivity.this, evaluationData);
								mListView.setAdapter(classCircleEvaluationAdapter);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							} else {
								// On a pull-up, the new page's rows go to the existing adapter;
								// that adapter must already exist from an earlier page-1 load.
								classCircleEvaluationAdapter.setmList(evaluationData);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							}
						} else {
							// When the tab has no rows, removing the adapter leaves the list empty
							// so llNoData is shown in its place; the next tab click hides it
							// again.
							mListView.setEmptyView(llNoData);
							mListView.setAdapter(null);
						}
					} else if (evaluationtype == 1) {
						if (circleEvaluation.getActiveCount() > 0) {
							if (isRefersh) {
								classCircleEvaluationAdapter = new ClassCircleEvaluationAdapter(
										CircleEvaluationActivity.this, evaluationData);
								mListView.setAdapter(classCircleEvaluationAdapter);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							} else {
								classCircleEvaluationAdapter.setmList(evaluationData);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							}
						} else {
							mListView.setEmptyView(llNoData);
							mListView.setAdapter(null);
						}
					} else if (evaluationtype == 2) {
						if (circleEvaluation.getMediumCount() > 0) {
							if (isRefersh) {
								classCircleEvaluationAdapter = new ClassCircleEvaluationAdapter(
										CircleEvaluationActivity.this, evaluationData);
								mListView.setAdapter(classCircleEvaluationAdapter);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							} else {
								classCircleEvaluationAdapter.setmList(evaluationData);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							}
						} else {
							mListView.setEmptyView(llNoData);
							mListView.setAdapter(null);
						}
					} else {
						if (circleEvaluation.getNegativeCount() > 0) {
							if (isRefersh) {
								classCircleEvaluationAdapter = new ClassCircleEvaluationAdapter(
										CircleEvaluationActivity.this, evaluationData);
								mListView.setAdapter(classCircleEvaluationAdapter);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							} else {
								classCircleEvaluationAdapter.setmList(evaluationData);
								classCircleEvaluationAdapter.notifyDataSetChanged();
							}
						} else {
							mListView.setEmptyView(llNoData);
							mListView.setAdapter(null);
						}
					}

					break;

				default:
					break;
				}
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				ptrlvEvaluation.onRefreshComplete();
			}
		});
	}

	/**
	 * Created as a field on the UI thread, so messages sent from the pull-up listener are handled
	 * there after the current callback returns.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 means there are no more pages: it shows a toast and stops the pull-up
			// spinner, since no request was sent that would stop it.
			case 0:
				ViewInject.toast("已经到底啦!");
				ptrlvEvaluation.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	private void setListener() {

		ptrlvEvaluation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				isRefresh = true;
				// Resets paging to page 1 and rebuilds the adapter, as a tab click does.
				requestEvaluationData("1", isRefresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Advances before checking, so page is already the next page's number; for
				// example, with totalPages 3 and pageIndex 2 it requests "3".
				pageIndex++;
				String page = String.valueOf(pageIndex);
				// With totalPages 3 and pageIndex already 3, the increment gives 4, which is
				// rolled back to 3 and no request is made.
				if (pageIndex > totalPages) {
					pageIndex--;
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					requestEvaluationData(page, isRefresh);
				}

			}
		});

		ptrlvEvaluation.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told whether the list is scrolling, and is redrawn once scrolling
				// stops. Until the first rows arrive there is no adapter to tell.
				if (classCircleEvaluationAdapter == null) return;
				// When scrolling stops, the adapter is told and redrawn so it can refresh rows it
				// drew while the list was moving.
				if (scrollState == SCROLL_STATE_IDLE) {
					isScrolling = false;
					classCircleEvaluationAdapter.setScroll(isScrolling);
					classCircleEvaluationAdapter.notifyDataSetChanged();
				} else {
					classCircleEvaluationAdapter.setScroll(isScrolling);
					isScrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * Builds a horizontal slide from the indicator's current offset, lastPosition, to
	 * destPosition, both in pixels, lasting 200 ms.
	 */
	private TranslateAnimation getAnim(int destPosition) {
		TranslateAnimation anim = new TranslateAnimation(lastPosition, destPosition, 0, 0);
		anim.setDuration(200);
		// Keeps the indicator at its end position after the animation; without this it would jump
		// back to where its layout places it.
		anim.setFillAfter(true);
		return anim;
	}
}
