/*
 * Shows a paged list of class circles fetched from the getclassleagues endpoint, filtered by area
 * and by grade and subject. Setup binds the views, sets the adapter and requests page 1 with empty
 * filters; pulling up past the list end asks for the next page. The area popup, the grade-subject
 * popup and MoreSubjectsActivity report the user's choice, either as handler messages or through
 * onActivityResult. Each choice is stored in shared fields (areaId, gradId, subjectId, provinceId,
 * mTag, selectWholeCountryTag), the page is reset to 1 and the list is requested again. One
 * progress dialog field is shared by the popup loader and the network callbacks, and each checks
 * it for null before showing a new one.
 */
package com.brirara.classcirle.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.brirara.classcirle.activity.MoreSubjectsActivity;
import com.brirara.classcirle.adapter.CircleListAdapter;
import com.brirara.classcirle.bean.CircleEntity;
import com.brirara.classcirle.bean.ClassificationsForFind;
import com.brirara.classcirle.bean.FileUitle;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.Student;
import com.brirara.classcirle.pop.AreaPopupWindow;
import com.brirara.classcirle.pop.GradeSubjectPopupWindow;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

public class CircleFragment extends Fragment {

	protected static final String TAG = "CircleFragment";
	TextView tvArea;
	TextView tvGradSubject;
	PullToRefreshListView ptrlCicle;
	ListView mListView;
	LinearLayout llNoData;

	/**
	 * Holds only the rows of the most recent successful response, because onSuccess reassigns it
	 * instead of adding to it.
	 */
	List<CircleEntity.CircleData> circleList;
	CircleListAdapter circleListAdapter;
	boolean isScrolling = false;
	/**
	 * The current page, counted from 1. It is raised before a load-more request and lowered again
	 * when that request fails or when it would pass totalPages.
	 */
	int pageIndex = 1;
	boolean isRefresh;
	/**
	 * Makes sure subject.json is parsed only once, so initSecondData never adds the same entries
	 * to secondClassify twice.
	 */
	boolean isAlreadyRead = false;
	List<ClassificationsForFind> list_tmp;
	List<ClassificationsForFind.SecondClassifys> secondClassify;
	GradeSubjectPopupWindow gradeSubjectPopuWindow;
	List<String> Showlist;
	HttpConfig config;
	/**
	 * Set from the page count of the last successful response. Until then it is 0, so a pull-up
	 * raises pageIndex to 2, sees 2 > 0 and shows the end-of-list toast instead of sending a
	 * request.
	 */
	int totalPages;

