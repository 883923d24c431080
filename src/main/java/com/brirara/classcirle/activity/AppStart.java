/*
 * Splash screen that starts the share, analytics and push SDKs, shows a start picture with a fade
 * animation, and runs the version check when the animation ends. If the check reports no download
 * URL, redirectTo prepares the storage directory and starts UpdateService, then SkipActivity
 * chooses the next screen from the login type saved in the "first" preferences. For a logged-in
 * user it opens that user's KJDB and loads the user and chat list into BaseActivity's static
 * fields. For login type 40, getTeachType first asks the server for the application status, then
 * lets LoginManage pick the screen.
 */
package com.brirara.classcirle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.AppUpdate;
import com.brirara.classcirle.bean.ChatRoom;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.LoginManage;
import com.brirara.classcirle.bean.UserInfo;
import com.brirara.classcirle.bean.VersionUpdateEnitity;
import com.brirara.classcirle.service.UpdateService;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 应用程序入口程序
 */
public class AppStart extends Activity {
	/**
	 * Holds the splash picture and carries the animation whose end starts all navigation from this
	 * screen.
	 */
	ImageView appstart;

	private AppUpdate appupdate;
	private Context mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_app_start);
		mContext = this;
		appstart = (ImageView) findViewById(R.id.appstart);
		ShareSDK.initSDK(this);// 分享
		MobclickAgent.updateOnlineConfig(this);
		// 初始化个推
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Read once at creation; the click listener below keeps using this map, so preference
		// changes made after launch are not seen here.
		final HashMap<String, String> map = getAppLogImage(); 
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 版本更新
				appupdate = new AppUpdate(AppStart.this);
				appupdate.VersionUpdate(AppStart.this, new AboutUSActivity.CallBack() {
					@Override
					public void VersionBaseInfo(String url, VersionUpdateEnitity info) {
						// Startup continues only when the URL is empty, meaning there is nothing
						// to download; with any other URL this callback does nothing more.
						if (url.equals("")) {
							redirectTo();
						}
					}
				});
			}
		});
		appstart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				// Tapping the picture opens the stored click link in whatever app handles
				// ACTION_VIEW; with no link stored the tap is ignored.
				if(!StringUtils.isEmpty(map.get("Url"))){
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					intent.setData(Uri.parse(map.get("Url")));   
					startActivity(intent);
				} 
			}
		});
		// A stored image URL only enables the custom picture. The file actually shown is the one
		// at UpdateService's media path, and the bundled startanim drawable is used when either
		// the URL or that file is missing.
		if(StringUtils.isEmpty(map.get("ImageUrl"))){
			appstart.setImageResource(R.drawable.startanim);
		}else{
			KJBitmap kjb = new KJBitmap();
			File loginfile = new File(UpdateService.getOutputMediaFilePath());
			if (loginfile.exists()) {
				kjb.display(appstart, UpdateService.getOutputMediaFilePath());
			}else{
				appstart.setImageResource(R.drawable.startanim);
			}
		}
		
		// Attached last; its onAnimationEnd is what starts the version check and, through it,
		// navigation.
		appstart.setAnimation(anim);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics agent can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void redirectTo() {
		// The path goes into BaseActivity's static field so other screens share it; mkdirs also
		// creates any missing parent folders.
		BaseActivity.destDir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/xuexiba/");
		if (!BaseActivity.destDir.exists()) {
			BaseActivity.destDir.mkdirs();
		}
		Intent UpdateService = new Intent(AppStart.this, UpdateService.class);
		AppStart.this.startService(UpdateService);
		SkipActivity();
	}

	/*
	 * 跳转页面
	 */
	public void SkipActivity() {
		Intent intent = new Intent();
		intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
		int UserId = 0;
		switch (ReadLoginType()) {
		case 10:
			UserId = ReadUserId();
			Log.e("UserId", UserId + "");
			// Each user has a database named after their numeric ID, so user 1234 opens database
			// "1234". The first UserInfo row is taken as the current user, so that row must exist
			// before this branch runs.
			BaseActivity.db = KJDB.create(this, UserId + "",true, 1, null);
			BaseActivity.user = BaseActivity.db.findAll(UserInfo.class).get(0);
			BaseActivity.chatlist = BaseActivity.db.findAll(ChatRoom.class,
					"Weight desc , date desc");
			intent.setClass(this, FragmentMainActivity.class);
			startActivity(intent);
			finish();
			break;
		case 20:

			intent.setClass(this, ClassLoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case 40:// 教师申请
			// Loads the user the same way as case 10, but navigation waits for the server reply in
			// getTeachType, and the intent built above is not used.
			UserId = ReadUserId();
			BaseActivity.db = KJDB.create(this, UserId+"",true, 1,null);
			BaseActivity.user = BaseActivity.db.findAll(UserInfo.class).get(0);
			getTeachType(BaseActivity.user.UserInfoID);
			break;
		default:
			break;
		}
	}

	/**
	 * 读取本地保存的用户ID
	 */
	private int ReadUserId() {
		// Returns 0 when no user ID has been saved.
		int userid = PreferenceHelper.readInt(getApplicationContext(), "first",
				"user", 0);
		return userid;
	}
	
	HashMap<String, String> getAppLogImage(){
		HashMap<String, String> map = new HashMap<String, String>();
		String ImageUrl =  PreferenceHelper.readString(getApplicationContext(), "first", "login_Image");
		String Url = PreferenceHelper.readString(getApplicationContext(), "first", "login_ImageClick");
		map.put("ImageUrl", ImageUrl);
		map.put("Url", Url);
		return map;
	}

	private int ReadLoginType() {
		int loginType = PreferenceHelper.readInt(getApplicationContext(),
				"first", "login_type", Config.LOGIN_TYPE_UNLOGIN);
		return loginType;
	}

	/**
	 * 取申请的类型
	 */
	void getTeachType(int id) {
		KJHttp kjh = new KJHttp();
		// Clears KJHttp's cache before the GET so the application status is not served from an
		// earlier response.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", id);
		kjh.get(Config.HttpUrl + "v1/Teacher/GetTeacherAndClassLeagueApplyResult", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State is a numeric string. 200 applies the result, 100 only shows the
						// server's error message and leaves this screen open, and any other code
						// does nothing.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<Map<String, Object>>() { }.getType();
							Map<String, Object> item = gson.fromJson(info.body,type);
							// Gson reads JSON numbers in an untyped Map as Double. A value of 2
							// arrives as 2.0, its string "2.0" is parsed back to a double, and the
							// cast gives int 2.
							double d = Double.valueOf(item.get("TeacherApply").toString());
							BaseActivity.user.ApplyStatus =(int)d;
							d = Double.valueOf(item.get("ClassLeagueStatus").toString());
							BaseActivity.user.TeacherApplyStatus = (int) d;
							BaseActivity.user.Reason = (String) item.get("Reason");
							BaseActivity.db.update(BaseActivity.user, "UserInfoID="+BaseActivity.user.UserInfoID);
							int ret = LoginManage.getApply(BaseActivity.user.ApplyStatus,BaseActivity.user.TeacherApplyStatus);
							HashMap<String, Object> EntryItem = LoginManage.EntryWindow(AppStart.this, ret, BaseActivity.user.Reason);
							int type1 = (Integer)EntryItem.get("Type");
							BaseActivity.db.update(BaseActivity.user, "UserInfoID="+BaseActivity.user.UserInfoID);
							// Only login type 10 is saved, so the next launch goes straight
							// through case 10 of SkipActivity without asking the server again.
							if(type1==10){
								PreferenceHelper.write(AppStart.this, "first", "login_type", type1);
							}
							Intent it = (Intent) EntryItem.get("Intent");
							startActivity(it);
							finish();
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Any network failure shows the error number and message run together,
						// then falls back to the login screen.
						ViewInject.toast(errorNo+""+strMsg);
						Intent it = new Intent();
						it.setClass(AppStart.this, ClassLoginActivity.class);
						startActivity(it);
						finish();
					}
				});
	}
}
