/*
 * Shows one classroom's course details: a header image and title taken from the launching Intent,
 * plus a paged list of course entries fetched from the server into MyCourseDetailListAdapter.
 * initData reads the extras and prepares the HTTP config and the pull labels; initWidget binds the
 * adapter and pull-up paging. onResume reloads page 1 whenever the screen returns.
 * requestCourseDetailData fetches one page, checks the state code, hands the items to the adapter
 * (clearing old rows on a refresh) and records the page count. pageIndex and totalPages are shared
 * between the pull listener and the callbacks.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.MyCourseDetailListAdapter;
import com.brirara.classcirle.bean.CourseDetailEntity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.utils.TimeUtil;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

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

public class MyCourseDetailActivity extends BaseActivity {
	
	@BindView(id =R.id.ptrl_mycourse_detail)
	PullToRefreshListView ptrlMycourseDetail;
	@BindView(id =R.id.iv_courseimage)
	ImageView ivCourseimage;
	@BindView(id =R.id.tv_describe)
	TextView tvDescribe;
	@BindView(id =R.id.ll_no_data)
	LinearLayout llNoData;
	@BindView(click = true,id =R.id.back)
    ImageView back;
	@BindView(click = true,id =R.id.right_text)
    TextView rightText;
	@BindView(id =R.id.title_text)
    TextView titleText;

    MyCourseDetailListAdapter myCourseDetailListAdapter;

    ProgressDialog mProgressDialog;

    private Bundle bundle;
    String classroomInfoId;
    KJBitmap kjb;

    CourseDetailEntity courseDetailEntity;
    protected static final String TAG = "MyCourseDetailActivity";
    /**
     * Set from the server's page count on each successful load; it stays 0 until then, so an early
     * pull-up turns pageIndex 2 > 0 and only shows the end toast.
     */
    int totalPages;
    /**
     * One-based number of the last page requested; load-more raises it first and lowers it again
     * when past totalPages or on failure.
     */
    int pageIndex = 1;
    boolean isRefresh;
	ListView mListView;
	HttpConfig config;
	List<CourseDetailEntity.CourseTitle> myCourseDetailList;
	String courseImage;
	String title;
	String teacherId;
	String classLeagueTitle;
	int tag;  //标识应该显示哪个TextView
	
	int roleType;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_course_detais);
		// Created here so the list exists before initWidget passes it to the adapter constructor.
		myCourseDetailList = new ArrayList<CourseDetailEntity.CourseTitle>();
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		config = new HttpConfig();
		// Shared by every KJHttp instance made in requestCourseDetailData.
		config.TIMEOUT = 5000;
		config.MAX_DOWNLOAD_TASK_SIZE = 10;
		kjb = new KJBitmap();
		initPullToRefreshData();
		
		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			// Missing extras fall back to "" or 0, except title, which has no default; with no
			// extras bundle all fields keep their initial null or 0.
			classroomInfoId = bundle.getString("classroominfoid", "");
			courseImage = bundle.getString("courseImage", "");
			title=bundle.getString("title");
			teacherId = bundle.getString("teacherId", "");
			classLeagueTitle = bundle.getString("classLeagueTitle", "");
			tag = bundle.getInt("mTag", 0);
			roleType=bundle.getInt("roleType", 0);
		}
		tvDescribe.setText(title);
		// The bundled drawable is shown if the image cannot be loaded.
		kjb.displayWithErrorBitmap(ivCourseimage, courseImage, R.drawable.lessonss1);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleText.setText(R.string.find_course);
		mListView = ptrlMycourseDetail.getRefreshableView();
		myCourseDetailListAdapter = new MyCourseDetailListAdapter(this, myCourseDetailList,user.UserInfoID,teacherId,classLeagueTitle,tag,roleType);
		mListView.setAdapter(myCourseDetailListAdapter);
	
		// Only the pull-up gesture is enabled here; full reloads of page 1 come from onResume.
		ptrlMycourseDetail.setMode(Mode.PULL_FROM_END);
		ptrlMycourseDetail.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				isRefresh=true;
				requestCourseDetailData("1",isRefresh);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=false;
				// Example: pageIndex 3 and totalPages 3 make it 4 > 3, so it drops back to 3 and
				// the end-of-list message is sent with no request.
				pageIndex++;
				String page = String.valueOf(pageIndex);
				if (pageIndex > totalPages) {
					pageIndex--;
					// The refresh state is ended by the handler rather than inline in the
					// listener.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					
				} else {
					requestCourseDetailData(page,isRefresh);
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent studentApplyIntent=new Intent();
				studentApplyIntent.setClass(MyCourseDetailActivity.this, StudentApplyActivity.class);
				// Uses the league ID from the most recently loaded response.
				studentApplyIntent.putExtra("classLeagueID",courseDetailEntity.getClassLeagueId());
				startActivity(studentApplyIntent);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume restarts at page 1 and refreshes, so rows loaded by earlier pull-ups are
		// cleared.
		pageIndex = 1;
		requestCourseDetailData("1",true);
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	
	protected void requestCourseDetailData(String page,final boolean isRefersh) {
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		
		params.put("userinfoid",user.UserInfoID);
		params.put("classroominfoid", classroomInfoId);	
		params.put("pageindex", page);
		kjh.get(Config.HttpUrl+"v1/classroom/GetStudentClassroomDetail", params,new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				// Dismissing the previous dialog first keeps overlapping requests from stacking
				// dialogs.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = ProgressDialog.show(MyCourseDetailActivity.this, null, "请求数据中...");
			};
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// Only a load-more advanced pageIndex, so only that case steps it back; a refresh
				// keeps it at 1.
				if (!isRefersh) {
					pageIndex--;
				}
				ptrlMycourseDetail.onRefreshComplete();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
		
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// State 100 shows the server's message and state 200 parses the body; any other
				// state skips both and goes straight to the empty check and cleanup below.
				switch (Integer.parseInt(info.State)) {
				
				case 100:
					ViewInject.toast(info.ErrorMessage);
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					break;
			
				case 200:
					Gson gson = new Gson();
					Type type = new TypeToken<CourseDetailEntity>() {
					}.getType();
					courseDetailEntity = gson.fromJson(info.body, type);
					Log.i("MyCourseDetailActivity", "info.body="+info.body);
					myCourseDetailList =   courseDetailEntity.getItems();
					myCourseDetailListAdapter.setData(courseDetailEntity.getIsJoinClassLeague(), courseDetailEntity.getClassroomInfoID());
					// Role types 4 and 2 never see the right-hand action.
					if(user.RoleType==4||user.RoleType==2){
						rightText.setVisibility(View.GONE);
					}else{
						if(courseDetailEntity.getIsJoinClassLeague().equals("1")){
							rightText.setVisibility(View.GONE);
						}else{
							rightText.setVisibility(View.GONE);
							rightText.setText("报名");
						}
					}
					
					String totalpage = courseDetailEntity.getPageCount();
					totalPages = Integer.parseInt(totalpage);
					if (myCourseDetailList != null && myCourseDetailList.size() > 0) {
						// A refresh clears the adapter's rows before giving it the new page; a
						// load-more gives it the page without clearing.
						if (isRefersh) {
							myCourseDetailListAdapter.removeList();
							myCourseDetailListAdapter.setmList(myCourseDetailList);
							myCourseDetailListAdapter.notifyDataSetChanged();
						} else {
							myCourseDetailListAdapter.setmList(myCourseDetailList);
							myCourseDetailListAdapter.notifyDataSetChanged();
						}
					}
				}
				
				// Runs for every state; myCourseDetailList is only reassigned on state 200, so
				// other states test the list from the previous load.
				if (myCourseDetailList == null || myCourseDetailList.size() <= 0) {
					mListView.setEmptyView(llNoData);
					if (isRefersh) {
						myCourseDetailListAdapter.removeList();
						myCourseDetailListAdapter.notifyDataSetChanged();
					}
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				ptrlMycourseDetail.onRefreshComplete();
			}
		});

	}

	/**
	 * Receives the message posted when a pull-up goes past the last page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已经到底啦!");  
				ptrlMycourseDetail.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	private void initPullToRefreshData() {

	
		// Captured once when the labels are set, so the last-updated label keeps this time.
		String str = TimeUtil.formatDateTime(System.currentTimeMillis());
		// The flags pick the start (header) layout here and the end (footer) layout below.
		ILoadingLayout startLabels = ptrlMycourseDetail.getLoadingLayoutProxy(
				true, false);
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("释放开始刷新");
		startLabels.setLastUpdatedLabel("最后更新时间:" + str);

		ILoadingLayout endLabels = ptrlMycourseDetail.getLoadingLayoutProxy(
				false, true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}

}
