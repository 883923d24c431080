/*
 * Shows the server's service terms page in a WebView under a title bar. The back button is the
 * only click handled.
 */
package com.brirara.classcirle.activity;

import org.kymjs.kjframe.ui.BindView;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务条款
 */
public class ServiceTermsActivity extends BaseActivity {
	@BindView(id = R.id.back, click = true)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.webview)
	WebView webview;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_serviceterms);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.serviceterms);
		// The address is the configured server base plus the terms path, loaded once when the
		// widgets are built.
		webview.loadUrl(Config.HttpUrl + Config.ServiceTerms);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.back) finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session follows the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