	ImageView ivAreaDrawable;
	ImageView ivSubjectDrawable;
	LinearLayout llArea;
	LinearLayout llGradSubject;
	List<Student> StudentAllList;
	ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_circle, null);
		initData(view);
		setListener(view);
		return view;
	}

	int mTag;
	int provinceId;

	AreaPopupWindow areaWindow;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Clearing the reference makes the next grade-subject click build a new popup instead of
		// reopening the old one.
		if (gradeSubjectPopuWindow != null) {
			gradeSubjectPopuWindow = null;
		}

		if (data != null) {
			Bundle bundle = data.getExtras();
			// Ids arrive as int extras and are kept as strings, because requestCircleData sends
			// every filter as a string.
			gradId = String.valueOf(bundle.getInt("fristNameId"));
			subjectId = String.valueOf(bundle.getInt("secondNameId"));

			// getResources needs the fragment to be attached. The filter fields and the request
			// below are still updated when it is not attached.
			if (this.isAdded()) {
				tvGradSubject.setTextColor(getResources().getColor(
						R.color.selected));
				ivSubjectDrawable
						.setImageResource(R.drawable.select_area_pressed);
				tvGradSubject.setText(bundle.getString("fristName") + "-"
						+ bundle.getString("secondName"));
			}

			pageIndex = 1;
			requestCircleData("1", true, areaId, gradId, subjectId);
		}

	}

	/**
	 * Order matters here. The adapter must be attached to the list before the first request,
	 * because a load-more response calls setmList on this adapter. TIMEOUT and
	 * MAX_DOWNLOAD_TASK_SIZE are static, so they apply to every KJHttp instance and not only to
	 * config.
	 */
	private void initData(View view) {
		circleList = new ArrayList<CircleEntity.CircleData>();
		config = new HttpConfig();
		HttpConfig.TIMEOUT = 5000;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		
		secondClassify = new ArrayList<ClassificationsForFind.SecondClassifys>();

		tvArea = (TextView) view.findViewById(R.id.tv_area);
		tvGradSubject = (TextView) view.findViewById(R.id.tv_grad_subject);
		ptrlCicle = (PullToRefreshListView) view
				.findViewById(R.id.ptrl_circle);
		llArea = (LinearLayout) view.findViewById(R.id.ll_area);
		llGradSubject = (LinearLayout) view
				.findViewById(R.id.ll_grad_subject);

		ivAreaDrawable = (ImageView) view.findViewById(R.id.iv_area_drawable);
		ivSubjectDrawable = (ImageView) view
				.findViewById(R.id.iv_subject_drawable);

		// Only the pull-from-end gesture is enabled. The list is reloaded from page 1 when a
		// filter changes.
		ptrlCicle.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		llNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);

		mListView = ptrlCicle.getRefreshableView();
		circleListAdapter = new CircleListAdapter(getActivity(), circleList, 0);
		mListView.setAdapter(circleListAdapter);
		initPullToRefreshData();
		// selectWholeCountryTag is still 0 here, so this first request sends no province, city or
		// district.
		requestCircleData("1", true, "", "", "");

	}

	private void setListener(final View view) {
		ptrlCicle.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isScrolling = false;
					circleListAdapter.setScroll(isScrolling);
					circleListAdapter.notifyDataSetChanged();
				} else {
					// the flag is raised before the adapter receives it
					isScrolling = true;
					circleListAdapter.setScroll(isScrolling);
					circleListAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		ptrlCicle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				isRefresh = true;
				requestCircleData("1", isRefresh, areaId, gradId, subjectId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with totalPages 3 and pageIndex 3, the index goes to 4. Since 4 > 3 it
				// falls back to 3, and message 0 shows the toast and ends the footer indicator on
				// a later pass of the main loop.
				isRefresh = false;
				pageIndex++;
				String page = String.valueOf(pageIndex);
				if (pageIndex > totalPages) {
					pageIndex--;
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);

				} else {
					requestCircleData(page, isRefresh, areaId, gradId,
							subjectId);
				}
			}
		});

		llGradSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The subject JSON is read and parsed off the UI thread. The progress dialog
				// appears only if no other request already shows one.
				new AsyncTask<Void, Void, Void>() {

					protected void onPreExecute() {
						super.onPreExecute();
						if (mProgressDialog == null) {
							mProgressDialog = ProgressDialog.show(getActivity(), null,
									"请求数据中...");
						}
					};

					@Override
					protected Void doInBackground(Void... params) {
						if (!isAlreadyRead) {
							File json = new File(BaseActivity.destDir,
									"subject.json");
							String ret = null;
							// A copy saved in BaseActivity.destDir is preferred, and the copy
							// bundled in assets is used only when no such file exists.
							if (json.isFile()) {
								ret = FileUitle.getFile(json);
							} else {
								ret = FileUitle.getFromAssets(getActivity(),
										"subject.json");
							}
							Gson gson = new Gson();
							Type type = new TypeToken<List<ClassificationsForFind>>() {
							}.getType();
							list_tmp = gson.fromJson(ret, type);
							isAlreadyRead = true;
							// Runs only once per fragment instance because isAlreadyRead is set
							// just before it. A second call would add duplicate entries.
							initSecondData();
						}
						return null;
					}
					
					protected void onPostExecute(Void result) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						// A kept popup is reused as it is. Handler cases 2 to 4 and
						// onActivityResult drop it, so after a selection the next click builds a
						// new one from secondClassify.
						if (gradeSubjectPopuWindow == null) {

							gradeSubjectPopuWindow = new GradeSubjectPopupWindow(
									getActivity(), "1", secondClassify);
							gradeSubjectPopuWindow.setHandler(handler);

							gradeSubjectPopuWindow.showAsDropDown(
									view.findViewById(R.id.ll_grad_subject), 0,
									0);
						} else {

							gradeSubjectPopuWindow.showAsDropDown(
									view.findViewById(R.id.ll_grad_subject), 0,
									0);
						}
					};
				}.execute();

			}
		});

		llArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The area popup is built on the first click. Handler case 1 drops it after each
				// selection, so the next click builds a new one.
				if (areaWindow == null) {
					areaWindow = new AreaPopupWindow(getActivity());
					areaWindow.setHandler(handler);
				}

				areaWindow.showAsDropDown(view.findViewById(R.id.ll_area), 0, 0);

			}
		});
	}

	
	 /**
	  * Stays 0 while the chosen area is "全国" or no area has been chosen, which leaves out all area
	  * parameters. Any other area sets it to 1.
	  */
	 int selectWholeCountryTag = 0;
	    boolean isReadComplete = false;
	private void requestCircleData(String page, final boolean isRefresh,
			String area, String grad, String subject) {

		// A new client is built for each call, and its cache is cleared so that the list comes
		// from the server.
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("subjectid", subject);
		
		if(selectWholeCountryTag != 0){
			params.put("provinceid", provinceId);
			// mTag comes from AreaPopupWindow.tag. The value 1 sends the area as a district and
			// any other value sends it as a city. In both cases the value comes from the areaId
			// field, not from the area argument.
			if (mTag == 1) {
				params.put("district", areaId);
			} else {
				params.put("city", areaId);
			}
		}
		params.put("sectionid", grad);
        params.put("pageindex", page);
        params.put("pagesize", 20);
        params.put("sort", "asc");
        kjh.get(Config.HttpUrl+"v1/classleague/getclassleagues", params, new HttpCallBack() {
        	
            @Override
            public void onPreStart() {
                super.onPreStart();
                // Only refresh requests show the dialog, and only when the fragment is attached
                // and no dialog is already showing. Load-more requests rely on the footer
                // indicator.
                if (isRefresh && CircleFragment.this.isAdded() && mProgressDialog == null) {
                	mProgressDialog = ProgressDialog.show(getActivity(), null,
    						"请求数据中...");
				}
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("网络不给力,请检查网络");
                if (isRefresh && mProgressDialog != null) {
                	mProgressDialog.dismiss();
                	mProgressDialog = null;
				}
                // Undoes the increment made in onPullUpToRefresh, so the next pull-up asks for the
                // same page again.
                if (!isRefresh) {
                	pageIndex--;
                }
                ptrlCicle.onRefreshComplete();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                KJLoger.log("CircleFragment", t);
                HttpParserInfo info =  HttpParserHelper.getParserInfo(t);
       		 // State is parsed as a number, so a response whose State is not numeric throws here.
       		 // Only 200 updates the list, 100 shows the server's error text and any other state
       		 // changes nothing.
       		 switch (Integer.parseInt(info.State)) {
			case 200:
				Gson gson = new Gson();
	   			Type type = new TypeToken<CircleEntity>() {}.getType();
	   			CircleEntity circleEntity = gson.fromJson(info.body, type);
	   			totalPages = Integer.parseInt(circleEntity.getPageCount());
	   			circleList = circleEntity.getClassLeagues();
	   			// On a refresh a new adapter replaces the old one. On a load-more the existing
	   			// adapter gets the new page through setmList.
	   			if (circleList.size()>0) {
	   				if (isRefresh) {
						circleListAdapter = new CircleListAdapter(getActivity(), circleList, 0);
	   					mListView.setAdapter(circleListAdapter);
	   					circleListAdapter.notifyDataSetChanged();
	   				} else {
	   					circleListAdapter.setmList(circleList);
	   					circleListAdapter.notifyDataSetChanged();
	   	   				}
				} else {
					// An empty page shows the no-data layout and removes the adapter from the
					// list.
					mListView.setEmptyView(llNoData);
					mListView.setAdapter(null);
				}
				break;
			case 100:
				ViewInject.toast(info.ErrorMessage);
				break;
			default:
				break;
			}
                // Dismissed for refresh and load-more requests alike, because the popup loader may
                // also have left a dialog open.
                if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
               ptrlCicle.onRefreshComplete();
            }
        });
	
	}

    private void initPullToRefreshData() {
		
    	// The last-updated time is taken once, when this runs during setup, and is not updated by
    	// later refreshes.
    	String str = TimeUtil.formatDateTime( System.currentTimeMillis());
		ILoadingLayout startLabels = ptrlCicle
				.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，
		startLabels.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，提示

		startLabels.setLastUpdatedLabel("最后更新时间:" + str);

		ILoadingLayout endLabels = ptrlCicle.getLoadingLayoutProxy(false,
				true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}

	String selectArea = "";
	String areaId ="";
	String selectGrad = "";
	String gradId="";
	String selectSubject = "";
	String subjectId="";
	/**
	 * Created with no looper argument, so it is bound to the thread that builds the fragment.
	 * Codes 1 to 6 come from the popups, and 0 comes from the load-more check.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已经到底啦!");
				ptrlCicle.onRefreshComplete();
				break;
			case 1:
				if (areaWindow != null) {
					areaWindow = null;
				}

				// The selection is read from static fields of AreaPopupWindow, which must be set
				// before message 1 is sent.
				selectArea = AreaPopupWindow.area_context;
				areaId = AreaPopupWindow.areaId;
				provinceId = AreaPopupWindow.provinceID;
				mTag = AreaPopupWindow.tag;
				pageIndex = 1;
				tvArea.setText(selectArea);
				 // Any area other than "全国" turns on the area parameters and the highlighted
				 // style. Choosing "全国" turns both off again.
				 if (!selectArea.equals("全国")) {
						selectWholeCountryTag = 1;
					 	tvArea.setTextColor(getResources().getColor(R.color.selected));
						ivAreaDrawable.setImageResource(R.drawable.select_area_pressed);
				} else {
					selectWholeCountryTag = 0;
					tvArea.setTextColor(getResources().getColor(R.color.circle_details_content));
					ivAreaDrawable.setImageResource(R.drawable.select_area_normal);
				}
				requestCircleData("1", true, areaId, gradId, subjectId);
				break;

			case 2:
				// 返回年级，和科目，展示时按照“年级-科目”的形式展示
				selectGrad = GradeSubjectPopupWindow.mSecondClassifys
						.getSecondClassifyName();

				selectSubject = GradeSubjectPopupWindow.mSubjectClassify
						.getSubjectName();
				tvGradSubject.setText(selectGrad + "-" + selectSubject);
				tvGradSubject.setTextColor(getResources().getColor(
						R.color.selected));
				ivSubjectDrawable
						.setImageResource(R.drawable.select_area_pressed);

				gradId = String.valueOf(GradeSubjectPopupWindow.mSecondClassifys
						.getSQLId());
				subjectId = String.valueOf(GradeSubjectPopupWindow.mSubjectClassify
						.getSQLId());
				pageIndex = 1;
				if (gradeSubjectPopuWindow != null) {
					gradeSubjectPopuWindow = null;
			    }
				requestCircleData("1", true, areaId, gradId, subjectId);
				break;
				
			case 3:
				// 重置学科
				tvGradSubject.setText("学科");
				tvGradSubject
						.setTextColor(getResources().getColor(R.color.circle_details_content));
				ivSubjectDrawable
						.setImageResource(R.drawable.select_area_normal);
				pageIndex = 1;
				if (gradeSubjectPopuWindow != null) {
					gradeSubjectPopuWindow = null;
			    }
				gradId = "";
				subjectId = "";
				requestCircleData("1", true, areaId, "", "");
				break;
				
			case 4:
				//选择年级，其下科目为全部
				selectGrad = GradeSubjectPopupWindow.mSecondClassifys.getSecondClassifyName();
			    tvGradSubject.setText(selectGrad+"-全部");
				tvGradSubject
						.setTextColor(getResources().getColor(R.color.selected));
				ivSubjectDrawable
						.setImageResource(R.drawable.select_area_pressed);
				pageIndex = 1;
				if (gradeSubjectPopuWindow != null) {
					gradeSubjectPopuWindow = null;
			    }
				gradId = String.valueOf(GradeSubjectPopupWindow.mSecondClassifys.getSQLId());
				subjectId = "";
				requestCircleData("1", true, areaId, gradId, "");
				break;
				
			case 5:
				//更多学科 
				Intent intent = new Intent();
				intent.setClass(getActivity(), MoreSubjectsActivity.class);
				getParentFragment().startActivityForResult(intent, 1);
				break;
				
			case 6:
				isReadComplete = true;
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Adds to secondClassify every second-level entry whose own showStatus and whose parent's
	 * showStatus both have bit 1 set. For example, parent 3 with child 1 is kept, but parent 2
	 * drops all of its children. The loop's local list hides the field, which is why the add uses
	 * this.secondClassify.
	 */
	private void initSecondData() {

		for (int i = 0; i < list_tmp.size(); i++) {
			List<ClassificationsForFind.SecondClassifys> secondClassify = list_tmp
					.get(i).getSecondClassify();
			for (int k = 0; k < secondClassify.size(); k++) {
				if (((list_tmp.get(i).getShowStatus() & 1) > 0)
						&& ((secondClassify.get(k).getShowStatus() & 1) > 0)) {
					Log.i(TAG, list_tmp.get(i).getFirstClassifyName());
					this.secondClassify.add(secondClassify.get(k));
				}
			}
		}
		
	}

}
