/*
 * Shows a server-side order confirmation page for a class league inside a WebView. setRootView
 * loads the layout and reads the app version and type. initData reads the user and the league ID
 * from the intent extras and turns on JavaScript. initWidget must run after initData because it
 * uses classLeagueID and user: it wires the WebView clients, builds a digest over the request
 * parameters, and loads the resulting URL. While the page loads, the page's own title replaces the
 * header text and a progress dialog covers the screen.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.utils.CommonMethod;
import com.brirara.classcirle.utils.MD5Util;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;

public class StudentApplyActivity extends BaseActivity {
	@BindView(id = R.id.back)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView titleText;
	@BindView(id = R.id.wv_apply)
	WebView wvApply;
	private static final String TAG = "StudentApplyActivity";
	ProgressDialog mProgressDialog;
	WebSettings webSetting;
	Bundle bundle;
	String classLeagueID;
	String ciphertext;
	String userId;
	String url;
	private String appType;
	private String version;

	@Override
	public void setRootView() {
		// 设置竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取界面
		this.setContentView(R.layout.aty_student_apply_web);
		// version and appType are filled here so they are ready before initWidget uses them in the
		// digest and the URL.
		version = CommonMethod.getVersionName(StudentApplyActivity.this);
		appType = Config.appType;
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
		bundle = getIntent().getExtras();
		// If there are no extras, classLeagueID stays null and string concatenation writes it as
		// the text "null" into both the digest and the URL.
		if (bundle != null) {
			classLeagueID = bundle.getString("classLeagueID");
		}
		webSetting = wvApply.getSettings();
		wvApply.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		wvApply.clearHistory(); // 清除webview历史记录
	}

	@Override
	public void initWidget() {
		super.initWidget();
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.i(TAG, "TITLE=" + title);
				titleText.setText(title);
			}
		};
		wvApply.setWebChromeClient(wvcc);

		wvApply.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String childUrl) {
				// Every link is loaded in this same WebView, and returning true stops the system
				// browser from taking over the navigation.
				view.loadUrl(childUrl);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is created only once, because the field is never reset after dismiss;
				// later page starts reuse the same dismissed instance and show nothing.
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(StudentApplyActivity.this, null, "请求数据中...");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
		try {
			// The digest input joins appType, classLeagueID, download channel, user ID and version
			// in the same order as the query string, then a fixed suffix. MD5 hashes that text and
			// change transforms the hash. If either call throws, ciphertext stays null and is sent
			// as "null".
			ciphertext = MD5Util.getInstance().change(MD5Util.getInstance().MD5(appType + classLeagueID + Config.downloadChannel + user.UserInfoID + version + "SALT_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Values are concatenated as they are, with no URL encoding.
		url = Config.HttpUrl + "v1/Payment/ConfirmOrder" + "?appType=" + appType + "&classLeagueID=" + classLeagueID + "&downloadChannel=" 
				+ Config.downloadChannel + "&userID=" + user.UserInfoID + "&version=" + version + "&ciphertext=" + ciphertext;
		Log.i(TAG, "url=" + url);
		wvApply.loadUrl(url);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class MyjsInterface {
		public MyjsInterface() {
		}

		// 点击返回
		public void back() {
			finish();
		}

		// 点击确定
		public void success() {
			finish();
		}
	}

}
