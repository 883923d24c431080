/*
 * Shows the users that match the keyword passed from the add-friend screen. setRootView creates
 * the empty list, the adapter and a progress dialog, which is shown at once. initData loads the
 * user, starts the GET to SearchUsers through init, and reads local records flagged isFriend=1.
 * The callback dismisses the dialog, marks each result as a friend or not against that list, and
 * pushes the results into the adapter. The empty-result background appears when there are no
 * results, on state 100, or when the request fails.
 */
package com.brirara.classcirle.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.AddNewFriendSearchAdapter;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.FriendManage;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.clrle.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 添加好友搜索联系人
 * */
public class AddNewFriendSearchActivity extends BaseActivity {
	@BindView(id = R.id.newfriend_search_list)
	ListView newfriend_search_list;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.newfriend_search_bg)
	private ImageView search_bg;
	@BindView(click = true, id = R.id.back)
	ImageView back;// 返回

	ProgressDialog mProgressDialog;
	AddNewFriendSearchAdapter Searchadapter;
	List<NewFriend> mlist;// 新的好友
	String keyword = "";
	List<FriendInfo> friends;//我的朋友

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_newfriend_search);
		mlist = new ArrayList<NewFriend>();
		Searchadapter = new AddNewFriendSearchAdapter(this, mlist);
		keyword = this.getIntent().getStringExtra("keyword");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在搜索好友，请稍等...");
		mProgressDialog.show();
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
		readUserInfo();
		init();
		friends = db.findAllByWhere(FriendInfo.class, "isFriend=1");
		super.initData();
	}

	@Override
	public void initWidget() {
		newfriend_search_list.setAdapter(Searchadapter);
		title_text.setText("添加朋友");
		super.initWidget();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

	}

	void init() {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		try {
			// The keyword is replaced in place by its UTF-8 URL-encoded form before it is added as
			// a parameter. An UnsupportedEncodingException is only logged, and the keyword is left
			// unencoded.
			keyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("keyword", keyword);
		// Page size is fixed at 100, and only this one request is made, so at most one page of
		// results is fetched.
		params.put("pagesize", 100);
		params.put("userinfoid", user.UserInfoID);
		kjh.get(Config.HttpUrl + "v1/User/SearchUsers", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						HttpParserInfo info = HttpParserHelper
								.getParserInfo(content);
						mProgressDialog.dismiss();
						// State is parsed as an int. Codes other than 200 and 100 match no case,
						// so the dialog is dismissed and the screen otherwise stays unchanged.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<List<NewFriend>>() {
							}.getType();
							// The parsed list replaces mlist. Each entry gets type 1 if
							// FriendManage finds its UserInfoID among friends and 0 otherwise, and
							// the adapter receives the marked list through pushData.
							mlist = gson.fromJson(info.body, type);
							if (mlist.size() > 0) {
								//标记搜索结果中已是好友的用户
								for (NewFriend nf : mlist) {
									if (FriendManage.GetisFriend(nf.UserInfoID, friends)) {
										nf.type = 1;
									} else {
										nf.type = 0;
									}
								}
								
								Searchadapter.pushData(mlist);
								newfriend_search_list.setVisibility(View.VISIBLE);
								search_bg.setVisibility(View.GONE);
							} else {
								search_bg.setVisibility(View.VISIBLE);
							}
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							search_bg.setVisibility(View.VISIBLE);
							break;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// A failure shows the empty background and dismisses the dialog. Only
						// errorNo -1 gets the timeout toast; other codes show nothing further.
						search_bg.setVisibility(View.VISIBLE);
						mProgressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
						switch (errorNo) {
						case -1:
							ViewInject.toast("服务器链接超时");
							break;
						}
					}
				});
	}
}
