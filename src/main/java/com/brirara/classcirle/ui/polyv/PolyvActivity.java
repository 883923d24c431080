/*
 * Plays a course video in the Polyv IjkVideoView and links playback to homework, questions and
 * watch tracking. setRootView sets up the window and the HTTP limits, and initData copies the
 * launch extras into fields. initWidget then uses those fields to build the MediaController,
 * choose between a direct path and a Polyv vid, and attach the listeners. The static time field
 * carries the playback position across the homework and question screens and across state restore,
 * and onResume seeks to it. When playback ends or the already-watched button is pressed, the watch
 * is reported to the server, and success switches the controller's button to its finished look.
 */
package com.brirara.classcirle.ui.polyv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AskQuestionActivity;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.activity.CorrectedHomeworkListActivity;
import com.brirara.classcirle.activity.HomeWorkDetailActivity;
import com.brirara.clrle.Config;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PolyvActivity extends BaseActivity {
	private static final String TAG = "PolyvActivity";
	IjkVideoView videoView;
	MediaController media;
	ProgressBar progressBar;
	Bundle bundle;
	String path;
	String vid;
	int tag = 1;
	int taskAndQuestion;
	String taskInfoId;
	String mTeacherId;
	String mClassLeagueTitle;
	String mRelatedid;
	String title;
	int lookVideoType;
	String mClassroomInfoId;//用来请求已看完视频的接口
	String resourceId;// 视频Id
	/**
	 * This field is static, so it is shared by all instances and outlives a finished activity.
	 * The back buttons and playback completion reset it to 0, and every onResume seeks to it.
	 */
	public static long time;// 当前播放位置，用于恢复播放
	HttpConfig config;
	String studyStatus;		//打开作业的状态
	
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_polyv);
		config = new HttpConfig();                        
		// TIMEOUT and MAX_DOWNLOAD_TASK_SIZE are static, so these limits apply to every HttpConfig
		// in the process, not only to config.
		HttpConfig.TIMEOUT = 5000;
		HttpConfig.MAX_DOWNLOAD_TASK_SIZE = 10; 
		
	}

	@Override
	public void initData() {
		super.initData();
		readUserInfo();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			path = bundle.getString("path", "");
			vid = bundle.getString("vid", "");
			// When extras exist, a missing tag reads as 0 rather than the field's initial value of
			// 1.
			tag = bundle.getInt("tag", 0);
			taskInfoId = bundle.getString("taskInfoId", "");
			mTeacherId = bundle.getString("teacherId", "");
			mClassLeagueTitle = bundle.getString("classLeagueTitle", "");
			mRelatedid = bundle.getString("relatedid", "");
			title = bundle.getString("title", "");
			lookVideoType = bundle.getInt("LookVideoType" , 0);	//0 未完成   1已完成
			mClassroomInfoId = bundle.getString("ClassroomInfoID", "");//用来请求已看完视频的接口
			resourceId = bundle.getString("resourceId","");// 视频Id
			studyStatus= bundle.getString("StudyStatus","0");
			// An empty taskInfoId sets taskAndQuestion to 2. Otherwise it stays 0, and initWidget
			// passes this value to the MediaController.
			if(taskInfoId.equals("")){
				taskAndQuestion = 2;
			}
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		videoView = (IjkVideoView)findViewById(R.id.videoview);
		progressBar = (ProgressBar)findViewById(R.id.loadingprogress);
		// This needs initData to have run first, because tag and taskAndQuestion are read here.
		media = new MediaController(this, false, tag,taskAndQuestion);
		videoView.setMediaController(media);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				media.setTitle(title);
				if(lookVideoType==1){//已完成的视频
					media.setChanage();//把ImageButton设置成已完成的图片样式
				}
				// Once the video is prepared, the loading spinner is hidden and then handed to the
				// view as its buffering indicator.
				if (progressBar != null) {
		            progressBar.setVisibility(View.GONE);
		       }
				videoView.setMediaBufferingIndicator(progressBar);
			}
		});
		// A non-empty path is played directly as a URI. Otherwise the Polyv vid is loaded, and the
		// spinner stays visible until onPrepared.
		if (path != null && path.length() > 0) {
			videoView.setVideoURI(Uri.parse(path));
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			videoView.setVid(vid,1);
		}
		setListener();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		Log.i(TAG, "onResume called." + "time="+time);
		// Android calls onRestoreInstanceState before onResume, so a position restored from saved
		// state is the one used here. When time is 0, playback starts from the beginning.
		videoView.seekTo(time);
	}

	/**
	 * 保存当前的播放位置，用来恢复播放
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the position is saved, under the key "key", and onRestoreInstanceState copies it
		// back into the static time.
		outState.putLong("key", videoView.getCurrentPosition());
		Log.i(TAG, "onSaveInstanceState called." + "time=" + videoView.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

	/**
	 * 恢复保存的播放位置
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		time = savedInstanceState.getLong("key");
		Log.i(TAG, "onRestoreInstanceState called." + "time=" + videoView.getCurrentPosition());
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Leaving with the back key clears the position, so the next video opened starts at 0.
		time=0;
		super.onBackPressed();
	}
	private void setListener() {
		media.setOnHomeworkClickListener(new MediaController.OnHomeworkClickListener() {

			@Override
			public void onHomeworkClick() {
				// The position is stored before another screen opens, so onResume seeks back to it
				// on return.
				time=videoView.getCurrentPosition();
				// A status of "-1" or "0" opens the homework detail with CorrectedStatus set to
				// that same status. Any other status opens the corrected homework list with "1".
				// For example, a missing StudyStatus extra reads as "0" and leads to the detail
				// screen.
				if(studyStatus.equals("-1")){
					Intent intent = new Intent();
					intent.setClass(PolyvActivity.this, HomeWorkDetailActivity.class);
					intent.putExtra("taskInfoId", taskInfoId);
					intent.putExtra("teacherId", mTeacherId);
					intent.putExtra("userInfoId", user.UserInfoID);
					intent.putExtra("classLeagueTitle", mClassLeagueTitle);
					intent.putExtra("position", 0);
					intent.putExtra("CorrectedStatus", "-1");
					PolyvActivity.this.startActivity(intent);
				}else if(studyStatus.equals("0")){//未完成	跳到作业详情
					Intent intent = new Intent();
					intent.setClass(PolyvActivity.this, HomeWorkDetailActivity.class);
					intent.putExtra("taskInfoId", taskInfoId);
					intent.putExtra("CorrectedStatus", "0");// 未完成
					intent.putExtra("userInfoId", user.UserInfoID);
					intent.putExtra("teacherId", mTeacherId);
					intent.putExtra("position", 0);
					intent.putExtra("classLeagueTitle", mClassLeagueTitle);
					PolyvActivity.this.startActivity(intent);
				} else {// 跳到作业列表
					Intent homeworkListIntent = new Intent();
					homeworkListIntent.setClass(PolyvActivity.this, CorrectedHomeworkListActivity.class);
					homeworkListIntent.putExtra("CorrectedStatus", "1");// 进入方式1：已完成
					homeworkListIntent.putExtra("taskInfoId", taskInfoId);
					homeworkListIntent.putExtra("userInfoId", user.UserInfoID);
					homeworkListIntent.putExtra("teacherId", mTeacherId);
					homeworkListIntent.putExtra("classLeagueTitle", mClassLeagueTitle);
					PolyvActivity.this.startActivity(homeworkListIntent);
				}
			}
		});
		
		media.setOnHelpClickListener(new MediaController.OnHelpClickListener() {			
			@Override
			public void onHelpClick() {
				time=videoView.getCurrentPosition();
				Intent intent = new Intent();
				intent.setClass(PolyvActivity.this,AskQuestionActivity.class);
				// teacherId is sent as an int, so mTeacherId must hold a numeric string here.
				intent.putExtra("teacherId", Integer.parseInt(mTeacherId));
				intent.putExtra("classLeagueTitle", mClassLeagueTitle);
				intent.putExtra("relatedtype", "1");
				intent.putExtra("relatedid", mRelatedid);
				intent.putExtra("title", title);
				PolyvActivity.this.startActivity(intent);
			}
		});
		
		media.setOnAlreadyClickListener(new MediaController.OnAlreadyClickListener() {			
			@Override
			public void onAlreadyClick() {
				alreadyWatch();
			}
		});
		
		media.setOnBackClickListener(new MediaController.OnBackClickListener() {			
			@Override
			public void onBackClick() {
				// The on-screen back button also resets the position before closing, matching
				// onBackPressed.
				time=0;
				finish();
			}
		});
		
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(IMediaPlayer mp) {
				// At the end of playback the watch is reported, the position is reset to 0 and the
				// activity closes.
				alreadyWatch();
				time=0;
				finish();
			}
		});
	}
	private void alreadyWatch(){
		HttpParams params = new HttpParams();
		params.put("userinfoid", user.UserInfoID);
		params.put("classroominfoid", mClassroomInfoId);
		params.put("sourceid", resourceId);
		// The video type sent in this report is always 2.
		params.put("videotype", 2);
		KJHttp kjh = new KJHttp(config);
		// Clearing the cache before each request keeps a stored response from being returned in
		// place of a new one.
		kjh.cleanCache();// 每次都清理下老的缓存
		kjh.get(Config.HttpUrl + "v1/classroom/studentlookvideo", params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络不给力,请检查网络");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// A successful report gives the button the finished style, the same one onPrepared
				// applies to a video already completed.
				media.setChanage();
			}
		});
	}
}
