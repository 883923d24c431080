/*
 * Shows the app's version and last known update status, and checks a server for a newer release
 * when the user asks. The status text is kept in the "versionInfo" preferences under
 * "version_name", so a later visit shows the last result before any new check. A check sends a GET
 * with the app type, download channel and current version name. A 200 reply is parsed into a
 * VersionUpdateEnitity and compared with the installed version. The dialogs and the download
 * service are reached through static members that use the context stored in initWidget, so they
 * need that call to have run first.
 */
package com.brirara.classcirle.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.VersionUpdateEnitity;
import com.brirara.classcirle.service.VersionUpdateService;
import com.brirara.classcirle.utils.CommonMethod;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class AboutUSActivity extends BaseActivity {
	  
	/**
	 * Latest version string from the most recent successful check; being static, it is shared by
	 * every instance of this screen.
	 */
	static String resposeCode ;
    /**
     * Set to the current activity in initWidget; the static dialog and service methods build on
     * it, so they depend on initWidget having run.
     */
    static Context mContext;
	private static String downloadurl = "";
	@BindView(id = R.id.fk)RelativeLayout fk;
	@BindView(id = R.id.back)ImageView back;
	@BindView(id = R.id.tv_isupdate)TextView tv_isupdate;
	@BindView(id = R.id.tv_versioncode)TextView tv_versioncode;
	@BindView(id = R.id.title_text)TextView title_text;
	@BindView(id=R.id.rl_setting_checkupdate)RelativeLayout rl_setting_checkupdate;
	/**
	 * Stays "0" until initWidget replaces it with the installed version name; the update check
	 * compares the server's version against this value.
	 */
	String currentAppVersionCode = "0";
	SharedPreferences share;
	
	public static interface CallBack{
		void VersionBaseInfo(String v,VersionUpdateEnitity versionInfo);
	}
	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		// Opened here, before initWidget, because initWidget reads the stored status straight
		// away.
		share = this.getSharedPreferences("versionInfo",
				Context.MODE_PRIVATE);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.about_us);
		currentAppVersionCode = CommonMethod
				.getVersionName(AboutUSActivity.this);
		if (share.getString("version_name", "").equals("已是最新版本")) {
			tv_versioncode.setText(share.getString("version_code", ""));
		}else {
			tv_versioncode.setText(currentAppVersionCode);
		}
		back.setOnClickListener(this);
		fk.setOnClickListener(this);
		rl_setting_checkupdate.setOnClickListener(this);
		mContext = this;
		// Shows the status saved by the last check; it is empty until a check has stored one.
		tv_isupdate.setText(share.getString("version_name", ""));
		tv_versioncode.setText(currentAppVersionCode);
	}
	@Override
	public void initData() {
		readUserInfo();
		super.initData();
	}

	public void widgetClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.rl_setting_checkupdate:
			isAppdaUpdate(this);
			break;
		case R.id.fk:
			Intent intent = new Intent(this,ChatMessageActivity.class);
			// Room 9, with a title meaning feedback, opens the chat screen as a feedback channel;
			// CLEAR_TOP closes any activities above an existing chat screen in the task.
			intent.putExtra("roomId", 9);
			intent.putExtra("title_name", "意见反馈");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		super.widgetClick(v);
	};
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void isAppdaUpdate(final Context context){
		HttpParams params = new HttpParams();
		params.put("apptype", 9);
		params.put("downloadchannel", Config.downloadChannel);
		params.put("version",
				CommonMethod.getVersionName(context));
		HttpConfig config = new HttpConfig();
		// A cache time of 0 keeps each check from being answered by a stored response.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/version/getversioninfo", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State 100 shows the server's message, 200 goes on to compare versions,
						// and any other code does nothing.
						switch (Integer.parseInt(info.State)) {
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<VersionUpdateEnitity>() {
							}.getType();
							VersionUpdateEnitity versionInfo = gson.fromJson(
									info.body, type);
							resposeCode = versionInfo
									.getLatestVersion();
							// An empty latest version leaves both the screen and the stored status
							// unchanged.
							if (!resposeCode.equals("")) {
								// The comparison is plain string equality, so any mismatch takes
								// the new-version branch, whether installed "1.2.0" meets server
								// "1.3.0" or just "1.2".
								if (!currentAppVersionCode.equals(resposeCode)) {
										// IsForceUpdate 0 shows the dismissible dialog and 1 the
										// non-cancelable one; other values, or an empty download
										// URL, show no dialog, yet the status below is still set
										// to new.
										if (versionInfo.getIsForceUpdate() == 0) {
											if (!versionInfo
													.getLatestVersionDownloadUrl()
													.equals("")) {
												downloadurl = versionInfo
														.getLatestVersionDownloadUrl();
												showNoticeDialog(downloadurl, versionInfo.getLatestVersionUpdateMemo());
											}
										} else if (versionInfo
												.getIsForceUpdate() == 1) {
											if (!versionInfo
													.getLatestVersionDownloadUrl()
													.equals("")) {
												downloadurl = versionInfo
														.getLatestVersionDownloadUrl();
												showForceNoticeDialog(downloadurl, versionInfo.getLatestVersionUpdateMemo());
											}
										}
									// The text means a new version exists; saving it under
									// version_name lets initWidget show it on the next visit.
									tv_isupdate.setText("有新版本");
									SharedPreferences.Editor editor = share.edit();
									editor.putString("version_name", tv_isupdate.getText().toString());
									editor.commit();
									tv_versioncode.setText(currentAppVersionCode);
								} else {
									// This text means already up to date and is the exact value
									// initWidget compares the stored status against.
									tv_isupdate.setText("已是最新版本");
									SharedPreferences.Editor editor = share.edit();
									editor.putString("version_name", tv_isupdate.getText().toString());
									editor.commit();
									tv_versioncode.setText(resposeCode);
								}
							}
							break;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("检查更新失败，请检查网络");
					}

				});
	}
	
	public static void showNoticeDialog(final String url, String versiondesc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		StringBuffer sb = new StringBuffer();
		// The message is a fixed header meaning update log, a newline, then the server's memo; a
		// null memo is appended as the text "null".
		sb.append("更新日志：\n" + versiondesc);

		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(sb.toString());
		// 更新
		builder.setPositiveButton(R.string.soft_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismisses first, then starts the download through the static mContext.
						updateAppVersion(url);
					}
				});
		// 稍后更新
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	public static void showForceNoticeDialog(final String url, String versiondesc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		StringBuffer sb = new StringBuffer();
		sb.append("更新日志：\n" + versiondesc);

		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(sb.toString());

		// 强制更新时不能取消
		builder.setCancelable(false);

		// 更新
		builder.setPositiveButton(R.string.soft_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateAppVersion(url);
					}
				});
		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	public static void updateAppVersion(String url) {
		// Passes the download address to VersionUpdateService under the extra key "url".
		mContext.startService(new Intent(mContext, VersionUpdateService.class).putExtra("url", url));
	}
}
