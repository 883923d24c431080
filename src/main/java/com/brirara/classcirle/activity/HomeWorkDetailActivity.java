/*
 * Runs the homework screen, with a sliding menu on the right. onCreate reads the task extras, puts
 * a DoHomeworkFragment in the content frame and sets up the header widgets from the corrected
 * status. Callers then use the public methods: setBaseTime resumes the chronometer from earlier
 * seconds and, through setTag(0), puts a HomeworkMenuFragment in the menu frame; setTime fills the
 * used-time label; smToggle refreshes the menu and slides it. homeworkMenuFragment is only created
 * in setTag(0), so menu toggling depends on that call having run first. While the homework is
 * being done, Back asks for confirmation and then posts the chronometer's elapsed seconds to the
 * server before finishing.
 */
package com.brirara.classcirle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.classcirle.ui.fragment.DoHomeworkFragment;
import com.brirara.classcirle.ui.fragment.HomeworkMenuFragment;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 作业详情：做作业、批改中、批改结果
 */
public class HomeWorkDetailActivity extends SlidingFragmentActivity {
	
	protected static final String TAG = "HomeWorkDetailActivity";
	HomeworkMenuFragment homeworkMenuFragment;
	/**
	 * Static, so every instance shares it, and each onCreate replaces it with a new empty list.
	 */
	public static List<String> homeWorkMenu;
	TextView titleText;
	Chronometer chronometer;//计时器
	TextView tvUseTime;
	String taskInfoId;//听课过该课程或者做作业的主键标示
	int tag;//做作业和看答案的标志
	ImageView back;
	LinearLayout llBg;
	HttpConfig config;
	/**
	 * Seconds as a decimal string, which setTime parses with Long.parseLong.
	 */
	String mUsedSeconds;//用时（秒）
	SlidingMenu sm;
	Bundle bundle;
	/**
	 * "0" means grading is in progress and "1" means grading is done. Any other value, including
	 * the "" default, is treated as doing the homework.
	 */
	String correctedStatus;//批改状态
	int userInfoId;
	ImageView ivHomeworkMenu;
	String mTeacherId;
	DoHomeworkFragment doHomeworkFragment;
	String mClassLeagueTitle;
	ImageView ivTasktime;
	int selectPosition;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the shared BaseActivity user and db, which saveHomeTime later reads for the
		// student id.
		readUserInfo();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setBehindContentView(R.layout.homework_menu_frame);
		setContentView(R.layout.homework_content_frame);
		homeWorkMenu = new ArrayList<String>();
		ivTasktime = (ImageView) this.findViewById(R.id.iv_tasktime);
		titleText = (TextView) this.findViewById(R.id.title_homework);
		// initData must run before the other two calls, because both read the fields it copies
		// from the extras. ivTasktime and titleText are looked up first because initWidget uses
		// them.
		initData();
		initSlidingMenu();
		initWidget();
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
	
