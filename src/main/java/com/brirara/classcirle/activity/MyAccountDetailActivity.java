/*
 * Shows the user's account pages in an in-app WebView and keeps the native title bar in step with
 * the web page titles. setRootView builds the view, loads a signed account URL built from app
 * type, download channel, user ID and app version, and installs two clients. The WebChromeClient
 * stores each page's title in map under its URL and sets the title bar and the right-hand recharge
 * action from that title. widgetClick uses map on back to pick a title or close the activity, and
 * loads a separately signed payment URL when the right-hand action is tapped.
 */
package com.brirara.classcirle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.utils.MD5Util;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;

public class MyAccountDetailActivity extends BaseActivity{
	 @BindView(id = R.id.back)
	 ImageView back;
	 @BindView(id = R.id.title_text)
	 TextView title_text;
	 @BindView(id = R.id.right_text)
	 TextView right_text;
	 @BindView(id = R.id.account_title)
	 RelativeLayout account_title;
		
	
	private WebView mWebView;
	/**
	 * URL to the title last reported for it, filled by onReceivedTitle and read by the back
	 * handler.
	 */
	HashMap<String,String> map = new HashMap<String,String>();
	/**
	 * currentAppVersionCode holds the package versionName from getVersionName, or an empty string
	 * if that lookup fails.
	 */
	String uid,ciphertext,currentAppVersionCode,versionname;
	Context mContext;
	ProgressDialog pd=null;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myaccount_detail);
		mWebView = (WebView)findViewById(R.id.webview);
	    mWebView.getSettings().setJavaScriptEnabled(true);
	
	    uid = String.valueOf(user.UserInfoID);
		currentAppVersionCode = getVersionName(MyAccountDetailActivity.this);
		mContext = this;
		pd = ProgressDialog.show(MyAccountDetailActivity.this, "", "加载中...");
		
		// Empty string when the preference was never stored; initWidget compares this value.
		versionname = mContext.getSharedPreferences("versionInfo",
		MODE_PRIVATE).getString("version_name", "");
		
		try {
			// Signed request for the account page
			ciphertext = MD5Util.getInstance().change(MD5Util.getInstance().MD5(String.valueOf(Config.appType)+Config.downloadChannel+uid+currentAppVersionCode + "YOUR_SIGN_SALT"));
			String url = Config.HttpUrl+"v1/Account/Index"+"?appType="+Config.appType+"&downloadChannel="+Config.downloadChannel+"&userID="+user.UserInfoID+"&version="+currentAppVersionCode+"&ciphertext="+ciphertext;
			mWebView.loadUrl(url);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	    
		WebChromeClient wvcc = new WebChromeClient() {              
			@Override              
			public void onReceivedTitle(WebView view, String title) {                  
				super.onReceivedTitle(view, title);
				// Recorded before the title bar is updated so back navigation can later map a URL
				// to its title.
				map.put(view.getUrl(),title);
			
				
				title_text.setText(title);
				 // Recharge-method, recharge, detail and not-found titles show the bar without the
				 // action; the cashier title hides the whole bar; any other title shows the bar
				 // with the recharge action.
				 if (title_text.getText().toString().equals("充值方式")||title_text.getText().toString().equals("支付宝充值")||title_text.getText().toString().equals("学习卡充值")) {
					 account_title.setVisibility(View.VISIBLE);
					 right_text.setVisibility(View.GONE);
				} else if(title_text.getText().toString().equals("支付明细")||title_text.getText().toString().equals("充值明细")||title_text.getText().toString().equals("找不到网页")){
					account_title.setVisibility(View.VISIBLE);
					right_text.setVisibility(View.GONE);
				}else if(title_text.getText().toString().equals("支付宝快捷收银台")){
					account_title.setVisibility(View.GONE);
				}else {
					account_title.setVisibility(View.VISIBLE);
					right_text.setVisibility(View.VISIBLE);
					right_text.setText("充值");
				}
			}              
		};  
		mWebView.setWebChromeClient(wvcc);
	    WebViewClient wvc = new WebViewClient(){
	    	 // Every link is loaded in this same WebView; returning true tells WebView the app has
	    	 // handled the URL.
	    	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		
	    		 mWebView.loadUrl(url);  
	  
	    		  return true;  	
	    		 }
	    	 public void onPageFinished(WebView view, String url) {
	    		 // Runs on every finished page, not only the first one.
	    		 pd.dismiss();
	 	      super.onPageFinished(view, url);
	 	    }
	    };
	
	    
	    mWebView.setWebViewClient(wvc);
	
	    
	    	   
	}


	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void initWidget() {
		super.initWidget();

		right_text.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// With the stored new-version marker only the action is hidden and the title is untouched;
		// otherwise the title becomes the account title and the recharge action shows.
		// onReceivedTitle overwrites both once a page reports its title.
		if (versionname.equals("有新版本")) {
			right_text.setVisibility(View.GONE);
		} else {
			title_text.setText("我的账户");
			right_text.setVisibility(View.VISIBLE);
			right_text.setText("充值");
		}
		
		}
	@Override
	public void initData() {
	    readUserInfo();
			
		super.initData();
	
	 
	}
	/**
	 * Returns the package versionName, or "" if the package lookup throws.
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
			
	@Override
	public void widgetClick(View v) {
		
		 switch (v.getId()) {
	        case R.id.back:
			// With no history to go back to, the activity simply finishes.
			if(mWebView.canGoBack()){
				mWebView.goBack();
				
				// title_text still holds the last title reported, since the new page's title
				// arrives later through onReceivedTitle.
				if (title_text.getText().toString().equals("充值方式")||title_text.getText().toString().equals("支付宝充值")||title_text.getText().toString().equals("学习卡充值")) {
					 right_text.setVisibility(View.GONE);
				} else if(title_text.getText().toString().equals("支付明细")||title_text.getText().toString().equals("充值明细")||title_text.getText().toString().equals("找不到网页")){
					right_text.setVisibility(View.GONE);
				}else {
					right_text.setVisibility(View.VISIBLE);
					right_text.setText("充值");
				}
				
				
				
				// Null when no title was recorded for the reported URL; null and any unmatched
				// title fall through to finish(). For example, a recorded recharge-method title
				// resets the bar to the account title and shows the action.
				String backtitle = map.get(mWebView.getUrl());
				
				if("充值方式".equals(backtitle)){
						title_text.setText("我的账户");
						right_text.setVisibility(View.VISIBLE);
						right_text.setText("充值");
				
					}else if("学习卡充值".equals(backtitle)||"支付宝充值".equals(backtitle)){
						title_text.setText("充值方式");
					}else if("我的账户".equals(backtitle)){
						account_title.setVisibility(View.GONE);
					
						finish();
				    }else{
						 finish();
					}
				}
				else{
                   finish();
			}
			break;
	         case R.id.right_text:
	        	 try {
	        		
					// This signature covers only uid and the suffix; app type, channel and version
					// travel in args, joined by '$'.
					ciphertext = MD5Util.getInstance().change(MD5Util.getInstance().MD5(uid+"" + "YOUR_SIGN_SALT"));
					String url =Config.HttpUrl+"v1/Recharge/Payment"+"?userID="+user.UserInfoID+"&ciphertext="+ciphertext+"&args="+Config.appType+"$"+Config.downloadChannel+"$"+ currentAppVersionCode;
					mWebView.loadUrl(url);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        	 
	        	 break;
			
		 }
		super.widgetClick(v);
	}

}
