/*
 * Shows one student's learning statistics to the signed-in teacher. setRootView reads the
 * "studentid" extra. initData restores the user and requests the progress, sending the student id,
 * the teacher's id and clienttype 0. On State 200 the body is decoded into the nested Learninfo,
 * the dates and counts are shown, and the content replaces the progress bar. A network failure
 * also reveals the content, with the layout's default text, and shows a toast.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class LearnDetailsInfoActivity extends BaseActivity {

	@BindView(click=true, id=R.id.back)
	ImageView back;//返回按钮
	@BindView(id=R.id.title_text)
	TextView title_text;//标题
	@BindView(id=R.id.perinfo_load)
	ProgressBar perinfo_load;//加载时的进度条
	@BindView(id=R.id.liarn_layout)
	LinearLayout liarn_layout;//显示用户信息的父View,初始时为隐藏状态
	@BindView(id=R.id.start_timer)
	TextView start_timer;
	@BindView(id=R.id.end_timer)
	TextView end_timer;
	@BindView(id=R.id.learnedprogress)
	TextView learnedprogress;
	@BindView(id=R.id.completetaskcount)
	TextView completetaskcount;
	@BindView(id=R.id.questionsfaqcount)
	TextView questionsfaqcount;
	/**
	 * Stays 0 if the intent carries no "studentid".
	 */
	int studentid =0; 
	
	@Override
	public void setRootView() {
		super.setRootView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_learndetails);
		studentid = getIntent().getIntExtra("studentid", 0);

	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText("学习详情");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LearnDetailsInfoActivity.this.finish();
			}
		});
	}
	void GetLearnDetailsInfoInfo(int id){
		KJHttp kjh = new KJHttp();
		// The cache is cleared before the GET, so an earlier reply for the same URL is not served.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("studentid", id);
		params.put("teacherid", user.UserInfoID);
		params.put("clienttype", 0);
		kjh.get(Config.HttpUrl+"v1/Student/GetStudentLearedProgress", params, new HttpCallBack(){
			@Override
			public void onSuccess(String t) {
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				// On State 100 only a toast is shown. Both 100 and unknown codes leave the spinner
				// visible and the content hidden.
				switch (Integer.parseInt(info.State)){
				case 100:
					ViewInject.toast(info.ErrorMessage);

					break; 
				case 200:

					Gson gson = new Gson();  
					Type type = new TypeToken<Learninfo>(){}.getType();  
					Learninfo learninfo = gson.fromJson(info.body, type);
					// BeginTime and EndTime arrive as seconds and are multiplied by 1000 in long
					// arithmetic to get milliseconds. For example, 86400 becomes 86400000 ms,
					// which formats as 1970-01-02 when the default zone is UTC.
					start_timer.setText(GetStringFromLong(learninfo.BeginTime*1000));
					end_timer.setText(GetStringFromLong(learninfo.EndTime*1000));
					// LearnedProgress is a string, so "45" is shown as "45%".
					learnedprogress.setText(learninfo.LearnedProgress+"%");
					completetaskcount.setText(learninfo.CompleteTaskCount+""); 
					questionsfaqcount.setText(learninfo.QuestionsFaqCount+"");
					// The content is revealed only after every field is filled.
					liarn_layout.setVisibility(View.VISIBLE);
					perinfo_load.setVisibility(View.GONE);
					break;

				default:
						
					break;
				}
				// The base callback runs after the views are updated.
				super.onSuccess(t);
			};
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				liarn_layout.setVisibility(View.VISIBLE);
				perinfo_load.setVisibility(View.GONE);
				ViewInject.toast("网络不给力,请检查网络");
			}
		});
	}
	/**
	   * 将毫秒时间戳转换为yyyy-MM-dd格式的日期
	   */
	  public static String GetStringFromLong(long millis) {
	    // A new formatter is made on each call, so no instance is shared between calls. The date
	    // uses the device's default time zone.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Date dt = new Date(millis);
	    String sDateTime = sdf.format(dt);

	    return sDateTime;
	  }
	/**
	 * Gson fills the public fields by name, so each field name must match the response key
	 * exactly, including case. BeginTime and EndTime hold seconds since the epoch.
	 */
	class Learninfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int StudentID ;
	public long BeginTime;
	public long EndTime ;
	public String LearnedProgress;
	public int CompleteTaskCount ;
	public int QuestionsFaqCount ;
	public int getStudentID() {
		return StudentID;
	}
	public void setStudentID(int studentID) {
		StudentID = studentID;
	}
	public long getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(long beginTime) {
		BeginTime = beginTime;
	}
	public long getEndTime() {
		return EndTime;
	}
	public void setEndTime(long endTime) {
		EndTime = endTime;
	}
	public String getLearnedProgress() {
		return LearnedProgress;
	}
	public void setLearnedProgress(String learnedProgress) {
		LearnedProgress = learnedProgress;
	}
	public int getCompleteTaskCount() {
		return CompleteTaskCount;
	}
	public void setCompleteTaskCount(int completeTaskCount) {
		CompleteTaskCount = completeTaskCount;
	}
	public int getQuestionsFaqCount() {
		return QuestionsFaqCount;
	}
	public void setQuestionsFaqCount(int questionsFaqCount) {
		QuestionsFaqCount = questionsFaqCount;
	}
	
	}
	
	@Override
	public void initData() {
		// readUserInfo must come before the request, because the request reads user.UserInfoID as
		// the teacher id.
		super.initData();
		readUserInfo();
		GetLearnDetailsInfoInfo(studentid);
	}

}