	private void initData() {
		//初始化配置信息
		config = new HttpConfig();
		//设置请求超时时间
		HttpConfig.TIMEOUT = 5000;
		//下载文件的最大线程数
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10;
		bundle= this.getIntent().getExtras();	
		// With no extras, the fields keep Java defaults: null strings and 0.
		if(bundle!=null){
			taskInfoId = bundle.getString("taskInfoId", "");
			correctedStatus = bundle.getString("CorrectedStatus", "");
			userInfoId = bundle.getInt("userInfoId", 0);
			mTeacherId = bundle.getString("teacherId", "");
			mClassLeagueTitle = bundle.getString("classLeagueTitle", "");
			selectPosition = bundle.getInt("position");
		}
	}
	/** 初始化侧拉菜单 */
	private void initSlidingMenu() {		
		sm = getSlidingMenu();
		// RIGHT slides the menu in from the right. TOUCHMODE_NONE stops swipes on the content from
		// opening it, so only toggle() opens it.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// The fragment gets the same values as the extras. The status key changes case here, from
		// "CorrectedStatus" to "correctedStatus".
		doHomeworkFragment = new DoHomeworkFragment();
		Bundle args = new Bundle();
		args.putString("correctedStatus", correctedStatus);
		args.putInt("userInfoId", userInfoId);
		args.putString("taskInfoId", taskInfoId);
		args.putString("teacherId", mTeacherId);
		args.putString("classLeagueTitle", mClassLeagueTitle);
		args.putInt("position", selectPosition);
		doHomeworkFragment.setArguments(args);
		if (!doHomeworkFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, doHomeworkFragment, "HOME")
				.commit();
		}
	}
	public void initWidget() {
		chronometer = (Chronometer) this.findViewById(R.id.chronometer);
		tvUseTime = (TextView) this.findViewById(R.id.tv_use_time);
		back = (ImageView) this.findViewById(R.id.back);
		llBg = (LinearLayout) this.findViewById(R.id.ll_bg);
		ivHomeworkMenu = (ImageView) this.findViewById(R.id.iv_homework_menu);
		// "0" shows the stored used-time label and hides the timer and menu button. "1" hides all
		// timing widgets and the menu button and shows a fixed title. Any other status leaves the
		// layout as inflated, with the timer and menu button shown.
		if(correctedStatus.equals("0")){//批改状态  0批改中    1批改结束
			chronometer.setVisibility(View.GONE);
			ivHomeworkMenu.setVisibility(View.GONE);
			tvUseTime.setVisibility(View.VISIBLE);
		} else if(correctedStatus.equals("1")) {
			chronometer.setVisibility(View.GONE);
			ivHomeworkMenu.setVisibility(View.GONE);
			tvUseTime.setVisibility(View.GONE);
			ivTasktime.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText("作业详情");
		}		
		setListener();
	}
	private void setListener() {
		ivHomeworkMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is refreshed before the menu opens, so it shows current data.
				homeworkMenuFragment.changeAdapter();
				sm.toggle();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断进来的状态是否是批改状态
				if(correctedStatus.equals("0") || correctedStatus.equals("1")) {
					finish();
				} else {
					judgeHomework();
				}
			}
		});
	}
	/**
	 * Only 0 acts: it starts the chronometer and installs the menu fragment, passing the user and
	 * task ids. Other values are only stored.
	 */
	public void setTag(int tag){
		this.tag = tag;
		if(tag == 0){
			chronometer.start();
			//对fragment的数据进行初始化
			homeworkMenuFragment = new HomeworkMenuFragment();
			Bundle args = new Bundle();
			args.putInt("userInfoId", userInfoId);
			args.putString("taskInfoId", taskInfoId);
			homeworkMenuFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu, homeworkMenuFragment, "MENU").commit();
		}
	}
	public void smToggle(){
		//刷新数据
		homeworkMenuFragment.changeAdapter();
		sm.toggle();
	}
	public void judgeHomework(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    // Not cancelable, so only the two buttons close the dialog. The negative button has a null
	    // listener, so it only dismisses the dialog.
	    builder.setCancelable(false).setMessage("确定不提交吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//做作业
				saveHomeTime();
				finish();
			}
		}).setNegativeButton("取消", null);
	    AlertDialog dlg = builder.create();
	    dlg.show();
	}
	public void setTime(String usedSeconds) {
		mUsedSeconds = usedSeconds;
		//如果是已批改状态就不要显示用时了
		if(mUsedSeconds != null && !correctedStatus.equals("1")){
			tvUseTime.setText("用时:"+secToTime(Long.parseLong(mUsedSeconds)));
		}
	}
	/**
	 * 获取Chronometer显示的时间的秒数
	 * @return 秒数
	 */
	public long getChronometerTime(){
		// Parses the chronometer's displayed text, so the result is in whole seconds.
		String times = chronometer.getText().toString();
		long toLongTime = toLongTime(times);
		Log.i("HomeWorkDetailActivity", "time="+toLongTime);
		return toLongTime;
	}
	/**
	 * 将MM:SS（超过一小时为H:MM:SS）格式的用时转化为秒数
	 * 
	 * @param timeStr
	 *            计时器显示的用时
	 * @return 返回long型的秒数
	 */
	private long toLongTime(String timeStr) {
		long useTime;
		// Three parts are read as hours:minutes:seconds, for example "01:02:03" gives 3723.
		// Otherwise the text is read as minutes:seconds, for example "12:34" gives 754.
		String[] time = timeStr.split(":");
		if (time.length == 3) {
			useTime = Long.parseLong(time[0])*3600;
			useTime += Long.parseLong(time[1])*60;
			useTime += Long.parseLong(time[2]);
			return useTime;
		}
		useTime = Long.parseLong(time[0])*60;
		useTime += Long.parseLong(time[1]);
		return useTime;
	}
	/**
	 * @param time 秒数
	 * @return 返回用时String 时:分:秒
	 */
	public String secToTime(long time) {
		String timeStr = null;
		long hour = 0;
		long minute = 0;
		long second = 0;
		// Zero or negative gives "00:00". Under an hour the result is MM:SS, for example 125 gives
		// "02:05". Otherwise it is HH:MM:SS, for example 3725 gives minute 62, then hour 1, minute
		// 2, second 5, so "01:02:05". Once hours reach 100 (360000 s) the result is capped at
		// "99:59:59".
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * @param i
	 * @return 返回10之内补零，比如01，02 等等
	 */
	public String unitFormat(long i) {
		String retStr = null;
		// Pads 0 to 9 to two digits, so 7 gives "07". Negative values and values from 10 up are
		// printed unchanged.
		if (i >= 0 && i < 10)
			retStr = "0" + Long.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	/**
	 * 做作业的时候保存时间到服务器
	 */
	private void saveHomeTime() {
		long usedSeconds = getChronometerTime();
		HttpParams params = new HttpParams();
		params.put("studentid", BaseActivity.user.UserInfoID);
		params.put("taskInfoId", taskInfoId);
		params.put("UsedSeconds", String.valueOf(usedSeconds));
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		String ciphertext = CipherUtils.HttpParams2Md(params,
				"YOUR_API_SECRET");
		// The signature covers studentid, taskInfoId and UsedSeconds, and is computed before the
		// ciphertext itself is added.
		params.put("ciphertext", ciphertext);
		kjh.post(Config.HttpUrl + "v1/studenttask/UpdateDoHomeWorkTime", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(strMsg);

					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						ViewInject.toast("保存作业成功");
					}
				});
	}
	public void setBaseTime(String usedSeconds){

		// An empty string or "0" does nothing: the chronometer is not started and no menu is
		// installed. Otherwise the base is moved back by the seconds. For example, "90" sets the
		// base to now minus 90000 ms, so the display starts at 01:30.
		if (!usedSeconds.equals("") && !usedSeconds.equals("0")) {	
			chronometer.setBase(SystemClock.elapsedRealtime() - Long.parseLong(usedSeconds)*1000);
			Log.i(TAG, "usedSeconds="+usedSeconds);
			setTag(0);
		}
	
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		chronometer.stop();
	}
	
	public void readUserInfo(){
		// Runs only when the shared db or user is missing. The user id comes from preferences file
		// "first", key "user". An id above 0 opens that user's KJDB and takes the first UserInfo
		// row, plus chat rooms ordered by Weight then date, both descending. Otherwise the statics
		// stay as they are.
		if (BaseActivity.db == null || BaseActivity.user == null){
			int UserId = PreferenceHelper.readInt(getApplicationContext(),"first", "user", 0);	
			if(UserId > 0){
				BaseActivity.db = KJDB.create(HomeWorkDetailActivity.this,
						 UserId+"", true, 1, null);
				BaseActivity.user = BaseActivity.db.findAll(UserInfo.class).get(0);
				BaseActivity.chatlist = BaseActivity.db.findAll(ChatRoom.class,"Weight desc , date desc");
			}
		}
	}
}
