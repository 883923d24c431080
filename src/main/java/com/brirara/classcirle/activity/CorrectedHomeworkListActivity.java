/*
 * Shows one student's corrected homework. initData reads the intent extras, builds the adapter
 * over an empty list and sends one GET for the task's question details. The success callback fills
 * in the teacher comment, counts the questions whose IsCorrected flag is "1", shows the accuracy
 * rounded down and the time used, and then hands the question list to the adapter. Each callback
 * ends by messaging the handler, which hides the loading spinner. secToTime and unitFormat turn
 * the seconds used into MM:SS or HH:MM:SS text.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.CorrectedHomeworkAdapter;
import com.brirara.classcirle.bean.HomeWorkDetailEntity;
import com.brirara.classcirle.bean.HomeWorkDetailEntity.WorkDetailBeanList;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 批改作业列表Activity
 *
 */
public class CorrectedHomeworkListActivity extends BaseActivity {
	/**
	 * Log tag for the raw response body that is printed on success.
	 */
	protected static final String TAG = "CorrectedHomeworkListActivity";
	@BindView(id = R.id.ptrl_corrected_homework)
	PullToRefreshListView ptrlCorrectedHomework;
	@BindView(id = R.id.tv_use_time)
	TextView tvUseTime;
	@BindView(id = R.id.tv_right_rate)
	TextView tvRightRate;
	@BindView(id = R.id.tv_teacher_comment)
	TextView tvTeacherComment;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	Bundle bundle;
	String taskInfoId, correctedStatus, mTeacherId,
			mClassLeagueTitle;
	/**
	 * Read with getInt, so it stays 0 when the extras are missing; it is sent as the userinfoid
	 * query parameter.
	 */
	int userInfoId;
	int rightCount;// 正确题数
	int totalCount;// 总题数
	/**
	 * Starts empty so the adapter has a list before the request returns; the success path swaps in
	 * the response's question list.
	 */
	List<WorkDetailBeanList> correctedHomeWorkList;
	CorrectedHomeworkAdapter correctedHomeworkAdapter;
	ListView mListView;
	@BindView(id = R.id.pb_loading)
	ProgressBar pbLoading;

	/**
	 * Any message hides the spinner and msg.what is not checked. The handler is created with the
	 * activity, so handleMessage runs on the UI thread even though the HTTP callbacks send to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pbLoading.setVisibility(View.GONE);
		}
	};
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_corrected_homework);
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
		readUserInfo();
		// With no extras every id stays null or 0. Only teacherId and classLeagueTitle have
		// defaults ("0" and ""), and those only apply when the extras exist but lack those keys.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			taskInfoId = bundle.getString("taskInfoId");
			correctedStatus = bundle.getString("CorrectedStatus");
			userInfoId = bundle.getInt("userInfoId");
			mTeacherId = bundle.getString("teacherId","0");
			mClassLeagueTitle = bundle.getString("classLeagueTitle","");
		}

		correctedHomeWorkList = new ArrayList<WorkDetailBeanList>();
		// The adapter gets correctedStatus, teacherId and title once, here, so they must be read
		// from the bundle before this line.
		correctedHomeworkAdapter = new CorrectedHomeworkAdapter(
				CorrectedHomeworkListActivity.this, correctedHomeWorkList,
				correctedStatus,mTeacherId,mClassLeagueTitle);
		// The pull-to-refresh widget wraps a plain ListView, and the adapter goes on that inner
		// list.
		mListView = ptrlCorrectedHomework.getRefreshableView();
		// One response holds every question, so there is nothing to pull.
		ptrlCorrectedHomework.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setAdapter(correctedHomeworkAdapter);
		requestHomeworkDetailData();
	}

	@Override
	public void initWidget() {
		super.initWidget();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	protected void requestHomeworkDetailData() {

		KJHttp kjh = new KJHttp();
		// Clears KJHttp's cache before the GET, so a stored response for the same URL is not shown
		// in place of fresh grading.
		kjh.cleanCache();
		HttpParams p = new HttpParams();
		p.put("userinfoid", userInfoId);
		p.put("taskinfoid", taskInfoId);
		kjh.get(Config.HttpUrl + "v1/studenttask/getstudenttaskquestioninfo", p,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络不给力,请检查网络");
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo parserInfo = HttpParserHelper
								.getParserInfo(t);
						// State is parsed as an int. 200 carries the body, 100 carries an error
						// message, and any other code only hides the spinner below.
						switch (Integer.parseInt(parserInfo.State)) {
						case 200:
							Gson gson4 = new Gson();
							Type type4 = new TypeToken<HomeWorkDetailEntity>() {
							}.getType();
							HomeWorkDetailEntity homeWorkDetailEntity = gson4
									.fromJson(parserInfo.body, type4);
							if (homeWorkDetailEntity != null) {
								tvTeacherComment.setText(homeWorkDetailEntity
										.getComment());
								correctedHomeworkAdapter.setData(
										homeWorkDetailEntity.getTaskInfoID(),
										user.UserInfoID);
								// rightCount starts at 0 and gains one for each question whose
								// IsCorrected is "1".
								for (int k = 0; k < homeWorkDetailEntity
										.getQuestions().size(); k++) {
									if (homeWorkDetailEntity.getQuestions()
											.get(k).getIsCorrected().equals("1")) {
										rightCount++;
									}
								}

							} else {
								// A null entity leaves the switch with nothing shown, but the
								// spinner is still hidden after it.
								break;
							}
							Log.i(TAG, parserInfo.body);
							// The float cast avoids integer division. For example, 7 right out of
							// Count "9" gives 77.77…, which floor turns into "正确率：77%".
							float rightAccuracy = ((float) rightCount)
									/ Integer.parseInt(homeWorkDetailEntity
											.getCount()) * 100; // 正确率
							tvRightRate.setText("正确率："
									+ (int) Math.floor(rightAccuracy) + "%");// Math.floor()向下取整
							// UsedSeconds arrives as a string of whole seconds; "125" is shown as
							// "02:05".
							tvUseTime.setText(secToTime(Long
									.parseLong(homeWorkDetailEntity
											.getUsedSeconds())));
							totalCount = Integer.parseInt(homeWorkDetailEntity
									.getCount());
							// This replaces the list reference, so setmList must hand the new list
							// to the adapter before notifyDataSetChanged redraws.
							correctedHomeWorkList = homeWorkDetailEntity
									.getQuestions();
							correctedHomeworkAdapter
									.setmList(correctedHomeWorkList);
							correctedHomeworkAdapter.notifyDataSetChanged();
							break;
						case 100:
							ViewInject.toast(parserInfo.ErrorMessage);

						}
						// Runs after every State value, including unexpected ones, so the spinner
						// never stays up after a response.
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 秒换算成时:分:秒
	 */
	public String secToTime(long time) {
		// Zero or negative input gives "00:00". Under 3600 s only minutes and seconds are shown
		// (125 gives "02:05"). From one hour on, 3725 gives hour 1, minute 2, second 3725−3600−120
		// = 5, which is "01:02:05".
		String timeStr = null;
		long hour = 0;
		long minute = 0;
		long second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				// 100 hours or more (from 360000 s) is capped at the fixed string "99:59:59".
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				// The seconds are what remains after taking off whole hours and minutes, which
				// equals time % 60.
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0–9 to two digits ("5" becomes "05"); 10 and above, and negative values, are printed
	 * unchanged.
	 */
	public String unitFormat(long i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Long.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
}
