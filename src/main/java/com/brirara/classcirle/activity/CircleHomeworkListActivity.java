/*
 * Shows the task and question list of one class teacher. setRootView reads the teacher id, join
 * state and class id from the Intent extras. initWidget wires the back and right-text taps and
 * then calls askTaskListData. That method issues a single uncached GET and parses the reply by its
 * State code. On State 200 it fills a TeacherTaskListAdapter, or shows the no-data layout when the
 * count is zero. mProgressDialog is shared between the request callbacks: it is opened before the
 * request and dismissed on every outcome.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.TeacherTaskListAdapter;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.TasksListRetData;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * @类/接口描述：教师任务列表
 */
public class CircleHomeworkListActivity extends BaseActivity {
	protected static final String TAG = "CircleHomeworkListActivity";
	@BindView(id = R.id.lv_homework)
	ListView lvHomework;
	@BindView(id = R.id.ll_no_data)
	LinearLayout llNoData;
	@BindView(id = R.id.title_text)
	TextView titleText;
	/**
	 * Has no BindView annotation, so setRootView looks it up by hand, before initWidget attaches
	 * its click listener.
	 */
	TextView rightText;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	/**
	 * Created in onPreStart and dismissed by whichever callback ends the request; the null checks
	 * cover a reply arriving without a dialog.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Sets a 5-second timeout here, but askTaskListData builds its own local HttpConfig and does
	 * not read this field.
	 */
	HttpConfig config;
	TeacherTaskListAdapter mTeacherTaskListAdapter;
	int totalPages;
	TasksListRetData teacherTasksList;
	/**班级老师ID*/
	String teacherId;
	/**加入班级状态*/
	int isJoinClass;
	/**班级ID*/
	String mClassLeagueId;
	Bundle bundle;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_homeworklist);
		// The role checks below and the adapter setup later both read user, so the user record is
		// loaded first.
		readUserInfo();
		rightText=(TextView) findViewById(R.id.right_text);
		bundle=getIntent().getExtras();
		// With no extras at all, teacherId and mClassLeagueId stay null and isJoinClass stays 0;
		// the defaults "0", "0" and 1 apply only when the bundle exists but lacks a key.
		if (bundle!=null) {
			teacherId=bundle.getString("teacherId", "0");
			isJoinClass=bundle.getInt("isJoinClass",1);
			mClassLeagueId=bundle.getString("classLeagueId","0");
		}
		// Every branch leaves rightText GONE. For roles other than 2 and 4, with isJoinClass 3,
		// its text is also set to 报名.
		if (user.RoleType==2||user.RoleType==4) {
			rightText.setVisibility(View.GONE);
		} else {
			if (isJoinClass==3) {
				rightText.setVisibility(View.GONE);
				rightText.setText("报名");
			}else {
				rightText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}
	@Override
	public void initData() {
		super.initData();
		config = new HttpConfig();
		config.TIMEOUT = 5000;
		config.MAX_DOWNLOAD_TASK_SIZE = 10;
		
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleText.setText(R.string.find_homework);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CircleHomeworkListActivity.this.finish();
			}
		});
		// Hands the class id to StudentApplyActivity under the key "classLeagueID", which is
		// spelled differently from the incoming "classLeagueId".
		rightText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(CircleHomeworkListActivity.this, StudentApplyActivity.class);
				intent.putExtra("classLeagueID", mClassLeagueId);
				startActivity(intent);
			}
		});
		// The list is fetched from initWidget, not onResume, so returning to this screen does not
		// reload it.
		askTaskListData();
	}
	
	/**网络请求获取班级任务问题列表数据*/
	public void askTaskListData(){
		HttpParams params = new HttpParams();
		// The same teacher id is sent under both parameter names.
		params.put("userinfoid", teacherId);
		params.put("teacherid", teacherId);
		HttpConfig config = new HttpConfig();
		// A cache time of 0 makes each call go to the network rather than reuse a stored reply.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl+"v1/teachertaskquestion/getteachertaskquestions", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				mProgressDialog = ProgressDialog.show(CircleHomeworkListActivity.this, null, "请求数据中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);

				// State is parsed as an int, so a non-numeric value throws NumberFormatException
				// before any branch runs and the dialog stays open.
				switch (Integer.parseInt(info.State)) { // 标示
				case 100:
					ViewInject.toast(info.ErrorMessage); //错误代码
					if (mProgressDialog!=null) {
						mProgressDialog.dismiss();
					}
					break;
				case 200:
					if (mProgressDialog!=null) {
						mProgressDialog.dismiss();
					}
					Gson gson = new Gson();
					Type type = new TypeToken<TasksListRetData>(){}.getType();
					teacherTasksList = gson.fromJson(info.body, type);
					// A reply with count 3 builds an adapter over its classroom tasks; a reply
					// with count 0 takes the else branch and shows llNoData.
					if (teacherTasksList.getCount()!=0) {
						mTeacherTaskListAdapter=new TeacherTaskListAdapter(CircleHomeworkListActivity.this, teacherTasksList.getClassroomTasks());
						lvHomework.setAdapter(mTeacherTaskListAdapter);
						// Runs after setAdapter; it gives the adapter the viewer's role, join
						// state and user id, plus the teacher id.
						mTeacherTaskListAdapter.setData(user.RoleType, isJoinClass,user.UserInfoID,teacherId);
					}else {
						// The empty view is set before the adapter is cleared, so the ListView
						// shows llNoData instead of a blank list.
						lvHomework.setEmptyView(llNoData);
						lvHomework.setAdapter(null);
					}
					break;
				// Any other State closes the dialog without a message and leaves the list as it
				// was.
				default:
					if (mProgressDialog!=null) {
						mProgressDialog.dismiss();
					}
					break;
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A network failure only closes the dialog; no toast is shown and the list is not
				// touched.
				super.onFailure(errorNo, strMsg);
				if (mProgressDialog!=null) {
					mProgressDialog.dismiss();
				}
			}
		});
	}
	
}
